package com.velderex.kola.messenger.messenger.chatheads.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.velderex.kola.messenger.messenger.chatheads.ui.container.DefaultChatHeadManager;
import com.velderex.kola.messenger.messenger.model.Conversation;

import java.io.Serializable;

/**
 * A round floating head showing its picture and a count of unread messages. A tap selects it, a
 * drag moves it; both are handed to the manager.
 */
public class ChatHead<T extends Serializable> extends ImageView {

    private final DefaultChatHeadManager<T> manager;
    private final T key;
    private final boolean sticky;
    private Conversation conversation;
    private int badgeCount;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ChatHead(DefaultChatHeadManager<T> manager, T key, boolean sticky) {
        super(manager.getContext());
        this.manager = manager;
        this.key = key;
        this.sticky = sticky;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setScaleType(ScaleType.CENTER_CROP);
        badgePaint.setColor(Color.RED);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public T getKey() {
        return key;
    }

    public boolean isSticky() {
        return sticky;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void increaseBadge() {
        badgeCount++;
        invalidate();
    }

    public void resetBadge() {
        badgeCount = 0;
        invalidate();
    }

    public void setChatHeadDrawable(Object drawable) {
        if (drawable instanceof Bitmap) {
            RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getResources(), (Bitmap) drawable);
            rounded.setCircular(true);
            setImageDrawable(rounded);
        } else if (drawable instanceof Drawable) {
            setImageDrawable((Drawable) drawable);
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.GRAY);
            setImageDrawable(circle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeCount > 0) {
            float radius = getWidth() / 5f;
            canvas.drawCircle(getWidth() - radius, radius, radius, badgePaint);
            badgeTextPaint.setTextSize(radius * 1.2f);
            float baseline = radius - (badgeTextPaint.descent() + badgeTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(badgeCount), getWidth() - radius, baseline, badgeTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int dx = (int) (event.getRawX() - downX);
        int dy = (int) (event.getRawY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    manager.onChatHeadDragStart(this);
                }
                if (dragging) {
                    manager.onChatHeadDrag(this, dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    manager.onChatHeadDragEnd(this);
                } else {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    manager.onChatHeadDragEnd(this);
                }
                break;
        }
        return true;
    }
}
