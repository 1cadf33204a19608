/*
 * Binds a ChatHeadSecretView.MyImageViewHolder. The base constructor sets the shared fields first.
 * This constructor then adds the image, progress and send-status views and looks up several base
 * ids again through its own typed target: timer, like, reaction, status and reward. Its tvTimer
 * lookup is required, so construction throws when tv_timer is absent, even though the base lookup
 * of that id is optional. unbind nulls its twelve fields and then lets the base null the shared
 * ones.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$MyImageViewHolder_ViewBinding extends ChatHeadSecretView$BaseViewHolder_ViewBinding {
    private ChatHeadSecretView.MyImageViewHolder target;

    @UiThread
    public ChatHeadSecretView$MyImageViewHolder_ViewBinding(ChatHeadSecretView.MyImageViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
        // Required: throws IllegalStateException if tv_timer is missing, even though the
        // BaseViewHolder binding treats it as optional.
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pro_sending, "field 'progressBar'", ProgressBar.class);
        target.imgSendStatus = Utils.findRequiredViewAsType(source, R.id.imgSendStatus, "field 'imgSendStatus'", ImageView.class);
        // From here on the lookups mirror the base ones, optional or plain findViewById, and leave
        // null when the id is absent.
        target.imvLikeMessage = Utils.findOptionalViewAsType(source, R.id.imv_like_message, "field 'imvLikeMessage'", ImageView.class);
        target.tvLikeNumber = Utils.findOptionalViewAsType(source, R.id.tv_msg_reaction, "field 'tvLikeNumber'", TextView.class);
        // findViewById does no type check, unlike the AsType lookups.
        target.layoutEmojStatis = source.findViewById(R.id.layout_emoj_statis);
        target.layoutEmoj = Utils.findOptionalViewAsType(source, R.id.layout_emoj, "field 'layoutEmoj'", LinearLayout.class);
        target.tvMsgStatus = Utils.findOptionalViewAsType(source, R.id.tv_status, "field 'tvMsgStatus'", TextView.class);
        target.layoutReaction = source.findViewById(R.id.layout_reaction);
        target.rewardLayout = source.findViewById(R.id.layout_reward_statis);
        target.tvRewardAmount = Utils.findOptionalViewAsType(source, R.id.tv_reward_amount, "field 'tvRewardAmount'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatHeadSecretView.MyImageViewHolder target = this.target;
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

        // The base unbind runs after these fields are cleared; it throws only if its own target
        // was already nulled.
        super.unbind();
    }
}
