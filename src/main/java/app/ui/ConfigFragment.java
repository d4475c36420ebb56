/*
 * Hosts the configuration page, a bundled asset loaded into a transparent WebView whose navigation
 * and lifecycle are tied to a JSClient created with the fragment. onViewCreated configures the
 * view and loads the page. onShow, onHide, onResume, onPause and onStop each forward their event
 * name to the page through sendJsEvent, and onNavBack lets the back key walk the WebView history
 * first.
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
import org.rendalor.mids.chromium.JSClient;
import common.Utils;

public class ConfigFragment extends BaseFragment implements PageLifecycle {
    /**
     * Created in the constructor so it exists before any lifecycle event; onViewCreated also
     * installs it as the WebViewClient.
     */
    public final JSClient jsClient;
    /**
     * Null until onViewCreated finds it in the inflated layout.
     */
    public WebView webView;

    public ConfigFragment() {
        super();
        this.webView = null;
        this.jsClient = new JSClient("Config", "local", "file");
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d("tcfLog.fragment.config", "----onCreate----");
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_config, container, false);
    }

    @Override // app.ui.PageLifecycle
    public final void onHide() {
        BaseFragment.sendJsEvent(this.jsClient, "onHide", "config");
    }

    @Override // app.ui.PageLifecycle
    public final boolean onNavBack() {
        // Returns false while the view is missing or has no history, so the caller handles the
        // back key itself; true means this page consumed it.
        if (this.webView == null || !this.webView.canGoBack()) {
            return false;
        }
        this.webView.goBack();
        return true;
    }

    @Override // app.ui.PageLifecycle
    public final void onShow() {
        BaseFragment.sendJsEvent(this.jsClient, "onShow", "config");
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("tcfLog.fragment.config", "Config.onViewCreated");
        this.webView = view.findViewById(R.id.confingPage);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // A transparent WebView lets the layout behind it show through.
        this.webView.getBackground().setAlpha(0);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        String userAgentString = settings.getUserAgentString();
        this.webView.setWebViewClient(this.jsClient);
        // Prepends a fixed prefix to the default agent string read above.
        settings.setUserAgentString("Kids-WebClient-" + userAgentString);
        // Exposes the shared JSBinary singleton to page scripts under the name FAM.
        this.webView.addJavascriptInterface(JSBinary.getInstance(), "FAM");
        this.webView.setWebChromeClient(new ConsoleChromeClient(0));
        String appString = BaseFragment.getAppString(R.string.config_page);
        String str = "file:///android_asset/" + appString;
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
        // Sent after the base class resumes, while onPause and onStop send theirs before calling
        // super.
        BaseFragment.sendJsEvent(this.jsClient, "onResume", "config");
    }

    @Override // androidx.fragment.app.Fragment
    public final void onPause() {
        BaseFragment.sendJsEvent(this.jsClient, "onPause", "config");
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStop() {
        BaseFragment.sendJsEvent(this.jsClient, "onStop", "config");
        super.onStop();
    }
}
