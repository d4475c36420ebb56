/*
 * Runnable run on the UI thread that switches on kind: 0 only logs a share-image message, 1 does
 * nothing, and any other kind applies a typeface.
 */
package org.rendalor.mids.chromium;

import android.graphics.Typeface;
import android.util.Log;

import common.Utils;

public final class DeferredUiTask implements Runnable {
  public final int kind;
  public final Object left;
  public final Object right;

  public DeferredUiTask(int kind, Object left, Object right) {
    this.kind  = kind;
    this.left  = left;
    this.right = right;
  }

  @Override
  public final void run() {
    switch (this.kind) {
    case 0:
      Log.d("tcfLog.share", "shareImage NOP");
      break;
    case 1:
      // page navigation is not handled by the host
      break;
    // Any kind other than 0 and 1 needs left to be a Utils and right a Typeface, or the casts
    // throw.
    default:
      ((Utils) this.left).applyTypeface((Typeface) this.right);
    }
  }
}
