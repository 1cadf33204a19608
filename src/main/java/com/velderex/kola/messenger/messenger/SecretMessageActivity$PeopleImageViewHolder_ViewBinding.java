/*
 * Binds a SecretMessageActivity.PeopleImageViewHolder. After the base binding, three required
 * lookups and one optional sender-name lookup follow. unbind() clears these four and then calls
 * the base unbind().
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$PeopleImageViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  private SecretMessageActivity.PeopleImageViewHolder target;

  @UiThread
  public SecretMessageActivity$PeopleImageViewHolder_ViewBinding(SecretMessageActivity.PeopleImageViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
    // R.id.tv_timer becomes required here, though the base binding treats it as optional.
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pro_sending, "field 'progressBar'", ProgressBar.class);
    // tvSenderName is left null when the id is absent, so users of the field must check it.
    target.tvSenderName = Utils.findOptionalViewAsType(source, R.id.tv_sender_name, "field 'tvSenderName'", TextView.class);
  }

  @Override
  public void unbind() {
    SecretMessageActivity.PeopleImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgImage = null;
    target.tvTimer = null;
    target.progressBar = null;
    target.tvSenderName = null;

    // The base unbind() clears the shared fields after this class's own.
    super.unbind();
  }
}
