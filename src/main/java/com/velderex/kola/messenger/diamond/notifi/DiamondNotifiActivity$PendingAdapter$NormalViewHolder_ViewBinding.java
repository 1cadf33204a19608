/*
 * Binding helper for NormalViewHolder. The constructor finds each annotated view by id in the row
 * layout and stores it in the holder's fields, and unbind clears those fields again. Each lookup
 * fails if the id is missing from the layout, and a typed lookup also fails if the view is of the
 * wrong class, so the row layout must keep these ids. The string argument names the field in that
 * failure message.
 */
package com.velderex.kola.messenger.diamond.notifi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

@SuppressWarnings("ALL")
public class DiamondNotifiActivity$PendingAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private DiamondNotifiActivity.PendingAdapter.NormalViewHolder target;

  @UiThread
  public DiamondNotifiActivity$PendingAdapter$NormalViewHolder_ViewBinding(DiamondNotifiActivity.PendingAdapter.NormalViewHolder target, View source) {
    this.target = target;

    // The first four views are cast to their declared widget types; the last three are kept as
    // plain View.
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btn_accept, "field 'btnAccept'", TextView.class);
    target.btnDeny = Utils.findRequiredViewAsType(source, R.id.btn_deny, "field 'btnDeny'", TextView.class);
    target.tvIsjoined = Utils.findRequiredView(source, R.id.tv_is_joined, "field 'tvIsjoined'");
    target.tvStatus = Utils.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.lnButton = Utils.findRequiredView(source, R.id.ln_btn, "field 'lnButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiamondNotifiActivity.PendingAdapter.NormalViewHolder target = this.target;
    // unbind can run only once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvGroupName = null;
    target.btnAccept = null;
    target.btnDeny = null;
    target.tvIsjoined = null;
    target.tvStatus = null;
    target.lnButton = null;
  }
}
