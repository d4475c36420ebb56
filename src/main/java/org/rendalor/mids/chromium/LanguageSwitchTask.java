/*
 * UI-thread task that relabels the middle and config tabs, and optionally the title bar, with
 * string resources chosen by a language code, then updates the home tab through
 * MainActivity.setHomeTabText. Codes "1", "2" and "3" select the _zh, _hk and _en resources; any
 * other code leaves those views unchanged but still reaches setHomeTabText.
 */
package org.rendalor.mids.chromium;

import android.util.Log;
import android.widget.TextView;

import org.rendalor.mids.MainActivity;
import org.rendalor.mids.R;

public final class LanguageSwitchTask implements Runnable {
  public final String language;
  public final boolean keepTitle;

  /**
   * noTitle is stored as keepTitle, and a value of true skips the title bar update.
   */
  public LanguageSwitchTask(String lang, boolean noTitle) {
    this.language  = lang;
    this.keepTitle = noTitle;
  }

  @Override
  public final void run() {
    String lang = this.language;
    Log.d("tcfLog.main", "setLanguage mode=" + lang);
    // JSBinary.context must be the MainActivity that holds these view IDs, or the cast or the
    // setText calls fail.
    MainActivity main = (MainActivity) JSBinary.context;
    TextView tabMiddle = main.findViewById(R.id.rb_middle);
    TextView tabConfig = main.findViewById(R.id.rb_config);
    TextView titleBar  = main.findViewById(R.id.action_bar);
    boolean hasTitle = !this.keepTitle;
    if ("1".equals(lang)) {
      tabMiddle.setText(R.string.text_middle_zh);
      tabConfig.setText(R.string.text_conf_zh);
      if (hasTitle) {
        titleBar.setText(R.string.title_zh);
      }
    } else if ("2".equals(lang)) {
      tabMiddle.setText(R.string.text_middle_hk);
      tabConfig.setText(R.string.text_conf_hk);
      if (hasTitle) {
        titleBar.setText(R.string.title_hk);
      }
    } else if ("3".equals(lang)) {
      tabMiddle.setText(R.string.text_middle_en);
      tabConfig.setText(R.string.text_conf_en);
      if (hasTitle) {
        titleBar.setText(R.string.title_en);
      }
    }
    main.setHomeTabText(lang);
  }
}
