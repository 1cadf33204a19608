/*
 * Shows one user's avatar full-screen with a title and a back button in a dialog that is built by
 * newInstance and filled in onCreate. newInstance stores the title and avatar URL in fields, and
 * show() then runs onCreate. onCreate inflates the layout, binds the three views and loads the
 * image with Glide. Only the back view and the back key close the dialog, and both do it by
 * calling dismiss().
 */
package com.velderex.kola.messenger.social.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;

public class AvatarDialog extends Dialog {
    @BindView(R.id.imv_back)
    View imvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.imv_avatar)
    ImageView imvAvatar;
    /**
     * These two fields are set only by newInstance and read in onCreate, so they must be assigned
     * before show() is called.
     */
    private String title;
    private String avatarUrl;

    public AvatarDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static AvatarDialog newInstance(Context context, String title, String avatar) {
        AvatarDialog dialog = new AvatarDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Non-cancelable, so tapping outside does nothing; the back key still works only because
        // onBackPressed is overridden below.
        dialog.setCancelable(false);
        dialog.title = title;
        dialog.avatarUrl = avatar;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it sits between super.onCreate and
        // inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_avatar);
        // Needs the inflated layout because the views are looked up under the window's decor view;
        // binding before setContentView would fail to find the required IDs.
        ButterKnife.bind(this, this);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Glide.with(getContext().getApplicationContext()).load(avatarUrl)
                .dontAnimate()
                .placeholder(R.mipmap.trial_user)
                .into(imvAvatar);
        tvTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
