/*
 * Binds four view fields of a ChatHeadSecretView.FirstMessageViewHolder from an item view and
 * clears them in unbind. It implements Unbinder directly, so none of the base holder bindings run
 * for this holder.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$FirstMessageViewHolder_ViewBinding implements Unbinder {
    private ChatHeadSecretView.FirstMessageViewHolder target;

    @UiThread
    public ChatHeadSecretView$FirstMessageViewHolder_ViewBinding(ChatHeadSecretView.FirstMessageViewHolder target, View source) {
        this.target = target;

        // All four lookups are optional: if the layout lacks one of these ids, that field stays
        // null instead of the lookup throwing.
        target.imvAvatar = Utils.findOptionalViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
        target.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.tvSendHello = Utils.findOptionalViewAsType(source, R.id.tv_send_hello, "field 'tvSendHello'", TextView.class);
        target.tvFollowTitle = Utils.findOptionalViewAsType(source, R.id.tv_follow_title, "field 'tvFollowTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatHeadSecretView.FirstMessageViewHolder target = this.target;
        // A second unbind call throws IllegalStateException because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvAvatar = null;
        target.tvMessage = null;
        target.tvSendHello = null;
        target.tvFollowTitle = null;
    }
}
