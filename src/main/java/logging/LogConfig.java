/*
 * Constants for the log tag and the log file's name; the class cannot be instantiated.
 */
package logging;

public final class LogConfig {
    /**
     * Other tags are built from this one, such as "tcfLog.console" in Utils.
     */
    public static final String TAG = "tcfLog";
    /** The log file's name in the app's files dir. */
    public static final String LOG_FILE = "tcfLog.txt";

    private LogConfig() {}
}
