/*
 * Binds the six child views of one suggestion row to its view holder's fields, and clears them on
 * unbind. The holder's constructor calls ButterKnife.bind(this, itemView), which reaches this
 * class. The source searched is therefore the row's own inflated view, not a window.
 */
package com.velderex.kola.messenger.social.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class FollowSugggestionActivity$SuggestionHolderView_ViewBinding implements Unbinder {
  private FollowSugggestionActivity.SuggestionHolderView target;

  @UiThread
  public FollowSugggestionActivity$SuggestionHolderView_ViewBinding(FollowSugggestionActivity.SuggestionHolderView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row layout lacks the ID or holds a view of
    // another class. Every row layout must contain all six.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.tvFollowState = Utils.findRequiredViewAsType(source, R.id.tvFollowState, "field 'tvFollowState'", TextView.class);
    target.rnlFollowStatus = Utils.findRequiredViewAsType(source, R.id.rnlFollowStatus, "field 'rnlFollowStatus'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowSugggestionActivity.SuggestionHolderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeat call throw. The fields are then set to null so the
    // holder no longer keeps its views.
    this.target = null;

    target.rootView = null;
    target.imgProfile = null;
    target.tvTitle = null;
    target.imgMore = null;
    target.tvFollowState = null;
    target.rnlFollowStatus = null;
  }
}
