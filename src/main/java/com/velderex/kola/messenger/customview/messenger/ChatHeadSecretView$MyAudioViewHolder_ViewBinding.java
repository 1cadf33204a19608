/*
 * Binds the audio message fields of a ChatHeadSecretView.MyAudioViewHolder on top of the base
 * holder fields. The super constructor runs first, so the avatar, timer, reaction and reward
 * fields are already set when these lookups happen. unbind reverses that order: it clears its own
 * fields and then hands over to the base unbind.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadSecretView$MyAudioViewHolder_ViewBinding extends ChatHeadSecretView$BaseViewHolder_ViewBinding {
    /**
     * Kept apart from the base class's private target so this class can reach the audio fields;
     * both point to the same holder.
     */
    private ChatHeadSecretView.MyAudioViewHolder target;

    @UiThread
    public ChatHeadSecretView$MyAudioViewHolder_ViewBinding(ChatHeadSecretView.MyAudioViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups throw IllegalStateException if the layout lacks the id, so every layout
        // bound here must contain all six views.
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
        // The base also looks up R.id.tv_status, as tvMsgStatus, so both fields hold the same
        // TextView.
        target.tvAudioStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvAudioStatus'", TextView.class);
        target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
        target.tvControlMessage = Utils.findRequiredViewAsType(source, R.id.tv_control_message, "field 'tvControlMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatHeadSecretView.MyAudioViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMessage = null;
        target.tvSongTitle = null;
        target.tvSongArtist = null;
        target.tvAudioStatus = null;
        target.btnAction = null;
        target.tvControlMessage = null;

        // Must run last and cannot be skipped, because the base unbind is @CallSuper and nulls the
        // shared fields.
        super.unbind();
    }
}
