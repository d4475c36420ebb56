package org.rendalor.mids.chromium;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.rendalor.mids.MainActivity;
import org.rendalor.mids.R;

import common.Utils;

/**
 * actionId values: 0 title text, 1 night theme, 2 keep screen on, 3 home tab text, 4 nav bar, 5
 * status bar, 6 title bar background, 7 long toast. Any other value gives a short toast.
 */
public final class UiActionTask implements Runnable {
  public final int actionId;
  public final String payload;

  public UiActionTask(String text, int kind) {
    this.actionId = kind;
    this.payload  = text;
  }

  @Override
  public final void run() {
    String body = this.payload;
    switch (this.actionId) {
    case 0:
      ((TextView) ((MainActivity) JSBinary.context).findViewById(R.id.action_bar)).setText(body);
      break;
    case 1:
      ((MainActivity) JSBinary.context).setNightTheme(body);
      break;
    case 2: {
      // keep the screen on while "on" is requested
      Window window = ((MainActivity) JSBinary.context).getWindow();
      if ("on".equals(body)) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
      break;
    }
    case 3:
      ((MainActivity) JSBinary.context).setHomeTabText(body);
      break;
    case 4:
      ((MainActivity) JSBinary.context).setNavBarBackground(body);
      break;
    case 5:
      Log.d("tcfLog.binary", "setStatusBarColor " + body);
      ((MainActivity) JSBinary.context).setStatusBarColor(body);
      break;
    case 6:
      ((MainActivity) JSBinary.context).setTitleBarBackground(body);
      break;
    case 7:
      Utils.showToast(body, Toast.LENGTH_LONG);
      break;
    default:
      Utils.showToast(body, Toast.LENGTH_SHORT);
    }
  }
}
