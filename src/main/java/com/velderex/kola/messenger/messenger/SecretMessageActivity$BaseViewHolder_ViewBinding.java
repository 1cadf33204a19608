/*
 * Binds the views of a SecretMessageActivity.BaseViewHolder from a row's root view and later
 * clears them. The constructor looks up each view once by resource id and stores it on the holder.
 * unbind() drops those references and may run only once per binding. Every lookup here is
 * optional, so a row layout may leave out any of these ids. The bindings that extend this class
 * call this constructor first and this unbind() last.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$BaseViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind() sets this to null, which is how a second unbind() call is
   * detected.
   */
  private SecretMessageActivity.BaseViewHolder target;

  @UiThread
  public SecretMessageActivity$BaseViewHolder_ViewBinding(SecretMessageActivity.BaseViewHolder target, View source) {
    this.target = target;

    // An optional lookup returns null when the id is absent from source, so holder code must
    // null-check these fields; a view found with the wrong type still throws.
    target.imvAvatar = Utils.findOptionalViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvTimer = Utils.findOptionalViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.imvLikeMessage = Utils.findOptionalViewAsType(source, R.id.imv_like_message, "field 'imvLikeMessage'", ImageView.class);
    target.tvLikeNumber = Utils.findOptionalViewAsType(source, R.id.tv_msg_reaction, "field 'tvLikeNumber'", TextView.class);
    // Plain findViewById with no cast or type check: the field gets whatever view carries the id,
    // or null.
    target.layoutEmojStatis = source.findViewById(R.id.layout_emoj_statis);
    target.layoutEmoj = Utils.findOptionalViewAsType(source, R.id.layout_emoj, "field 'layoutEmoj'", LinearLayout.class);
    target.layoutProfile = source.findViewById(R.id.layout_profile);
    target.tvMsgStatus = Utils.findOptionalViewAsType(source, R.id.tv_status, "field 'tvMsgStatus'", TextView.class);
    target.layoutReaction = source.findViewById(R.id.layout_reaction);
    target.rewardLayout = source.findViewById(R.id.layout_reward_statis);
    target.tvRewardAmount = Utils.findOptionalViewAsType(source, R.id.tv_reward_amount, "field 'tvRewardAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretMessageActivity.BaseViewHolder target = this.target;
    // A repeated unbind() throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvTimer = null;
    target.imvLikeMessage = null;
    target.tvLikeNumber = null;
    target.layoutEmojStatis = null;
    target.layoutEmoj = null;
    target.layoutProfile = null;
    target.tvMsgStatus = null;
    target.layoutReaction = null;
    target.rewardLayout = null;
    target.tvRewardAmount = null;
  }
}
