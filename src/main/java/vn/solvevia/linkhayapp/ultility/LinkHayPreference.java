package vn.solvevia.linkhayapp.ultility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's "linkhay" preferences, opened once at start.
 */
public class LinkHayPreference {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("linkhay", Context.MODE_PRIVATE);
    }
}
