/*
 * Finds each view of SuggestAdapter.ViewHolder by id in the item view and assigns it to the
 * matching field. Utils.findRequiredViewAsType fails when a view is missing or has the wrong type.
 * unbind nulls those fields again.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SuggestAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SuggestAdapter.ViewHolder target;

  @UiThread
  public SuggestAdapter$ViewHolder_ViewBinding(SuggestAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvReactionCount = Utils.findRequiredViewAsType(source, R.id.tv_total_reaction, "field 'tvReactionCount'", TextView.class);
    target.tvFollowerCount = Utils.findRequiredViewAsType(source, R.id.tv_total_followers, "field 'tvFollowerCount'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btnFollow'", TextView.class);
    target.tvSuggestionMess = Utils.findRequiredViewAsType(source, R.id.tv_suggestion_mess, "field 'tvSuggestionMess'", TextView.class);
    // Found without a type check because the field is a plain View.
    target.imvRemove = Utils.findRequiredView(source, R.id.imv_remove_suggestion, "field 'imvRemove'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvName = null;
    target.tvReactionCount = null;
    target.tvFollowerCount = null;
    target.btnFollow = null;
    target.tvSuggestionMess = null;
    target.imvRemove = null;
  }
}
