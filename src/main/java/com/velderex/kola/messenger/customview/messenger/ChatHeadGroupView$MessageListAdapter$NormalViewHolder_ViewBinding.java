/*
 * Binds the text and profile views of a group chat message row on top of the base view holder
 * bindings that the superclass constructor sets up. Every lookup here is optional, so a row layout
 * without one of these ids leaves that field null instead of failing.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.SecretMessageActivity$BaseViewHolder_ViewBinding;

public class ChatHeadGroupView$MessageListAdapter$NormalViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  private ChatHeadGroupView.MessageListAdapter.NormalViewHolder target;

  @UiThread
  public ChatHeadGroupView$MessageListAdapter$NormalViewHolder_ViewBinding(ChatHeadGroupView.MessageListAdapter.NormalViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvSenderName = Utils.findOptionalViewAsType(source, R.id.tv_sender_name, "field 'tvSenderName'", TextView.class);
    // Plain findViewById, so this field is null when the id is absent, and its type is not
    // checked.
    target.layoutProfile = source.findViewById(R.id.layout_profile);
    target.tvSentAt = Utils.findOptionalViewAsType(source, R.id.tv_sent_at, "field 'tvSentAt'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatHeadGroupView.MessageListAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvSenderName = null;
    target.layoutProfile = null;
    target.tvSentAt = null;

    // This class's own fields are cleared first, then the superclass clears the base holder's
    // fields.
    super.unbind();
  }
}
