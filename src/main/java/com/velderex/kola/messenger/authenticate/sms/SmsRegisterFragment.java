/*
 * Drives a two-step SMS sign-up screen: the user types a phone number and presses a single button
 * to request a code, and after that request succeeds the same button submits the phone number and
 * typed code for activation. Text watchers and setButtonAction keep the button's label, enabled
 * state and buttonType in step with the inputs, and onClick reads buttonType to pick which
 * presenter call to make. An SMS listener started in onCreateView forwards every received message
 * to the presenter, which can activate without a click. The presenter must be injected through
 * setmPresenter before any click or SMS arrives, and it reports back through the View callbacks
 * here, ending in loginSuccess, which leaves the screen.
 */
package com.velderex.kola.messenger.authenticate.sms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.profileupdate.ProfileUpdateActivity;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.LocalPref;
import com.tuenti.smsradar.Sms;
import com.tuenti.smsradar.SmsListener;
import com.tuenti.smsradar.SmsRadar;

public class SmsRegisterFragment extends Fragment
        implements SmsRegisterContract.View, View.OnClickListener, TextWatcher {

    private static final String TAG = "SmsRegisterFragment";

    /**
     * Set to true by onRequestActiveCodeSuccess and never cleared here; once true it keeps the
     * button in ACTIVE mode on every text change and makes the back key be swallowed.
     */
    private boolean requestActiveCodeSuccess = false;

    // ui
    private EditText mEdtPhoneNumber;
    private EditText mEdtActiveCode;
    private Button mBtnCodeReceive;
    private View lnWaitingSms;
    private View imvLogo;

    private ProgressDialog mProgressDialog;

    /**
     * Read by onClick to choose between requesting a code and activating; written only through
     * setButtonAction.
     */
    private ButtonType buttonType;

    enum ButtonType {
        REQUEST_CODE, ACTIVE
    }

    private SmsRegisterContract.Presenter mPresenter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.sms_register_fragment, container, false);
        mEdtPhoneNumber = (EditText) root.findViewById(R.id.edt_phone_number);
        mEdtActiveCode = (EditText) root.findViewById(R.id.edt_active_code);
        mBtnCodeReceive = (Button) root.findViewById(R.id.btn_code_receive);
        lnWaitingSms = root.findViewById(R.id.ln_sms_waiting);
        imvLogo = root.findViewById(R.id.imv_logo);
        mBtnCodeReceive.setOnClickListener(this);
        root.findViewById(R.id.imv_back).setOnClickListener(this);
        mEdtActiveCode.addTextChangedListener(this);
        mEdtPhoneNumber.addTextChangedListener(this);
        // Starts in code-request mode with the button enabled, even though the phone field is
        // still empty.
        setButtonAction(ButtonType.REQUEST_CODE);
        // The listener dereferences mPresenter, so setmPresenter must have run before the first
        // SMS arrives; onDestroy stops this service.
        SmsRadar.initializeSmsRadarService(getContext(), new SmsListener() {
            @Override
            public void onSmsReceived(Sms sms) {
                mPresenter.onSmsReceived(sms);
            }
        });
        return root;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for edits in either field. Example: before a code is requested, phone "0912345678"
        // with an empty code field gives REQUEST_CODE; clearing the phone disables the button;
        // filling both fields switches to ACTIVE even before any code was requested.
        if (!requestActiveCodeSuccess
                && (mEdtPhoneNumber.getText().toString().isEmpty() || mEdtActiveCode.getText().toString().isEmpty())) {
            // without a requested code, only the phone number decides whether a code can be requested
            if (!mEdtPhoneNumber.getText().toString().isEmpty()) {
                setButtonAction(ButtonType.REQUEST_CODE);
            } else {
                mBtnCodeReceive.setEnabled(false);
            }
        } else {
            setButtonAction(ButtonType.ACTIVE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view needs focus for its key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed, and only after a code was requested;
                // returning false leaves every other key to default handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode){
                        case KeyEvent.KEYCODE_BACK:
                        if(requestActiveCodeSuccess){
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the service started in onCreateView.
        SmsRadar.stopSmsRadarService(getContext());
    }

    @Override
    public void showError(int errorCode) {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setIcon(R.mipmap.icon_notification_error_connection);
        dialogFragment.setDialogTitle(R.string.alert_dialog_title);
        dialogFragment.setNegativeButton(R.string.dialog_close);
        // Each known code selects a message for the shared dialog. 9001 comes from the presenter
        // when the phone number is null or not 9 to 11 characters long, and 9000 when the code is
        // null or empty. Any code not listed still shows the dialog with its icon, title and close
        // button, but no message is set.
        if (errorCode == 1200) {
            dialogFragment.setMsg(R.string.sms_register_user_exists_msg);
        } else if (errorCode == 1926
                || errorCode == 1927) {
            dialogFragment.setMsg(R.string.sms_register_request_many_time);
        } else if (errorCode == 1928) {
            dialogFragment.setMsg(R.string.sms_register_phone_number_incorrect);
        } else if (errorCode == 1913) {
            dialogFragment.setMsg(R.string.sms_register_phone_invalid_active_code);
        } else if (errorCode == 9000) {
            dialogFragment.setMsg(R.string.sms_register_active_code_empty);
        } else if (errorCode == 9001) {
            dialogFragment.setMsg(R.string.sms_register_phone_number_incorrect);
        } else if (errorCode == 1932) {
            dialogFragment.setMsg(R.string.error_max_user_per_device_reached);
        } else if(errorCode == 1901) {
            dialogFragment.setMsg(R.string.error_sms_invalid_input_data);
        } else if(errorCode == 1909){
            dialogFragment.setMsg(R.string.error_internal_server_error);
        } else if(errorCode == 1800){
            // For 1800 only the update prompt is shown; returning keeps the generic dialog away.
            DialogUtils.showNeedUpdateAppVersion(getActivity());
            return;
        } else if(errorCode == 1944){
            // This code gets its own dialog instead of the generic one, so it returns before the
            // shared show call.
            showMgmCodeWrong();
            return;
        }
        dialogFragment.show(getChildFragmentManager(), AlertDialogFragment.class.getCanonicalName());
    }

    /**
     * The positive button requests a code again for the trimmed phone number with a null mgm code;
     * the negative button only closes. It is shown through getFragmentManager rather than the
     * child manager used by showError.
     */
    private void showMgmCodeWrong() {
        AlertDialogFragment dialogFragment = new AlertDialogFragment();
        dialogFragment.setMsg(R.string.mgm_code_wrong_msg);
        dialogFragment.setIcon(R.mipmap.sad_face_ic);
        dialogFragment.setNegativeButton(R.string.btn_enter_again, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {

            }
        });
        dialogFragment.setPositiveButton(R.string.btn_continue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestActiveCode(mEdtPhoneNumber.getText().toString().trim(), null);
            }
        });
        dialogFragment.show(getFragmentManager(), dialogFragment.getClass().getName());
        dialogFragment.setCancelable(false);
    }

    @Override
    public void showConnectionError() {
        DialogUtils.showConnectionError(getChildFragmentManager());
    }

    @Override
    public void showInputInvalid(int messageResId) {
        DialogUtils.showAlertDialog(getActivity(), getString(messageResId));
    }

    @Override
    public void onRequestActiveCodeSuccess() {
        // Set before setButtonAction so that later text edits keep the button in ACTIVE mode.
        requestActiveCodeSuccess = true;
        setButtonAction(ButtonType.ACTIVE);
        imvLogo.setVisibility(View.GONE);
        lnWaitingSms.setVisibility(View.VISIBLE);
        // Hides the soft keyboard so the waiting view is visible; with no focused view there is no
        // window token to use, so nothing is hidden.
        View currentFocusView = getActivity().getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * Always re-enables the button, so a disabled state set in onTextChanged lasts only until the
     * next call here.
     */
    private void setButtonAction(ButtonType type) {
        buttonType = type;
        mBtnCodeReceive.setEnabled(true);
        if (type == ButtonType.REQUEST_CODE)
            mBtnCodeReceive.setText(R.string.sms_register_button_code_receive);
        else
            mBtnCodeReceive.setText(R.string.sms_register_button_active_user);
    }

    @Override
    public void showLoadingProgress(boolean show) {
        if (show) {
            // Each show stores the newest dialog, and a hide call dismisses only that one.
            mProgressDialog = DialogUtils.showProgressDialog(getActivity());
        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setmPresenter(SmsRegisterContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to its activity.
        return isAdded();
    }

    @Override
    public void loginSuccess() {
        Intent intent = getActivity().getIntent();
        // An account upgrade returns to the caller; otherwise a new user fills in the first-run
        // profile, and a known one opens MainActivity.
        if(intent.getBooleanExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT", false)){
            getActivity().finish();
            getActivity().getIntent().removeExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT");
        } else {
            // The stored new-user flag chooses ProfileUpdateActivity for new users and
            // MainActivity otherwise; finish removes this screen from the back stack.
            startActivity(new Intent(getActivity(), LocalPref.getBoolean(Constants.PREF_IS_NEW_USER) ? ProfileUpdateActivity.class : MainActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code_receive:
                // getArguments() must not be null here; a missing "PREF_MGM_CODE" entry yields
                // null, which is passed on as the mgm code.
                String mgmCode = getArguments().getString("PREF_MGM_CODE", null);
                if (buttonType == ButtonType.REQUEST_CODE) {
                    // The raw field text is sent; the presenter checks its length (9 to 11
                    // characters).
                    mPresenter.requestActiveCode(mEdtPhoneNumber.getText().toString(), mgmCode);
                } else {
                    mPresenter.activeUser(mEdtPhoneNumber.getText().toString(), mEdtActiveCode.getText().toString());
                }
                break;
            case R.id.imv_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard while the activity is still available, before super.onStop().
        View currentFocusView = getActivity().getCurrentFocus();
        if (currentFocusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
        super.onStop();
    }

    @Override
    public void showError(Throwable th){

    }
}
