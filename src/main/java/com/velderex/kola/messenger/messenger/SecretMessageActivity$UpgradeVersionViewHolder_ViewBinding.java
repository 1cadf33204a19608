/*
 * Binds the single text view of a SecretMessageActivity.UpgradeVersionViewHolder and clears it in
 * unbind(), which throws if called a second time.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$UpgradeVersionViewHolder_ViewBinding implements Unbinder {
  private SecretMessageActivity.UpgradeVersionViewHolder target;

  @UiThread
  public SecretMessageActivity$UpgradeVersionViewHolder_ViewBinding(
      SecretMessageActivity.UpgradeVersionViewHolder target, View source) {
    this.target = target;

    // Required lookup: a layout without R.id.tvContent, or with a non-TextView under that id,
    // throws at construction.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretMessageActivity.UpgradeVersionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind() call fail at the check above.
    this.target = null;

    target.tvContent = null;
  }
}
