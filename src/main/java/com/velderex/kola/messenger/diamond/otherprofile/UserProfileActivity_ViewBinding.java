/*
 * Wires UserProfileActivity's ButterKnife fields to their layout views and clears them again. Each
 * field is looked up by its R.id through findRequiredViewAsType, which fails with the given field
 * description if a view is missing or of the wrong type. unbind reverses this, nulling every field
 * that the constructor set.
 */
package com.velderex.kola.messenger.diamond.otherprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    // The field tvChildCount is bound to the view with id tvNumberOfFriend.
    target.tvChildCount = Utils.findRequiredViewAsType(source, R.id.tvNumberOfFriend, "field 'tvChildCount'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    target.tvProfileAction = Utils.findRequiredViewAsType(source, R.id.tvProfileAction, "field 'tvProfileAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind call throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgBack = null;
    target.imgProfile = null;
    target.tvFullName = null;
    target.tvTotalMoney = null;
    target.tvChildCount = null;
    target.tvLevel = null;
    target.imgMore = null;
    target.tvAction = null;
    target.tvProfileAction = null;
  }
}
