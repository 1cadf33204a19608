/*
 * Converts between density-independent pixels and screen pixels, using either given display
 * metrics or those of the default display.
 */
package com.velderex.kola.messenger.messenger.chatheads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class ChatHeadUtils {

    public static int dpToPx(DisplayMetrics displayMetrics, int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        // Results below one pixel are raised to one, so 0 dp and very small values still give 1
        // px.
        if(px < 1) {
            px = 1.0f;
        }
        // The cast truncates: 1 dp at density 1.5 is 1.5 px, which becomes 1.
        return (int) px;
    }

    public static int dpToPx(Context context, int dp) {
        // Metrics come from the default display on each call rather than from resources.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        return dpToPx(displayMetrics, dp);
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This uses the logical density, matching dpToPx. For example, with
        // density 2.0, 320 px gives 320 / 2.0 = 160 dp.
        int dp = Math.round(px / displayMetrics.density);
        return dp;
    }
}
