/*
 * Binds a SecretMessageActivity.MyAudioViewHolder in two layers. The inherited BaseViewHolder
 * binding fills the shared optional fields, then this class fills six more. All six lookups here
 * are required, so the layout must contain every one of these ids. unbind() clears the six and
 * then calls the base unbind() for the rest.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$MyAudioViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  /**
   * Kept apart from the base class's private target, though both point at the same holder.
   */
  private SecretMessageActivity.MyAudioViewHolder target;

  @UiThread
  public SecretMessageActivity$MyAudioViewHolder_ViewBinding(SecretMessageActivity.MyAudioViewHolder target, View source) {
    // Java requires this call first, and it binds the shared fields before the ones below.
    super(target, source);

    this.target = target;

    // A required lookup throws IllegalStateException naming the field when the id is missing. An
    // incompatible layout therefore fails at bind time, not later with a NullPointerException.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    // The base binding also reads R.id.tv_status, as tvMsgStatus, so both fields hold the same
    // view.
    target.tvAudioStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvAudioStatus'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.tvControlMessage = Utils.findRequiredViewAsType(source, R.id.tv_control_message, "field 'tvControlMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    SecretMessageActivity.MyAudioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tvAudioStatus = null;
    target.btnAction = null;
    target.tvControlMessage = null;

    // Runs after this class's fields are cleared. The base unbind() is marked @CallSuper, and
    // without this call the shared fields would stay set.
    super.unbind();
  }
}
