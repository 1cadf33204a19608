/*
 * Fills the three view fields of a reaction row holder from the row's item view, and clears them
 * again on unbind. The constructor searches only the given source view, and any id that is missing
 * from it or has the wrong class throws. unbind nulls the fields and the stored holder, and throws
 * if it is called a second time.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmojDetailView$ReactionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmojDetailView.ReactionListAdapter.ViewHolder target;

  @UiThread
  public EmojDetailView$ReactionListAdapter$ViewHolder_ViewBinding(EmojDetailView.ReactionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", CircleImageView.class);
    target.imvReaction = Utils.findRequiredViewAsType(source, R.id.imv_reaction, "field 'imvReaction'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojDetailView.ReactionListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.imvReaction = null;
    target.tvName = null;
  }
}
