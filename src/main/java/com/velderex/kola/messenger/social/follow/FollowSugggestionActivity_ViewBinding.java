/*
 * Binds the activity's back button, header title and suggestion list to its fields, and clears
 * them on unbind. With only the activity given, the root searched is its window's decor view. A
 * missing or wrongly typed view throws an exception naming the field.
 */
package com.velderex.kola.messenger.social.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class FollowSugggestionActivity_ViewBinding implements Unbinder {
  private FollowSugggestionActivity target;

  @UiThread
  public FollowSugggestionActivity_ViewBinding(FollowSugggestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowSugggestionActivity_ViewBinding(FollowSugggestionActivity target, View source) {
    this.target = target;

    target.recSuggestion = Utils.findRequiredViewAsType(source, R.id.following_rec, "field 'recSuggestion'", RecyclerView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowSugggestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first makes a second unbind() throw at the check above. The fields
    // are then set to null so the activity no longer holds these views.
    this.target = null;

    target.recSuggestion = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
  }
}
