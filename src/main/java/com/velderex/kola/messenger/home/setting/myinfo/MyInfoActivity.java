/*
 * Shows and edits a user profile: name, status message, phone, gender, marital status, birth year,
 * province and avatar. onCreate wires the views and builds a MyInfoPresenter whose profile load
 * arrives in onGetUserInfoDone. Picking an image compresses and uploads it at once, and the
 * returned URL waits in profileUrl until saving. The visibility of tvSave doubles as the
 * unsaved-changes flag: edits make it VISIBLE, loading and submitting make it INVISIBLE, and the
 * back button reads it to decide whether to ask before leaving. onSave validates the fields and
 * sends everything to the presenter, whose callbacks close the progress dialog.
 */
package com.velderex.kola.messenger.home.setting.myinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.customview.picker.DefaultCallback;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.home.setting.myinfo.domain.MyInfoPresenter;
import com.velderex.kola.messenger.home.setting.myinfo.domain.usecase.UploadProfile;
import com.velderex.kola.messenger.profileupdate.domain.usecase.UpdateProfile;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.Provinces;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyInfoActivity extends BaseActivity implements MyInfoContract.View,
        View.OnClickListener {
    /**
     * Matches the not-found result of List.indexOf; the code also treats it as the not-found
     * result of Provinces.getPosition.
     */
    private final static int DEFAULT_VALUE = -1;
    /**
     * Codes compared with UserProfile.getSex and sent back on save; any other loaded value leaves
     * the radio group unchecked.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2 ;
    /**
     * Codes compared with UserProfile.getMaritalStatus and sent back on save, with the same
     * fallback to an unchecked group.
     */
    public static final int MARITAL_SINGLE = 1 ;
    public static final int MARITAL_MARIED = 2 ;
    @BindView(R.id.spinner_birthday)
    Spinner mSpnBirthday;
    @BindView(R.id.spinner_province)
    Spinner mSpnProvinces;
    @BindView(R.id.imv_dropdown_provinces)
    ImageView mImvDopdownProvinces;
    @BindView(R.id.imv_dropdown_birthday)
    ImageView mImvDopdownBirthday;
    @BindView(R.id.tv_spinner_province_hint)
    TextView tvProvinceHint;
    @BindView(R.id.tv_spinner_birthday_hint)
    TextView tvBirthdayHint;
    @BindView(R.id.tv_user_name)
    EditText mTvUserName;
    @BindView(R.id.rad_sex)
    RadioGroup radSex;
    @BindView(R.id.rad_stt)
    RadioGroup radStt;
    @BindView(R.id.btn_submit_hobby)
    View mSubmitHobby;
    @BindView(R.id.imgProfile)
    ImageView imgProfile;
    @BindView(R.id.imgPicker)
    ImageView imgPicker;
    @BindView(R.id.tvStatusMsg)
    EditText tvStatusMsg;
    @BindView(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;
    /**
     * Shown by onSave and dismissed by submitSuccess, showResponseError, showConnectionError and
     * showError; it is separate from mProgressDialog, which only showLoadingProgress drives.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.prUploading)
    ProgressBar prUploading;
    private MyInfoContract.Presenter mPresenter;
    private List<Integer> birthdayLs ;
    List<Provinces.Province> provinceLs;
    private ProgressDialog mProgressDialog;
    /**
     * Avatar URL sent on save: empty until the profile loads, then the stored avatar, then the URL
     * of a fresh upload.
     */
    String profileUrl = "";


    /**
     * gender, marital, birthday and provinceId hold the last loaded or chosen values; the spinner
     * listeners compare against them to tell a real change from a repeated selection.
     */
    private int gender;
    private int marital;


    /**
     * Zero until a profile loads; onSave treats 0 as no year chosen.
     */
    private int birthday;
    private int provinceId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_activity);
        ButterKnife.bind(this);
        //Dong ban phim khi bat dau vao activity
        if (this.getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

        // Both adapters must exist before onGetUserInfoDone, which looks up positions in
        // birthdayLs and provinceLs.
        initBirthdaySpinner();
        initProvinceSpinner();

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_my_info_title);
        findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE means nothing is unsaved, so back leaves directly; otherwise the
                // dialog offers to save or to leave without saving.
                if(tvSave.getVisibility() == View.INVISIBLE) {
                    MyInfoActivity.this.onBackPressed();
                } else {
                    DialogUtils.showComfirmDialog(getSupportFragmentManager(),getString(R.string.title_save_comfirm),getString(R.string.message_save_comfirm)
                    ,getString(R.string.comment_action_cancel),getString(R.string.save),new DialogUtils.DialogListenner() {
                        @Override
                        public void onPositive(Object obj) {
                            // performClick goes through the same listener as a tap, so a failed
                            // check in onSave shows its toast and keeps the user on this screen.
                            tvSave.performClick();
                        }

                        @Override
                        public void onNegative(Object obj) {
                            MyInfoActivity.this.onBackPressed();
                        }
                    });
                }
            }
        });

        mImvDopdownProvinces.setOnClickListener(this);
        mImvDopdownBirthday.setOnClickListener(this);
        tvBirthdayHint.setOnClickListener(this);
        tvProvinceHint.setOnClickListener(this);
        mSubmitHobby.setOnClickListener(this);
        RemoteProfileManager remoteProfileManager = new RemoteProfileManager();
        // All three use cases share one RemoteProfileManager; the view is passed in so that
        // results return through the MyInfoContract.View methods below.
        mPresenter = new MyInfoPresenter(new UploadProfile(remoteProfileManager), new GetProfile(remoteProfileManager),
                new UpdateProfile(remoteProfileManager), UseCaseHandler.getInstance(),
                this);


        // Loading starts here. The text and spinner listeners are attached later in
        // onGetUserInfoDone, so filling in the loaded values does not count as an edit.
        mPresenter.getUserInfo();
        imgPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The positive button opens the camera and the negative one opens the gallery; both
               // use type 0, and the picked image arrives in onActivityResult.
               DialogUtils.showComfirmDialog(getSupportFragmentManager(),"Chọn ảnh","Lựa chọn từ máy ảnh hoặc từ máy?","Từ máy","Chụp ảnh", new DialogUtils.DialogListenner() {
                    @Override
                    public void onPositive(Object obj) {
                        EasyImage.openCamera(MyInfoActivity.this, 0);
                    }

                    @Override
                    public void onNegative(Object obj) {
                        EasyImage.openGallery(MyInfoActivity.this, 0);
                    }
                });
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        // One listener serves both radio groups. Any check change shows tvSave, including the
        // checks set by code in onGetUserInfoDone, which that method then hides again.
        RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                tvSave.setVisibility(View.VISIBLE);
            }
        };
        radSex.setOnCheckedChangeListener(changeListener);
        radStt.setOnCheckedChangeListener(changeListener);
        // Built once here so that onSave and the error callbacks test isShowing on the same
        // instance.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage interprets the camera or gallery result. Picker errors are ignored and leave
        // the screen unchanged.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                //Handle the images
                File imageFile = imageFiles.get(0);
                final float[] xy = {0f};
                // If compression throws IOException, imageFile still holds the original pick, so
                // the preview and the upload go ahead with the uncompressed file.
                try {
                    imageFile = new Compressor(MyInfoActivity.this).compressToFile(imageFiles.get(0));
                    FileInputStream inputStream = new FileInputStream(imageFile);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    xy[0] = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The local file is previewed right away. The progress bar stays until
                // uploadProfileSuccess or an error callback hides it, and the new URL reaches
                // sumitUserInfo only when the user saves.
                Picasso.with(getApplicationContext()).load(imageFile).fit().centerCrop().into(imgProfile);
                prUploading.setVisibility(View.VISIBLE);
                mPresenter.uploadProfile(imageFile);
            }
        });
    }

    private void initBirthdaySpinner() {

        // Builds 56 years, from year minus 56 up to last year, so the current year is never
        // offered. For a current year Y, the first entry is Y-56 and the last is Y-1.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int min = year - 56;
        birthdayLs = new ArrayList<Integer>();
        for(int i = min ; i < year ; i++ ){
            birthdayLs.add(i);
        }
        ArrayAdapter spinnerAdapter = new ArrayAdapter<Integer>(this, R.layout.spinner_item, birthdayLs);
        // The same layout is used for the closed spinner and its dropdown rows.
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpnBirthday.setAdapter(spinnerAdapter);
    }


    private void initProvinceSpinner() {
        // ProvinceAdapter renders the names; the spinner's selected item is the Province object
        // itself, and the listener reads its id.
        provinceLs = Provinces.getProvinceList();
        Resources res = getResources();
        ProvinceAdapter spinnerAdapter = new ProvinceAdapter(this, R.layout.spinner_item, provinceLs, res);
        mSpnProvinces.setAdapter(spinnerAdapter);

    }

    /**
     * Called only from onGetUserInfoDone, after the selections are set. The first selection
     * callback then finds the same value as the field and leaves tvSave hidden; only a different
     * year or province shows it.
     */
    private void onSpinnerItemSelectListener() {

        mSpnBirthday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The initial position 0 is ignored while no listed year is loaded; any other
                // selection swaps the hint label for the spinner, so the first pick reveals
                // the spinner.
                if (position == 0 && birthdayLs.indexOf(birthday) == DEFAULT_VALUE)
                    return;
                mSpnBirthday.setVisibility(View.VISIBLE);
                tvBirthdayHint.setVisibility(View.GONE);
                // The field is compared first and assigned after, so it always equals the year now
                // shown.
                if (birthday != (int) mSpnBirthday.getSelectedItem())
                    tvSave.setVisibility(View.VISIBLE);
                birthday = (int) mSpnBirthday.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSpnProvinces.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0 && Provinces.getPosition(provinceId, provinceLs) == DEFAULT_VALUE) {
                    return;
                }
                if (provinceId != ((Provinces.Province) parent.getSelectedItem()).getProvinceId()) {
                    tvSave.setVisibility(View.VISIBLE);
                }
                provinceId = ((Provinces.Province) parent.getSelectedItem()).getProvinceId();
                mSpnProvinces.setVisibility(View.VISIBLE);
                tvProvinceHint.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The hint labels and arrow icons open the same spinner popup that a tap on the spinner
        // opens.
        switch (v.getId()) {
            case R.id.imv_dropdown_provinces:
            case R.id.tv_spinner_province_hint:
                mSpnProvinces.performClick();
                break;
            case R.id.tv_spinner_birthday_hint:
            case R.id.imv_dropdown_birthday:
                mSpnBirthday.performClick();
                break;

        }
    }

    @Override
    public void showLoadingProgress(boolean isLoading) {
        // Drives only mProgressDialog; a hide request while none is showing does nothing.
        if (isLoading) {
            mProgressDialog = DialogUtils.showProgressDialog((this));
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }


    @Override
    public void onGetUserInfoDone(UserProfile userProfile) {

        // append keeps any text already in the field and adds the message after it. A null message
        // or phone number leaves its field as it was.
        if (userProfile.getUserInfo().getStatusMsg() != null) {
            tvStatusMsg.append(userProfile.getUserInfo().getStatusMsg());
        }
        if (userProfile.getUserInfo().getPhoneNumber() != null) {
            tvPhoneNumber.setText(userProfile.getUserInfo().getPhoneNumber());
        }

        mTvUserName.setText(userProfile.getUserName());
        mSpnProvinces.setSelection(Math.max(Provinces.getPosition(userProfile.getProvinceId(), provinceLs), 0));
        // The fields are set before the selections below, so the spinner listeners attached
        // afterwards compare against the loaded values.
        gender = userProfile.getSex();
        marital = userProfile.getMaritalStatus();
        birthday = userProfile.getYob();
        provinceId = userProfile.getProvinceId();
        profileUrl= userProfile.getUserInfo().getAvatar();

        // A sex of 1 checks male and 2 checks female; any other value, such as 0, clears the
        // group. Marital status maps the same way below.
        if (gender == MyInfoActivity.GENDER_MALE) {
            radSex.check(R.id.rad_btn_male);
        } else if (gender == GENDER_FEMALE) {
            radSex.check(R.id.rad_btn_female);
        } else {
            radSex.clearCheck();
        }

        if (marital == MyInfoActivity.MARITAL_SINGLE) {
            radStt.check(R.id.rad_btn_single);
        } else if (marital == MARITAL_MARIED) {
            radStt.check(R.id.rad_btn_married);
        } else {
            radStt.clearCheck();
        }


        // Only a province found in provinceLs replaces the hint with the spinner; otherwise the
        // hint stays visible.
        int provinceIndex = Provinces.getPosition(provinceId,provinceLs);
        if(provinceIndex != DEFAULT_VALUE){
            tvProvinceHint.setVisibility(View.GONE);
            mSpnProvinces.setVisibility(View.VISIBLE);
            mSpnProvinces.setSelection(provinceIndex);
        }
        // indexOf boxes birthday as an Integer. A year outside the 56-year list, such as 0 or the
        // current year, gives -1 and leaves the hint shown.
        int birthdayIndex = birthdayLs.indexOf(birthday);
        if(birthdayIndex != DEFAULT_VALUE){
            tvBirthdayHint.setVisibility(View.GONE);
            mSpnBirthday.setVisibility(View.VISIBLE);
            mSpnBirthday.setSelection(birthdayIndex);
        }

        // Resets the unsaved flag after the radio checks above made tvSave visible.
        tvSave.setVisibility(View.INVISIBLE);

        //bắt sự kiện lần đầu khi spinner load khi activity được khởi tạo
        onSpinnerItemSelectListener();
        // Glide shows the placeholder while the avatar loads or when it cannot be loaded.
        Glide.with(getApplicationContext()).load(userProfile.getUserInfo().getAvatar()).placeholder(R.mipmap.trial_user).into(imgProfile);
        // The watchers are added after setText and append, so the loaded text does not count as an
        // edit; any later change shows tvSave.
        mTvUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    tvSave.setVisibility(View.VISIBLE);
            }
        });
        tvStatusMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvSave.setVisibility(View.VISIBLE);
            }
        });
        // tvPhoneNumber is a TextView, so this fires only when code changes its text after
        // loading.
        tvPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvSave.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setmPresenter(MyInfoContract.Presenter mPresenter) {
        // Replaces the presenter built in onCreate; later calls such as onSave and uploads use the
        // new one.
        this.mPresenter = mPresenter;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void showResponseError(int responseCode) {
        // Shows only the numeric code in brackets; for 500 the text reads (500).
        DialogUtils.showAlertDialog(MyInfoActivity.this, "(" + responseCode + ")");
        prUploading.setVisibility(View.INVISIBLE);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showConnectionError() {
        DialogUtils.showConnectionError(getSupportFragmentManager());
        prUploading.setVisibility(View.INVISIBLE);
        // The save dialog is closed so the connection error is not hidden behind it, and the
        // failed save leaves the edits marked unsaved.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            tvSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void uploadProfileSuccess(String url) {
        // Marks the screen as changed so the new avatar URL goes out with the next save.
        profileUrl = url;
        tvSave.setVisibility(View.VISIBLE);
        prUploading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(Throwable e) {
        prUploading.setVisibility(View.INVISIBLE);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            tvSave.setVisibility(View.VISIBLE);
            DialogUtils.showAlertDialog(MyInfoActivity.this, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    void onSave() {
        // The checks run in order, and the first failure shows a toast and returns before anything
        // is sent. The trimmed status message may have at most 110 characters, and the trimmed
        // display name needs at least 7: a 7-character name passes, a 6-character one fails.
        if (tvStatusMsg.getText().toString().trim().length() >110) {
            Toast.makeText(MyInfoActivity.this,"Trích dẫn phải dưới 110 ký tự",Toast.LENGTH_SHORT).show();
            return;
        }
        // A birthday of 0 means no year was chosen. The current year is sent instead and stays in
        // the field.
        if(birthday == 0){
            birthday = Calendar.getInstance().get(Calendar.YEAR);  //Set tạm thời
        }
        // Gender and marital status change only when a button is checked; an unchecked group keeps
        // the loaded code, which may be any value from the profile.
        if (radSex.getCheckedRadioButtonId() == R.id.rad_btn_male) {
            gender = GENDER_MALE;
        } else if (radSex.getCheckedRadioButtonId() == R.id.rad_btn_female) {
            gender = GENDER_FEMALE;
        }
        if (radStt.getCheckedRadioButtonId() == R.id.rad_btn_single) {
            marital = MARITAL_SINGLE;
        } else if (radStt.getCheckedRadioButtonId() == R.id.rad_btn_married) {
            marital = MARITAL_MARIED;
        }
        if(mTvUserName.getText().toString().trim().isEmpty()||mTvUserName.getText().toString().trim().length() <= 6 ){
            Toast.makeText(MyInfoActivity.this,"Tên hiển thị phải lớn hơn 6 ký tự",Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown before the presenter call so that submitSuccess, showError or
        // showConnectionError has a dialog to close.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        mPresenter.sumitUserInfo(birthday, gender, provinceId, marital, profileUrl, mTvUserName.getText().toString().trim(), tvStatusMsg.getText().toString().trim(), tvPhoneNumber.getText().toString().trim());
        // tvSave is hidden as soon as the request is sent, so back during the request leaves
        // without the confirm dialog.
        tvSave.setVisibility(View.INVISIBLE);

    }

    @Override
    public void submitSuccess(UserProfile userProfile) {
        // The returned profile is cached through RemoteProfileManager.getInstance() before the
        // progress dialog closes.
        RemoteProfileManager.getInstance().cacheProfile(userProfile);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The dialog has only a close button, and both handlers are empty, so closing it just
        // dismisses it.
        DialogUtils.showComfirmDialog(getSupportFragmentManager(), "Thành công","Lưu thông tin thành công",getString(R.string.dialog_close),null,new DialogUtils.DialogListenner() {
            @Override
            public void onPositive(Object obj) {

            }

            @Override
            public void onNegative(Object obj) {

            }
        });
    }

    public void showSubmitHobbyBtn() {
        mSubmitHobby.setVisibility(View.VISIBLE);
    }

///////////////////////////////////////////CUSTOM SPINNER /////////////////////////////////////////////
    public class ProvinceAdapter extends ArrayAdapter<Provinces.Province> {

        private Activity mActivity;
        private List<Provinces.Province> data;
        public Resources res;
        Provinces.Province tempValues = null;
        /**
         * Obtained once from the activity in the constructor and used for every row.
         */
        LayoutInflater inflater;

        /*************
         * ProvinceAdapter Constructor
         *****************/
        public ProvinceAdapter(Activity activitySpinner, int textViewResourceId,
                               List<Provinces.Province> objects, Resources resLocal) {
            super(activitySpinner, textViewResourceId, objects);

            /********** Take passed values **********/
            mActivity = activitySpinner;
            data = objects;
            res = resLocal;

            /***********  Layout inflator to call external xml layout () **********************/
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        /**
         * The closed spinner and its dropdown build their rows the same way, so both show the
         * province name.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // This funtion called for each row
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; the layout's root
            // must be a TextView for the cast below.
            View row = inflater.inflate(R.layout.spinner_item, parent, false);
            TextView label = (TextView) row;
            tempValues = null;
            // tempValues is a field shared across calls and overwritten per row; its value only
            // matters within this call.
            tempValues = data.get(position);
            label.setText(tempValues.getProvinceName());
            return label;
        }
    }
}
