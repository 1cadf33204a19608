/*
 * Binds the tv_title view of the activity-level HeaderViewHolder and clears it on unbind, which
 * throws if called twice.
 */
package com.velderex.kola.messenger.messenger.sharehelper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ShareViaMeessengerActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private ShareViaMeessengerActivity.HeaderViewHolder target;

  @UiThread
  public ShareViaMeessengerActivity$HeaderViewHolder_ViewBinding(ShareViaMeessengerActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails with an error naming tvTitle when the inflated layout has no tv_title view.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareViaMeessengerActivity.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
