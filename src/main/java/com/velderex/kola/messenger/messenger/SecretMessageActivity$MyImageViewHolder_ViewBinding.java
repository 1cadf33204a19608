/*
 * Binds a SecretMessageActivity.MyImageViewHolder on top of the base binding. After the base
 * constructor has run, this class makes four required lookups. It then repeats the base binding's
 * lookups for the like, emoji, status, reaction and reward views against the same source view.
 * unbind() clears every field it set and then runs the base unbind().
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$MyImageViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  /**
   * Separate from the base binding's private target, though both point at the same holder.
   */
  private SecretMessageActivity.MyImageViewHolder target;

  @UiThread
  public SecretMessageActivity$MyImageViewHolder_ViewBinding(SecretMessageActivity.MyImageViewHolder target, View source) {
    // Binds the shared fields first, so the lookups below come after the base ones.
    super(target, source);

    this.target = target;

    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
    // R.id.tv_timer is optional in the base binding but required here. A layout for this holder
    // must contain it, or construction throws.
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pro_sending, "field 'progressBar'", ProgressBar.class);
    target.imgSendStatus = Utils.findRequiredViewAsType(source, R.id.imgSendStatus, "field 'imgSendStatus'", ImageView.class);
    // From here on the lookups repeat base ids and stay optional, each giving the same view as
    // before or null.
    target.imvLikeMessage = Utils.findOptionalViewAsType(source, R.id.imv_like_message, "field 'imvLikeMessage'", ImageView.class);
    target.tvLikeNumber = Utils.findOptionalViewAsType(source, R.id.tv_msg_reaction, "field 'tvLikeNumber'", TextView.class);
    // Raw findViewById, as in the base binding, so no type check is made.
    target.layoutEmojStatis = source.findViewById(R.id.layout_emoj_statis);
    target.layoutEmoj = Utils.findOptionalViewAsType(source, R.id.layout_emoj, "field 'layoutEmoj'", LinearLayout.class);
    target.tvMsgStatus = Utils.findOptionalViewAsType(source, R.id.tv_status, "field 'tvMsgStatus'", TextView.class);
    target.layoutReaction = source.findViewById(R.id.layout_reaction);
    target.rewardLayout = source.findViewById(R.id.layout_reward_statis);
    target.tvRewardAmount = Utils.findOptionalViewAsType(source, R.id.tv_reward_amount, "field 'tvRewardAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    SecretMessageActivity.MyImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgImage = null;
    target.tvTimer = null;
    target.progressBar = null;
    target.imgSendStatus = null;
    target.imvLikeMessage = null;
    target.tvLikeNumber = null;
    target.layoutEmojStatis = null;
    target.layoutEmoj = null;
    target.tvMsgStatus = null;
    target.layoutReaction = null;
    target.rewardLayout = null;
    target.tvRewardAmount = null;

    // The base unbind() then nulls the shared fields as well and clears the base target.
    super.unbind();
  }
}
