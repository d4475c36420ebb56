/*
 * Maps a position to a tab's radio button and checks it. Checking fires
 * MainActivity.onCheckedChanged through the RadioGroup listener, and that call swaps the pages, as
 * AppTest shows with tabar(2).
 */
package org.rendalor.mids.chromium;

import android.widget.RadioButton;

import org.rendalor.mids.MainActivity;
import org.rendalor.mids.R;

/**
 * Checks the tab at the position: 0 home, 1 middle, 2 config; any other position does nothing.
 */
public final class TabBarTask implements Runnable {
  public final int position;

  public TabBarTask(int position) {
    this.position = position;
  }

  @Override
  public final void run() {
    int tab;
    switch (this.position) {
    case 0:
      tab = R.id.rb_home;
      break;
    case 1:
      tab = R.id.rb_middle;
      break;
    case 2:
      tab = R.id.rb_config;
      break;
    default:
      // Returns before any view lookup, so an out-of-range position changes nothing.
      return;
    }
    ((RadioButton) ((MainActivity) JSBinary.context).findViewById(tab)).setChecked(true);
  }
}
