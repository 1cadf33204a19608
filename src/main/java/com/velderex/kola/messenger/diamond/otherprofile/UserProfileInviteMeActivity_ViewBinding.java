/*
 * Finds each view that the activity marks with @BindView by its resource id and assigns it to the
 * matching field. Utils.findRequiredViewAsType fails with a message naming the field if a view is
 * missing or has the wrong type. The one-argument constructor searches the activity's window decor
 * view, so it only finds the views after setContentView has run. unbind sets every field and the
 * stored target to null.
 */
package com.velderex.kola.messenger.diamond.otherprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class UserProfileInviteMeActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the activity's fields; it is null after unbind.
   */
  private UserProfileInviteMeActivity target;

  @UiThread
  public UserProfileInviteMeActivity_ViewBinding(UserProfileInviteMeActivity target) {
    // ButterKnife.bind(this) in onCreate uses this constructor, with the decor view as the root to
    // search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileInviteMeActivity_ViewBinding(UserProfileInviteMeActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    // The error text names the field, so a failure here reports tvChildCount even though the
    // layout id is tvNumberOfFriend.
    target.tvChildCount = Utils.findRequiredViewAsType(source, R.id.tvNumberOfFriend, "field 'tvChildCount'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.imgListFriend = Utils.findRequiredViewAsType(source, R.id.imgListFriend, "field 'imgListFriend'", ImageView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.tvJoinGroup = Utils.findRequiredViewAsType(source, R.id.tvJoinGroup, "field 'tvJoinGroup'", TextView.class);
    target.lnlJoinGroup = Utils.findRequiredViewAsType(source, R.id.lnlJoinGroup, "field 'lnlJoinGroup'", LinearLayout.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tvAction, "field 'tvAction'", TextView.class);
    target.tvProfileAction = Utils.findRequiredViewAsType(source, R.id.tvProfileAction, "field 'tvProfileAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileInviteMeActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgBack = null;
    target.imgProfile = null;
    target.tvFullName = null;
    target.tvTotalMoney = null;
    target.tvChildCount = null;
    target.tvLevel = null;
    target.imgListFriend = null;
    target.imgMore = null;
    target.tvJoinGroup = null;
    target.lnlJoinGroup = null;
    target.tvAction = null;
    target.tvProfileAction = null;
  }
}
