/*
 * Binds a group chat normal message holder's text, sender name, profile and sent-time views on top
 * of the base holder fields set by SecretMessageActivity's base binding. Unbind clears these
 * fields first and then lets the base clear its own.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class GroupMessageActivity$MessageListAdapter$NormalViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  private GroupMessageActivity.MessageListAdapter.NormalViewHolder target;

  @UiThread
  public GroupMessageActivity$MessageListAdapter$NormalViewHolder_ViewBinding(GroupMessageActivity.MessageListAdapter.NormalViewHolder target,
      View source) {
    // The base binding runs first, so the inherited fields are set before this class's fields.
    super(target, source);
    this.target = target;

    // Optional lookups leave a field null when the layout has no such id, so layouts that lack,
    // for example, a sender name still bind.
    target.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvSenderName = Utils.findOptionalViewAsType(source, R.id.tv_sender_name, "field 'tvSenderName'", TextView.class);
    // A plain findViewById gives null when the view is absent and does no type check.
    target.layoutProfile = source.findViewById(R.id.layout_profile);
    target.tvSentAt = Utils.findOptionalViewAsType(source, R.id.tv_sent_at, "field 'tvSentAt'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupMessageActivity.MessageListAdapter.NormalViewHolder target = this.target;
    // A second unbind throws here before the base unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvSenderName = null;
    target.layoutProfile = null;
    target.tvSentAt = null;

    // Calls the base unbind last, after this class's own fields are cleared.
    super.unbind();
  }
}
