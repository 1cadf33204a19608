/*
 * Connects the view fields of AddMemberActivity to views in its layout and clears them again. The
 * one-argument constructor searches the activity's window decor view, and the two-argument one
 * searches any given root view. Each lookup fails at once if the id is missing or the view has
 * another type. After unbind() has run, the activity's view fields are null, and unbind() may run
 * only once.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class AddMemberActivity_ViewBinding implements Unbinder {
  private AddMemberActivity target;

  @UiThread
  public AddMemberActivity_ViewBinding(AddMemberActivity target) {
    // Searching from the decor view lets any id in the activity's whole window be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMemberActivity_ViewBinding(AddMemberActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent, and the quoted field name appears in that
    // error message.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.recyclerSearch = Utils.findRequiredViewAsType(source, R.id.search_recy, "field 'recyclerSearch'", RecyclerView.class);
    // progressLoading and memberAddLayout are held as plain View, so no type check is made for
    // them.
    target.progressLoading = Utils.findRequiredView(source, R.id.progress_loading, "field 'progressLoading'");
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.imvClearInput = Utils.findRequiredViewAsType(source, R.id.imv_clear_input, "field 'imvClearInput'", ImageView.class);
    target.recMembers = Utils.findRequiredViewAsType(source, R.id.rec_members, "field 'recMembers'", RecyclerView.class);
    target.memberAddLayout = Utils.findRequiredView(source, R.id.rl_add_members, "field 'memberAddLayout'");
    target.imvAddMember = Utils.findRequiredViewAsType(source, R.id.imv_add_member, "field 'imvAddMember'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() hit the exception above instead of nulling the
    // fields again.
    this.target = null;

    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.recyclerSearch = null;
    target.progressLoading = null;
    target.edtSearch = null;
    target.imvClearInput = null;
    target.recMembers = null;
    target.memberAddLayout = null;
    target.imvAddMember = null;
  }
}
