/*
 * Connects SettingFragment's annotated view fields to views found by ID in an inflated layout, and
 * clears them again on unbind. The constructor looks up each view in the source hierarchy and
 * assigns it to the matching field, converting to the field's type. These are required lookups,
 * and each passes a field description that the library uses in its error message when a view is
 * absent. unbind is meant to run once: it nulls every field, and a second call throws.
 */
package com.velderex.kola.messenger.home.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.swRewardActive = Utils.findRequiredViewAsType(source, R.id.sw_reward_active, "field 'swRewardActive'", Switch.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvYourID = Utils.findRequiredViewAsType(source, R.id.tvYourID, "field 'tvYourID'", TextView.class);
    target.swFacebookEvent = Utils.findRequiredViewAsType(source, R.id.sw_event_facebook_active, "field 'swFacebookEvent'", Switch.class);
    target.swBlockScreenshot = Utils.findRequiredViewAsType(source, R.id.sw_block_screenshot, "field 'swBlockScreenshot'", Switch.class);
    target.tvGMG = Utils.findRequiredViewAsType(source, R.id.tvGMG, "field 'tvGMG'", TextView.class);
    target.swHaftScreen = Utils.findRequiredViewAsType(source, R.id.swHaftScreen, "field 'swHaftScreen'", Switch.class);
    // lnlCache is declared as a plain View, so it is looked up without a type conversion.
    target.lnlCache = Utils.findRequiredView(source, R.id.lnlCache, "field 'lnlCache'");
    target.tvCaheSize = Utils.findRequiredViewAsType(source, R.id.tvCacheSize, "field 'tvCaheSize'", TextView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding holds no reference to the fragment
    // afterward.
    this.target = null;

    target.swRewardActive = null;
    target.tvVersion = null;
    target.tvYourID = null;
    target.swFacebookEvent = null;
    target.swBlockScreenshot = null;
    target.tvGMG = null;
    target.swHaftScreen = null;
    target.lnlCache = null;
    target.tvCaheSize = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
  }
}
