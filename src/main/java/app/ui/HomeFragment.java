/*
 * Hosts the home page in a WebView whose behaviour depends on a home type read from a string
 * resource when the fragment is built. For type "local", lifecycle and show/hide events are
 * forwarded to the page's JSClient; other types skip those, and onShow instead applies a light or
 * dark theme from settings. The page can call back through JSBinary to toggle back navigation, and
 * a setting can clear the WebView cache before the page loads.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import settings.SettingsStore;
import org.rendalor.mids.MainActivity;
import org.rendalor.mids.R;
import org.rendalor.mids.chromium.JSBinary;
import org.rendalor.mids.chromium.JSCallback;
import org.rendalor.mids.chromium.JSClient;

public class HomeFragment extends BaseFragment implements PageLifecycle, JSCallback {
    public final JSClient jsClient;
    /**
     * Set by the page through setNavEnabled; while false, onNavBack leaves the back key to the
     * caller.
     */
    public boolean navEnabled;
    public WebView webView;
    /**
     * Holds the "webcache.autoclear" setting as a string; only the exact value "true" clears the
     * cache.
     */
    public String autoClear;
    /**
     * Compared against "local" in each lifecycle and show/hide handler to decide whether the page
     * receives the event.
     */
    public final String homeType;

    public HomeFragment() {
        super();
        this.webView = null;
        // Reads resources through the static host, so appContext must be assigned before this
        // fragment is constructed or the process exits.
        this.homeType = BaseFragment.getAppString(R.string.home_type);
        // The JSClient gets the same home type and a schema string, both from resources.
        this.jsClient = new JSClient("Home", this.homeType, getAppString(R.string.home_schema));
        this.autoClear = "false";
        this.navEnabled = true;
    }

    @Override // org.rendalor.mids.chromium.JSCallback
    public final void onLongPressAvatar() {
        Log.d("tcfLog.HomeFragment", "onLongPressAvatar");
    }

    @Override // org.rendalor.mids.chromium.JSCallback
    public final void setNavEnabled(boolean enabled) {
        // Called from the page through the JSBinary registration made in onViewCreated.
        this.navEnabled = enabled;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("tcfLog.fragment.home", "-----onCreate-----");
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override // app.ui.PageLifecycle
    public final void onHide() {
        if ("local".equals(this.homeType)) {
            BaseFragment.sendJsEvent(this.jsClient, "onHide", "home");
        }
    }

    @Override // app.ui.PageLifecycle
    public final boolean onNavBack() {
        Log.d("tcfLog.home", "onNavBack");
        if (this.webView == null || !this.navEnabled || !this.webView.canGoBack()) {
            return false;
        }
        // A local page is told it is hidden before the WebView goes back in its history.
        if ("local".equals(this.homeType)) {
            BaseFragment.sendJsEvent(this.jsClient, "onHide", "home");
        }
        this.webView.goBack();
        return true;
    }

    @Override // app.ui.PageLifecycle
    public final void onShow() {
        if ("local".equals(this.homeType)) {
            BaseFragment.sendJsEvent(this.jsClient, "onShow", "home");
            return;
        }
        // Any stored value other than "dark", including a missing one, is treated as "light"; e.g.
        // "Dark" becomes "light" because the match is case-sensitive.
        String boxColor = SettingsStore.getStableString("boxColor", "light");
        if ("dark".equals(boxColor)) {
            boxColor = "dark";
        } else {
            boxColor = "light";
        }
        ((MainActivity) BaseFragment.appContext).setNightTheme(boxColor);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("tcfLog.fragment.home", "Home.onViewCreated");
        this.webView = view.findViewById(R.id.homePage);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        // Unlike the config page, DOM storage is enabled here.
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        this.webView.getBackground().setAlpha(0);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        settings.setUserAgentString("Kids-WebClient-" + settings.getUserAgentString());
        this.webView.setWebViewClient(this.jsClient);
        this.webView.addJavascriptInterface(JSBinary.getInstance(), "FAM");
        // Registered as "home" for setNavEnabled and as "onLongPressAvatar" for the long press, so
        // calls from the page reach this fragment.
        JSBinary.getInstance().register("home", this);
        JSBinary.getInstance().register("onLongPressAvatar", this);
        this.webView.setWebChromeClient(new ConsoleChromeClient(1));
        if (this.webView != null) {
            // The cache is cleared before loadUrl, so when the setting is "true" this load does
            // not use cached files.
            this.autoClear = SettingsStore.getStableString("webcache.autoclear", "false");
            Log.i("tcfLog.web", "home page autoClear=" + this.autoClear);
            if ("true".equals(this.autoClear)) {
                this.webView.clearCache(true);
                Log.i("tcfLog.web", "home page cache cleared");
            }
        }
        // The landing page is a bundled asset named by a string resource.
        String str = "file:///android_asset/" + getAppString(R.string.home_page);
        Log.d("tcfLog.home", "landing page=" + str);
        Log.d("tcfLog", "safeLoadUrl " + str);
        this.webView.loadUrl(str);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        Log.d("tcfLog.fragment.home", "onStart");
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        Log.d("tcfLog.fragment.home", "onResume");
        if ("local".equals(this.homeType)) {
            // Resume is forwarded after super.onResume, while pause and stop are forwarded before
            // their super calls.
            BaseFragment.sendJsEvent(this.jsClient, "onResume", "home");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        Log.d("tcfLog.fragment.home", "onPause");
        if ("local".equals(this.homeType)) {
            BaseFragment.sendJsEvent(this.jsClient, "onPause", "home");
        }
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        Log.d("tcfLog.fragment.home", "onStop");
        if ("local".equals(this.homeType)) {
            BaseFragment.sendJsEvent(this.jsClient, "onStop", "home");
        }
        super.onStop();
    }

    /**
     * Only local home pages receive onDestroy, sent after the base class has handled it.
     */
    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        Log.d("tcfLog.fragment.home", "onDestroy");
        super.onDestroy();
        if ("local".equals(this.homeType)) {
            BaseFragment.sendJsEvent(this.jsClient, "onDestroy", "home");
        }
    }
}
