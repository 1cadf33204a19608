package com.velderex.kola.messenger.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link handling for a TextView whose link taps can be taken over: with a listener set, a tapped
 * link goes only to the listener; without one it opens in a viewer from the given activity.
 */
public class MutableLinkMovementMethod extends LinkMovementMethod {

    public interface OnUrlClickListener {
        void onUrlClick(TextView textView, Uri uri);
    }

    private final Activity activity;
    private OnUrlClickListener onUrlClickListener;

    private MutableLinkMovementMethod(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new instance for the given activity's text views.
     */
    public static MutableLinkMovementMethod getInstance(Activity activity) {
        return new MutableLinkMovementMethod(activity);
    }

    public void setOnUrlClickListener(OnUrlClickListener onUrlClickListener) {
        this.onUrlClickListener = onUrlClickListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Layout layout = widget.getLayout();
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
            if (spans.length > 0) {
                Uri uri = Uri.parse(spans[0].getURL());
                if (onUrlClickListener != null) {
                    onUrlClickListener.onUrlClick(widget, uri);
                } else {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
