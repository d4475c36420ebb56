/*
 * Handles WebView page events for one page, which logs identify by tag. Every finished load builds
 * a fresh JSBridge over the view, and invokeJsFunction and triggerJsEvent only log until the first
 * load has finished. In "local" load mode the page's onReady function is called after each load,
 * and any loading dialog still showing is dismissed.
 */
package org.rendalor.mids.chromium;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;

import common.Utils;

public class JSClient extends WebViewClient {

    public final String tag;
    public final String loadMode;
    /**
     * Scheme prefixes separated by '#', which shouldOverrideUrlLoading tests against each
     * navigation.
     */
    public final String allowedSchemes;
    public JSBridge jsBridge;

    public JSClient(String tag, String loadMode, String allowedSchemes) {
        this.tag = tag;
        this.loadMode = loadMode;
        this.allowedSchemes = allowedSchemes;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.d("tcfLog.web", tag + ".onLoadResource");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("tcfLog.web", tag + ".onPageFinished");
        this.jsBridge = new JSBridge(view);
        if ("local".equals(loadMode)) { // trigger ready event
            jsBridge.invokeJsMethod("onReady");
        }
        Dialog dialog = Utils.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            Utils.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("tcfLog.web", tag + ".onPageStarted");
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.e("tcfLog.web", "onReceivedError " + error.getErrorCode()
                + ", url=" + request.getUrl().toString());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Log.e("tcfLog.web", "onReceivedHttpError - " + errorResponse.toString());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.e("tcfLog.web", "onReceivedSslError - " + error.toString());
        // Cancelling aborts the load on any certificate error instead of proceeding.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d("tcfLog.web", "shouldOverrideUrlLoading");
        URI uri = URI.create(request.getUrl().toString());
        // Returning false lets the WebView load the URL and true blocks it; each entry is a
        // prefix, so with "http#file" both http and https load while mailto is blocked.
        String[] schemes = allowedSchemes.split("#");
        for(String allowedScheme: schemes) {
            if(uri.getScheme().startsWith(allowedScheme)) {
                return false;
            }
        }
        return true;
    }

    /**
     * param is inserted as JavaScript argument text by JSBridge.invokeJsMethodWithParam.
     */
    public void invokeJsFunction(String functionName, String param) {
        if (this.jsBridge == null) {
            Log.i("tcfLog.web", tag + ".jsBridge is NOT ready yet, NOP");
        } else {
            this.jsBridge.invokeJsMethodWithParam(functionName, param);
        }
    }

    public void triggerJsEvent(String eventName) {
        if (this.jsBridge == null) {
            Log.i("tcfLog.web", tag + ".jsBridge is NOT ready yet, NOP");
        } else {
            this.jsBridge.invokeJsMethod(eventName);
        }
    }

}
