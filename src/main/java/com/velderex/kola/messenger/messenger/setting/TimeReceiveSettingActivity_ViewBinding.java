/*
 * Connects the activity's annotated view fields to the views in its layout. The constructor looks
 * up each id under the given root view and assigns the view it finds to the matching field.
 * unbind() later sets those fields back to null. The one-argument constructor uses the window's
 * decor view as root, so the content view must be set before binding.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class TimeReceiveSettingActivity_ViewBinding implements Unbinder {
  private TimeReceiveSettingActivity target;

  @UiThread
  public TimeReceiveSettingActivity_ViewBinding(TimeReceiveSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeReceiveSettingActivity_ViewBinding(TimeReceiveSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view has another
    // type.
    target.edtStartTime = Utils.findRequiredViewAsType(source, R.id.edt_start_time, "field 'edtStartTime'", TextView.class);
    target.edtEndTime = Utils.findRequiredViewAsType(source, R.id.edt_end_time, "field 'edtEndTime'", TextView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.btnResetSettings = Utils.findRequiredViewAsType(source, R.id.btn_reset_settings, "field 'btnResetSettings'", Button.class);
    target.btnSaveSettings = Utils.findRequiredViewAsType(source, R.id.btn_save_settings, "field 'btnSaveSettings'", Button.class);
    target.lnRepeatCheck = Utils.findRequiredViewAsType(source, R.id.ln_repeat_check, "field 'lnRepeatCheck'", LinearLayout.class);
    target.tvRepeatNoti = Utils.findRequiredViewAsType(source, R.id.tv_day_picker_noti, "field 'tvRepeatNoti'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeReceiveSettingActivity target = this.target;
    // The target reference is dropped first, so a second unbind() throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtStartTime = null;
    target.edtEndTime = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.btnResetSettings = null;
    target.btnSaveSettings = null;
    target.lnRepeatCheck = null;
    target.tvRepeatNoti = null;
  }
}
