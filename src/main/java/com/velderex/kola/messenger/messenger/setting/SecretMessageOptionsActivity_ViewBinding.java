/*
 * Binds the secret-message options screen's views into the matching fields of a
 * SecretMessageOptionsActivity, then clears them again. Each view is found by resource ID under a
 * root view and cast to the field's type. unbind releases those references and can run only once
 * per binding. The activity must have its content view set before binding, because every lookup is
 * required.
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

public class SecretMessageOptionsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set to null on unbind, which marks the binding as
   * cleared.
   */
  private SecretMessageOptionsActivity target;

  @UiThread
  public SecretMessageOptionsActivity_ViewBinding(SecretMessageOptionsActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretMessageOptionsActivity_ViewBinding(SecretMessageOptionsActivity target,
      View source) {
    this.target = target;

    // Each lookup searches source for the ID and throws if the view is absent or of another type.
    // The quoted field name appears in that error message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imv_avatar, "field 'imvAvatar'", CircleImageView.class);
    target.tvConversationName = Utils.findRequiredViewAsType(source, R.id.tv_conversation_name, "field 'tvConversationName'", TextView.class);
    target.tvViewProfile = Utils.findRequiredViewAsType(source, R.id.tv_view_profile, "field 'tvViewProfile'", TextView.class);
    target.tvRename = Utils.findRequiredViewAsType(source, R.id.tv_rename, "field 'tvRename'", TextView.class);
    target.tvChangeAvatar = Utils.findRequiredViewAsType(source, R.id.tv_change_avatar, "field 'tvChangeAvatar'", TextView.class);
    target.swNoti = Utils.findRequiredViewAsType(source, R.id.sw_noti, "field 'swNoti'", SwitchCompat.class);
    target.swBlockTakeScreenshot = Utils.findRequiredViewAsType(source, R.id.sw_block_take_screenshot, "field 'swBlockTakeScreenshot'", SwitchCompat.class);
    target.tvTimeSetting = Utils.findRequiredViewAsType(source, R.id.tv_time_settings, "field 'tvTimeSetting'", TextView.class);
    target.tvLocationSetting = Utils.findRequiredViewAsType(source, R.id.tv_location_settings, "field 'tvLocationSetting'", TextView.class);
    target.tvAddMember = Utils.findRequiredViewAsType(source, R.id.tv_add_member, "field 'tvAddMember'", TextView.class);
    target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tvReport'", TextView.class);
    target.tvDeleteConversation = Utils.findRequiredViewAsType(source, R.id.tv_delete_conversation, "field 'tvDeleteConversation'", TextView.class);
    target.tvTimerDelete = Utils.findRequiredViewAsType(source, R.id.delete_timer_setting, "field 'tvTimerDelete'", TextView.class);
    // Bound as a plain View with no type check, so any widget placed at this ID is accepted.
    target.tvOpenChatHead = Utils.findRequiredView(source, R.id.tv_open_chat_heads, "field 'tvOpenChatHead'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretMessageOptionsActivity target = this.target;
    // Makes unbind single-use: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding views after unbinding.
    target.imgBack = null;
    target.tvTitle = null;
    target.imvAvatar = null;
    target.tvConversationName = null;
    target.tvViewProfile = null;
    target.tvRename = null;
    target.tvChangeAvatar = null;
    target.swNoti = null;
    target.swBlockTakeScreenshot = null;
    target.tvTimeSetting = null;
    target.tvLocationSetting = null;
    target.tvAddMember = null;
    target.tvReport = null;
    target.tvDeleteConversation = null;
    target.tvTimerDelete = null;
    target.tvOpenChatHead = null;
  }
}
