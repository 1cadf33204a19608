/*
 * Wires the views of MyInfoActivity's layout into the activity's fields and later clears them. The
 * constructor looks up each view by id under a root view and assigns it to the matching field.
 * unbind() detaches the activity and nulls every field, and it may run only once per binding.
 */
package com.velderex.kola.messenger.home.setting.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class MyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind() sets it to null, which also marks the binding as
   * already cleared.
   */
  private MyInfoActivity target;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong class. The quoted field
    // name only goes into that error message.
    target.mImvDopdownProvinces = Utils.findRequiredViewAsType(source, R.id.imv_dropdown_provinces, "field 'mImvDopdownProvinces'", ImageView.class);
    target.mImvDopdownBirthday = Utils.findRequiredViewAsType(source, R.id.imv_dropdown_birthday, "field 'mImvDopdownBirthday'", ImageView.class);
    target.mSpnProvinces = Utils.findRequiredViewAsType(source, R.id.spinner_province, "field 'mSpnProvinces'", Spinner.class);
    target.mSpnBirthday = Utils.findRequiredViewAsType(source, R.id.spinner_birthday, "field 'mSpnBirthday'", Spinner.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", EditText.class);
    target.radSex = Utils.findRequiredViewAsType(source, R.id.rad_sex, "field 'radSex'", RadioGroup.class);
    target.radStt = Utils.findRequiredViewAsType(source, R.id.rad_stt, "field 'radStt'", RadioGroup.class);
    target.tvProvinceHint = Utils.findRequiredViewAsType(source, R.id.tv_spinner_province_hint, "field 'tvProvinceHint'", TextView.class);
    target.tvBirthdayHint = Utils.findRequiredViewAsType(source, R.id.tv_spinner_birthday_hint, "field 'tvBirthdayHint'", TextView.class);
    // This one is bound as a plain View with no cast, so the field may have any View type.
    target.mSubmitHobby = Utils.findRequiredView(source, R.id.btn_submit_hobby, "field 'mSubmitHobby'");
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.imgPicker = Utils.findRequiredViewAsType(source, R.id.imgPicker, "field 'imgPicker'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
    target.prUploading = Utils.findRequiredViewAsType(source, R.id.prUploading, "field 'prUploading'", ProgressBar.class);
    target.tvStatusMsg = Utils.findRequiredViewAsType(source, R.id.tvStatusMsg, "field 'tvStatusMsg'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInfoActivity target = this.target;
    // A second unbind() call fails here instead of silently nulling fields on a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the activity is released even if
    // a later assignment throws.
    this.target = null;

    target.mImvDopdownProvinces = null;
    target.mImvDopdownBirthday = null;
    target.mSpnProvinces = null;
    target.mSpnBirthday = null;
    target.mTvUserName = null;
    target.radSex = null;
    target.radStt = null;
    target.tvProvinceHint = null;
    target.tvBirthdayHint = null;
    target.mSubmitHobby = null;
    target.tvPhoneNumber = null;
    target.imgPicker = null;
    target.imgProfile = null;
    target.tvSave = null;
    target.prUploading = null;
    target.tvStatusMsg = null;
  }
}
