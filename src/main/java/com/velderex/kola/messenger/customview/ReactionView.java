/*
 * A five-icon reaction strip driven by a drag, with only a react callback and no visibility
 * handling. The icon under the finger is highlighted, and release reports 1 to 5, or -1 outside
 * the buckets. The pop-in animation is queued directly in init, while the width _w is read in a
 * separately posted runnable. Both are therefore queued at construction and neither repeats later.
 * Touch x is mapped to fifths of _w twice, once to choose the icon to enlarge and once to choose
 * the number to report, and scaledView tracks the single enlarged icon.
 */
package com.velderex.kola.messenger.customview;

import android.content.Context;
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

public class ReactionView extends LinearLayout {
    private View imvLike;
    private View imvLove;
    private View imvLol;
    private View imvCry;
    private View imvAngry;

    /**
     * Holds 0 until the posted runnable runs. Until then no touch can select an icon, and a
     * release reports -1.
     */
    private int _w;

    private View scaledView;

    public interface ReactListener {
        void onReact(int react);
    }

    private ReactListener reactListener;

    public void setReactListener(ReactListener reactListener) {
        this.reactListener = reactListener;
    }

    public ReactionView(Context context) {
        super(context);
        init();
    }

    public ReactionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ReactionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.reaction_layout, this);

        imvLike = findViewById(R.id.imv_like);
        imvLove = findViewById(R.id.imv_love);
        imvLol = findViewById(R.id.imv_lol);
        imvCry = findViewById(R.id.imv_cry);
        imvAngry = findViewById(R.id.imv_angry);

        post(new Runnable() {
            @Override
            public void run() {
                _w = getWidth();
                LogUtils.d("__reaction", "width: " + _w);
            }
        });

        // Called outside the posted runnable, so the staggered appear animation is scheduled at
        // construction rather than after the width is known.
        appearAnimation();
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

                // The enlarged icon starts shrinking back before the listener runs, and a release
                // outside every bucket still reports -1.
                if (reactListener != null) reactListener.onReact(getReactPosition(event.getX()));

                break;

            case MotionEvent.ACTION_CANCEL:
                resetScale(scaledView);
                scaledView = null;

                break;
        }

        // Returning true claims the whole gesture, so later move, up and cancel events arrive even
        // though ACTION_DOWN is ignored.
        return true;
    }

    private int getReactPosition(float x) {
        // With _w = 500 the buckets are 100 wide, so x = 450 gives 5 and x = 500 gives -1. The
        // last bucket ends just below _w.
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

    /**
     * Does nothing for null, which ACTION_UP and ACTION_CANCEL pass when no move enlarged an icon.
     * Otherwise it cancels the grow animation and shrinks the icon from 1.5 back to 1.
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
        // Skips restarting when the finger stays over the same icon, which move events do many
        // times within one bucket.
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
        views.add(imvLike);
        views.add(imvLove);
        views.add(imvLol);
        views.add(imvCry);
        views.add(imvAngry);

        for (int i=0; i<views.size(); i++) {
            final View view = views.get(i);

            // Icons appear 100 ms apart, from 100 ms for the first to 500 ms for the fifth. Each
            // scales up from zero around its bottom centre.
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
