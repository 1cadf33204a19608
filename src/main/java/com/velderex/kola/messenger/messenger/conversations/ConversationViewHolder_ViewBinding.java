/*
 * Connects a ConversationViewHolder's view fields to its item layout and disconnects them again.
 * The constructor looks up each view by id in the source view and assigns it to the matching field
 * of the target, checking the type where a specific widget class is expected. unbind drops the
 * target and clears every field. It works only once: a second call throws, because the target
 * reference is already null.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ConversationViewHolder_ViewBinding implements Unbinder {
  private ConversationViewHolder target;

  @UiThread
  public ConversationViewHolder_ViewBinding(ConversationViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at construction if the id is missing from the layout, and the field
    // description passed in names the field in that failure.
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_people_name, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // groupAvatar and layoutMyProfile are plain View fields, so they are found without a type
    // check.
    target.groupAvatar = Utils.findRequiredView(source, R.id.ln_group_avatar, "field 'groupAvatar'");
    target.avatar1 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_1, "field 'avatar1'", ImageView.class);
    target.avatar2 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_2, "field 'avatar2'", ImageView.class);
    target.avatar3 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_3, "field 'avatar3'", ImageView.class);
    target.tvReactionCount = Utils.findRequiredViewAsType(source, R.id.tv_total_reaction, "field 'tvReactionCount'", TextView.class);
    target.tvFollowerCount = Utils.findRequiredViewAsType(source, R.id.tv_total_followers, "field 'tvFollowerCount'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.layoutMyProfile = Utils.findRequiredView(source, R.id.layout_profile, "field 'layoutMyProfile'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationViewHolder target = this.target;
    // Clearing the target first makes any further unbind fail fast instead of nulling fields of a
    // holder it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvAvatar = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.groupAvatar = null;
    target.avatar1 = null;
    target.avatar2 = null;
    target.avatar3 = null;
    target.tvReactionCount = null;
    target.tvFollowerCount = null;
    target.tvTag = null;
    target.layoutMyProfile = null;
  }
}
