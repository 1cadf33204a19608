/*
 * Binds the quiet-time settings screen's views into the matching fields of a
 * TimeNotiSettingActivity, and clears them on unbind. Each view is found by ID under a root view
 * and cast to the field's type. A missing or mismatched view makes binding throw. unbind can run
 * only once.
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

public class TimeNotiSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which marks the binding as cleared.
   */
  private TimeNotiSettingActivity target;

  @UiThread
  public TimeNotiSettingActivity_ViewBinding(TimeNotiSettingActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeNotiSettingActivity_ViewBinding(TimeNotiSettingActivity target, View source) {
    this.target = target;

    // Lookups throw if the ID is absent or its view is not the expected type. The quoted name
    // labels the field in that error.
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
    TimeNotiSettingActivity target = this.target;
    // A second unbind finds target null and throws, rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding onto the view tree.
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
