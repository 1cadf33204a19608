/*
 * Wires every view of the shared row holder from item_share_via_kola_message. The constructor
 * fills all seven fields from the row view, and unbind nulls them so the holder no longer
 * references the views.
 */
package com.velderex.kola.messenger.messenger.sharehelper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ShareViaMeessengerActivity$ViewHolder_ViewBinding implements Unbinder {
  private ShareViaMeessengerActivity.ViewHolder target;

  @UiThread
  public ShareViaMeessengerActivity$ViewHolder_ViewBinding(ShareViaMeessengerActivity.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if that id is missing, so the layout must
    // contain all seven views, including the three group avatar slots.
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    // groupAvatar is looked up as a plain View because the code only toggles its visibility.
    target.groupAvatar = Utils.findRequiredView(source, R.id.ln_group_avatar, "field 'groupAvatar'");
    target.avatar1 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_1, "field 'avatar1'", ImageView.class);
    target.avatar2 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_2, "field 'avatar2'", ImageView.class);
    target.avatar3 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_3, "field 'avatar3'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUsername'", TextView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareViaMeessengerActivity.ViewHolder target = this.target;
    // Guards against a second unbind; target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.groupAvatar = null;
    target.avatar1 = null;
    target.avatar2 = null;
    target.avatar3 = null;
    target.tvUsername = null;
    target.btnSend = null;
  }
}
