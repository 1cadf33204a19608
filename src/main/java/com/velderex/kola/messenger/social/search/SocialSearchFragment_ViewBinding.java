/*
 * Fills and clears the five view fields that SocialSearchFragment relies on: the result list, the
 * search box, the button beside it, the progress bar and the no-result notice. Every lookup is
 * required. A layout that lacks any of these ids, or holds a different widget type there,
 * therefore fails at binding time rather than later in the fragment's listeners.
 */
package com.velderex.kola.messenger.social.search;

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

public class SocialSearchFragment_ViewBinding implements Unbinder {
  private SocialSearchFragment target;

  @UiThread
  public SocialSearchFragment_ViewBinding(SocialSearchFragment target, View source) {
    this.target = target;

    target.recSearch = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recSearch'", RecyclerView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    target.imvClear = Utils.findRequiredViewAsType(source, R.id.imv_settings, "field 'imvClear'", ImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'loadingProgress'", ProgressBar.class);
    target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.tv_notice_no_result, "field 'tvNoResults'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail with IllegalStateException
    // instead of repeating silently.
    this.target = null;

    target.recSearch = null;
    target.edtSearch = null;
    target.imvClear = null;
    target.loadingProgress = null;
    target.tvNoResults = null;
  }
}
