/*
 * Looks up the seven views of a search result row under a given root and assigns them to the
 * holder's fields, then nulls them in unbind(). Every lookup is required. A row layout that lacks
 * any of these ids, or holds a view of another type there, fails when the binding is built.
 * unbind() may run only once.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ConversationSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConversationSearchAdapter.ViewHolder target;

  @UiThread
  public ConversationSearchAdapter$ViewHolder_ViewBinding(ConversationSearchAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // rootView accepts any ViewGroup subclass, so the row's outer layout type can change without
    // breaking this cast.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_people_name, "field 'tvTitle'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvShortInfo = Utils.findRequiredViewAsType(source, R.id.tv_short_info, "field 'tvShortInfo'", TextView.class);
    target.tvTotalReaction = Utils.findRequiredViewAsType(source, R.id.tv_total_reaction, "field 'tvTotalReaction'", TextView.class);
    target.tvTotalFollowers = Utils.findRequiredViewAsType(source, R.id.tv_total_followers, "field 'tvTotalFollowers'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationSearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields turns a second unbind() into the exception above.
    this.target = null;

    target.rootView = null;
    target.imvAvatar = null;
    target.tvTitle = null;
    target.tvDistance = null;
    target.tvShortInfo = null;
    target.tvTotalReaction = null;
    target.tvTotalFollowers = null;
  }
}
