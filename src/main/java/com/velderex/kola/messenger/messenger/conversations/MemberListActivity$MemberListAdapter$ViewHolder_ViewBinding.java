/*
 * Connects the five views of one member row to ViewHolder's fields and releases them again.
 * ViewHolder's constructor reaches it through ButterKnife.bind(this, itemView), and unbind may run
 * only once per binding.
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

public class MemberListActivity$MemberListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind is detected.
   */
  private MemberListActivity.MemberListAdapter.ViewHolder target;

  @UiThread
  public MemberListActivity$MemberListAdapter$ViewHolder_ViewBinding(
      MemberListActivity.MemberListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the row view for the id and fails if it is missing or of another type;
    // the quoted field name appears in that error.
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_people_name, "field 'tvTitle'", TextView.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.tvReactionCount = Utils.findRequiredViewAsType(source, R.id.tv_total_reaction, "field 'tvReactionCount'", TextView.class);
    target.tvFollowerCount = Utils.findRequiredViewAsType(source, R.id.tv_total_followers, "field 'tvFollowerCount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MemberListActivity.MemberListAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to its row views.
    target.imvAvatar = null;
    target.tvTitle = null;
    target.cbCheck = null;
    target.tvReactionCount = null;
    target.tvFollowerCount = null;
  }
}
