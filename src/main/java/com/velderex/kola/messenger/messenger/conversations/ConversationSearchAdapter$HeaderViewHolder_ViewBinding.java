/*
 * Binds the header row's title TextView from a given root view and releases it again. Construction
 * fails if the layout has no view with that id, or if that view is not a TextView. unbind() may
 * run only once; a second call throws IllegalStateException.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ConversationSearchAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ConversationSearchAdapter.HeaderViewHolder target;

  @UiThread
  public ConversationSearchAdapter$HeaderViewHolder_ViewBinding(
      ConversationSearchAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationSearchAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
