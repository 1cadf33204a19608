/*
 * Binds the incoming file views of a ChatHeadSecretView.PeopleFileViewHolder on top of the base
 * holder fields. Unlike the outgoing file binding, it has a receiving progress bar and no
 * send-status image. All four views are required, so a missing one makes construction throw, and
 * unbind clears them before calling the base unbind.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$PeopleFileViewHolder_ViewBinding extends ChatHeadSecretView$BaseViewHolder_ViewBinding {
    private ChatHeadSecretView.PeopleFileViewHolder target;

    @UiThread
    public ChatHeadSecretView$PeopleFileViewHolder_ViewBinding(ChatHeadSecretView.PeopleFileViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
        // Uses pro_receiving, where the outgoing file binding uses pro_sending.
        target.proReceiving = Utils.findRequiredViewAsType(source, R.id.pro_receiving, "field 'proReceiving'", ProgressBar.class);
        target.tv_file_name = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
        target.tv_file_size = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tv_file_size'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatHeadSecretView.PeopleFileViewHolder target = this.target;
        // Thrown when unbind is called again after a completed unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgImage = null;
        target.proReceiving = null;
        target.tv_file_name = null;
        target.tv_file_size = null;

        super.unbind();
    }
}
