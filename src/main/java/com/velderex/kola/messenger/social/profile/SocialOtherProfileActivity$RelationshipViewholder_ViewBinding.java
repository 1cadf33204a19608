/*
 * Connects the row views of a relationship list holder to its fields, and clears them again on
 * unbind. The constructor looks up each view in the row by id and stores it in the holder. unbind
 * clears those fields so the holder no longer keeps the views.
 */
package com.velderex.kola.messenger.social.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SocialOtherProfileActivity$RelationshipViewholder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. It is set to null by unbind, which marks the binding as spent.
   */
  private SocialOtherProfileActivity.RelationshipViewholder target;

  @UiThread
  public SocialOtherProfileActivity$RelationshipViewholder_ViewBinding(SocialOtherProfileActivity.RelationshipViewholder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type. The quoted field name appears in that error.
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tv_relationship, "field 'tvRelationship'", TextView.class);
    // imvDelete is typed as a plain View, so it is fetched without a type cast.
    target.imvDelete = Utils.findRequiredView(source, R.id.imv_delete, "field 'imvDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialOtherProfileActivity.RelationshipViewholder target = this.target;
    // A binding can be released only once. A second unbind fails here instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvUserName = null;
    target.tvRelationship = null;
    target.imvDelete = null;
  }
}
