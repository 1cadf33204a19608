/*
 * Binds the five view fields of a member-row holder to views looked up by id in the given source
 * view, and clears them again on unbind. The constructor must run before those fields are read.
 * Unbind may run only once, because it nulls the target and a second call throws.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class AddMemberActivity$AddMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private AddMemberActivity.AddMemberAdapter.ViewHolder target;

  @UiThread
  public AddMemberActivity$AddMemberAdapter$ViewHolder_ViewBinding(
      AddMemberActivity.AddMemberAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_people_name, "field 'tvTitle'", TextView.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.tvTotalReaction = Utils.findRequiredViewAsType(source, R.id.tv_total_reaction, "field 'tvTotalReaction'", TextView.class);
    target.tvTotalFollowers = Utils.findRequiredViewAsType(source, R.id.tv_total_followers, "field 'tvTotalFollowers'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMemberActivity.AddMemberAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds on to the holder.
    this.target = null;

    target.imvAvatar = null;
    target.tvTitle = null;
    target.cbCheck = null;
    target.tvTotalReaction = null;
    target.tvTotalFollowers = null;
  }
}
