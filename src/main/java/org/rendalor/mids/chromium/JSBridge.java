/*
 * Runs named JavaScript functions in a WebView and logs each returned value together with the ID
 * of the thread that receives it. invokeJsMethodWithParam inserts param into the call text
 * unchanged, so callers must pass valid JavaScript argument text, such as a quoted string or JSON.
 */
package org.rendalor.mids.chromium;

import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/** The java-js bridge which connected by WebView. */
public class JSBridge {

    public final WebView webView;

    public JSBridge(WebView webView) {
        this.webView = webView;
    }

    public void invokeJsMethod(final String functionName) {
        // evaluateJavascript must be called on the UI thread, and the callback receives the result
        // as a JSON string.
        final String arg = "javascript:" + functionName + "()";
        this.webView.evaluateJavascript(arg, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                Log.d("tcfLog.jsBridge", functionName + "()->" + result +
                        " [t=" + Thread.currentThread().getId() + "]");
            }
        });
    }

    public void invokeJsMethodWithParam(final String functionName, String param) {
        final String arg = "javascript:" + functionName + "(" + param + ")";
        this.webView.evaluateJavascript(arg, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                Log.d("tcfLog.jsBridge", functionName + "()=>" + result +
                        " [t=" + Thread.currentThread().getId() + "]");
            }
        });
    }

}
