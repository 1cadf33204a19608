/*
 * Base for full-screen dialogs that place a subclass's layout inside a shared frame with a back
 * control and an optional contact control. onCreateDialog builds the frame, inflates
 * getContentLayout(), hands the result to bindView and adds it to the frame's content container.
 * onStart then stretches the window to fill the screen. Subclasses supply the layout and the
 * binding, and may override the contact visibility and the back behaviour.
 */
package com.velderex.kola.messenger.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velderex.kola.messenger.R;

/**
 * Full Screen Dialog
 *
 */

public abstract class BaseDialogFragment extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        //Make the window full screen
        Dialog dlg = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then resizing is
        // skipped.
        if (dlg != null) {
            dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    protected abstract void bindView(View view);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.full_screen_dialog);
        // requestFeature must come before setContentView, or the window throws.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.common_dialog_frame, null);
        rootView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });

        // Subclasses return View.VISIBLE here to show the contact control, which has no click
        // handler in this class.
        rootView.findViewById(R.id.tv_contact).setVisibility(getContactTextVisibility());

        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.ln_content);

        ViewGroup viewContent = (ViewGroup) inflater.inflate(getContentLayout(), null);
        // bindView receives the content before it is attached to the frame, so its lookups must go
        // through the view passed in.
        bindView(viewContent);
        content.addView(viewContent);

        dlg.setContentView(rootView);
        return dlg;
    }

    protected abstract int getContentLayout();

    protected int getContactTextVisibility() {
        return View.GONE;
    }

    protected void onBackPress() {
        // Default back action only dismisses; subclasses override onBackPress to do more.
        getDialog().dismiss();
    }
}
