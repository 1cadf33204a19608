/*
 * Connects LocationSettingActivity's fields to the views in its layout through ButterKnife. The
 * constructor finds each view by id, and unbind() clears the fields again, one time only. Every
 * lookup is required, so the layout must contain all twelve ids.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class LocationSettingActivity_ViewBinding implements Unbinder {
  private LocationSettingActivity target;

  @UiThread
  public LocationSettingActivity_ViewBinding(LocationSettingActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationSettingActivity_ViewBinding(LocationSettingActivity target, View source) {
    this.target = target;

    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    // The two layout containers are bound as plain View with no type check, since the activity
    // only toggles their visibility.
    target.rlRequireGps = Utils.findRequiredView(source, R.id.layout_require_gps, "field 'rlRequireGps'");
    target.btnGpsOn = Utils.findRequiredViewAsType(source, R.id.btn_gps_on, "field 'btnGpsOn'", Button.class);
    target.rlGpsSetting = Utils.findRequiredView(source, R.id.layout_gps_settings, "field 'rlGpsSetting'");
    target.rgLocationChoice = Utils.findRequiredViewAsType(source, R.id.rg_location_choice, "field 'rgLocationChoice'", RadioGroup.class);
    // Both radio buttons are bound separately from their group so their labels can be set
    // directly.
    target.rbLocationCurrent = Utils.findRequiredViewAsType(source, R.id.rb_location_current, "field 'rbLocationCurrent'", RadioButton.class);
    target.rbLocationLast = Utils.findRequiredViewAsType(source, R.id.rb_location_last, "field 'rbLocationLast'", RadioButton.class);
    target.rgRangeChoice = Utils.findRequiredViewAsType(source, R.id.rg_range_choice, "field 'rgRangeChoice'", RadioGroup.class);
    target.swLocationActivate = Utils.findRequiredViewAsType(source, R.id.sw_location_activate, "field 'swLocationActivate'", Switch.class);
    target.tvLocationSettingTip = Utils.findRequiredViewAsType(source, R.id.tv_location_setting_tip, "field 'tvLocationSettingTip'", TextView.class);
    target.btnSaveSettings = Utils.findRequiredViewAsType(source, R.id.btn_save_settings, "field 'btnSaveSettings'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationSettingActivity target = this.target;
    // A repeated unbind() throws here. Clearing this.target first makes every later call fail this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.rlRequireGps = null;
    target.btnGpsOn = null;
    target.rlGpsSetting = null;
    target.rgLocationChoice = null;
    target.rbLocationCurrent = null;
    target.rbLocationLast = null;
    target.rgRangeChoice = null;
    target.swLocationActivate = null;
    target.tvLocationSettingTip = null;
    target.btnSaveSettings = null;
  }
}
