/*
 * Hosts the middle page in a transparent WebView, configured like the home page but without a
 * home-type check, so every lifecycle and show/hide event is forwarded to the page's JSClient. The
 * fragment registers under "hall" with JSBinary, and the page can disable back navigation through
 * setNavEnabled, which onNavBack consults before walking the WebView history.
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
import android.widget.Toast;

import org.rendalor.mids.R;
import org.rendalor.mids.chromium.JSBinary;
import org.rendalor.mids.chromium.JSCallback;
import org.rendalor.mids.chromium.JSClient;
import common.Utils;

public class MiddleFragment extends BaseFragment implements PageLifecycle, JSCallback {
    /**
     * Built in the constructor with fixed "local" and "file" arguments and installed as the
     * WebViewClient in onViewCreated.
     */
    public final JSClient jsClient;
    /**
     * Starts true; while false, onNavBack returns false even if the WebView has history.
     */
    public boolean navEnabled;
    public WebView webView;

    public MiddleFragment() {
        super();
        this.webView = null;
        this.jsClient = new JSClient("Middle", "local", "file");
        this.navEnabled = true;
    }

    @Override // org.rendalor.mids.chromium.JSCallback
    public final void onLongPressAvatar() {
        Log.d("tcfLog.HallFragment", "onLongPressAvatar");
    }

    @Override // org.rendalor.mids.chromium.JSCallback
    public final void setNavEnabled(boolean enabled) {
        Log.d("tcfLog.hall", "setNavEnabled=" + enabled);
        // Called from page scripts through the JSBinary registration under "hall".
        this.navEnabled = enabled;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("tcfLog.fragment.hall", "-----onCreate-----");
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_middle, container, false);
    }

    @Override // app.ui.PageLifecycle
    public final void onHide() {
        BaseFragment.sendJsEvent(this.jsClient, "onHide", "middle");
    }

    @Override // app.ui.PageLifecycle
    public final boolean onNavBack() {
        // All three conditions must pass for the WebView to consume the back key; e.g. navEnabled
        // false with history present still returns false.
        if (this.webView == null || !this.navEnabled || !this.webView.canGoBack()) {
            return false;
        }
        this.webView.goBack();
        return true;
    }

    @Override // app.ui.PageLifecycle
    public final void onShow() {
        BaseFragment.sendJsEvent(this.jsClient, "onShow", "middle");
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("tcfLog.fragment.hall", "Home.onViewCreated");
        this.webView = view.findViewById(R.id.hallPage);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        this.webView.getBackground().setAlpha(0);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        settings.setUserAgentString("Kids-WebClient-" + settings.getUserAgentString());
        this.webView.setWebViewClient(this.jsClient);
        this.webView.addJavascriptInterface(JSBinary.getInstance(), "FAM");
        // Only the "hall" key is registered here, so the page reaches this fragment under that
        // name.
        JSBinary.getInstance().register("hall", this);
        this.webView.setWebChromeClient(new ConsoleChromeClient(2));
        // Loads the bundled asset named by the middle_page string resource.
        String str = "file:///android_asset/" + getAppString(R.string.middle_page);
        if (this.webView == null || str == null) {
            Utils.showToast("頁面錯誤，請重啟App", Toast.LENGTH_LONG);
        } else {
            this.webView.loadUrl(str);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Resume is sent after super, while pause and stop are sent before their super calls, so
        // the page hears them while the fragment is still in its earlier state.
        BaseFragment.sendJsEvent(this.jsClient, "onResume", "middle");
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        BaseFragment.sendJsEvent(this.jsClient, "onPause", "middle");
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        BaseFragment.sendJsEvent(this.jsClient, "onStop", "middle");
        super.onStop();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // Unlike the other events here, onDestroy is sent after super.onDestroy has run.
        BaseFragment.sendJsEvent(this.jsClient, "onDestroy", "middle");
    }
}
