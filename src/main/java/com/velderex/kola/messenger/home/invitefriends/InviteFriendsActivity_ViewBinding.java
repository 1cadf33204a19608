/*
 * Looks up the invite screen's views by id and assigns them to the activity's fields, then sets
 * those fields back to null on unbind. The one-argument constructor searches the window's decor
 * view, and the two-argument one accepts any root view. Every lookup is required, so a missing id
 * or a view of the wrong class fails while the binding is being built, not later when a field is
 * first used.
 */
package com.velderex.kola.messenger.home.invitefriends;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class InviteFriendsActivity_ViewBinding implements Unbinder {
  private InviteFriendsActivity target;

  @UiThread
  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.lnIndicator = Utils.findRequiredViewAsType(source, R.id.ln_indicator, "field 'lnIndicator'", LinearLayout.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvMore = Utils.findRequiredViewAsType(source, R.id.imv_more, "field 'imvMore'", ImageView.class);
    // lnLine1 and lnLine2 are bound as plain View, so no class check happens for them.
    target.lnLine1 = Utils.findRequiredView(source, R.id.ln_line1, "field 'lnLine1'");
    target.lnLine2 = Utils.findRequiredView(source, R.id.ln_line2, "field 'lnLine2'");
    target.tvMGM = Utils.findRequiredViewAsType(source, R.id.tvMGM, "field 'tvMGM'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call hits the null check above and
    // throws.
    this.target = null;

    target.viewPager = null;
    target.lnIndicator = null;
    target.tvHeaderTitle = null;
    target.imvMore = null;
    target.lnLine1 = null;
    target.lnLine2 = null;
    target.tvMGM = null;
  }
}
