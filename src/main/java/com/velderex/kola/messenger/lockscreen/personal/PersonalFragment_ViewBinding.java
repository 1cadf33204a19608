/*
 * ButterKnife binding for PersonalFragment. The constructor finds each view by id in the inflated
 * root and assigns it to the matching fragment field. unbind sets every one of those fields back
 * to null and releases the fragment. findRequiredView and findRequiredViewAsType fail with an
 * exception that names the field when the id is missing or, for the typed variant, when the view
 * has the wrong class, so the layout must contain every listed id. The same twenty fields appear
 * in both methods, so a view field added to the fragment must be added to both.
 */
package com.velderex.kola.messenger.lockscreen.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalFragment_ViewBinding implements Unbinder {
  private PersonalFragment target;

  @UiThread
  public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
    // The fragment is kept so unbind can clear its fields. A null value marks the bindings as
    // already cleared.
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.tvDiamond = Utils.findRequiredViewAsType(source, R.id.tvDiamond, "field 'tvDiamond'", TextView.class);
    target.tvRequestGuestLogin = Utils.findRequiredViewAsType(source, R.id.tvGuest, "field 'tvRequestGuestLogin'", TextView.class);
    target.tvNotify = Utils.findRequiredViewAsType(source, R.id.tvNotify, "field 'tvNotify'", TextView.class);
    target.tvMessenger = Utils.findRequiredViewAsType(source, R.id.tvMessenger, "field 'tvMessenger'", TextView.class);
    target.tvSavedNews = Utils.findRequiredViewAsType(source, R.id.tvSavedNews, "field 'tvSavedNews'", TextView.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    target.tvHobbies = Utils.findRequiredViewAsType(source, R.id.tvHobbies, "field 'tvHobbies'", TextView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tvCacheSize, "field 'tvCacheSize'", TextView.class);
    target.tvCashOut = Utils.findRequiredViewAsType(source, R.id.tvCashOut, "field 'tvCashOut'", TextView.class);
    target.tvContactAd = Utils.findRequiredViewAsType(source, R.id.tvContactAd, "field 'tvContactAd'", TextView.class);
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'tvSettings'", TextView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tvBadge, "field 'tvBadge'", TextView.class);
    // lnlProfile and tvUserFeedback are declared as plain View, so they are looked up without a
    // type check.
    target.lnlProfile = Utils.findRequiredView(source, R.id.lnlProfile, "field 'lnlProfile'");
    target.tvUserFeedback = Utils.findRequiredView(source, R.id.tvUserFeedback, "field 'tvUserFeedback'");
    target.tvTotalReaction = Utils.findRequiredViewAsType(source, R.id.tv_total_reaction, "field 'tvTotalReaction'", TextView.class);
    target.tvTotalFollowers = Utils.findRequiredViewAsType(source, R.id.tv_total_followers, "field 'tvTotalFollowers'", TextView.class);
    target.tvRewardSign = Utils.findRequiredViewAsType(source, R.id.tvRewardSign, "field 'tvRewardSign'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, tvBadge is null, which is the case refreshBadge guards against.
    target.imvAvatar = null;
    target.tvUserName = null;
    target.tvUserId = null;
    target.tvDiamond = null;
    target.tvRequestGuestLogin = null;
    target.tvNotify = null;
    target.tvMessenger = null;
    target.tvSavedNews = null;
    target.tvInvite = null;
    target.tvHobbies = null;
    target.tvCacheSize = null;
    target.tvCashOut = null;
    target.tvContactAd = null;
    target.tvSettings = null;
    target.tvBadge = null;
    target.lnlProfile = null;
    target.tvUserFeedback = null;
    target.tvTotalReaction = null;
    target.tvTotalFollowers = null;
    target.tvRewardSign = null;
  }
}
