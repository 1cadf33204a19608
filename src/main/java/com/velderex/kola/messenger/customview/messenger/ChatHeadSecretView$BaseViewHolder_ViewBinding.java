/*
 * Fills the view fields of a ChatHeadSecretView.BaseViewHolder from an inflated item view with
 * ButterKnife lookups, and clears them again in unbind. Every lookup here tolerates a missing
 * view: the optional lookups and the plain findViewById calls leave the field null when the layout
 * lacks the id, so layouts without the reward or reaction blocks still bind. Several binding
 * classes extend this one. They call its constructor first and its unbind last, so these shared
 * fields are set before their own and cleared after.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$BaseViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; unbind sets this to null, which is how a second unbind call is detected.
     */
    private ChatHeadSecretView.BaseViewHolder target;

    @UiThread
    public ChatHeadSecretView$BaseViewHolder_ViewBinding(ChatHeadSecretView.BaseViewHolder target, View source) {
        this.target = target;

        // findOptionalViewAsType yields null when the id is missing but fails if the view found is
        // not of the requested class; the quoted field text only appears in that error message.
        target.imvAvatar = Utils.findOptionalViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
        target.tvTimer = Utils.findOptionalViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
        target.imvLikeMessage = Utils.findOptionalViewAsType(source, R.id.imv_like_message, "field 'imvLikeMessage'", ImageView.class);
        target.tvLikeNumber = Utils.findOptionalViewAsType(source, R.id.tv_msg_reaction, "field 'tvLikeNumber'", TextView.class);
        // Plain findViewById does no type check and returns null when the id is absent.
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
        ChatHeadSecretView.BaseViewHolder target = this.target;
        // Calling unbind twice throws here rather than silently doing nothing.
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
