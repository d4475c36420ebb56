/*
 * Sets up the app's shared static state and then builds the three-page screen. onCreate fills
 * Utils, SettingsStore, HostParams and Haptics and calls JSBinary.init before the framework's own
 * onCreate. It then adds all three fragments to one container with only home visible and connects
 * the tab bar to onCheckedChanged. The field shown is the only record of which page is visible;
 * tab changes and the back key both depend on it, so it must change together with the fragment
 * transaction. The remaining public methods restyle the title bar, tab bar, status bar and home
 * tab label; ChromeTest reaches them through the bridge.
 */
package org.rendalor.mids;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Locale;

import app.ui.AppHost;
import app.ui.BaseFragment;
import app.ui.ConfigFragment;
import app.ui.HomeFragment;
import app.ui.MiddleFragment;
import app.ui.PageLifecycle;
import common.Utils;
import org.rendalor.mids.chromium.JSBinary;
import settings.SettingsStore;

/**
 * Hosts the home, middle and config pages under a title bar, with a tab bar to switch them.
 */
public class MainActivity extends Activity implements AppHost, RadioGroup.OnCheckedChangeListener {
    /**
     * Made once in onCreate and kept for the activity's life; tab changes only hide and show these
     * fragments, so each page keeps its state.
     */
    public Fragment home;
    public Fragment middle;
    public Fragment config;
    /** The page on screen. */
    public Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before any fragment is made: the fragments and the bridge read them.
        BaseFragment.appContext = this;
        // Hands this activity to the bridge before any page exists that could call it.
        JSBinary.init(this);
        Utils.activity = this;
        Utils.currentActivity = this;
        Utils.packageContext = this;
        Utils.appContext = getApplicationContext();
        Utils.musicContext = getApplicationContext();
        // The language code alone, for example "en", without a country.
        Utils.locale = Locale.getDefault().getLanguage();
        Utils.effectPlayer0 = MediaPlayer.create(this, R.raw.effect0);
        Utils.effectPlayer1 = MediaPlayer.create(this, R.raw.effect1);
        Utils.effectPlayer2 = MediaPlayer.create(this, R.raw.effect2);
        SettingsStore.init(getApplicationContext());
        // Cleared first because the map is static and outlives a relaunch in the same process;
        // without this, extras from an earlier intent would stay.
        HostParams.params.clear();
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries none, and the map then stays empty.
        if (extras != null) {
            for (String key : extras.keySet()) {
                HostParams.params.put(key, extras.get(key));
            }
        }
        Haptics.vibrator = getSystemService(Vibrator.class);
        // The timings alternate between off and on: a 0 ms wait, then 40 ms of vibration. A repeat
        // index of -1 plays the pattern once.
        Haptics.pattern = VibrationEffect.createWaveform(new long[] {0, 40}, -1);

        // Runs only after the statics are filled, since fragments saved in savedInstanceState are
        // restored inside this call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        home = new HomeFragment();
        middle = new MiddleFragment();
        config = new ConfigFragment();
        // A single transaction adds all three pages to the same container and hides two of them,
        // so home is the only visible page when the screen first draws.
        getFragmentManager().beginTransaction()
                .add(R.id.pages, home)
                .add(R.id.pages, middle).hide(middle)
                .add(R.id.pages, config).hide(config)
                .commit();
        // Must match the page that the transaction above leaves visible, because onCheckedChanged
        // compares against it.
        shown = home;
        ((RadioGroup) findViewById(R.id.tab_bar)).setOnCheckedChangeListener(this);
    }

    /** Shows the checked tab's page; the page hidden gets onHide, the page shown onShow. */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_middle or rb_config, rb_home included, selects home.
        Fragment next = checkedId == R.id.rb_middle ? middle : checkedId == R.id.rb_config ? config : home;
        // Checking the tab of the visible page again would otherwise send onHide and onShow to the
        // same page.
        if (next == shown) {
            return;
        }
        // commit is asynchronous, so the swap happens on a later main-looper pass, while the two
        // lifecycle calls below run at once. AppTest idles the looper before it checks visibility.
        getFragmentManager().beginTransaction().hide(shown).show(next).commit();
        ((PageLifecycle) shown).onHide();
        ((PageLifecycle) next).onShow();
        // Updated last, because onHide above has to reach the page that was visible.
        shown = next;
    }

    @Override
    public void onBackPressed() {
        // onNavBack returning true means the page handled the key itself, for instance by going
        // back in its history. False lets the default behaviour finish the activity, as AppTest
        // shows.
        if (!((PageLifecycle) shown).onNavBack()) {
            super.onBackPressed();
        }
    }

    public void setTitleBarBackground(String color) {
        // Color.parseColor accepts forms such as "#112233" and throws IllegalArgumentException on
        // text it cannot parse; the same holds for the two setters below.
        findViewById(R.id.action_bar).setBackgroundColor(Color.parseColor(color));
    }

    public void setNavBarBackground(String color) {
        findViewById(R.id.tab_bar).setBackgroundColor(Color.parseColor(color));
    }

    public void setStatusBarColor(String color) {
        getWindow().setStatusBarColor(Color.parseColor(color));
    }

    /** "dark" gives the bars and the page area dark colours, anything else light ones. */
    public void setNightTheme(String mode) {
        // null and every string other than "dark" count as light.
        boolean dark = "dark".equals(mode);
        findViewById(R.id.action_bar).setBackgroundColor(getColor(dark ? R.color.night_bar : R.color.day_bar));
        findViewById(R.id.tab_bar).setBackgroundColor(getColor(dark ? R.color.night_nav : R.color.day_nav));
        findViewById(R.id.pages).setBackgroundColor(getColor(dark ? R.color.night_page : R.color.day_page));
        int text = getColor(dark ? R.color.night_text : R.color.day_text);
        // RadioButton extends TextView, so the tab buttons take the same cast as the title bar.
        for (int id : new int[] {R.id.action_bar, R.id.rb_home, R.id.rb_middle, R.id.rb_config}) {
            ((TextView) findViewById(id)).setTextColor(text);
        }
    }

    /** The home tab's label in the language "1", "2" or "3"; any other code leaves it. */
    public void setHomeTabText(String language) {
        TextView tab = findViewById(R.id.rb_home);
        if ("1".equals(language)) {
            tab.setText(R.string.text_home_zh);
        } else if ("2".equals(language)) {
            tab.setText(R.string.text_home_hk);
        } else if ("3".equals(language)) {
            tab.setText(R.string.text_home_en);
        }
    }
}
