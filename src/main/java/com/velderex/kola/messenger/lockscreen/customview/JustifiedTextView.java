/*
 * Draws a TextView's text itself, line by line and character by character. Each line except the
 * last is stretched to the full inner width, and the last visible line ends with an ellipsis when
 * more text follows. onLayout first trims maxLines to what fits in the view's height; onDraw then
 * walks the layout's lines up to that limit and hands each one to drawScaledText.
 */
package com.velderex.kola.messenger.lockscreen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.velderex.kola.messenger.util.LogUtils;

import hugo.weaving.DebugLog;

public class JustifiedTextView extends AppCompatTextView {

    private int mLineY;
    private int mViewWidth;

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int height = getHeight();
        int maxLines = getMaxLines();

        // When the view is shorter than maxLines full lines, maxLines is cut at once to the number
        // of full lines that fit, so later layout passes leave it as it is.
        int lineHeight = getLineHeight();
        // The product is taken as a long because maxLines can be as large as Integer.MAX_VALUE
        // when no limit is set, and that would overflow as an int.
        if (height < (long) maxLines * lineHeight) {
            maxLines = height / lineHeight;
            setMaxLines(maxLines);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        String mText = "";
        if (getText() != null) {
            mText = getText().toString();
        }

        // The first baseline sits one text size below the top, and each later line moves down by
        // the line height.
        mLineY = 0;
        mLineY += getTextSize();

        Layout layout = getLayout();
        LogUtils.d("JustifiedTextView", "Text: " + getText());
        LogUtils.d("JustifiedTextView", "Text duration: " + getText().length());
        LogUtils.d("JustifiedTextView", "Total lines: " + layout.getLineCount());
        LogUtils.d("JustifiedTextView", "Max lines: " + getMaxLines());

        // Note:
        // Line is the last one => not justified.
        // Line is the last visible one
        //   =>  check the duration of text is larger then the text in this lines? yes=> Add "..."
        for (int i = 0; i < layout.getLineCount() && i < getMaxLines(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = mText.substring(lineStart, lineEnd);
            float width = StaticLayout.getDesiredWidth(mText, lineStart,
                    lineEnd, getPaint());
            LogUtils.d("JustifiedTextView", "Line number: " + i);
            drawScaledText(canvas, lineEnd, line, width, i == layout.getLineCount() - 1, i == getMaxLines() - 1);
            mLineY += getLineHeight();
        }

    }

    @DebugLog
    private void drawScaledText(Canvas canvas, int lineEnd, String line,
                                float lineWidth, boolean isLastLine, boolean isLastVisibleLine) {
        float x_coord = getPaddingLeft();
        float gap_width = 0;

        // When more text follows this line, three characters are dropped, the line is cut back to
        // its last space, and "..." is added; for "hello big world" this gives "hello big...".
        // With no space past index 0, the three characters are simply removed.
        if (isLastVisibleLine && getText().length() > lineEnd && line.length() > 3) {
            line = line.substring(0, line.length() - 3);
            int lastSpaceIndex = line.lastIndexOf(" ");
            if (lastSpaceIndex > 0) {
                line = line.substring(0, line.lastIndexOf(" ")).trim() + "...";
            }
        }

        if (!isLastLine) {
            // The spare width is spread evenly as an extra gap after each character; for example,
            // 30 spare pixels over 30 characters adds 1 pixel each. The last line keeps a gap of 0
            // and stays left aligned.
            gap_width = ((mViewWidth - lineWidth) / line.length());
        }

        for (int i = 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float letterWidth = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x_coord, mLineY, getPaint());
            x_coord += (letterWidth + gap_width);
        }
    }
}
