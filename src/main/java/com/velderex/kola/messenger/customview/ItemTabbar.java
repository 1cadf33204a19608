/*
 * A tab bar item that inflates the tab_lock_screen layout into itself and binds a title TextView
 * and a badge TextView. Setters cover the title text, an icon above the title, a numeric badge and
 * an image badge. Every constructor runs initData, so both fields are bound before any setter can
 * run.
 */
package com.velderex.kola.messenger.customview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;

public class ItemTabbar extends FrameLayout {
    @BindView(R.id.tvItem)
    TextView tvItem;
    @BindView(R.id.tvBadge)
    TextView tvBadge;
    public ItemTabbar(@NonNull Context context) {
        super(context);
        initData();
    }

    public ItemTabbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public ItemTabbar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }


    /**
     * Inflation must come first because ButterKnife looks up tvItem and tvBadge among the children
     * that were just added.
     */
    void initData() {
        inflate(getContext(), R.layout.tab_lock_screen, this);
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        // A null title hides tvItem, and the icon drawn on it goes too. The non-null path never
        // changes visibility.
        if (title == null) {
            tvItem.setVisibility(GONE);
            return;
        }
        tvItem.setText(title);
    } public void setTitle(int title) {
        tvItem.setText(title);
    }

    public void setImage(int imageRes) {
        tvItem.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
    }

    public void setBadge(int badge) {
        // Zero hides the badge. Any other value, negative ones included, is shown as decimal text.
        if (badge == 0) {
            tvBadge.setVisibility(GONE);
        } else {
            tvBadge.setVisibility(VISIBLE);
            tvBadge.setText(String.valueOf(badge));
        }
    }

    public void setBadgeImage(int imageRes) {
        tvBadge.setBackgroundResource(imageRes);
        tvBadge.setText("");
        tvBadge.setVisibility(VISIBLE);
    }
}
