/*
 * Binds the single content TextView of a ChatHeadSecretView.UpgradeVersionViewHolder and clears it
 * in unbind. It implements Unbinder directly and does not use the base holder bindings.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$UpgradeVersionViewHolder_ViewBinding implements Unbinder {
    private ChatHeadSecretView.UpgradeVersionViewHolder target;

    @UiThread
    public ChatHeadSecretView$UpgradeVersionViewHolder_ViewBinding(ChatHeadSecretView.UpgradeVersionViewHolder target,
            View source) {
        this.target = target;

        // Required: a layout without tvContent makes construction throw IllegalStateException.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatHeadSecretView.UpgradeVersionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvContent = null;
    }
}
