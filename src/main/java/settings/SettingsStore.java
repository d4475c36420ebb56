/*
 * Process-wide static state for three SharedPreferences files, "stable", "immediate" and "fixed",
 * each with one long-lived editor and a dirty flag. The class also keeps the state of a looping
 * music player. init must run before any getter, commit or text lookup, and MainActivity calls it
 * in onCreate. Values staged on an editor stay invisible to the prefs' getters until commitAll
 * commits the flagged editors and clears their flags, as BridgeTest shows. The loop keeps two
 * players, current and next, chained with setNextMediaPlayer, and rotates them on each completion.
 * getCnChar opens and scans the shipped text asset on every call.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import logging.LogConfig;

/**
 * The pages' three stores, the shipped texts and the looping music player. Values set through the
 * editors are written on commitAll (or a remove).
 */
public final class SettingsStore {
    /** The texts shipped in the assets: one entry a line, id and text separated by a tab. */
    public static final String TEXTS_FILE = "texts.txt";

    public static Context context;
    public static SharedPreferences stablePrefs;
    public static SharedPreferences.Editor stableEditor;
    /**
     * commitAll commits the stable editor only while this is true and then resets it; the other
     * two flags work the same way for their stores.
     */
    public static boolean stableDirty;
    public static SharedPreferences immediatePrefs;
    public static SharedPreferences.Editor immediateEditor;
    public static boolean immediateDirty;
    public static SharedPreferences fixedPrefs;
    public static SharedPreferences.Editor fixedEditor;
    public static boolean fixedDirty;

    /**
     * The context that each new next player is created from; init sets it to the context passed
     * in.
     */
    public static Context loopContext;
    /**
     * Set to true by MusicPreparedListener once the player starts; ChromeTest shows that stopping
     * the loop sets it back to false.
     */
    public static boolean loopRunning;
    /**
     * The raw resource that every chained player is created from.
     */
    public static int loopResId;
    public static MediaPlayer loopPlayer;
    public static MediaPlayer nextLoopPlayer;
    /** The next player takes over and a fresh one is chained after it, so the loop goes on. */
    public static final MediaPlayer.OnCompletionListener loopCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer finished) {
            // Releasing frees the finished player's native resources; nothing refers to it after
            // the reassignment below.
            finished.release();
            loopPlayer = nextLoopPlayer;
            // MediaPlayer.create returns the player already prepared, so it can be chained right
            // away.
            nextLoopPlayer = MediaPlayer.create(loopContext, loopResId);
            // Chaining makes the new next player start as soon as the current one ends, with no
            // gap. Example: A plays with B queued; when A ends, A is released, B becomes current
            // and a new C is queued after B.
            loopPlayer.setNextMediaPlayer(nextLoopPlayer);
            // The listener sits only on the current player, so it has to be registered again on
            // each new one to keep the rotation going.
            loopPlayer.setOnCompletionListener(this);
        }
    };

    private SettingsStore() {}

    /** Opens the stores and makes their editors, once at start. */
    public static void init(Context ctx) {
        context = ctx;
        loopContext = ctx;
        stablePrefs = ctx.getSharedPreferences("stable", Context.MODE_PRIVATE);
        stableEditor = stablePrefs.edit();
        immediatePrefs = ctx.getSharedPreferences("immediate", Context.MODE_PRIVATE);
        immediateEditor = immediatePrefs.edit();
        fixedPrefs = ctx.getSharedPreferences("fixed", Context.MODE_PRIVATE);
        fixedEditor = fixedPrefs.edit();
    }

    public static String getStableString(String key, String defValue) {
        // Reads only committed values; a value staged on stableEditor is not seen until commitAll.
        return stablePrefs.getString(key, defValue);
    }

    /** Commits each store with staged values; true when every commit succeeded. */
    public static boolean commitAll() {
        // With no store flagged, nothing is committed and the result stays true.
        boolean ok = true;
        if (stableDirty) {
            // &= does not short-circuit, so a failed commit does not stop the later stores from
            // committing. Example: stable fails and immediate succeeds, and the result is false.
            // The flag is cleared whatever commit returns.
            ok &= stableEditor.commit();
            stableDirty = false;
        }
        if (immediateDirty) {
            ok &= immediateEditor.commit();
            immediateDirty = false;
        }
        if (fixedDirty) {
            ok &= fixedEditor.commit();
            fixedDirty = false;
        }
        return ok;
    }

    /** The shipped text stored under the id, or "" when there is none. */
    public static String getCnChar(String id) {
        // The tab in the prefix keeps id "t1" from matching a line that starts "t10", and only the
        // first matching line is used.
        String prefix = id + "\t";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(TEXTS_FILE), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.startsWith(prefix)) {
                    // Everything after the tab is returned, tabs included; for example, BridgeTest
                    // reads "人之初，性本善。" for "t1".
                    return line.substring(prefix.length());
                }
            }
        } catch (IOException e) {
            // A read failure is logged and falls through to "", the same result as an unknown id
            // or an entry whose text is empty.
            Log.e(LogConfig.TAG, "reading " + TEXTS_FILE + " failed", e);
        }
        return "";
    }
}
