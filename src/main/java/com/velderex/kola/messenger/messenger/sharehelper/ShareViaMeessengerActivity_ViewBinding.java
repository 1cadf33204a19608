/*
 * Binds the share activity's view fields to views found by id under a root view, and clears them
 * again on unbind. Construction looks up each required view, casts it to the field's declared type
 * and stores it on the activity. Unbind nulls every bound field and drops the activity reference,
 * so only the first unbind call succeeds. Both constructors are meant to run on the UI thread.
 */
package com.velderex.kola.messenger.messenger.sharehelper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ShareViaMeessengerActivity_ViewBinding implements Unbinder {
  private ShareViaMeessengerActivity target;

  @UiThread
  public ShareViaMeessengerActivity_ViewBinding(ShareViaMeessengerActivity target) {
    // With no source view given, the lookups search the window's decor view, so the activity's
    // content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareViaMeessengerActivity_ViewBinding(ShareViaMeessengerActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view is not of the
    // given class, and the quoted field name appears in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.imvSearch = Utils.findRequiredViewAsType(source, R.id.imv_search, "field 'imvSearch'", ImageView.class);
    // The generic recycler_view id is the one bound to the recent-conversations list.
    target.recRecentConversations = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recRecentConversations'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressBar'", ProgressBar.class);
    target.tvNoResul = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResul'", TextView.class);
    target.tvNewsTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_title, "field 'tvNewsTitle'", TextView.class);
    target.imvNewsThumb = Utils.findRequiredViewAsType(source, R.id.imv_thumb, "field 'imvNewsThumb'", ImageView.class);
    target.recFollowing = Utils.findRequiredViewAsType(source, R.id.rec_follwing, "field 'recFollowing'", RecyclerView.class);
    target.recSearch = Utils.findRequiredViewAsType(source, R.id.rec_search, "field 'recSearch'", RecyclerView.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edtMessage'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareViaMeessengerActivity target = this.target;
    // Because target is cleared before the fields, a second unbind finds null here and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views once unbind runs.
    target.tvTitle = null;
    target.imgBack = null;
    target.edtSearch = null;
    target.imvSearch = null;
    target.recRecentConversations = null;
    target.progressBar = null;
    target.tvNoResul = null;
    target.tvNewsTitle = null;
    target.imvNewsThumb = null;
    target.recFollowing = null;
    target.recSearch = null;
    target.edtMessage = null;
  }
}
