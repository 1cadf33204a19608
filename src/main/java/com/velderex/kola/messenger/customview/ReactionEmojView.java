/*
 * A strip of five reaction icons driven by a drag. The icon under the finger grows, and on release
 * the listener gets 1 to 5, or -1 outside the buckets. The touch x is mapped to fifths of the
 * measured width _w twice: once to choose the icon to enlarge and once to choose the number to
 * report. scaledView holds the one enlarged icon between events. Icons pop in after the first
 * posted pass and again on each change to VISIBLE, and every visibility change is also forwarded
 * to the listener.
 */
package com.velderex.kola.messenger.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.MyBounceInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ReactionEmojView  extends LinearLayout {
    private View imvLike;
    private View imvLove;
    private View imvLol;
    private View imvCry;
    private View imvAngry;

    /**
     * Holds 0 until the runnable posted in init runs, and while it is 0 every touch scales nothing
     * and maps to -1.
     */
    private int _w;

    private View scaledView;

    public interface ReactListener {
        void onReact(int react);
        void onVisibility(int visibility);
    }

    private ReactListener reactListener;

    public void setReactListener(ReactListener reactListener) {
        this.reactListener = reactListener;
    }

    public ReactionEmojView(Context context) {
        super(context);
        init();
    }

    public ReactionEmojView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ReactionEmojView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.reaction_emoj, this);

        imvLike = findViewById(R.id.imv_like);
        imvLove = findViewById(R.id.imv_love);
        imvLol = findViewById(R.id.imv_lol);
        imvCry = findViewById(R.id.imv_cry);
        imvAngry = findViewById(R.id.imv_angry);

        // Posting delays the width read and the first appear animation to a later message, after
        // layout has had a chance to set the width.
        post(new Runnable() {
            @Override
            public void run() {
                _w = getWidth();
                LogUtils.d("__reaction", "width: " + _w);

                appearAnimation();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE) {
            appearAnimation();
        }

        if (reactListener != null) reactListener.onVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setScaleView(event.getX());

                break;

            case MotionEvent.ACTION_UP:
                resetScale(scaledView);
                scaledView = null;

                if (reactListener != null) reactListener.onReact(getReactPosition(event.getX()));

                break;

            // A cancelled gesture shrinks the icon back but reports no reaction.
            case MotionEvent.ACTION_CANCEL:
                resetScale(scaledView);
                scaledView = null;

                break;
        }

        // Returning true claims the gesture, so the move, up and cancel events that follow arrive
        // here even though ACTION_DOWN does nothing.
        return true;
    }

    private int getReactPosition(float x) {
        // Buckets are fifths of _w using integer division. With _w = 500 each bucket is 100 wide,
        // so x = 250 falls in 200..299 and returns 3. An x of 0 or less, or one at or past _w,
        // returns -1, and the last bucket absorbs the remainder of the division.
        if (x > 0 && x < _w / 5) {
            return 1;

        } else if (x < _w / 5 * 2 && x >= _w / 5) {
            return 2;

        } else if (x < _w / 5 * 3 && x >= _w / 5 * 2) {
            return 3;

        } else if (x < _w / 5 * 4 && x >= _w / 5 * 3) {
            return 4;

        } else if (x < _w && x >= _w / 5 * 4) {
            return 5;
        }

        return -1;
    }

    private void setScaleView(float x) {
        if (x > 0 && x < _w / 5) {
            scale(imvLike);

        } else if (x < _w / 5 * 2 && x >= _w / 5) {
            scale(imvLove);

        } else if (x < _w / 5 * 3 && x >= _w / 5 * 2) {
            scale(imvLol);

        } else if (x < _w / 5 * 4 && x >= _w / 5 * 3) {
            scale(imvCry);

        } else if (x < _w && x >= _w / 5 * 4) {
            scale(imvAngry);
        }
    }

    private void resetScale(View view) {
        if (view != null) {
            Animation animation = view.getAnimation();
            if (animation != null) animation.cancel();

            ScaleAnimation scale = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
            scale.setFillAfter(true);
            scale.setDuration(300);
            view.startAnimation(scale);
        }
    }

    private void scale(View view) {
        // Move events repeat many times within one bucket, so the same icon is not restarted. A
        // new icon first sends the old one back to normal size.
        if (scaledView != null && view == scaledView) return;

        resetScale(scaledView);
        scaledView = view;

        // The icon grows to 1.5 times its size around its bottom centre, so it rises upward, and
        // fillAfter keeps the larger size after the 300 ms run.
        ScaleAnimation scale = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        scale.setFillAfter(true);
        scale.setDuration(300);
        scale.setInterpolator(new MyBounceInterpolator(0.2, 10));
        scaledView.startAnimation(scale);
    }

    private void appearAnimation() {
        final List<View> views = new ArrayList<>();
        views.add(imvLike);
        views.add(imvLove);
        views.add(imvLol);
        views.add(imvCry);
        views.add(imvAngry);

        for (int i=0; i<views.size(); i++) {
            final View view = views.get(i);

            // Each icon starts 100 ms after the one before: the first at 100 ms and the fifth at
            // 500 ms. Each scales up from zero size out of its bottom edge.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(VISIBLE);

                    ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
                    scale.setFillAfter(true);
                    scale.setDuration(300);
                    scale.setInterpolator(new MyBounceInterpolator(0.2, 10));
                    view.startAnimation(scale);
                }
            }, (i+1) * 100);
        }
    }
}
