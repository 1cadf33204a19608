// Stand-in for recyclerview-flexibledivider's FlexibleDividerDecoration: a divider's shared settings.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    final Paint mPaint = new Paint();

    protected FlexibleDividerDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
    }

    public static class Builder<T extends Builder> {

        private int mColor = Color.LTGRAY;

        public Builder(Context context) {
        }

        @SuppressWarnings("unchecked")
        public T color(int color) {
            mColor = color;
            return (T) this;
        }
    }
}
