/*
 * Binds a SecretMessageActivity.PeopleFileViewHolder on top of the base binding, with four
 * required lookups and one optional one. unbind() nulls these five and then hands over to the base
 * unbind().
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$PeopleFileViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  private SecretMessageActivity.PeopleFileViewHolder target;

  @UiThread
  public SecretMessageActivity$PeopleFileViewHolder_ViewBinding(SecretMessageActivity.PeopleFileViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
    // The progress view comes from R.id.pro_receiving, not the R.id.pro_sending id used by the
    // MyFileViewHolder binding.
    target.proReceiving = Utils.findRequiredViewAsType(source, R.id.pro_receiving, "field 'proReceiving'", ProgressBar.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tvFileSize'", TextView.class);
    // The only optional lookup in this class, so tvSenderName is null when the layout has no
    // R.id.tv_sender_name.
    target.tvSenderName = Utils.findOptionalViewAsType(source, R.id.tv_sender_name, "field 'tvSenderName'", TextView.class);
  }

  @Override
  public void unbind() {
    SecretMessageActivity.PeopleFileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgImage = null;
    target.proReceiving = null;
    target.tvFileName = null;
    target.tvFileSize = null;
    target.tvSenderName = null;

    // Runs last so the base fields are cleared once this class's are gone.
    super.unbind();
  }
}
