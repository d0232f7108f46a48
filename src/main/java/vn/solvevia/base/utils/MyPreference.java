/*
 * Wraps one private preferences file named after the class, using a single editor created up front
 * and shared by every write. `saveByKey` stores strings, booleans, ints and longs and commits each
 * one synchronously; any other type throws. `getByKey` tries the readers in the order boolean,
 * int, long, string, and relies on each typed getter throwing when the stored value has a
 * different type.
 */
package vn.solvevia.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {

    public final String PREFERENCE_NAME = MyPreference.class.getName();

    protected SharedPreferences sharedPreferences = null;
    protected SharedPreferences.Editor editor = null;

    public MyPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * A null value matches no branch, because `instanceof` is false for null, so it throws.
     */
    public void saveByKey(String key, Object value) throws Exception {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            throw new Exception("");
        }

        // `commit` blocks until the write finishes, unlike `apply`.
        editor.commit();
    }

    public Object getByKey(String key) throws Exception {
        Object returnValue;
        try {
            // A missing key gives false here, so a missing key cannot be told apart from a stored
            // false. A stored int 5 makes this read throw and is then returned by the int read.
            returnValue = sharedPreferences.getBoolean(key, false);
        } catch (Exception e) {
            try {
                returnValue = sharedPreferences.getInt(key, 0);
            } catch (Exception e2) {
                try {
                    // A stored long makes the int read throw `ClassCastException`, so control
                    // reaches this reader.
                    returnValue = sharedPreferences.getLong(key, 0);
                } catch (Exception e3) {
                    try {
                        returnValue = sharedPreferences.getString(key, "");
                    } catch (Exception e4) {
                        throw new Exception("");
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * Returns 0 for a missing key and throws if the stored value is not an int.
     */
    public int getInt(String key) throws Exception {
        return sharedPreferences.getInt(key, 0);
    }

    public String getString(String key) throws Exception {
        return sharedPreferences.getString(key, "");
    }

    public void removeKey(String key) {
        editor.remove(key);
        editor.commit();
    }
}
