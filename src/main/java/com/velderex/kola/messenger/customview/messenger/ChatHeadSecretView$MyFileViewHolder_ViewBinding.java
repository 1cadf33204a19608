/*
 * Binds the file message views of a ChatHeadSecretView.MyFileViewHolder after the base holder
 * fields, and clears them before the base fields in unbind. Every file-specific view is looked up
 * as required, so a layout missing any of the five ids makes construction throw. The base lookups
 * stay optional.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$MyFileViewHolder_ViewBinding extends ChatHeadSecretView$BaseViewHolder_ViewBinding {
    private ChatHeadSecretView.MyFileViewHolder target;

    @UiThread
    public ChatHeadSecretView$MyFileViewHolder_ViewBinding(ChatHeadSecretView.MyFileViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
        // Field name and id differ: progressBar is bound to pro_sending.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pro_sending, "field 'progressBar'", ProgressBar.class);
        target.tv_file_name = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
        target.tv_file_size = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tv_file_size'", TextView.class);
        target.imgSendStatus = Utils.findRequiredViewAsType(source, R.id.imgSendStatus, "field 'imgSendStatus'", ImageView.class);
    }

    @Override
    public void unbind() {
        // If this binding was already unbound, this throws before super.unbind is reached, so the
        // base is never cleared twice.
        ChatHeadSecretView.MyFileViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgImage = null;
        target.progressBar = null;
        target.tv_file_name = null;
        target.tv_file_size = null;
        target.imgSendStatus = null;

        super.unbind();
    }
}
