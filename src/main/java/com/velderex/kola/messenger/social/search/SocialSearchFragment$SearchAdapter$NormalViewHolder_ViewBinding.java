/*
 * Fills and clears the avatar and name view fields of a search result row holder. The constructor
 * looks up each id in the given row view and fails at once if the id is missing or holds a
 * different widget type. unbind nulls both fields and throws if the bindings were already cleared,
 * so it can run only once.
 */
package com.velderex.kola.messenger.social.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SocialSearchFragment$SearchAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private SocialSearchFragment.SearchAdapter.NormalViewHolder target;

  @UiThread
  public SocialSearchFragment$SearchAdapter$NormalViewHolder_ViewBinding(SocialSearchFragment.SearchAdapter.NormalViewHolder target,
      View source) {
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvPeopleName = Utils.findRequiredViewAsType(source, R.id.tv_people_name, "field 'tvPeopleName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialSearchFragment.SearchAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvPeopleName = null;
  }
}
