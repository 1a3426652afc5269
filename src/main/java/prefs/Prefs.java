package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved strings, kept in one SharedPreferences file.
 */
public class Prefs {

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // Returns null when nothing is saved under the key.
    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }
}
