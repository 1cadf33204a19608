package com.velderex.kola.messenger.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link handling for a TextView that reports taps and long presses on its links. A tap goes to the
 * click listener, and the link opens as usual unless the listener returns true. A long press goes
 * to the long-click listener; when that returns true, lifting the finger does not count as a tap.
 */
public class BetterLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        /**
         * @return true when the click was handled and the link must not be opened.
         */
        boolean onClick(TextView textView, String url);
    }

    public interface OnLinkLongClickListener {
        /**
         * @return true when the long press was handled.
         */
        boolean onLongClick(TextView textView, String url);
    }

    private OnLinkClickListener onLinkClickListener;
    private OnLinkLongClickListener onLinkLongClickListener;

    /**
     * The link under the finger since it went down, or null.
     */
    private URLSpan pressedSpan;
    private boolean longPressHandled;
    private Runnable longPressRunnable;

    public static BetterLinkMovementMethod newInstance() {
        return new BetterLinkMovementMethod();
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    public void setOnLinkLongClickListener(OnLinkLongClickListener onLinkLongClickListener) {
        this.onLinkLongClickListener = onLinkLongClickListener;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        URLSpan span = findSpan(widget, buffer, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = span;
                if (span == null) {
                    return super.onTouchEvent(widget, buffer, event);
                }
                longPressHandled = false;
                final URLSpan longPressedSpan = span;
                longPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        longPressHandled = onLinkLongClickListener != null
                                && onLinkLongClickListener.onLongClick(widget, longPressedSpan.getURL());
                    }
                };
                widget.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;

            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null && span != pressedSpan) {
                    // The finger left the link: neither a tap nor a long press any more.
                    cancelPress(widget);
                }
                return pressedSpan != null;

            case MotionEvent.ACTION_UP:
                if (pressedSpan == null) {
                    return super.onTouchEvent(widget, buffer, event);
                }
                boolean clicked = !longPressHandled && span == pressedSpan;
                cancelPress(widget);
                if (clicked && (onLinkClickListener == null || !onLinkClickListener.onClick(widget, span.getURL()))) {
                    span.onClick(widget);
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                cancelPress(widget);
                return false;

            default:
                return super.onTouchEvent(widget, buffer, event);
        }
    }

    private void cancelPress(TextView widget) {
        widget.removeCallbacks(longPressRunnable);
        pressedSpan = null;
    }

    /**
     * The link at the touched character, or null when the touch is on plain text.
     */
    private static URLSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
