/*
 * Profile-update form where a new user enters birth year, gender and an MGM code, or skips to
 * HomeActivity. Once the view is created it binds views, wires the buttons and calls
 * mPresenter.start(), so setmPresenter must have run before then. The presenter answers through
 * showUserProfile, showLoading, showUpdateSuccess and the two showUpdateError methods. Submitting
 * passes the typed year, the spinner position and the trimmed code to submit, and success opens
 * HomeActivity. Most taps also send a tracking event under Tracking_First_Used.
 */
package com.velderex.kola.messenger.profileupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.TrackerUtils;

public class ProfileUpdateFragment extends Fragment implements ProfileUpdateContract.View {

    @BindView(R.id.edt_year_of_birth)
    EditText mTextYearOfBirth;
    @BindView(R.id.spinner_gender)
    Spinner mSpinnerGender;
    @BindView(R.id.btn_submit)
    Button mButtonSubmit;
    @BindView(R.id.btn_skip)
    Button mButtonSkip;
    @BindView(R.id.ln_gender)
    LinearLayout mLnGender;
    private ProfileUpdateContract.Presenter mPresenter;
    private ProgressDialog mProgressDialog;
    /**
     * Last parsed birth year, sent on submit and resent by the code-1944 retry.
     */
    private int yearBirth;
    @BindView(R.id.edtMGM)
    EditText edtMGM;
    Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_update_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TrackerUtils.sendEventTrackingFirst(this.getContext(), "Tracking_First_Used", "3_Gender_Birth_Page");

        ButterKnife.bind(this, view);
        mContext = this.getContext();

        // The TrackingUsed flag is written once, so the 1_Used_1 event is sent only while the
        // stored flag is still 0.
        if(LocalPref.getLong("TrackingUsed", 0L) == 0L){
            LocalPref.putLong("TrackingUsed", 1L);
            TrackerUtils.sendEventTrackingFirst(this.mContext, "Tracking_First_Used", "1_Used_1");
        }

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only non-empty text is parsed; with an empty field, yearBirth keeps its earlier
               // value, which is 0 before any parse.
               if (!mTextYearOfBirth.getText().toString().isEmpty()){
                    yearBirth = Integer.parseInt(mTextYearOfBirth.getText().toString());
                   TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "3_BirthdayClick");
               }
               // The gender index is the raw spinner position. showUserProfile sets that position
               // to 1 or 2 from the profile's sex value, so the spinner's order must match those
               // values.
               mPresenter.submit(yearBirth,
                        mSpinnerGender.getSelectedItemPosition(), edtMGM.getText().toString().trim());

                TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "3_SubmitClick");
            }
        });

        mButtonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "3_SkipClick");

                Intent intent = new Intent (getActivity(), HomeActivity.class);
                startActivity(intent);

            }
        });

        // A tap anywhere on the gender row opens the spinner's dropdown.
        mLnGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackerUtils.sendEventTrackingFirst(mContext, "Tracking_First_Used", "3_GenderClick");
                mSpinnerGender.performClick();
            }
        });

        mPresenter.start();

        edtMGM.setSingleLine();

        TrackerUtils.sendEvent(this.getActivity(), "KolaNewUser", "UserInstall");
    }

    @Override
    public void showLoading(boolean show) {
        // The dialog is built once, on first use, and reused for every later show or dismiss.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.progress_dialog_message));
        }
        if (show) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showUserProfile(UserProfile profile) {

        if (profile == null) {
            return;
        }

        // A yob of 0 leaves the field empty, and a sex other than 1 or 2 leaves the spinner where
        // it was.
        if (profile.getYob() != 0) {
            mTextYearOfBirth.setText("" + profile.getYob());
        }

        int sex = profile.getSex();
        if (sex == 1) {
            mSpinnerGender.setSelection(1);
        } else if (sex == 2) {
            mSpinnerGender.setSelection(2);
        }
    }



    @Override
    public void showUpdateSuccess() {
       startActivity(new Intent(getActivity(), HomeActivity.class));
    }

    @Override
    public void showUpdateError(Throwable e) {
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showUpdateError(String emsg, int errorCode) {
        // Code 1944 gets its own dialog instead of a toast. Its positive button resubmits the same
        // year and gender with a null MGM code, and the method returns without the generic toast.
        if (1944 == errorCode) {
            DialogUtils.showErrorMGM(getActivity(), getString(R.string.invite_mes), new DialogUtils.DialogListenner() {

                @Override
                public void onPositive(Object data) {
                    mPresenter.submit(yearBirth, mSpinnerGender.getSelectedItemPosition(), null);
                }

                @Override
                public void onNegative(Object data) {

                }
            });
            return;
        }
        // The message "1909" adds a server-error toast, and the generic toast with the message in
        // parentheses is still shown after it.
        if (emsg.equalsIgnoreCase("1909")) {
            Toast.makeText(getActivity(), R.string.toast_server_error_msg, Toast.LENGTH_LONG).show();
        }
        Toast.makeText(getActivity(), "(" + emsg + ")", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void setmPresenter(ProfileUpdateContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * The view counts as active while the fragment is added to its activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

}
