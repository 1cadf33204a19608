package com.velderex.kola.messenger.customview.messenger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page, with a line under the selected tab that follows the
 * pager as it scrolls. Tapping a tab shows its page. A tab shows the page title; when the adapter
 * is a {@link StatisTab} it also shows the page's icon and, after the title, its badge number.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Implemented by pager adapters whose tabs show an icon and a count.
     */
    public interface StatisTab {
        /**
         * Drawable resource of the tab's icon, or 0 for none.
         */
        int getDrawableRes(int position);

        int getBadge(int position);
    }

    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * When true the tabs share the width equally instead of taking their own widths.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Tabs are inflated from layoutId and their text goes into the TextView textViewId. Must be
     * set before setViewPager.
     */
    public void setCustomTabView(int layoutId, int textViewId) {
        tabViewLayoutId = layoutId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Builds one tab per page of the pager's current adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                View tab = tabStrip.getChildAt(position);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        populateTabStrip();
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = tabView.findViewById(tabViewTextViewId);
            } else {
                tabTitleView = createDefaultTabView();
                tabView = tabTitleView;
            }

            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = "";
            }
            if (adapter instanceof StatisTab) {
                StatisTab statisTab = (StatisTab) adapter;
                tabTitleView.setCompoundDrawablesWithIntrinsicBounds(statisTab.getDrawableRes(i), 0, 0, 0);
                title = title.length() == 0 ? String.valueOf(statisTab.getBadge(i)) : title + " " + statisTab.getBadge(i);
            }
            tabTitleView.setText(title);

            if (distributeEvenly) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                }
                params.width = 0;
                params.weight = 1;
                tabView.setLayoutParams(params);
            }

            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setCompoundDrawablePadding(dp(4));
        textView.setPadding(dp(16), dp(12), dp(16), dp(12));
        return textView;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Holds the tabs and draws the selection line, moved part of the way to the next tab while
     * the pager is between pages.
     */
    private class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            indicatorPaint.setColor(0xFF2196F3);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), indicatorPaint);
        }
    }
}
