/*
 * Connects the six views of one friend list row to the fields of a ListFriendAdapter.ViewHolder,
 * then clears them again. The constructor looks each view up under the row's source view by id and
 * class. unbind nulls the fields and may run only once, since a second call throws.
 */
package com.velderex.kola.messenger.social.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ListFriendAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListFriendAdapter.ViewHolder target;

  @UiThread
  public ListFriendAdapter$ViewHolder_ViewBinding(ListFriendAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another class, makes Utils throw with the quoted field name in
    // the message. The row layout must therefore hold all six ids.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.tvFollowState = Utils.findRequiredViewAsType(source, R.id.tvFollowState, "field 'tvFollowState'", TextView.class);
    target.rnlFollowStatus = Utils.findRequiredViewAsType(source, R.id.rnlFollowStatus, "field 'rnlFollowStatus'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListFriendAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields lets a repeated call reach the exception above.
    this.target = null;

    target.rootView = null;
    target.imgProfile = null;
    target.tvTitle = null;
    target.imgMore = null;
    target.tvFollowState = null;
    target.rnlFollowStatus = null;
  }
}
