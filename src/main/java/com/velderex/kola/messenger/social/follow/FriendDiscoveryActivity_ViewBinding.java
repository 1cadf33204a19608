/*
 * Connects the views of a FriendDiscoveryActivity's layout to its fields, then clears them again.
 * The one-argument constructor searches the window's decor view. The two-argument constructor does
 * the lookups. unbind nulls every field so the activity stops holding view references, and it may
 * run only once per binding.
 */
package com.velderex.kola.messenger.social.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class FriendDiscoveryActivity_ViewBinding implements Unbinder {
  private FriendDiscoveryActivity target;

  @UiThread
  public FriendDiscoveryActivity_ViewBinding(FriendDiscoveryActivity target) {
    // The decor view is the root of the whole window, so every view set through setContentView is
    // found under it. The content must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendDiscoveryActivity_ViewBinding(FriendDiscoveryActivity target, View source) {
    this.target = target;

    // Each lookup is required. If the id is missing under source, or the view is not of the given
    // class, Utils throws, and the quoted field name goes into the message.
    target.recDiscovery = Utils.findRequiredViewAsType(source, R.id.rec_discovery, "field 'recDiscovery'", RecyclerView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.switchVisible = Utils.findRequiredViewAsType(source, R.id.sw_set_visible, "field 'switchVisible'", SwitchCompat.class);
    // progressLoading is bound as a plain View, so a view of any type with this id is accepted.
    target.progressLoading = Utils.findRequiredView(source, R.id.progres_loading, "field 'progressLoading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendDiscoveryActivity target = this.target;
    // Clearing target first turns a second unbind call into this exception instead of a repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recDiscovery = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.tvNoData = null;
    target.switchVisible = null;
    target.progressLoading = null;
  }
}
