/*
 * Binds the avatar, reaction icon and name views of a reaction row holder by id from the given
 * root view, and clears them again on unbind. Utils.findRequiredViewAsType throws when an id is
 * missing or of the wrong type, naming the field, so a layout without these ids fails at bind
 * time.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmojDetailFragment$ReactionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmojDetailFragment.ReactionListAdapter.ViewHolder target;

  @UiThread
  public EmojDetailFragment$ReactionListAdapter$ViewHolder_ViewBinding(
      EmojDetailFragment.ReactionListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", CircleImageView.class);
    target.imvReaction = Utils.findRequiredViewAsType(source, R.id.imv_reaction, "field 'imvReaction'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojDetailFragment.ReactionListAdapter.ViewHolder target = this.target;
    // Unbinding is allowed once per binding; a second call throws because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.imvReaction = null;
    target.tvName = null;
  }
}
