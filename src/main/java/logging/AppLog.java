package logging;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class AppLog {
    public static final String TAG = "AppLog";

    // Level "e" writes an error; any other level writes a debug line.
    public static void write(String level, String msg) {
        Log.println("e".equals(level) ? Log.ERROR : Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
