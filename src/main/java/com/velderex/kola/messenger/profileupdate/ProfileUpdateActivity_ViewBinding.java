/*
 * Connects ProfileUpdateActivity's imvBack and tvTitle fields to views in its layout, and clears
 * them again. The one-argument constructor searches the window's decor view, and the required-view
 * lookups fail if imv_back or tv_title is missing. unbind nulls both fields and throws
 * IllegalStateException when called a second time.
 */
package com.velderex.kola.messenger.profileupdate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ProfileUpdateActivity_ViewBinding implements Unbinder {
  private ProfileUpdateActivity target;

  @UiThread
  public ProfileUpdateActivity_ViewBinding(ProfileUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileUpdateActivity_ViewBinding(ProfileUpdateActivity target, View source) {
    this.target = target;

    target.imvBack = Utils.findRequiredView(source, R.id.imv_back, "field 'imvBack'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvBack = null;
    target.tvTitle = null;
  }
}
