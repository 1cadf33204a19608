/*
 * Wires the five views of one group row into a list holder and clears them again. The constructor
 * looks up each view by id inside the row's root view, checks its type and stores it in the
 * holder's field. unbind nulls those same fields and can run only once.
 */
package com.velderex.kola.messenger.diamond.findgroup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class FindDiamondGroupActivity$DiamondGroupAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private FindDiamondGroupActivity.DiamondGroupAdapter.NormalViewHolder target;

  @UiThread
  public FindDiamondGroupActivity$DiamondGroupAdapter$NormalViewHolder_ViewBinding(
      FindDiamondGroupActivity.DiamondGroupAdapter.NormalViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, and the
    // quoted field name appears in that error.
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'tvMemberCount'", TextView.class);
    target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join, "field 'btnJoin'", Button.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindDiamondGroupActivity.DiamondGroupAdapter.NormalViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvGroupName = null;
    target.tvMemberCount = null;
    target.btnJoin = null;
    target.tvStatus = null;
  }
}
