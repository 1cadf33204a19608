/*
 * Connects the add-relationship screen's header, search box, clear button, result list, progress
 * view, relationship spinner and label, and OK and Cancel buttons to the activity's fields, and
 * clears them on unbind. The one-argument constructor searches the whole window from its decor
 * view; the two-argument one searches under the given view. Each lookup fails if the id is missing
 * or, for a typed field, if the view has another type, so the layout must supply every id listed
 * here.
 */
package com.velderex.kola.messenger.social.relationship;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.MySpinner;

public class AddRelationshipActivity_ViewBinding implements Unbinder {
  private AddRelationshipActivity target;

  @UiThread
  public AddRelationshipActivity_ViewBinding(AddRelationshipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddRelationshipActivity_ViewBinding(AddRelationshipActivity target, View source) {
    this.target = target;

    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.recyclerSearch = Utils.findRequiredViewAsType(source, R.id.rec_search, "field 'recyclerSearch'", RecyclerView.class);
    target.progressLoading = Utils.findRequiredView(source, R.id.progress_loading, "field 'progressLoading'");
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.imvClearInput = Utils.findRequiredViewAsType(source, R.id.imv_clear_input, "field 'imvClearInput'", ImageView.class);
    target.relationshipSpinner = Utils.findRequiredViewAsType(source, R.id.spin_relationship_selection, "field 'relationshipSpinner'", MySpinner.class);
    target.tvRelationship = Utils.findRequiredViewAsType(source, R.id.tv_relationship, "field 'tvRelationship'", TextView.class);
    target.btnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnOk = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.lnRelationshipSelection = Utils.findRequiredView(source, R.id.ln_relationship_selection, "field 'lnRelationshipSelection'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRelationshipActivity target = this.target;
    // unbind may run only once; a second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, the activity's view fields are null, so any later access to them fails.
    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.recyclerSearch = null;
    target.progressLoading = null;
    target.edtSearch = null;
    target.imvClearInput = null;
    target.relationshipSpinner = null;
    target.tvRelationship = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.lnRelationshipSelection = null;
  }
}
