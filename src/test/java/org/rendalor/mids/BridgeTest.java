/*
 * Robolectric tests that call bridge methods the way a page would, through the JSBinary singleton
 * held in fam. Each test first starts MainActivity, which points the static stores and contexts at
 * the new activity. Committed SharedPreferences data survives a second start in the same test,
 * which stands for a restart. The tests cover staged and committed storage, resource locations,
 * token and clock information, shipped content, file access limited to the files dir, and the page
 * clients' handling of links, SSL errors and console messages.
 */
package org.rendalor.mids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import org.rendalor.mids.chromium.JSBinary;

/** Storage, resources, info, content, files, links and console, as the pages call them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final JSBinary fam = JSBinary.getInstance();

    @Test
    public void storesWriteOnCommitOrRemoveAndKeepValuesAcrossRestart() {
        Launcher.start(null);
        // The setters only stage values; the getters below still see the defaults until commit.
        fam.setStable("name", "kid");
        fam.setImmediateInteger("level", 3);
        fam.setFixed("school", "north");
        assertEquals("-", fam.getStable("name", "-"));
        assertEquals(0, fam.getImmediateInteger("level", 0));
        assertEquals("-", fam.getFixed("school", "-"));
        // commit returns true when every flagged store was written.
        assertTrue(fam.commit());

        Launcher.start(null);
        // After a restart, all three stores return the committed values.
        assertEquals("kid", fam.getStable("name", "-"));
        assertEquals(3, fam.getImmediateInteger("level", 0));
        assertEquals("north", fam.getFixed("school", "-"));
        // Removals take effect without a commit, as the next two reads show.
        fam.removeStable("name");
        fam.removeFixed("school");
        assertEquals("-", fam.getStable("name", "-"));
        assertEquals("-", fam.getFixed("school", "-"));
    }

    @Test
    public void resourceLocationFollowsTheStoredHost() {
        Launcher.start(null);
        assertEquals("file:///android_asset/img/a.png", fam.getResLocation("img", "a.png"));
        fam.setStable("res.cdn", "7");
        fam.commit();
        assertEquals("nullimg/a.png", fam.getResLocation("img", "a.png"));
    }

    @Test
    public void infoForPages() {
        // Both extras are copied into HostParams at start; accessKey feeds the token and context
        // comes back from getHostContext.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("accessKey", "key").putExtra("context", "school");
        MainActivity main = Launcher.start(intent).get();
        // The expected value is the standard MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", fam.createMD5("abc"));
        String token = fam.getGalaxyToken();
        String week = fam.getWeekNumber();
        // The token is the two-digit month, then the MD5 of accessKey followed by the week, then
        // the week padded to two digits. Example: in March, week "7" gives "03", the MD5 of
        // "key7", then "07".
        assertEquals(new SimpleDateFormat("MM").format(new Date()) + fam.createMD5("key" + week)
                + (week.length() == 1 ? "0" + week : week), token);
        assertEquals("school", fam.getHostContext());
        assertEquals("1.0.0", fam.getVersion());
        assertEquals(Locale.getDefault().getLanguage(), fam.getLocale());
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The date hour is the yyyyMMdd date followed by getHourNumber.
        assertEquals(today + fam.getHourNumber(), fam.getDateHour());
        // The date time is today's date followed by exactly four digits.
        assertTrue(fam.getDateTime().matches(today + "\\d{4}"));

        UiModeManager modes = (UiModeManager) main.getSystemService(Context.UI_MODE_SERVICE);
        modes.setNightMode(UiModeManager.MODE_NIGHT_YES);
        // An explicit night mode reads as "dark"; the automatic mode reads as "light".
        assertEquals("dark", fam.getNightMode());
        modes.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
        assertEquals("light", fam.getNightMode());
    }

    @Test
    public void contentComesFromTheShippedData() throws Exception {
        MainActivity main = Launcher.start(null).get();
        assertEquals("小兔子乖乖，把门儿开开。", fam.readArticle("a1"));
        // Both texts come from the shipped assets; an unknown id gives "".
        assertEquals("人之初，性本善。", fam.fetchCnChar("t1"));
        assertEquals("", fam.readText("nope"));

        byte[] sound;
        try (InputStream in = main.getResources().openRawResource(R.raw.effect0)) {
            sound = in.readAllBytes();
        }
        // The Base64 text decodes to the exact bytes of the raw resource; an unknown name gives
        // "".
        assertArrayEquals(sound, Base64.decode(fam.getAudioBase64("effect0"), Base64.DEFAULT));
        assertEquals("", fam.getAudioBase64("nope"));
    }

    @Test
    public void filesStayInsideTheFilesDir() {
        Launcher.start(null);
        // 1 means success; the append flag "true" appends, while "false" or any other string, such
        // as "no" below, replaces the file.
        assertEquals(1, fam.fileWrite("notes.txt", "a", "false"));
        assertEquals(1, fam.fileWrite("notes.txt", "b", "true"));
        assertEquals("ab", fam.fileReadAll("notes.txt"));
        assertEquals(1, fam.fileWrite("notes.txt", "c", "no"));
        assertEquals("c", fam.fileReadAll("notes.txt"));
        // A path containing ".." is refused with -1 and reads back as "", which keeps every file
        // inside the files dir.
        assertEquals(-1, fam.fileWrite("../x", "a", "false"));
        assertEquals("", fam.fileReadAll("../x"));
    }

    @Test
    public void linksSslAndConsoleOfAPage() {
        WebView home = Launcher.start(null).get().findViewById(R.id.homePage);
        // Asset URLs load in the WebView (false means not overridden), while other URLs are
        // intercepted (true).
        assertFalse(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, request("file:///android_asset/x.html")));
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, request("https://example.org/")));

        boolean[] cancelled = {false};
        // An anonymous handler records the cancel call; the client cancels on an SSL error rather
        // than going on with the load.
        shadowOf(home).getWebViewClient().onReceivedSslError(home, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.org/"));
        assertTrue(cancelled[0]);

        shadowOf(home).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("hello", "home.html", 7, ConsoleMessage.MessageLevel.LOG));
        // The console message is logged in Utils.logConsole's source:line form.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("home.html:7 hello")));
    }

    private static WebResourceRequest request(String url) {
        // Every interface method answers with the Uri, so this fake request suits only clients
        // that read the URL alone; any other call would get a Uri where it expects another type.
        return (WebResourceRequest) Proxy.newProxyInstance(BridgeTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }
}
