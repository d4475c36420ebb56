/*
 * Drives MainActivity under Robolectric and prints its title, tabs and pages. start must come
 * first, since it gives the shadow media player its info before the activity is built and set up.
 * pagesLoaded and followedALink then act on that activity's WebViews, which load nothing on their
 * own here. TABS and PAGES hold the view ids that the helpers and run loop over.
 */
package org.rendalor.mids;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen holds:
 * {@code mvn -q test -Dtest=Launcher}. Its name keeps it out of {@code mvn test}'s count; the tests
 * start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    static final int[] TABS = {R.id.rb_home, R.id.rb_middle, R.id.rb_config};
    static final int[] PAGES = {R.id.homePage, R.id.hallPage, R.id.confingPage};

    /** Launches MainActivity through its life cycle, with the host knowing the app's media. */
    static ActivityController<MainActivity> start(Intent intent) {
        // Every data source reports a 100 ms duration and no preparation delay, so the shadow
        // player has info for whatever media the activity plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** What each WebView does once its page has loaded: it tells its client. */
    static void pagesLoaded(MainActivity main) {
        for (int id : PAGES) {
            WebView page = main.findViewById(id);
            // The shadow WebView fires no client callbacks, so onPageFinished is called by hand
            // with the URL last passed to loadUrl.
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        }
    }

    /** What a WebView does when its page follows a link: its history has a page to go back to. */
    static WebView followedALink(MainActivity main, int id) {
        WebView page = main.findViewById(id);
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        // The second entry differs from the first by its fragment, so the history holds two
        // entries to step back between.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl() + "#next");
        return page;
    }

    @Test
    public void run() {
        MainActivity main = start(new Intent(Intent.ACTION_MAIN)).get();
        pagesLoaded(main);
        System.out.println("title: " + ((TextView) main.findViewById(R.id.action_bar)).getText());
        for (int id : TABS) {
            RadioButton tab = main.findViewById(id);
            System.out.println("tab: " + tab.getText() + (tab.isChecked() ? " (checked)" : ""));
        }
        for (int id : PAGES) {
            WebView page = main.findViewById(id);
            // getLastEvaluatedJavascript gives the last script passed to evaluateJavascript, or
            // null if there was none.
            System.out.println("page: " + shadowOf(page).getLastLoadedUrl()
                    + (page.isShown() ? " (shown)" : "")
                    + ", last script: " + shadowOf(page).getLastEvaluatedJavascript());
        }
    }
}
