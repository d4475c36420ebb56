/*
 * Holds process-wide static handles (contexts, the language code, the loading dialog and the media
 * players) that MainActivity fills in onCreate and other classes read back. Nothing here checks
 * that they were set, so a call made before that start sees null. The static helpers are
 * independent of each other. md5 and hash share digest, weekNumber reads the clock, showToast and
 * logConsole report outward, and sanitizeStackTrace trims this class's own frames from a
 * throwable.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;

import logging.LogConfig;
import org.rendalor.mids.R;

/**
 * Contexts, players and helpers shared by the bridge and the pages, set at start by MainActivity.
 */
public final class Utils {
    /**
     * MainActivity sets activity, currentActivity and packageContext to itself, and sets
     * appContext and musicContext to the application context, which outlives the activity.
     */
    public static Context activity;
    public static Context currentActivity;
    public static Context appContext;
    public static Context packageContext;
    public static Context musicContext;
    /** The device's language. */
    public static String locale;
    /** Dismissed when a page finishes loading. */
    public static Dialog loadingDialog;
    /**
     * ChromeTest shows fam.music starting this player and setting it back to null on stop.
     */
    public static MediaPlayer musicPlayer;
    /**
     * MainActivity creates these from R.raw.effect0 through effect2 with MediaPlayer.create, which
     * returns a player that is already prepared, or null when creation fails.
     */
    public static MediaPlayer effectPlayer0;
    public static MediaPlayer effectPlayer1;
    public static MediaPlayer effectPlayer2;

    /** Lowercase hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        return digest("MD5", text);
    }

    /** Lowercase hex SHA-256 of the text's UTF-8 bytes. */
    public static String hash(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            // Any text works, the empty string included; a null text throws NullPointerException
            // from getBytes.
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // %02x prints each byte as two lowercase hex digits and treats it as unsigned:
                // byte -1 gives "ff" and byte 10 gives "0a". MD5 therefore yields 32 characters
                // and SHA-256 yields 64.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both algorithm names must exist on every Java platform, so this path is not
            // expected; the checked exception becomes an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** The current week of the year, weeks starting on Monday. */
    public static String weekNumber() {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // The result is not padded, so week 7 comes back as "7". BridgeTest adds the leading zero
        // when it rebuilds the token.
        return String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showToast(String text, int duration) {
        // Needs appContext to have been set by MainActivity first.
        Toast.makeText(appContext, text, duration).show();
    }

    public static void logConsole(String source, int line, String message) {
        // Writes under the tag "tcfLog.console" as source, colon, line, space, message; for
        // example, "home.html:7 hello".
        Log.d(LogConfig.TAG + ".console", source + ":" + line + " " + message);
    }

    /** Shows the title bar's text in the typeface. */
    public void applyTypeface(Typeface typeface) {
        ((TextView) ((Activity) activity).findViewById(R.id.action_bar)).setTypeface(typeface);
    }

    /** Null-safe equality. */
    public static boolean areEqual(Object first, Object second) {
        // The result comes from first's equals, so a class with an asymmetric equals can give
        // different answers when the arguments are swapped.
        return first == null ? second == null : first.equals(second);
    }

    /** Drops the leading stack frames of this class, so the trace starts at the caller. */
    public static void sanitizeStackTrace(Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int start = 0;
        // Drops only frames whose class name is exactly Utils, and only from the top; nested or
        // anonymous classes of Utils have other names. Example: for the frames digest, md5,
        // Caller.run, start becomes 2 and only Caller.run is kept.
        while (start < trace.length && Utils.class.getName().equals(trace[start].getClassName())) {
            start++;
        }
        // If every frame belongs to Utils, the trace becomes empty.
        throwable.setStackTrace(Arrays.copyOfRange(trace, start, trace.length));
    }
}
