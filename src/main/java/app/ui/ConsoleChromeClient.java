/*
 * Forwards every WebView console message to Utils.logConsole with its source, line and text, then
 * returns the default WebChromeClient result.
 */
package app.ui;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import common.Utils;

public final class ConsoleChromeClient extends WebChromeClient {

    /**
     * Each fragment in this package passes its own value: 0 for config, 1 for home, 2 for middle.
     */
    public final int kind;

    public ConsoleChromeClient(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Utils.logConsole(consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
