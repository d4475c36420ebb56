/*
 * Robolectric tests that launch MainActivity through Launcher and check what the user sees and
 * what each page receives. The tests cover the initial load, tab switching, the back key,
 * lifecycle events sent as scripts and the home page's cache clearing. The WebView shadows keep
 * only the last loaded URL and the last evaluated script, so each check sees only the most recent
 * call. Static state such as SettingsStore survives between starts within one test, which lets a
 * second start stand for a relaunch. The ids homePage, hallPage and confingPage hold the home,
 * middle and config pages.
 */
package org.rendalor.mids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ui.BaseFragment;
import app.ui.ConsoleChromeClient;
import logging.LogConfig;
import org.rendalor.mids.chromium.JSBinary;
import org.rendalor.mids.chromium.JSClient;

/** Start, tabs, back, page events and the home cache. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static String lastScript(MainActivity main, int page) {
        // Returns null when the page has evaluated no script yet; the page-event test relies on
        // this.
        return shadowOf((WebView) main.findViewById(page)).getLastEvaluatedJavascript();
    }

    @Test
    public void startShowsTitleTabsAndHomePage() {
        MainActivity main = Launcher.start(null).get();
        assertEquals(main.getString(R.string.title_zh), ((TextView) main.findViewById(R.id.action_bar)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.rb_config)).isChecked());
        // Launcher.PAGES lists the page ids in the same order as these URLs.
        String[] urls = {"home.html", "middle.html", "config.html"};
        for (int i = 0; i < urls.length; i++) {
            WebView page = main.findViewById(Launcher.PAGES[i]);
            // The prefix is host "0" in ResourceHosts.
            assertEquals("file:///android_asset/" + urls[i], shadowOf(page).getLastLoadedUrl());
            assertTrue(shadowOf(page).getWebViewClient() instanceof JSClient);
            assertTrue(shadowOf(page).getWebChromeClient() instanceof ConsoleChromeClient);
            // Every page exposes the bridge under the JavaScript name "FAM".
            assertTrue(shadowOf(page).getJavascriptInterface("FAM") instanceof JSBinary);
        }
        assertTrue(main.findViewById(R.id.homePage).isShown());
        // hallPage is the middle page, which onCreate's transaction hides.
        assertFalse(main.findViewById(R.id.hallPage).isShown());
    }

    @Test
    public void switchingTabsHidesOnePageAndShowsTheOther() {
        MainActivity main = Launcher.start(null).get();
        // Pages must count as loaded before events reach them; the page-event test checks the
        // state before this call.
        Launcher.pagesLoaded(main);
        main.findViewById(R.id.rb_middle).performClick();
        // Runs the asynchronous fragment commit before the visibility checks; the onHide and
        // onShow scripts were already sent during the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onHide()", lastScript(main, R.id.homePage));
        assertEquals("javascript:onShow()", lastScript(main, R.id.hallPage));
        assertTrue(main.middle.isVisible());
        assertTrue(main.home.isHidden());

        // The bridge's tab change and the resulting commit run on the main looper, hence the idle.
        JSBinary.getInstance().tabar(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_config)).isChecked());
        assertEquals("javascript:onHide()", lastScript(main, R.id.hallPage));
        assertEquals("javascript:onShow()", lastScript(main, R.id.confingPage));
        assertTrue(main.config.isVisible());
    }

    @Test
    public void backGoesBackInThePageThenLeaves() {
        MainActivity main = Launcher.start(null).get();
        WebView home = Launcher.followedALink(main, R.id.homePage);
        // With history present, the first back goes back in the page and the activity stays.
        main.onBackPressed();
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        assertFalse(main.isFinishing());
        // With nothing left to go back to, the default behaviour finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageEventsWaitForTheLoadAndAMissingClientIsLogged() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start(null);
        MainActivity main = controller.get();
        // A pause before the load sends no event, so the page still has no evaluated script.
        controller.pause();
        assertNull(lastScript(main, R.id.homePage));
        Launcher.pagesLoaded(main);
        // After the load, resume sends onResume to all three pages, hidden ones included.
        controller.resume();
        for (int page : Launcher.PAGES) {
            assertEquals("javascript:onResume()", lastScript(main, page));
        }
        controller.pause();
        for (int page : Launcher.PAGES) {
            assertEquals("javascript:onPause()", lastScript(main, page));
        }

        // A null client cannot receive the event; the test expects a toast and an entry in the log
        // file instead.
        BaseFragment.sendJsEvent(null, "onShow", "test");
        assertEquals("页面错误(JC)，请重启App", ShadowToast.getTextOfLatestToast());
        String log = new String(Files.readAllBytes(new File(main.getFilesDir(), LogConfig.LOG_FILE).toPath()));
        // The message is checked only as a piece between " | " separators, so the other fields of
        // the log line can vary.
        assertTrue(log, log.contains(" | Exception | test JSClient is null, event=onShow | "));
    }

    @Test
    public void homeCacheIsClearedOnlyWhenAutoClearIsTrue() {
        MainActivity main = Launcher.start(null).get();
        // The first start has no stored "webcache.autoclear", so the cache is kept.
        assertFalse(shadowOf((WebView) main.findViewById(R.id.homePage)).wasClearCacheCalled());
        JSBinary.getInstance().setStable("webcache.autoclear", "true");
        JSBinary.getInstance().commit();
        // The committed value survives into the second start, which then clears the home page's
        // cache.
        main = Launcher.start(null).get();
        assertTrue(shadowOf((WebView) main.findViewById(R.id.homePage)).wasClearCacheCalled());
    }
}
