/*
 * Shared base for the app's WebView fragments: holds the static app host used to read string
 * resources and routes lifecycle events to a page's JSClient. When no client exists, it posts an
 * error action to the UI thread and appends a hashed, timestamped line to the app's log file
 * instead.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.time.LocalDateTime;

import logging.LogConfig;
import files.FileAppender;
import org.rendalor.mids.chromium.JSClient;
import org.rendalor.mids.chromium.UiActionTask;
import common.Utils;

public abstract class BaseFragment extends Fragment {

    public static AppHost appContext;

    /**
     * Ends the process if appContext has not been set, so every caller, including fragment
     * constructors, needs the host assigned first.
     */
    public static String getAppString(int id) {
        if (appContext == null) {
            System.exit(0);
        }
        return ((Context) appContext).getString(id);
    }

    public static void sendJsEvent(JSClient jsClient, String event, String source) {
        if (jsClient != null) {
            jsClient.triggerJsEvent(event);
            return;
        }
        ((Activity) Utils.activity).runOnUiThread(new UiActionTask("页面错误(JC)，请重启App", 7));
        Context context = (Context) appContext;
        Exception exception = new Exception(source + " JSClient is null, event=" + event);
        try {
            File file = new File(context.getFilesDir(), LogConfig.LOG_FILE);
            String message = exception.getMessage();
            String hash = Utils.hash(message);
            // Each line reads: first 10 characters of the message hash, exception class name,
            // message and local time, separated by " | ".
            String string = hash.substring(0, 10) + " | " + exception.getClass().getSimpleName() + " | " + message + " | " + LocalDateTime.now().toString() + "\n";
            FileAppender.append(file, string, false);
            Log.d("tcfLog", "Exception Logged " + file);
        } catch (Exception e) {
            Log.e(LogConfig.TAG, "Exception Logger failed!", e);
        }
    }
}
