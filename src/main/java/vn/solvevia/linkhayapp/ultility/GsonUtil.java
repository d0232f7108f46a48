package vn.solvevia.linkhayapp.ultility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's Gson: lenient, and reading JSON into models and back.
 */
public class GsonUtil {
    public static Gson newInstance() {
        return new GsonBuilder().setLenient().create();
    }

    public static <T> T asT(Class<T> clazz, String json) {
        return newInstance().fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return newInstance().toJson(object);
    }
}
