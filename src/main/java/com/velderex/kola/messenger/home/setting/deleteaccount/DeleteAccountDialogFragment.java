/*
 * Shows a dialog that asks for a deletion reason and agreement to the terms, then clears this
 * app's shared preferences file (named after the package) and switches to AuthenticateActivity.
 * onCreateDialog inflates the layout and binds it with ButterKnife. This must happen before the
 * click handlers run, because deleteAccount reads the bound radio group and checkbox. The back
 * button only dismisses the dialog.
 */
package com.velderex.kola.messenger.home.setting.deleteaccount;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.util.ActivityUtils;

public class DeleteAccountDialogFragment extends DialogFragment {

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.btn_delete)
    Button btnDeleteAcc;
    @BindView(R.id.rad_reason_delete)
    RadioGroup radioReason;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View viewGroup = inflater.inflate(R.layout.delete_account_dialog_fragment, null);
        // Must come before the listener setup below, since the bound fields are null until this
        // call.
        ButterKnife.bind(this, viewGroup);
        builder.setView(viewGroup);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        btnDeleteAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccount();
            }
        });
        return builder.create();
    }

    private void deleteAccount() {
        // RadioGroup returns -1 when no button is checked. The checks run in order: a missing
        // reason is reported first, then missing agreement, and data is cleared only when both
        // pass.
        if (radioReason.getCheckedRadioButtonId() == -1) {
            Toast.makeText(getContext(), "Chọn lý do bạn muốn xóa tài khoản",
                    Toast.LENGTH_LONG).show();
        } else if (!cbAgree.isChecked()) {
            Toast.makeText(getContext(), "Bạn phải đồng ý với điều khoản",
                    Toast.LENGTH_LONG).show();
        } else {
            SharedPreferences sp = getContext()
                    .getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            // commit writes synchronously, so the preferences are already empty before the next
            // activity starts.
            sp.edit().clear().commit();
            ActivityUtils.swicthActivity(getContext(), AuthenticateActivity.class);
            getDialog().dismiss();

        }
    }
}
