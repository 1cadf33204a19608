/*
 * A strip of four reward icons driven by a drag. The icon under the finger enlarges, and on
 * release the listener receives 1 to 4, or -1 when the finger is lifted outside the buckets.
 * Positions are split into quarters of the measured width _w, once to pick the icon to enlarge and
 * once to pick the number to report. Unlike the reaction strips, the width read and the pop-in
 * animation are set up only when the view's visibility changes to VISIBLE.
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

public class ReactionRewardView extends LinearLayout {
    private View imvReward1;
    private View imvReward2;
    private View imvReward3;
    private View imvReward4;

    /**
     * Holds 0 until a change to VISIBLE has posted its width read. While it is 0, touches scale
     * nothing and report -1.
     */
    private int _w;

    private View scaledView;

    public interface RewardListener {
        void onReward(int reward);
        void onVisibility(int visibility);
    }

    private RewardListener reactListener;

    public void setRewardListener(RewardListener reactListener) {
        this.reactListener = reactListener;
    }

    public ReactionRewardView(Context context) {
        super(context);
        init();
    }

    public ReactionRewardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ReactionRewardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.reaction_reward, this);

        imvReward1 = findViewById(R.id.imv_rw1);
        imvReward2 = findViewById(R.id.imv_rw2);
        imvReward3 = findViewById(R.id.imv_rw3);
        imvReward4 = findViewById(R.id.imv_rw4);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE) {
            // The read is posted so getWidth is taken after the pending layout rather than during
            // the visibility change. It runs again on every change to VISIBLE, so it follows size
            // changes.
            post(new Runnable() {
                @Override
                public void run() {
                    _w = getWidth();
                    LogUtils.d("__reaction", "width: " + _w);

                    appearAnimation();
                }
            });
        }

        // Forwarded for every visibility value, not only VISIBLE.
        if (reactListener != null) reactListener.onVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setScaleView(event.getX());

                break;

            // Cancel restores the icon without reporting a reward.
            case MotionEvent.ACTION_CANCEL:
                resetScale(scaledView);
                scaledView = null;

                break;

            case MotionEvent.ACTION_UP:
                resetScale(scaledView);
                scaledView = null;

                if (reactListener != null) reactListener.onReward(getRewardFromPos(event.getX()));

                break;
        }

        // Returning true keeps the rest of the gesture coming to this view, even though
        // ACTION_DOWN is not handled.
        return true;
    }

    private int getRewardFromPos(float x) {
        // Quarters use integer division. With _w = 400 each is 100 wide, so x = 350 lands in
        // 300..399 and returns 4. An x of 0 returns -1 because the first test needs x > 0.
        if (x > 0 && x < _w / 4) {
            return 1;

        } else if (x < _w / 4 * 2 && x >= _w / 4) {
            return 2;

        } else if (x < _w / 4 * 3 && x >= _w / 4 * 2) {
            return 3;

        } else if (x < _w && x >= _w / 4 * 3) {
            return 4;
        }

        return -1;
    }

    private void setScaleView(float x) {
        if (x > 0 && x < _w / 4) {
            scale(imvReward1);

        } else if (x < _w / 4 * 2 && x >= _w / 4) {
            scale(imvReward2);

        } else if (x < _w / 4 * 3 && x >= _w / 4 * 2) {
            scale(imvReward3);

        } else if (x < _w && x >= _w / 4 * 3) {
            scale(imvReward4);
        }
    }

    /**
     * Cancels any running grow animation, then shrinks the icon from 1.5 back to 1 around its
     * bottom centre. A null view, as after a tap with no move, does nothing.
     */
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
        // Repeated move events within one bucket leave the current animation running. Only a
        // change of icon resets the previous one.
        if (scaledView != null && view == scaledView) return;

        resetScale(scaledView);
        scaledView = view;

        ScaleAnimation scale = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        scale.setFillAfter(true);
        scale.setDuration(300);
        scale.setInterpolator(new MyBounceInterpolator(0.2, 10));
        scaledView.startAnimation(scale);
    }

    private void appearAnimation() {
        final List<View> views = new ArrayList<>();
        views.add(imvReward1);
        views.add(imvReward2);
        views.add(imvReward3);
        views.add(imvReward4);

        for (int i=0; i<views.size(); i++) {
            final View view = views.get(i);

            // Icons are staggered by 100 ms each, from 100 ms for the first to 400 ms for the
            // fourth. Each grows from zero size out of its bottom edge.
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
