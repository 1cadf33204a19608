/*
 * Connects GroupMessageOptionsActivity's view fields to the views in its layout through
 * ButterKnife's Unbinder contract. Construction looks up every view by id and stores it on the
 * activity, and unbind() later clears those same fields. The two methods must run in that order,
 * and unbind() may run only once for each binding object.
 */
package com.velderex.kola.messenger.messenger.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupMessageOptionsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled. It is nulled by unbind(), and the second unbind()
   * call relies on that to detect the repeat.
   */
  private GroupMessageOptionsActivity target;

  @UiThread
  public GroupMessageOptionsActivity_ViewBinding(GroupMessageOptionsActivity target) {
    // Uses the window's decor view as the root for every lookup, so it finds any view in the
    // activity's content hierarchy. The window's content must already be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMessageOptionsActivity_ViewBinding(GroupMessageOptionsActivity target, View source) {
    this.target = target;

    // Each lookup fails immediately if the id is absent or the view has another type. The quoted
    // field name is only used in that error message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.swNoti = Utils.findRequiredViewAsType(source, R.id.sw_noti, "field 'swNoti'", SwitchCompat.class);
    target.tvConversationName = Utils.findRequiredViewAsType(source, R.id.tv_conversation_name, "field 'tvConversationName'", TextView.class);
    target.imvAvatar1 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_1, "field 'imvAvatar1'", CircleImageView.class);
    target.imvAvatar2 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_2, "field 'imvAvatar2'", CircleImageView.class);
    target.imvAvatar3 = Utils.findRequiredViewAsType(source, R.id.imv_avatar_3, "field 'imvAvatar3'", CircleImageView.class);
    target.tvRename = Utils.findRequiredViewAsType(source, R.id.tv_rename, "field 'tvRename'", TextView.class);
    target.tvTimeSetting = Utils.findRequiredViewAsType(source, R.id.tv_time_settings, "field 'tvTimeSetting'", TextView.class);
    target.tvLocationSetting = Utils.findRequiredViewAsType(source, R.id.tv_location_settings, "field 'tvLocationSetting'", TextView.class);
    target.tvAddMember = Utils.findRequiredViewAsType(source, R.id.tv_add_member, "field 'tvAddMember'", TextView.class);
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tvReport'", TextView.class);
    target.tvDeleteConversation = Utils.findRequiredViewAsType(source, R.id.tv_delete_conversation, "field 'tvDeleteConversation'", TextView.class);
    target.tvDeleteTimer = Utils.findRequiredViewAsType(source, R.id.tv_delete_timer, "field 'tvDeleteTimer'", TextView.class);
    target.tvLeave = Utils.findRequiredViewAsType(source, R.id.tv_leave, "field 'tvLeave'", TextView.class);
    target.tvMemberList = Utils.findRequiredViewAsType(source, R.id.tv_member_list, "field 'tvMemberList'", TextView.class);
    target.swBlockTakeScreenshot = Utils.findRequiredViewAsType(source, R.id.sw_block_take_screenshot, "field 'swBlockTakeScreenshot'", SwitchCompat.class);
    // Bound without a type check because the tvOpenChatHead field is declared as a plain View or
    // as a type that needs no cast.
    target.tvOpenChatHead = Utils.findRequiredView(source, R.id.tv_open_chat_heads, "field 'tvOpenChatHead'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMessageOptionsActivity target = this.target;
    // A second call throws instead of quietly clearing fields that another binding may have set
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.swNoti = null;
    target.tvConversationName = null;
    target.imvAvatar1 = null;
    target.imvAvatar2 = null;
    target.imvAvatar3 = null;
    target.tvRename = null;
    target.tvTimeSetting = null;
    target.tvLocationSetting = null;
    target.tvAddMember = null;
    target.tvReport = null;
    target.tvDeleteConversation = null;
    target.tvDeleteTimer = null;
    target.tvLeave = null;
    target.tvMemberList = null;
    target.swBlockTakeScreenshot = null;
    target.tvOpenChatHead = null;
  }
}
