/*
 * Binds the text and sent-time views of a ChatHeadSecretView.NormalViewHolder after the base
 * holder fields, using optional lookups so either view may be missing from the layout. unbind
 * clears them, then calls the base unbind.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$NormalViewHolder_ViewBinding extends ChatHeadSecretView$BaseViewHolder_ViewBinding {
    private ChatHeadSecretView.NormalViewHolder target;

    @UiThread
    public ChatHeadSecretView$NormalViewHolder_ViewBinding(ChatHeadSecretView.NormalViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // Optional: the field becomes null rather than the lookup throwing when tv_message is not
        // in the layout.
        target.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.tvSentAt = Utils.findOptionalViewAsType(source, R.id.tv_sent_at, "field 'tvSentAt'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatHeadSecretView.NormalViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMessage = null;
        target.tvSentAt = null;

        // Required by the base's @CallSuper; clears the shared avatar, reaction and reward fields.
        super.unbind();
    }
}
