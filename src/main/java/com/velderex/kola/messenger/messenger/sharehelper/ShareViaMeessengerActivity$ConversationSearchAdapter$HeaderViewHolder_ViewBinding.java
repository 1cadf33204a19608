/*
 * Binds the tv_title view of a ConversationSearchAdapter.HeaderViewHolder row and clears it again
 * on unbind. Construction must run on the UI thread, and unbind may be called only once.
 */
package com.velderex.kola.messenger.messenger.sharehelper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ShareViaMeessengerActivity$ConversationSearchAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ShareViaMeessengerActivity.ConversationSearchAdapter.HeaderViewHolder target;

  @UiThread
  public ShareViaMeessengerActivity$ConversationSearchAdapter$HeaderViewHolder_ViewBinding(ShareViaMeessengerActivity.ConversationSearchAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails with an error naming tvTitle if the row layout has no tv_title view.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareViaMeessengerActivity.ConversationSearchAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
