/*
 * A spinner that also reports every setSelection call to an extra listener, even when the position
 * stays the same, which the standard callback skips.
 */
package com.velderex.kola.messenger.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class MySpinner extends AppCompatSpinner {
    AdapterView.OnItemSelectedListener listener;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (null != listener) {
            // Parent and view are passed as null and the id as 0, so the listener can rely only on
            // position.
            listener.onItemSelected(null, null, position, 0);
        }
    }

    public void setOnItemSelectedEvenIfUnchangedListener(
            AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
