package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RewardDetailView$RewardListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RewardDetailView.RewardListAdapter.ViewHolder target;

  @UiThread
  public RewardDetailView$RewardListAdapter$ViewHolder_ViewBinding(RewardDetailView.RewardListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.imvReward = Utils.findRequiredViewAsType(source, R.id.imv_reaction, "field 'imvReward'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardDetailView.RewardListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvName = null;
    target.imvReward = null;
  }
}
