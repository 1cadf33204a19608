/*
 * Binds a SecretMessageActivity.PeopleAudioViewHolder. It uses the same six ids and field names as
 * the MyAudioViewHolder binding. The base constructor fills the shared optional fields first, then
 * six required lookups follow, and any missing id throws at construction. unbind() nulls the six
 * and finishes with the base unbind().
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$PeopleAudioViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  /**
   * The subclass's own reference to the holder; the base class keeps its own private one.
   */
  private SecretMessageActivity.PeopleAudioViewHolder target;

  @UiThread
  public SecretMessageActivity$PeopleAudioViewHolder_ViewBinding(SecretMessageActivity.PeopleAudioViewHolder target,
      View source) {
    // Must come first: the base binding's fields are set before this class's lookups.
    super(target, source);

    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    // The base binding also looks up R.id.tv_status, as tvMsgStatus, so both fields refer to one
    // view.
    target.tvAudioStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvAudioStatus'", TextView.class);
    // The lookup also throws if R.id.btn_action is found but is not a Button.
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btnAction'", Button.class);
    target.tvControlMessage = Utils.findRequiredViewAsType(source, R.id.tv_control_message, "field 'tvControlMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    SecretMessageActivity.PeopleAudioViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tvAudioStatus = null;
    target.btnAction = null;
    target.tvControlMessage = null;

    // The base unbind() is @CallSuper and clears the shared fields, so this call must stay.
    super.unbind();
  }
}
