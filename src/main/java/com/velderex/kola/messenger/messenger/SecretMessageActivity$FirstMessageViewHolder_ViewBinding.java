/*
 * Fills the four view fields of a SecretMessageActivity.FirstMessageViewHolder from its row view
 * and clears them in unbind(). All four lookups are optional, so a missing id leaves that field
 * null rather than failing. unbind() works once and throws on a second call.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$FirstMessageViewHolder_ViewBinding implements Unbinder {
  private SecretMessageActivity.FirstMessageViewHolder target;

  @UiThread
  public SecretMessageActivity$FirstMessageViewHolder_ViewBinding(
      SecretMessageActivity.FirstMessageViewHolder target, View source) {
    this.target = target;

    // This binding implements Unbinder directly instead of extending the BaseViewHolder binding,
    // so only these four fields are set.
    target.imvAvatar = Utils.findOptionalViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvSendHello = Utils.findOptionalViewAsType(source, R.id.tv_send_hello, "field 'tvSendHello'", TextView.class);
    target.tvFollowTitle = Utils.findOptionalViewAsType(source, R.id.tv_follow_title, "field 'tvFollowTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretMessageActivity.FirstMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields means a repeated unbind() stops at the check
    // above.
    this.target = null;

    target.imvAvatar = null;
    target.tvMessage = null;
    target.tvSendHello = null;
    target.tvFollowTitle = null;
  }
}
