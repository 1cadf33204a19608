/*
 * Binds a SecretMessageActivity.NormalViewHolder. The super constructor sets the shared fields
 * first, then two optional text views are bound, each left null if its id is absent. unbind()
 * clears the two and then calls the base unbind().
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$NormalViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  private SecretMessageActivity.NormalViewHolder target;

  @UiThread
  public SecretMessageActivity$NormalViewHolder_ViewBinding(SecretMessageActivity.NormalViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Optional here, unlike the message text in the audio bindings, so a layout without
    // R.id.tv_message still binds.
    target.tvMessage = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvSentAt = Utils.findOptionalViewAsType(source, R.id.tv_sent_at, "field 'tvSentAt'", TextView.class);
  }

  @Override
  public void unbind() {
    SecretMessageActivity.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvSentAt = null;

    super.unbind();
  }
}
