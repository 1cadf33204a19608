/*
 * Connects a normal member row's holder to its avatar image, name text and status text views,
 * found in the row view, and releases them on unbind. Every lookup is required, so the row layout
 * must supply all three ids with matching view types. unbind nulls the fields and the stored
 * holder, and a repeated unbind throws IllegalStateException.
 */
package com.velderex.kola.messenger.diamond.children;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class DiamondChildrenActivity$ChildrenAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private DiamondChildrenActivity.ChildrenAdapter.NormalViewHolder target;

  @UiThread
  public DiamondChildrenActivity$ChildrenAdapter$NormalViewHolder_ViewBinding(DiamondChildrenActivity.ChildrenAdapter.NormalViewHolder target,
                                                                           View source) {
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiamondChildrenActivity.ChildrenAdapter.NormalViewHolder target = this.target;
    // The holder reference is nulled before the fields are cleared, so this check is what turns a
    // second call into an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvGroupName = null;
    target.tvStatus = null;
  }
}
