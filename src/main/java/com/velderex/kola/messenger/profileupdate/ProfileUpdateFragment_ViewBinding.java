/*
 * Wires six views of the profile-update layout into fields of ProfileUpdateFragment and later
 * clears them. The constructor looks up each view by resource id inside the given source view with
 * Butter Knife's required-view helper. unbind drops its own fragment reference before nulling
 * every field, so only the first unbind succeeds.
 */
package com.velderex.kola.messenger.profileupdate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ProfileUpdateFragment_ViewBinding implements Unbinder {
  private ProfileUpdateFragment target;

  @UiThread
  public ProfileUpdateFragment_ViewBinding(ProfileUpdateFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type. The quoted string names the field in that error message.
    target.mSpinnerGender = Utils.findRequiredViewAsType(source, R.id.spinner_gender, "field 'mSpinnerGender'", Spinner.class);
    target.mTextYearOfBirth = Utils.findRequiredViewAsType(source, R.id.edt_year_of_birth, "field 'mTextYearOfBirth'", EditText.class);
    target.mButtonSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mButtonSubmit'", Button.class);
    target.mButtonSkip = Utils.findRequiredViewAsType(source, R.id.btn_skip, "field 'mButtonSkip'", Button.class);
    target.mLnGender = Utils.findRequiredViewAsType(source, R.id.ln_gender, "field 'mLnGender'", LinearLayout.class);
    target.edtMGM = Utils.findRequiredViewAsType(source, R.id.edtMGM, "field 'edtMGM'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileUpdateFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinnerGender = null;
    target.mTextYearOfBirth = null;
    target.mButtonSubmit = null;
    target.mButtonSkip = null;
    target.mLnGender = null;
    target.edtMGM = null;
  }
}
