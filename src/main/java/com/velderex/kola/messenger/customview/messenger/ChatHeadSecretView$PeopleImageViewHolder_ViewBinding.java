/*
 * Binds three required views of a ChatHeadSecretView.PeopleImageViewHolder after the base holder
 * fields, and clears them before the base unbind runs.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$PeopleImageViewHolder_ViewBinding extends ChatHeadSecretView$BaseViewHolder_ViewBinding {
    private ChatHeadSecretView.PeopleImageViewHolder target;

    @UiThread
    public ChatHeadSecretView$PeopleImageViewHolder_ViewBinding(ChatHeadSecretView.PeopleImageViewHolder target,
            View source) {
        super(target, source);
        this.target = target;

        target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
        // Required here although the base looks up tv_timer as optional, so a layout without it
        // throws during construction.
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
        // Bound to pro_sending, the same id the outgoing holders use, not pro_receiving.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pro_sending, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ChatHeadSecretView.PeopleImageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgImage = null;
        target.tvTimer = null;
        target.progressBar = null;

        super.unbind();
    }
}
