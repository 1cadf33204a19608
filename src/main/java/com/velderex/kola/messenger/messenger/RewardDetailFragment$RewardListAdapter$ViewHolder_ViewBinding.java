/*
 * Binds the avatar, reward icon and name views of a reward list row by id into the ViewHolder's
 * fields, and clears them again on unbind. The constructor fails through findRequiredViewAsType if
 * an id is missing from the row layout or has the wrong view type. Because unbind clears its
 * target reference first, a second call throws IllegalStateException.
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

public class RewardDetailFragment$RewardListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RewardDetailFragment.RewardListAdapter.ViewHolder target;

  @UiThread
  public RewardDetailFragment$RewardListAdapter$ViewHolder_ViewBinding(RewardDetailFragment.RewardListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", CircleImageView.class);
    target.imvReward = Utils.findRequiredViewAsType(source, R.id.imv_reaction, "field 'imvReward'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardDetailFragment.RewardListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.imvReward = null;
    target.tvName = null;
  }
}
