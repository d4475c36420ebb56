/*
 * Robolectric tests for what pages change through the bridge. They cover the title bar, tab bar
 * and status bar, the night theme, keep-screen-on and language labels, toasts and tips, music,
 * effects and vibration, the share sheet, and navigation callbacks. Each test starts MainActivity
 * and then calls fam, the JSBinary singleton. The checks read the resulting state through views,
 * the window and Robolectric shadows. The sound tests advance the main looper by fixed amounts of
 * fake time so that preparation and completion callbacks run. The music calls return 1 when they
 * act, 0 when the state is already as asked, -1 for an unknown sound and -2 for an unknown action.
 */
package org.rendalor.mids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import common.Utils;
import org.rendalor.mids.chromium.JSBinary;
import settings.SettingsStore;

/** Chrome, notices, sound, share and nav callbacks, as the pages call them. */
@RunWith(RobolectricTestRunner.class)
public class ChromeTest {
    private final JSBinary fam = JSBinary.getInstance();

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int background(MainActivity main, int id) {
        // The cast holds because setBackgroundColor installs a ColorDrawable.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void pagesSetTheChrome() {
        MainActivity main = Launcher.start(null).get();
        fam.setTitleBarText("Hi");
        assertEquals("Hi", text(main, R.id.action_bar));
        fam.setTitleBarBackground("#112233");
        assertEquals(Color.parseColor("#112233"), background(main, R.id.action_bar));
        fam.setNavBarBackground("#445566");
        assertEquals(Color.parseColor("#445566"), background(main, R.id.tab_bar));
        fam.setStatusBarColor("#778899");
        assertEquals(Color.parseColor("#778899"), main.getWindow().getStatusBarColor());

        // "dark" switches to the night colours and "light" back to the day ones, as
        // MainActivity.setNightTheme does.
        fam.setNightTheme("dark");
        assertEquals(main.getColor(R.color.night_page), background(main, R.id.pages));
        assertEquals(main.getColor(R.color.night_text), ((TextView) main.findViewById(R.id.rb_middle)).getCurrentTextColor());
        fam.setNightTheme("light");
        assertEquals(main.getColor(R.color.day_bar), background(main, R.id.action_bar));

        fam.keepScreen("on");
        // "on" sets FLAG_KEEP_SCREEN_ON and "off" clears it.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        fam.keepScreen("off");
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Code "3" gives the English labels for the three tabs and the title.
        fam.setLanguage("3", false);
        assertEquals("Home", text(main, R.id.rb_home));
        assertEquals("Hall", text(main, R.id.rb_middle));
        assertEquals("Settings", text(main, R.id.rb_config));
        assertEquals("Kids Park", text(main, R.id.action_bar));
        fam.setLanguage("2", true);
        assertEquals("大廳", text(main, R.id.rb_middle));
        // After this call the title still reads "Kids Park", while the middle tab has changed.
        assertEquals("Kids Park", text(main, R.id.action_bar));
        fam.setNavHome("1");
        assertEquals("首页", text(main, R.id.rb_home));
        fam.setNavHome("9");
        // Code "9" is ignored by setHomeTabText, so the label from "1" stays.
        assertEquals("首页", text(main, R.id.rb_home));
    }

    @Test
    public void toastIsLongAndTipIsShort() {
        Launcher.start(null);
        fam.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // showToast uses the long duration and showTip the short one.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        fam.showTip("tip");
        assertEquals("tip", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void musicEffectsAndVibration() {
        Launcher.start(null);
        assertEquals(1, fam.music("effect0", "start", false));
        assertTrue(Utils.musicPlayer.isPlaying());
        // A second start while the player is playing returns 0 and changes nothing; stop then
        // returns 1 and sets the player to null.
        assertEquals(0, fam.music("effect0", "start", false));
        assertEquals(1, fam.music("effect0", "stop", false));
        assertNull(Utils.musicPlayer);
        assertEquals(1, fam.music("effect0", "start", false));
        MediaPlayer played = Utils.musicPlayer;
        // After 150 ms of fake time, a new start replaces the earlier player, which ends up
        // released in the END state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, fam.music("effect0", "start", false));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());

        assertEquals(1, fam.music("effect1", "start", true));
        // Idling lets the prepared callback run, which starts the loop player and sets
        // loopRunning.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsStore.loopRunning);
        assertTrue(SettingsStore.loopPlayer.isPlaying());
        assertEquals(0, fam.music("effect1", "start", true));
        MediaPlayer next = SettingsStore.nextLoopPlayer;
        // Once the current loop player completes, the listener makes the queued player current and
        // queues a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertSame(next, SettingsStore.loopPlayer);
        assertNotNull(SettingsStore.nextLoopPlayer);
        assertNotSame(next, SettingsStore.nextLoopPlayer);
        // Stopping the loop returns 1 and clears loopRunning.
        assertEquals(1, fam.music("effect1", "stop", true));
        assertFalse(SettingsStore.loopRunning);

        assertEquals(-1, fam.music("nope", "start", false));
        assertEquals(-1, fam.music("nope", "start", true));
        // An unknown sound gives -1 in both modes, and an unknown action such as "pause" gives -2.
        assertEquals(-2, fam.music("effect0", "pause", false));

        // effect(1) plays effectPlayer1 and leaves the other effect players silent.
        fam.effect(1);
        assertTrue(Utils.effectPlayer1.isPlaying());
        assertFalse(Utils.effectPlayer2.isPlaying());
        fam.vibrate();
        assertTrue(shadowOf(Haptics.vibrator).isVibrating());
    }

    @Test
    public void shareOpensTheShareSheet() {
        MainActivity main = Launcher.start(null).get();
        // "friends" is the social argument, which ShareTask does not store; the chooser wraps an
        // ACTION_SEND intent carrying the title and the text.
        fam.share("friends", "A poem", "Moonlight before my bed");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("A poem", send.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Moonlight before my bed", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void navCallbacksReachTheRegisteredFragments() {
        MainActivity main = Launcher.start(null).get();
        WebView home = Launcher.followedALink(main, R.id.homePage);
        // With navigation turned off for home, back no longer goes back in the page, and the
        // activity finishes despite the page's history.
        fam.setNavEnabled("home", false);
        main.onBackPressed();
        assertEquals(0, shadowOf(home).getGoBackInvocations());
        assertTrue(main.isFinishing());

        fam.onLongPressAvatar();
        // The callback is logged under LogConfig.TAG followed by ".HomeFragment".
        assertTrue(ShadowLog.getLogsForTag("tcfLog.HomeFragment").stream().anyMatch(log -> log.msg.equals("onLongPressAvatar")));
    }
}
