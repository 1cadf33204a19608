/*
 * Binds one text view into a SecretMessageActivity.DateTimeViewHolder from its row view, and
 * unbind() clears it once, throwing on any later call.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$DateTimeViewHolder_ViewBinding implements Unbinder {
  private SecretMessageActivity.DateTimeViewHolder target;

  @UiThread
  public SecretMessageActivity$DateTimeViewHolder_ViewBinding(SecretMessageActivity.DateTimeViewHolder target,
      View source) {
    this.target = target;

    // The R.id.tv_message view is stored as tvSenAt; the lookup is optional, so the field stays
    // null if the layout lacks that id.
    target.tvSenAt = Utils.findOptionalViewAsType(source, R.id.tv_message, "field 'tvSenAt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretMessageActivity.DateTimeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSenAt = null;
  }
}
