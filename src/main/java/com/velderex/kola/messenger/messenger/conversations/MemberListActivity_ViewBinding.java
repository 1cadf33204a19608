/*
 * Connects MemberListActivity's header, back arrow, list and remove-button views to its fields and
 * releases them again. ButterKnife.bind(this) in onCreate reaches it after setContentView, and
 * unbind may run only once.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class MemberListActivity_ViewBinding implements Unbinder {
  private MemberListActivity target;

  @UiThread
  public MemberListActivity_ViewBinding(MemberListActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberListActivity_ViewBinding(MemberListActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type, or it fails with a message naming the
    // field.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.recMembers = Utils.findRequiredViewAsType(source, R.id.rec_members, "field 'recMembers'", RecyclerView.class);
    target.tvRemoveMember = Utils.findRequiredViewAsType(source, R.id.tv_remove_member, "field 'tvRemoveMember'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MemberListActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.recMembers = null;
    target.tvRemoveMember = null;
  }
}
