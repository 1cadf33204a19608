/*
 * A dialog that can't be cancelled and asks the user to grant the draw-over-other-apps permission.
 * Cancel only dismisses it. The settings button opens the system overlay-permission screen for
 * this app through the hosting Activity, then dismisses.
 */
package com.velderex.kola.messenger.messenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;

public class RequestDrawOverDialog extends Dialog {

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_go_setting)
    Button btnGoSetting;
    /**
     * Kept for the cast in grandOverlayPermission, so the context passed in must be an Activity or
     * the settings click throws ClassCastException.
     */
    private Context mContext;

    public RequestDrawOverDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public static RequestDrawOverDialog newInstance(Context context) {

        RequestDrawOverDialog requestDrawOverDialog = new RequestDrawOverDialog(context);
        // With setCancelable(false), the back key doesn't close the dialog, which leaves the two
        // buttons as the way out.
        requestDrawOverDialog.setCancelable(false);
        return requestDrawOverDialog;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request_draw_over);

        // Must follow setContentView, since the buttons are looked up among the dialog window's
        // views.
        ButterKnife.bind(this, this);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RequestDrawOverDialog.this.dismiss();
            }
        });

        btnGoSetting.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                grandOverlayPermission();
                RequestDrawOverDialog.this.dismiss();
            }
        });
    }

    private void grandOverlayPermission() {
        // The package: URI opens the settings page for this app. The result comes back to the
        // Activity's onActivityResult with request code 101.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + getContext().getPackageName()));
        ((Activity) mContext).startActivityForResult(intent, 101);
    }
}
