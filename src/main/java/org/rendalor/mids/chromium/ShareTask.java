/*
 * Builds a plain-text ACTION_SEND intent, wraps it in a chooser titled with the same title and
 * starts that chooser from JSBinary.context. That context is cast to Activity, so run needs the
 * bridge to hold the activity rather than the application context.
 */
package org.rendalor.mids.chromium;

import android.app.Activity;
import android.content.Intent;

/**
 * The task that FAM.share runs: opens the system share sheet for a text with the given title and
 * content.
 */
public final class ShareTask implements Runnable {
    public final String title;
    public final String content;

    /** social names the target and kind the task; the system sheet lets the user choose both. */
    public ShareTask(String social, String title, String content, int kind) {
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        // The title goes into both EXTRA_TITLE and EXTRA_SUBJECT, so share targets that read
        // either one receive it.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TITLE, title)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, content);
        ((Activity) JSBinary.context).startActivity(Intent.createChooser(send, title));
    }
}
