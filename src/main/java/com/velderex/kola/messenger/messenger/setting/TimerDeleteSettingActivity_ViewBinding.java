/*
 * Binds the activity's view fields to views looked up by id, and clears them again on unbind. The
 * one-argument constructor looks within the activity window's decor view, and the two-argument one
 * within any given root. Each lookup throws if the view is missing or has the wrong type, and the
 * message names the field. unbind may run only once: it drops the target reference and nulls every
 * field, and a second call throws.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class TimerDeleteSettingActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. Null afterwards marks the bindings as cleared.
   */
  private TimerDeleteSettingActivity target;

  @UiThread
  public TimerDeleteSettingActivity_ViewBinding(TimerDeleteSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimerDeleteSettingActivity_ViewBinding(TimerDeleteSettingActivity target, View source) {
    this.target = target;

    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.btnResetSettings = Utils.findRequiredViewAsType(source, R.id.btn_reset_settings, "field 'btnResetSettings'", Button.class);
    target.btnSaveSettings = Utils.findRequiredViewAsType(source, R.id.btn_save_settings, "field 'btnSaveSettings'", Button.class);
    target.lnRepeatCheck = Utils.findRequiredViewAsType(source, R.id.ln_repeat_check, "field 'lnRepeatCheck'", LinearLayout.class);
    target.tvRepeatNoti = Utils.findRequiredViewAsType(source, R.id.tv_day_picker_noti, "field 'tvRepeatNoti'", TextView.class);
    target.swEnable = Utils.findRequiredViewAsType(source, R.id.sw_enable, "field 'swEnable'", SwitchCompat.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerDeleteSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.btnResetSettings = null;
    target.btnSaveSettings = null;
    target.lnRepeatCheck = null;
    target.tvRepeatNoti = null;
    target.swEnable = null;
    target.tvTimer = null;
    target.tvDes = null;
  }
}
