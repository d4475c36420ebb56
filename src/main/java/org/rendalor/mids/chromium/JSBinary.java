/*
 * Gives page JavaScript in a WebView access to host features through the methods marked
 * @JavascriptInterface. These calls arrive on a WebView background thread, so methods that change
 * views wrap the work in a DeferredUiTask, UiActionTask, ShareTask, TabBarTask or
 * LanguageSwitchTask and post it with runOnUiThread. Reads of settings, time, raw resources and
 * files return their result directly. The static context must be set to an Activity through init
 * before any posting method runs, because each of those methods casts it. Page events are passed
 * back to native handlers through JSCallback objects kept in the static callbacks map under the
 * key given to register.
 */
package org.rendalor.mids.chromium;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import common.Utils;
import files.FileAppender;
import org.rendalor.mids.Haptics;
import org.rendalor.mids.HostParams;
import org.rendalor.mids.MusicPreparedListener;
import org.rendalor.mids.ResourceHosts;
import settings.SettingsStore;

/**
 * JavaScript binaries.
 */
public class JSBinary {
    public static final String JS_INTERFACE_NAME = "FAM";
    /**
     * Created lazily by getInstance and shared by all callers; the field is public and static, so
     * other code can also assign it directly.
     */
    public static JSBinary instance = null;
    /**
     * Set by init and read by every UI-posting method here and by UiActionTask and
     * LanguageSwitchTask, which cast it to Activity or MainActivity; a null or non-Activity value
     * makes those casts fail.
     */
    public static Context context = null;
    /**
     * Maps an emitter key to its handler; register overwrites an earlier entry for the same key,
     * and a lookup of an unregistered key returns null, which the callers check for and skip.
     */
    public static final HashMap<String, JSCallback> callbacks = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls from different threads still create a single
     * instance.
     */
    public static synchronized JSBinary getInstance() {
        if (instance == null) {
            instance = new JSBinary();
        }
        return instance;
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * Posts a kind 1 DeferredUiTask, whose run does nothing, so page and args have no effect
     * beyond this log line.
     */
    @JavascriptInterface
    public void navigate(String page, String args) {
        Log.d("tcfLog.jsLog", "navigateTo page="+page);
        ((Activity)context).runOnUiThread(new DeferredUiTask(1, page, args));
    }

    /**
     * Uses Utils.currentActivity rather than context. UiActionTask kind 7 shows a long toast.
     */
    @JavascriptInterface
    public void showToast(String toast) {
        ((Activity) Utils.currentActivity).runOnUiThread(new UiActionTask(toast, 7));
    }

    /**
     * Kind 8 falls to the default branch of UiActionTask, which shows a short toast.
     */
    @JavascriptInterface
    public void showTip(String tip) {
        ((Activity) Utils.currentActivity).runOnUiThread(new UiActionTask(tip, 8));
    }

    /**
     * Posts a ShareTask with kind 1 that holds the target, title and content, so the share work
     * runs on the UI thread.
     */
    @JavascriptInterface
    public void share(String social, String title, String content) {
        Log.d("tcfLog.jsLog", "share to "+social);
        ((Activity)context).runOnUiThread(new ShareTask(social, title, content, 1));
    }

    /**
     * Posts a kind 0 DeferredUiTask, which only logs; the image data is never read.
     */
    @JavascriptInterface
    public void shareImage(String social, String imgBase64) {
        Log.d("tcfLog.jsLog", "shareImage to "+social);
        ((Activity)context).runOnUiThread(new DeferredUiTask(0, social, imgBase64));
    }

    /**
     * Haptic feedback, such as for a button press.
     */
    @JavascriptInterface
    public void vibrate() {
        Haptics.vibrator.vibrate(Haptics.pattern);
        Log.d("tcfLog.jsLog", "vibrate");
    }

    /**
     * Read stable value.
     *
     * @param key the key used to read
     * @param defValue the default value returned if not exists
     * @return the string stored in the settings.
     */
    @JavascriptInterface
    public String getStable(String key, String defValue) {
        // Reads through SettingsStore.getStableString, the same lookup getResLocation uses for its
        // host key, rather than reading a preferences object directly.
        String result = SettingsStore.getStableString(key, defValue);
        Log.d("tcfLog.storage", "getStable key=" + key + ", defValue=" + defValue
                + ", result=" + result);
        return result;
    }

    /**
     * Read immediate value.
     *
     * @param key the key used to read
     * @param defValue the default value returned if not exists
     * @return the integer stored in the settings.
     */
    @JavascriptInterface
    public int getImmediateInteger(String key, int defValue) {
        // Reads the immediate store directly; defValue is returned when the key is absent.
        return SettingsStore.immediatePrefs.getInt(key, defValue);
    }

    /**
     * Save stable value.
     *
     * @param key the key of item
     * @param value the item value
     */
    @JavascriptInterface
    public void setStable(String key, String value) {
        // Only stages the value in the editor and marks the store dirty; this call persists
        // nothing, and commit is the method that calls SettingsStore.commitAll.
        SettingsStore.stableDirty = true;
        SettingsStore.stableEditor.putString(key, value);
        Log.d("tcfLog.store", "setStable key=" + key + ", value=" + value);
    }

    /**
     * Save immediate value.
     *
     * @param key the key of item
     * @param value the item value
     */
    @JavascriptInterface
    public void setImmediateInteger(String key, int value) {
        // Staged in the same way as setStable, but in the integer store.
        SettingsStore.immediateDirty = true;
        SettingsStore.immediateEditor.putInt(key, value);
        Log.d("tcfLog.store", "setImmediateInteger key=" + key + ", value=" + value);
    }

    /**
     * Remove stable value.
     *
     * @param key the stable key
     */
    @JavascriptInterface
    public void removeStable(String key) {
        Log.d("tcfLog.jsLog", "removeStable key=" + key);
        // Unlike the setters, removal is applied at once, and apply also writes any changes
        // already staged in the same editor without waiting for commit.
        SettingsStore.stableEditor.remove(key);
        SettingsStore.stableEditor.apply();
    }

    /**
     * Read fixed value.
     *
     * @param key the key to read
     * @param defValue the default string
     */
    @JavascriptInterface
    public String getFixed(String key, String defValue) {
        // Reads the fixed store directly and returns defValue when the key is absent.
        return SettingsStore.fixedPrefs.getString(key, defValue);
    }

    /**
     * Write fixed value.
     *
     * @param key the key of item
     * @param value the item value
     */
    @JavascriptInterface
    public void setFixed(String key, String value) {
        // Staged like setStable; the two log lines differ only in their tag and wording.
        SettingsStore.fixedDirty = true;
        SettingsStore.fixedEditor.putString(key, value);
        Log.d("tcfLog.store", "setFixedString key=" + key + ", value=" + value);
        Log.d("tcfLog.storage", "setFixed key=" + key + ", value=" + value);
    }

    /**
     * Remove fixed value.
     *
     * @param key the fix key
     */
    @JavascriptInterface
    public void removeFixed(String key) {
        Log.d("tcfLog.jsLog", "removeFixed key=" + key);
        // Applied immediately, which also writes any setFixed values still pending in the same
        // editor.
        SettingsStore.fixedEditor.remove(key);
        SettingsStore.fixedEditor.apply();
    }

    /**
     * Commit the stored items.
     */
    @JavascriptInterface
    public boolean commit() {
        // Persists the values staged by the set methods through SettingsStore.commitAll and
        // returns its result to the page.
        return SettingsStore.commitAll();
    }

    /**
     * Get the location of a resource on the configured cdn host.
     */
    @JavascriptInterface
    public String getResLocation(String type, String res) {
        HashMap<String, String> cdnSet = ResourceHosts.cdnHosts;
        String result;
        Log.d("tcfLog.res", "getLocation res=" + res);
        try {
            String cdnHost = SettingsStore.getStableString("res.cdn", "0");
            // Result is the host stored under the stable key res.cdn (default key "0") followed by
            // type, a slash and res; for type "img" and res "a.png" it is that host string
            // followed by img/a.png.
            result = cdnSet.get(cdnHost) + type + "/" + res;
        } catch (Exception e) {
            // On any exception, the host stored under key "0" is used instead.
            Log.e("tcfLog.RES", "getResLocation exception =" + e.getMessage());
            result = cdnSet.get("0") + type + "/" + res;
        }
        return result;
    }

    /**
     * Set night theme according to the indicated mode.
     */
    @Deprecated
    @JavascriptInterface
    public void setNightTheme(String mode) {
        // UiActionTask action 1 passes the mode to MainActivity.setNightTheme on the UI thread.
        Log.d("tcfLog.binary", "setNightTheme mode=" + mode);
        ((Activity)context).runOnUiThread(new UiActionTask(mode, 1));
    }

    /**
     * UiActionTask action 6 passes the string on to MainActivity.setTitleBarBackground.
     */
    @JavascriptInterface
    public void setTitleBarBackground(String textColor) {
        Log.d("tcfLog.binary", "setTitleBar color " + textColor);
        ((Activity)context).runOnUiThread(new UiActionTask(textColor, 6));
    }

    /**
     * UiActionTask action 4 passes the string on to MainActivity.setNavBarBackground.
     */
    @JavascriptInterface
    public void setNavBarBackground(String textColor) {
        Log.d("tcfLog.binary", "setNavBar color " + textColor);
        ((Activity)context).runOnUiThread(new UiActionTask(textColor, 4));
    }

    /**
     * UiActionTask action 3 calls MainActivity.setHomeTabText, which is also the last call
     * LanguageSwitchTask makes.
     */
    @JavascriptInterface
    public void setNavHome(String textName) {
        Log.d("tcfLog.jsLog", "setNavHome language="+textName);
        ((Activity)context).runOnUiThread(new UiActionTask(textName, 3));
    }

    /**
     * Update the tab bar with the given code.
     */
    @JavascriptInterface
    public void tabar(int position) {
        ((Activity)context).runOnUiThread(new TabBarTask(position));
    }

    /**
     * Set the text of the title bar.
     */
    @JavascriptInterface
    public void setTitleBarText(String text) {
        // UiActionTask action 0 writes the text into the action_bar TextView.
        Log.d("tcfLog.binary", "setTitleBarText "+text);
        ((Activity)context).runOnUiThread(new UiActionTask(text, 0));
    }

    /**
     * Specify language setting to be used.
     */
    @JavascriptInterface
    public void setLanguage(String language, boolean stableTitle) {
        // stableTitle becomes LanguageSwitchTask.keepTitle, and a value of true leaves the title
        // bar text unchanged.
        Log.d("tcfLog.jsLog", "setLanguage language="+language);
        ((Activity)context).runOnUiThread(new LanguageSwitchTask(language, stableTitle));
    }

    /**
     * Current version of app.
     */
    @JavascriptInterface
    public String getVersion() {
        // This fallback is returned when the package lookup throws, for example a
        // NameNotFoundException from getPackageInfo.
        String version = "V1.0";
        try {
            PackageManager pm = Utils.packageContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Utils.packageContext.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            // keep the default version
        }
        Log.d("tcfLog.jsLog", "getVersion="+version);
        return version;
    }

    @JavascriptInterface
    public String getGalaxyToken() {
        // The token is the two-digit month, then the MD5 of the host access key with
        // Utils.weekNumber appended, then a two-digit week of year; in March during week 7 it
        // reads "03", then the digest, then "07".
        String accessKey = (String) HostParams.params.get("accessKey");
        String weekBase = Utils.weekNumber();
        accessKey += weekBase;
        accessKey = Utils.md5(accessKey);

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String month = sdf.format(date);

        Date day = new Date();
        // Weeks start on Monday, so a Sunday counts in the week that began the Monday before; the
        // minimum days in the first week still come from the default locale.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(day);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        String weekOfYear = (week >= 10) ? String.valueOf(week) : ("0" + String.valueOf(week));

        String token = month + accessKey + weekOfYear;
        Log.d("tcfLog.jsLog", "getGalaxyToken=" + token);
        return token;
    }

    /**
     * Current date followed by the hour of day.
     */
    @JavascriptInterface
    public String getDateHour() {
        // The date has eight digits and the hour is appended without padding, so 9 o'clock gives
        // nine characters and 14 o'clock gives ten, both in the device time zone.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dayString = sdf.format(date);
        int hourNumber = LocalTime.now().getHour();
        Log.d("tcfLog.jsLog", "getHourNumber=" + hourNumber);
        return dayString + hourNumber;
    }

    @JavascriptInterface
    public String getDateTime() {
        Date date = new Date();
        // Gives twelve digits: year, month, day, then the 24-hour hour and the minute, in the
        // device time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String dateTime = sdf.format(date);
        return dateTime;
    }

    @JavascriptInterface
    public int getHourNumber() {
        // Hour of day from 0 to 23 in the device's default time zone.
        int hourNumber = LocalTime.now().getHour();
        Log.d("tcfLog.jsLog", "getHourNumber=" + hourNumber);
        return hourNumber;
    }

    /**
     * Current locale language.
     */
    @JavascriptInterface
    public String getLocale() {
        Log.d("tcfLog.jsLog", "getLocale");
        // Returns Utils.locale as already set elsewhere; nothing is computed here.
        return Utils.locale;
    }

    @JavascriptInterface
    public String getTimeZone() {
        // Returns the ID of the device's default time zone, for example "UTC".
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        String timeZoneId = tz.getID();
        Log.d("tcfLog.jsLog", "timeZoneId=" + timeZoneId);
        return timeZoneId;
    }

    /**
     * Get night mode status enabled or not.
     *
     * @return "dark": night mode is on, "light": night mode is off.
     */
    @JavascriptInterface
    public String getNightMode() {
        UiModeManager modeMgr = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Only MODE_NIGHT_YES reports dark; MODE_NIGHT_NO, MODE_NIGHT_AUTO and any other value
        // report light.
        if (modeMgr.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            Log.d("tcfLog.binary", "NightMode enabled");
            return "dark";
        }
        else {
            Log.d("tcfLog.binary", "NightMode disabled");
            return "light";
        }
    }

    /** Get moto information */
    @JavascriptInterface
    public String getMotoInfo(String params) {
        // params is only logged; the result is today's date as yyyy-MM-dd followed by a fixed
        // suffix.
        String result;
        Log.d("tcfLog.jsLog", "request Moto " + params);
        LocalDate date = LocalDate.now();
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        String dateString = dtf.format(date);
        result = dateString + " 第1天";
        return result;
    }

    @JavascriptInterface /** Read an article by its id */
    public String readArticle(String aid) {
        // readArticle, readText and fetchCnChar each return SettingsStore.getCnChar for the given
        // id and differ only in their log lines.
        String article = SettingsStore.getCnChar(aid);
        Log.d("tcfLog.article", "readArticle aid=" + aid);
        return article;
    }

    @JavascriptInterface /** Read content by tid(text id) */
    public String readText(String tid) {
        String text = SettingsStore.getCnChar(tid);
        Log.d("tcfLog.article", "readText tid=" + tid);
        return text;
    }

    @JavascriptInterface
    public String getAudioBase64(String tid) {
        // Finds the raw resource by name; getIdentifier returns 0 when no such resource exists,
        // and the result then stays the empty string.
        int resId = SettingsStore.context.getResources().getIdentifier(tid,
                "raw", SettingsStore.context.getPackageName());
        String base64Audio = "";
        if (resId <= 0) {
            Log.w("tcfLog.audio", "song=" + tid
                    + ", raw data empty, NOP");
        } else {
            try (InputStream is = SettingsStore.context.getResources().openRawResource(resId)) {
                // The buffer is sized from available(), and only the cap bytes returned by the
                // single read are encoded.
                byte[] data = new byte[is.available()];
                int cap = is.read(data);
                // Base64.DEFAULT puts line breaks in the output.
                base64Audio = Base64.encodeToString(data, 0, cap, Base64.DEFAULT);
            } catch (IOException e) {
                // A read failure also returns the empty string.
                Log.e("tcfLog", "read base64 audio error - " + e.getMessage());
            }
        }
        Log.d("tcfLog.audio", "getAudioBase64 tid=" + tid);
        return base64Audio;
    }

    /** Fetch characters by the given id */
    @JavascriptInterface
    public String fetchCnChar(String md5) {
        String product = SettingsStore.getCnChar(md5);
        Log.d("tcfLog.article", "fetchCnChar tid=" + md5);
        return product;
    }

    @JavascriptInterface
    public int music(String resName, String action, boolean bgMusic) {
        Log.d("tcfLog.music", "music=" + resName + ", action=" + action + ", loop=" + bgMusic);
        // Result codes: -2 for an action other than start or stop, 1 when the request is taken, 0
        // when it is refused because a player is already playing, and -1 when no raw resource has
        // that name.
        int result = -2;
        if ("start".equals(action)) {
            result = 1;
            if (bgMusic) { // play with loop
                // While loopRunning is set, a second background start is refused and returns 0.
                if (SettingsStore.loopRunning) {
                    Log.d("tcfLog.music", "loop player is running, NOP");
                    result = 0;
                } else {
                    SettingsStore.loopResId = SettingsStore.loopContext.getResources().getIdentifier(
                            resName, "raw", SettingsStore.loopContext.getPackageName());
                    if (SettingsStore.loopResId <= 0) {
                        Log.w("tcfLog.player", "resId=" + resName
                                + ", raw data empty, NOP");
                        result = -1;
                    } else {
                        // A second player of the same resource is chained with setNextMediaPlayer,
                        // so playback moves on to it when the first player completes; this method
                        // neither starts a player nor sets loopRunning.
                        SettingsStore.loopPlayer = MediaPlayer.create(SettingsStore.loopContext,
                                SettingsStore.loopResId);
                        SettingsStore.loopPlayer.setOnPreparedListener(new MusicPreparedListener());
                        SettingsStore.nextLoopPlayer = MediaPlayer.create(SettingsStore.loopContext,
                                SettingsStore.loopResId);
                        SettingsStore.loopPlayer.setNextMediaPlayer(SettingsStore.nextLoopPlayer);
                        SettingsStore.loopPlayer.setOnCompletionListener(SettingsStore.loopCompletionListener);
                    }
                }
            } else { // play with only once
            	// The request is refused only while the current player is playing. A player that
            	// has finished is released and replaced.
            	if ((Utils.musicPlayer != null) && Utils.musicPlayer.isPlaying()) {
            	    Log.e("tcfLog.music", "music is playing, NOP");
                    result = 0;
                } else {
                    int resId = Utils.musicContext.getResources().getIdentifier(resName,
                            "raw", Utils.musicContext.getPackageName());
                    if (resId <= 0) {
                        Log.w("tcfLog.playMusic", "resId=" + resId
                                + ", raw data empty, NOP");
                        result = -1;
                    } else {
                    	// The previous one-shot player is released before its field is replaced,
                    	// so the old native player does not stay allocated.
                    	if (Utils.musicPlayer != null) {
                    		Utils.musicPlayer.release();
                    	}
                    	Utils.musicPlayer = MediaPlayer.create(Utils.musicContext, resId);
                    	// MediaPlayer.create returns null when it cannot prepare the resource;
                    	// start is then skipped, yet the result still stays 1.
                    	if (Utils.musicPlayer != null) {
                    		Utils.musicPlayer.start();
                    		Log.d("tcfLog.music", "music player id=" + Utils.musicPlayer.hashCode());
                    	}
                    }
                }
            }
        }

        if ("stop".equals(action)) {
            result = 1;
            if (bgMusic) { // stopping loop player
                // Only a running loop is stopped and released; otherwise a background stop returns
                // 1 and leaves the players alone.
                if ((SettingsStore.loopPlayer != null) && SettingsStore.loopRunning) {
                    SettingsStore.loopPlayer.stop();
                    if (SettingsStore.loopPlayer != null) {
                        SettingsStore.loopPlayer.release();
                    }
                    if (SettingsStore.nextLoopPlayer != null) {
                        SettingsStore.nextLoopPlayer.release();
                    }
                    SettingsStore.loopRunning = false;
                    Log.d("tcfLog.music", "loopPLayer stopped.");
				}
            } else { // stopping play once player
            	// A one-shot player that has already finished is not released here; it stays in
            	// Utils.musicPlayer until the next start replaces it.
            	if ((Utils.musicPlayer != null) && Utils.musicPlayer.isPlaying()) {
                    Utils.musicPlayer.stop();
                    Utils.musicPlayer.release();
                    Utils.musicPlayer = null;
                }
            }
        }
        return result;
    }

    @JavascriptInterface
    public void effect(int effectId) {
        // Each of ids 0, 1 and 2 rewinds its player to the beginning before starting it, so
        // repeated calls restart the sound; any other id only logs.
        if (effectId == 1) {
            Utils.effectPlayer1.seekTo(0);
            Utils.effectPlayer1.start();
        } else if (effectId == 2) {
            Utils.effectPlayer2.seekTo(0);
            Utils.effectPlayer2.start();
        } else if (effectId == 0) {
            Utils.effectPlayer0.seekTo(0);
            Utils.effectPlayer0.start();
        }
        Log.d("tcfLog.jsLog", "play Effect = "+effectId);
    }

    @JavascriptInterface
    public String getWeekNumber() {
        // This is the same week value that getGalaxyToken appends to the access key before
        // hashing.
        return Utils.weekNumber();
    }

    /**
     * Create MD5 digest of the content.
     */
    @JavascriptInterface
    public String createMD5(String content) {
        Log.d("tcfLog.jsLog", "getMD5");
        return Utils.md5(content);
    }

    /**
     * Enable or disable navigation for the registered callback.
     */
    @JavascriptInterface
    public void setNavEnabled(String tabInfo, boolean enabled) {
        Log.d("tcfLog.jsLog", "setNavEnabled status="+enabled);
        // Looks the handler up by the caller's tabInfo key; nothing happens when no handler is
        // registered under that key.
        JSCallback callback = callbacks.get(tabInfo);
        if (callback != null) callback.setNavEnabled(enabled);
    }

    @JavascriptInterface
    public void onLongPressAvatar() {
        Log.d("tcfLog.jsLog", "onLongPressAvatar");
        // Uses the fixed key "onLongPressAvatar", so a handler must be registered under exactly
        // that string.
        JSCallback callback = callbacks.get("onLongPressAvatar");
        if (callback != null) callback.onLongPressAvatar();
    }

    @JavascriptInterface
    public void keepScreen(String on) {
        // UiActionTask action 2 adds FLAG_KEEP_SCREEN_ON only for the exact string "on"; any other
        // value clears the flag.
        Log.d("tcfLog.jsLog", "keepScreen="+on);
        ((Activity)context).runOnUiThread(new UiActionTask(on, 2));
    }

    /**
     * UiActionTask action 5 logs the color and passes it on to MainActivity.setStatusBarColor.
     */
    @JavascriptInterface
    public void setStatusBarColor(String color) {
        ((Activity)context).runOnUiThread(new UiActionTask(color, 5));
    }

    @JavascriptInterface
    public void dLog(String info) {
        Log.d("tcfLog.jsLog", info);
    }

    @JavascriptInterface
    public String getHostContext() {
        Log.d("tcfLog.jsLog", "getHostContext");
        // Returns the "context" entry of HostParams.params cast to String.
        return (String) HostParams.params.get("context");
    }

    @JavascriptInterface
    public String fileReadAll(String fileName) {
        String result = "";
        try {
            // A name that resolves outside the app files directory, or a file that does not exist,
            // returns the empty string.
            File file = resolveInFilesDir(fileName);
            if (file.exists()) {
                result = FileAppender.readAll(file);
            }
        } catch (IOException e) {
            Log.e("tcfLog.File", "readAll Exceptions failed!", e);
        }
        return result;
    }

    @JavascriptInterface
    public int fileWrite(String fileName, String content, String append) {
        // Appends only when append is exactly "true"; any other string, "TRUE" included,
        // overwrites the file.
        boolean toAppend = "true".equals(append);
        try {
            File file = resolveInFilesDir(fileName);
            FileAppender.write(file, content, toAppend);
            Log.d("tcfLog.File", fileName + " written done");
            // Returns 1 on success and -1 on any exception, including a name rejected by
            // resolveInFilesDir.
            return 1;
        }
        catch(Exception e) {
            Log.e("tcfLog.File", "Exception file writing", e);
            return -1;
        }
    }

    /**
     * Called from native code to attach handlers; the map is static, so a registration is shared
     * by every JSBinary instance.
     */
    public void register(String emitter, JSCallback callback) {
        callbacks.put(emitter, callback);
    }

    private static File resolveInFilesDir(String fileName) throws IOException {
        File base = Utils.appContext.getFilesDir().getCanonicalFile();
        File file = new File(base, fileName).getCanonicalFile();
        // Both paths are canonical, so ".." parts and symbolic links are resolved before the
        // check, and the trailing separator rejects both a sibling such as files2 and the base
        // directory itself; "notes/a.txt" passes, while "../a.txt" throws.
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("File name outside of files directory: " + fileName);
        }
        return file;
    }

}
