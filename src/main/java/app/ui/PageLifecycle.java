/*
 * Show, hide and back-key hooks for page fragments; onNavBack returns true when the page consumed
 * the back key.
 */
package app.ui;

public interface PageLifecycle {
    void onHide();

    boolean onNavBack();

    void onShow();
}
