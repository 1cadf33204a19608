/*
 * Binds a ChatHeadSecretView.PeopleAudioViewHolder with the same six required audio views and ids
 * as the MyAudioViewHolder binding, after the base constructor has bound the shared fields.
 * Construction throws IllegalStateException if any of those six ids is missing or its view has
 * another type. unbind clears the six fields, then defers to the base unbind for the shared ones.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$PeopleAudioViewHolder_ViewBinding extends ChatHeadSecretView$BaseViewHolder_ViewBinding {
    private ChatHeadSecretView.PeopleAudioViewHolder target;

    @UiThread
    public ChatHeadSecretView$PeopleAudioViewHolder_ViewBinding(ChatHeadSecretView.PeopleAudioViewHolder target,
            View source) {
        super(target, source);
        this.target = target;

        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
        // The base binds this same id as tvMsgStatus, so both fields end up holding this TextView.
        target.tvAudioStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvAudioStatus'", TextView.class);
        // Typed as Button: if the view with this id is of another type, the cast inside the lookup
        // fails.
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
        target.tvControlMessage = Utils.findRequiredViewAsType(source, R.id.tv_control_message, "field 'tvControlMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatHeadSecretView.PeopleAudioViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMessage = null;
        target.tvSongTitle = null;
        target.tvSongArtist = null;
        target.tvAudioStatus = null;
        target.btnAction = null;
        target.tvControlMessage = null;

        // Runs last; a second unbind call never reaches it because the check above throws first.
        super.unbind();
    }
}
