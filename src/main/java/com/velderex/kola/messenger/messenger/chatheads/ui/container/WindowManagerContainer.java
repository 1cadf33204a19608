package com.velderex.kola.messenger.messenger.chatheads.ui.container;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts each chat-head view into the WindowManager as an overlay window of its own. A hidden view
 * is gone and lets touches through; hideChatHead hides them all until showChatHead.
 */
public class WindowManagerContainer {

    private final Context context;
    private final WindowManager windowManager;
    private final Map<View, Boolean> shownViews = new LinkedHashMap<>();
    private final Map<View, Boolean> focusableViews = new LinkedHashMap<>();
    private boolean hidden;

    public WindowManagerContainer(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void addView(View view, int width, int height, boolean focusable) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type, 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        shownViews.put(view, true);
        focusableViews.put(view, focusable);
        applyState(view, params);
        windowManager.addView(view, params);
    }

    public void removeView(View view) {
        if (shownViews.remove(view) != null) {
            focusableViews.remove(view);
            windowManager.removeView(view);
        }
    }

    public void setVisible(View view, boolean visible) {
        shownViews.put(view, visible);
        update(view);
    }

    private void update(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        applyState(view, params);
        windowManager.updateViewLayout(view, params);
    }

    public void setPosition(View view, int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(view, params);
    }

    public int getX(View view) {
        return ((WindowManager.LayoutParams) view.getLayoutParams()).x;
    }

    public int getY(View view) {
        return ((WindowManager.LayoutParams) view.getLayoutParams()).y;
    }

    /**
     * Windows added later lie on top, so the view is taken out and added again.
     */
    public void bringToFront(View view) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        windowManager.removeView(view);
        windowManager.addView(view, params);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public void hideChatHead() {
        hidden = true;
        for (View view : shownViews.keySet()) {
            update(view);
        }
    }

    public void showChatHead() {
        hidden = false;
        for (View view : shownViews.keySet()) {
            update(view);
        }
    }

    public void destroy() {
        for (View view : new ArrayList<>(shownViews.keySet())) {
            removeView(view);
        }
    }

    private void applyState(View view, WindowManager.LayoutParams params) {
        boolean visible = !hidden && shownViews.get(view);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        params.flags = 0;
        if (!visible || !focusableViews.get(view)) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (!visible) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
    }
}
