/*
 * Connects each view field of HomeDiamondFragment to its view in the inflated layout, and
 * disconnects them again. The constructor looks up every id in the given root.
 * Utils.findRequiredView and findRequiredViewAsType fail with the quoted field name when an id is
 * absent or has the wrong type. unbind drops the fragment reference first, so a second call is
 * rejected.
 */
package com.velderex.kola.messenger.diamond.myprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class HomeDiamondFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses it as its only guard.
   */
  private HomeDiamondFragment target;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of later
   * with a null field.
   */
  @UiThread
  public HomeDiamondFragment_ViewBinding(HomeDiamondFragment target, View source) {
    this.target = target;

    target.tvMoiThanhVien = Utils.findRequiredViewAsType(source, R.id.tvMoiThanhVien, "field 'tvMoiThanhVien'", TextView.class);
    target.tvTimSuPhu = Utils.findRequiredViewAsType(source, R.id.tvTimSuPhu, "field 'tvTimSuPhu'", TextView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    // The field name differs from its id: tvChildCount is bound to R.id.tvNumberOfFriend.
    target.tvChildCount = Utils.findRequiredViewAsType(source, R.id.tvNumberOfFriend, "field 'tvChildCount'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.tvReadNews = Utils.findRequiredViewAsType(source, R.id.tvReadNews, "field 'tvReadNews'", TextView.class);
    // Rows only used as click targets are fetched as plain View, with no cast.
    target.lnInviteMeView = Utils.findRequiredView(source, R.id.lv_invite_me, "field 'lnInviteMeView'");
    target.tvCurrentDay = Utils.findRequiredViewAsType(source, R.id.tv_current_day, "field 'tvCurrentDay'", TextView.class);
    target.lnChildrenList = Utils.findRequiredView(source, R.id.ln_children_list, "field 'lnChildrenList'");
    target.imvNotifi = Utils.findRequiredView(source, R.id.imv_notifi, "field 'imvNotifi'");
    target.tvNotiCount = Utils.findRequiredViewAsType(source, R.id.tv_noti_count, "field 'tvNotiCount'", TextView.class);
    target.tvPointInviteMe = Utils.findRequiredViewAsType(source, R.id.tvPointInviteMe, "field 'tvPointInviteMe'", TextView.class);
    target.tvPoitListFriend = Utils.findRequiredViewAsType(source, R.id.tvPoitListFriend, "field 'tvPoitListFriend'", TextView.class);
    target.lnRewardDetail = Utils.findRequiredView(source, R.id.ln_reward_detail, "field 'lnRewardDetail'");
    target.lnHistoryReward = Utils.findRequiredView(source, R.id.ln_history_reward, "field 'lnHistoryReward'");
    target.lnMember = Utils.findRequiredView(source, R.id.ln_member, "field 'lnMember'");
    target.lnlLevel = Utils.findRequiredView(source, R.id.lnlLevel, "field 'lnlLevel'");
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDiamondFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the fragment.
    this.target = null;

    target.tvMoiThanhVien = null;
    target.tvTimSuPhu = null;
    target.imgProfile = null;
    target.tvFullName = null;
    target.tvTotalMoney = null;
    target.tvChildCount = null;
    target.tvLevel = null;
    target.tvReadNews = null;
    target.lnInviteMeView = null;
    target.tvCurrentDay = null;
    target.lnChildrenList = null;
    target.imvNotifi = null;
    target.tvNotiCount = null;
    target.tvPointInviteMe = null;
    target.tvPoitListFriend = null;
    target.lnRewardDetail = null;
    target.lnHistoryReward = null;
    target.lnMember = null;
    target.lnlLevel = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
  }
}
