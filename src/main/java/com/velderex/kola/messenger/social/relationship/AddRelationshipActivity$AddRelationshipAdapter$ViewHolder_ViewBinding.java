/*
 * Connects the avatar image and name text views of one search-result row to the row holder's
 * fields, and clears them again on unbind. The constructor looks each view up by id inside the
 * row's view and fails if a view is missing or has another type.
 */
package com.velderex.kola.messenger.social.relationship;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class AddRelationshipActivity$AddRelationshipAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddRelationshipActivity.AddRelationshipAdapter.ViewHolder target;

  @UiThread
  public AddRelationshipActivity$AddRelationshipAdapter$ViewHolder_ViewBinding(AddRelationshipActivity.AddRelationshipAdapter.ViewHolder target, View source) {
    this.target = target;

    // The text passed with each lookup names the field in the error raised when that view is
    // absent.
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_people_name, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRelationshipActivity.AddRelationshipAdapter.ViewHolder target = this.target;
    // unbind may run only once; a second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvTitle = null;
  }
}
