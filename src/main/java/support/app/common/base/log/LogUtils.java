/*
 * Writes logcat lines that begin with the simple class name of the calling object. Several alias
 * methods map onto the debug, info, warn and error levels.
 */
package support.app.common.base.log;

import android.util.Log;

/**
 * Logcat lines prefixed with the simple class name of the object that logs.
 */
public class LogUtils {

    private static String text(Object owner, String msg) {
        // owner must not be null. An anonymous class has an empty simple name, so its lines start
        // with ": ".
        return owner.getClass().getSimpleName() + ": " + msg;
    }

    public static void d(Object owner, String tag, String msg) {
        Log.d(tag, text(owner, msg));
    }

    /**
     * log and logDebug both pass through d, so they log at debug level.
     */
    public static void log(Object owner, String tag, String msg) {
        d(owner, tag, msg);
    }

    public static void logDebug(Object owner, String tag, String msg) {
        d(owner, tag, msg);
    }

    public static void logInfo(Object owner, String tag, String msg) {
        Log.i(tag, text(owner, msg));
    }

    public static void logWarn(Object owner, String tag, String msg) {
        Log.w(tag, text(owner, msg));
    }

    public static void e(Object owner, String tag, String msg) {
        Log.e(tag, text(owner, msg));
    }

    public static void error(Object owner, String tag, String msg) {
        e(owner, tag, msg);
    }
}
