/*
 * Builds an alert dialog from a layout, either a caller-supplied layout that the caller fills
 * through a callback, or the built-in one with an optional icon, title, message and up to three
 * buttons. Setters only record resource ids, strings and listeners. onCreateDialog reads them when
 * the dialog is created, so every setter must be called before show. On the built-in path
 * ButterKnife fills the view fields, and then bindView turns the recorded values into visible
 * views. show adds the fragment with state loss allowed, so it can be called late in the host's
 * lifecycle without crashing.
 */
package com.velderex.kola.messenger.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.util.LogUtils;

public class AlertDialogFragment extends DialogFragment {
    /**
     * Layout id for a custom dialog body. The default 0 selects the built-in layout and the
     * setters below; any other value bypasses those setters entirely.
     */
    private int resContentView;

    public interface OnBindViewListener {
        void onBindView(ViewGroup view);
    }

    /**
     * Called once with the inflated custom layout before it becomes the dialog view. It is used
     * only when resContentView is non-zero.
     */
    private OnBindViewListener onBindViewListener;

    public void setOnBindViewListener(OnBindViewListener onBindViewListener) {
        this.onBindViewListener = onBindViewListener;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtils.d("showing dialog", "Exception:" + e.toString());
        }
    }

    public interface OnClosePressListner {
        void onPress();
    }

    /**
     * Zero in any of these resource fields means unset. bindView resolves a non-zero string id
     * into the matching String field and overwrites text that was set directly: setMsg("Hi")
     * followed by setMsg(R.string.x) shows the resource text.
     */
    private
    @DrawableRes
    int mIconResId;
    private
    @StringRes
    int mDialogTitleResId;
    private
    @StringRes
    int mMessageTextResId;
    private String mNegativeText;
    private
    @StringRes
    int mNegativeTextResId;
    private OnClosePressListner mNegativeListener;
    private String mNeutralText;
    private
    @StringRes
    int mNeutralTextResId;
    private OnClosePressListner mNeutralListener;
    private String mPositiveText;
    private
    @StringRes
    int mPositiveTextResId;
    /**
     * Unlike the negative and neutral listeners, this one is attached to the button unchanged, so
     * the dialog stays open unless the listener dismisses it.
     */
    private View.OnClickListener mPositiveListener;
    private String mDialogTitle;
    private String mMessageText;

    /**
     * A dialog rebuilt by the fragment manager, after its activity is recreated, gets back the
     * layout, icon and texts recorded here. The texts are those bindView resolved; listeners can't
     * be kept, so the rebuilt negative and neutral buttons only close it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            resContentView = savedInstanceState.getInt("resContentView");
            mIconResId = savedInstanceState.getInt("mIconResId");
            mDialogTitle = savedInstanceState.getString("mDialogTitle");
            mMessageText = savedInstanceState.getString("mMessageText");
            mPositiveText = savedInstanceState.getString("mPositiveText");
            mNegativeText = savedInstanceState.getString("mNegativeText");
            mNeutralText = savedInstanceState.getString("mNeutralText");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("resContentView", resContentView);
        outState.putInt("mIconResId", mIconResId);
        outState.putString("mDialogTitle", mDialogTitle);
        outState.putString("mMessageText", mMessageText);
        outState.putString("mPositiveText", mPositiveText);
        outState.putString("mNegativeText", mNegativeText);
        outState.putString("mNeutralText", mNeutralText);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All configuration is read here, when the dialog is created, so later setter calls have
        // no effect on an already created dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog dlg;
        if (resContentView != 0) {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(resContentView, null);
            if (onBindViewListener != null) {
                onBindViewListener.onBindView(viewGroup);
            }
            builder.setView(viewGroup);
            dlg = builder.create();
            // A transparent window background lets the custom layout draw its own background and
            // shape.
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.dialog_alert, null);
            // Fills the @BindView fields through AlertDialogFragment_ViewBinding. It must run
            // before bindView, which dereferences those fields.
            ButterKnife.bind(this, viewGroup);
            builder.setView(viewGroup);
            dlg = builder.create();
            bindView();
        }
        return dlg;
    }

    /**
     * These fields are set only on the built-in layout path. With a custom layout they stay null,
     * and getDialogTitle then returns null.
     */
    @BindView(R.id.imv_dialog_icon) ImageView mImvIcon;
    @BindView(R.id.tv_dialog_title) TextView mTvDialogTitle;
    @BindView(R.id.tv_message) TextView mTvMessage;
    @BindView(R.id.btn_positive) Button mBtnPositive;
    @BindView(R.id.btn_negative) Button mBtnNegative;
    @BindView(R.id.btn_neutral) Button mBtnNeutral;

    public void setResContentView(int resContentView) {
        this.resContentView = resContentView;
    }

    /**
     * Views are only ever made visible here, never hidden. An element whose text is null or empty
     * keeps whatever visibility the layout gives it.
     */
    private void bindView() {
        if (mIconResId != 0) {
            mImvIcon.setVisibility(View.VISIBLE);
            mImvIcon.setImageResource(mIconResId);
        }

        if (mDialogTitleResId != 0) {
            mDialogTitle = getString(mDialogTitleResId);
        }
        if (mMessageTextResId != 0) {
            mMessageText = getString(mMessageTextResId);
        }
        if (mPositiveTextResId != 0) {
            mPositiveText = getString(mPositiveTextResId);
        }
        if (mNegativeTextResId != 0) {
            mNegativeText = getString(mNegativeTextResId);
        }
        if (mNeutralTextResId != 0) {
            mNeutralText = getString(mNeutralTextResId);
        }

        if (!TextUtils.isEmpty(mDialogTitle)) {
            mTvDialogTitle.setVisibility(View.VISIBLE);
            // The two-argument fromHtml exists from API 24, and older devices use the one-argument
            // form. Title and message are parsed as HTML, so tags such as <b> are rendered rather
            // than shown.
            if (Build.VERSION.SDK_INT >= 24) {
                mTvDialogTitle.setText(Html.fromHtml(mDialogTitle, Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvDialogTitle.setText(Html.fromHtml(mDialogTitle));
            }
        }

        if (!TextUtils.isEmpty(mMessageText)) {
            mTvMessage.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 24) {
                mTvMessage.setText(Html.fromHtml(mMessageText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                mTvMessage.setText(Html.fromHtml(mMessageText));
            }
        }
        if (!TextUtils.isEmpty(mPositiveText)) {
            mBtnPositive.setVisibility(View.VISIBLE);
            mBtnPositive.setText(mPositiveText);
            // A null mPositiveListener leaves the button with no click handler.
            mBtnPositive.setOnClickListener(mPositiveListener);
        }
        if (!TextUtils.isEmpty(mNegativeText)) {
            mBtnNegative.setVisibility(View.VISIBLE);
            mBtnNegative.setText(mNegativeText);
            mBtnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first and then notifies, so the listener runs with the dialog
                    // already closing.
                    getDialog().dismiss();
                    if (mNegativeListener != null) {
                        mNegativeListener.onPress();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(mNeutralText)) {
            mBtnNeutral.setVisibility(View.VISIBLE);
            mBtnNeutral.setText(mNeutralText);
            mBtnNeutral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDialog().dismiss();
                    if (mNeutralListener != null) {
                        mNeutralListener.onPress();
                    }
                }
            });
        }
    }


    public void setIcon(@DrawableRes int resId) {
        mIconResId = resId;
    }

    public void setDialogTitle(@StringRes int resId) {
        mDialogTitleResId = resId;
    }

    public void setDialogTitle(String string) {
        mDialogTitle = string;
    }

    public void setMsg(@StringRes int resId) {
        mMessageTextResId = resId;
    }

    public void setMsg(String string) {
        mMessageText = string;
    }

    public TextView getDialogTitle() {
        return mTvDialogTitle;
    }

    public void setPositiveButton(@StringRes int resId, View.OnClickListener listener) {
        mPositiveTextResId = resId;
        mPositiveListener = listener;
    }

    public void setPositiveButton(String string, View.OnClickListener listener) {
        mPositiveText = string;
        mPositiveListener = listener;
    }

    public void setNegativeButton(String text, OnClosePressListner closePressListner) {
        mNegativeText = text;
        mNegativeListener = closePressListner;
    }

    public void setNegativeButton(@StringRes int resId) {
        // Passes a null listener, so this button only dismisses the dialog.
        setNegativeButton(resId, null);
    }

    public void setNegativeButton(@StringRes int resId, OnClosePressListner closePressListner) {
        mNegativeTextResId = resId;
        mNegativeListener = closePressListner;
    }

    public void setmBtnNeutralButton(@StringRes int resId, OnClosePressListner closePressListner) {
        mNeutralTextResId = resId;
        mNeutralListener = closePressListner;
    }
}
