/*
 * Connects the settings activity's fields to views in its layout, and clears them again on unbind.
 * Each lookup goes by resource id. A missing view or a wrong view type fails during binding.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class MessengerSettingsActivity_ViewBinding implements Unbinder {
  private MessengerSettingsActivity target;

  @UiThread
  public MessengerSettingsActivity_ViewBinding(MessengerSettingsActivity target) {
    // The single-argument form searches the whole window, so it must run after the activity has
    // set its content view or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessengerSettingsActivity_ViewBinding(MessengerSettingsActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the exception thrown when the id is missing or the view is
    // not the requested class.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lnTextSizeSetting = Utils.findRequiredView(source, R.id.ln_text_size_setting, "field 'lnTextSizeSetting'");
    target.lnTutorial = Utils.findRequiredView(source, R.id.ln_tutorial, "field 'lnTutorial'");
    target.lnTimerSetting = Utils.findRequiredView(source, R.id.ln_timer_delete_setting, "field 'lnTimerSetting'");
    target.tvFontValue = Utils.findRequiredViewAsType(source, R.id.tv_text_size_value, "field 'tvFontValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessengerSettingsActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as used, so repeated calls are
    // detected.
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.lnTextSizeSetting = null;
    target.lnTutorial = null;
    target.lnTimerSetting = null;
    target.tvFontValue = null;
  }
}
