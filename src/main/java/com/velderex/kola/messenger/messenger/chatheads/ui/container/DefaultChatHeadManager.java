package com.velderex.kola.messenger.messenger.chatheads.ui.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.messenger.chatheads.CustomChatHeadConfig;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHead;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadArrangement;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadViewAdapter;
import com.velderex.kola.messenger.messenger.chatheads.ui.MaximizedArrangement;
import com.velderex.kola.messenger.messenger.chatheads.ui.MinimizedArrangement;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the chat heads, lays them out through the active arrangement and shows the selected
 * head's window (from the view adapter) in a full-screen overlay below the heads. Dropping a
 * dragged head on the close target at the bottom removes it; in the minimized stack it removes all.
 */
public class DefaultChatHeadManager<T extends Serializable> {

    private final Context context;
    private final WindowManagerContainer container;
    private final List<ChatHead<T>> chatHeads = new ArrayList<>();
    private final List<ChatHeadListener> chatHeadListeners = new ArrayList<>();
    private final Map<Class<? extends ChatHeadArrangement>, ChatHeadArrangement> arrangements = new HashMap<>();
    private CustomChatHeadConfig config;
    private ChatHeadViewAdapter<T> viewAdapter;
    private ChatHeadListener listener;
    private ChatHeadArrangement activeArrangement;
    private FrameLayout windowFrame;
    private View closeView;
    private ChatHead<T> attachedChatHead;
    private View attachedView;

    public DefaultChatHeadManager(Context context, WindowManagerContainer container) {
        this.context = context;
        this.container = container;
    }

    public Context getContext() {
        return context;
    }

    public WindowManagerContainer getContainer() {
        return container;
    }

    public CustomChatHeadConfig getConfig() {
        return config;
    }

    public void setConfig(CustomChatHeadConfig config) {
        this.config = config;
    }

    public void setViewAdapter(ChatHeadViewAdapter<T> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public void setListener(ChatHeadListener listener) {
        this.listener = listener;
    }

    public void addChatHeadListener(ChatHeadListener chatHeadListener) {
        chatHeadListeners.add(chatHeadListener);
    }

    public List<ChatHead<T>> getChatHeads() {
        return chatHeads;
    }

    public ChatHead<T> findChatHeadByKey(T key) {
        for (ChatHead<T> chatHead : chatHeads) {
            if (chatHead.getKey().equals(key)) {
                return chatHead;
            }
        }
        return null;
    }

    public ChatHeadArrangement getActiveArrangement() {
        return activeArrangement;
    }

    /**
     * isSticky heads cannot be dropped on the close target. There is no animation.
     */
    public ChatHead<T> addChatHead(T key, boolean isSticky, boolean animated) {
        if (windowFrame == null) {
            createWindows();
        }
        final ChatHead<T> chatHead = new ChatHead<>(this, key, isSticky);
        chatHead.setChatHeadDrawable(viewAdapter.getChatHeadDrawable(key));
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeArrangement.onChatHeadClicked(chatHead);
            }
        });
        chatHeads.add(chatHead);
        container.addView(chatHead, config.getHeadSize(), config.getHeadSize(), false);
        if (activeArrangement != null) {
            activeArrangement.onChatHeadsChanged();
        }
        for (ChatHeadListener chatHeadListener : listeners()) {
            chatHeadListener.onChatHeadAdded(key);
        }
        return chatHead;
    }

    public void removeAllChatHeads(boolean userTriggered) {
        for (ChatHead<T> chatHead : new ArrayList<>(chatHeads)) {
            removeChatHead(chatHead, userTriggered);
        }
    }

    /**
     * Setting the active arrangement again without extras changes nothing.
     */
    public void setArrangement(Class<? extends ChatHeadArrangement> arrangementClass, Bundle extras) {
        ChatHeadArrangement arrangement = arrangements.get(arrangementClass);
        if (arrangement == null) {
            arrangement = arrangementClass == MaximizedArrangement.class
                    ? new MaximizedArrangement(this) : new MinimizedArrangement(this);
            arrangements.put(arrangementClass, arrangement);
        }
        ChatHeadArrangement oldArrangement = activeArrangement;
        if (arrangement == oldArrangement && extras == null) {
            return;
        }
        activeArrangement = arrangement;
        arrangement.onActivate(extras);
        if (arrangement != oldArrangement) {
            for (ChatHeadListener chatHeadListener : listeners()) {
                chatHeadListener.onChatHeadArrangementChanged(oldArrangement, arrangement);
            }
        }
    }

    public void bringToFront(ChatHead<T> chatHead) {
        chatHeads.remove(chatHead);
        chatHeads.add(chatHead);
        container.bringToFront(chatHead);
        activeArrangement.bringToFront(chatHead);
    }

    public void loadDrawable(T key, long memberId) {
        loadDrawable(key, Collections.singletonList(memberId));
    }

    /**
     * Shows the members' avatars on the head: one fills it, two share it left and right, a third
     * takes the lower right quarter.
     */
    public void loadDrawable(final T key, final List<Long> memberIds) {
        UseCaseHandler.getInstance().execute(new GetAvatarUsecase(new SocialNetworkRepository()),
                new GetAvatarUsecase.RequestValues(memberIds), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                        if (response.getAvatars() == null) {
                            return;
                        }
                        final Bitmap[] bitmaps = new Bitmap[memberIds.size()];
                        final int[] pending = {memberIds.size()};
                        for (int i = 0; i < memberIds.size(); i++) {
                            final int index = i;
                            String url = response.getAvatars().get(String.valueOf(memberIds.get(i)));
                            Glide.with(context.getApplicationContext()).load(url).asBitmap()
                                    .into(new SimpleTarget<Bitmap>(config.getHeadSize(), config.getHeadSize()) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bitmaps[index] = resource;
                                            if (--pending[0] == 0) {
                                                showAvatars(key, bitmaps);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            if (--pending[0] == 0) {
                                                showAvatars(key, bitmaps);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    public void showWindow(ChatHead<? extends Serializable> chatHead) {
        ChatHead<T> selected = chatHeads.get(chatHeads.indexOf(chatHead));
        if (selected != attachedChatHead) {
            detachWindowView();
            attachedView = viewAdapter.attachView(selected.getKey(), selected, windowFrame);
            attachedChatHead = selected;
        }
        container.setVisible(windowFrame, true);
    }

    public void hideWindow() {
        detachWindowView();
        if (windowFrame != null) {
            container.setVisible(windowFrame, false);
        }
    }

    public void onChatHeadDragStart(ChatHead<T> chatHead) {
        int size = config.getCloseButtonSize();
        container.setPosition(closeView, (container.getScreenWidth() - size) / 2,
                container.getScreenHeight() - size - 2 * config.getHeadSpacing());
        container.setVisible(closeView, true);
        activeArrangement.onDragStart(chatHead);
    }

    public void onChatHeadDrag(ChatHead<T> chatHead, int dx, int dy) {
        activeArrangement.onDrag(chatHead, dx, dy);
    }

    public void onChatHeadDragEnd(ChatHead<T> chatHead) {
        container.setVisible(closeView, false);
        int headCenterX = container.getX(chatHead) + config.getHeadSize() / 2;
        int headCenterY = container.getY(chatHead) + config.getHeadSize() / 2;
        int closeCenterX = container.getX(closeView) + config.getCloseButtonSize() / 2;
        int closeCenterY = container.getY(closeView) + config.getCloseButtonSize() / 2;
        boolean onClose = Math.hypot(headCenterX - closeCenterX, headCenterY - closeCenterY) < config.getCloseButtonSize();
        if (onClose && activeArrangement instanceof MinimizedArrangement) {
            removeAllChatHeads(true);
        } else if (onClose && !chatHead.isSticky()) {
            removeChatHead(chatHead, true);
        } else {
            activeArrangement.onDragEnd(chatHead);
        }
    }

    private void removeChatHead(ChatHead<T> chatHead, boolean userTriggered) {
        if (!chatHeads.remove(chatHead)) {
            return;
        }
        if (chatHead == attachedChatHead) {
            detachWindowView();
        }
        container.removeView(chatHead);
        viewAdapter.removeView(chatHead.getKey(), chatHead, windowFrame);
        if (activeArrangement != null) {
            activeArrangement.onChatHeadsChanged();
        }
        for (ChatHeadListener chatHeadListener : listeners()) {
            if (chatHeadListener.onChatHeadRemoved(chatHead.getKey(), userTriggered)) {
                chatHeadListeners.remove(chatHeadListener);
            }
        }
    }

    private List<ChatHeadListener> listeners() {
        List<ChatHeadListener> all = new ArrayList<>();
        if (listener != null) {
            all.add(listener);
        }
        all.addAll(chatHeadListeners);
        return all;
    }

    private void detachWindowView() {
        if (attachedChatHead != null) {
            viewAdapter.detachView(attachedChatHead.getKey(), attachedChatHead, windowFrame);
            windowFrame.removeView(attachedView);
            attachedChatHead = null;
            attachedView = null;
        }
    }

    /**
     * The window frame and the close target go in before any head, so the heads lie above them.
     * The frame leaves room for the row of heads at the top; Back minimizes.
     */
    private void createWindows() {
        windowFrame = new FrameLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (super.dispatchKeyEvent(event)) {
                    return true;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    setArrangement(MinimizedArrangement.class, null);
                    return true;
                }
                return false;
            }
        };
        windowFrame.setPadding(0, config.getHeadSize() + 2 * config.getHeadSpacing(), 0, 0);
        windowFrame.setBackgroundColor(0x99000000);
        container.addView(windowFrame, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        container.setVisible(windowFrame, false);

        TextView close = new TextView(context);
        close.setText("\u00D7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.getCloseButtonSize() / 2f);
        close.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCC000000);
        close.setBackground(circle);
        closeView = close;
        container.addView(closeView, config.getCloseButtonSize(), config.getCloseButtonSize(), false);
        container.setVisible(closeView, false);
    }

    private void showAvatars(T key, Bitmap[] bitmaps) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        List<Bitmap> loaded = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                loaded.add(bitmap);
            }
        }
        if (chatHead == null || loaded.isEmpty()) {
            return;
        }
        int size = config.getHeadSize();
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        if (loaded.size() == 1) {
            drawCentered(canvas, loaded.get(0), new Rect(0, 0, size, size));
        } else {
            drawCentered(canvas, loaded.get(0), new Rect(0, 0, size / 2, size));
            if (loaded.size() == 2) {
                drawCentered(canvas, loaded.get(1), new Rect(size / 2, 0, size, size));
            } else {
                drawCentered(canvas, loaded.get(1), new Rect(size / 2, 0, size, size / 2));
                drawCentered(canvas, loaded.get(2), new Rect(size / 2, size / 2, size, size));
            }
        }
        chatHead.setChatHeadDrawable(avatar);
    }

    /**
     * Draws the middle part of the bitmap that has the target's proportions.
     */
    private static void drawCentered(Canvas canvas, Bitmap bitmap, Rect target) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect source;
        if (width * target.height() > height * target.width()) {
            int cropWidth = height * target.width() / target.height();
            source = new Rect((width - cropWidth) / 2, 0, (width + cropWidth) / 2, height);
        } else {
            int cropHeight = width * target.height() / target.width();
            source = new Rect(0, (height - cropHeight) / 2, width, (height + cropHeight) / 2);
        }
        canvas.drawBitmap(bitmap, source, target, null);
    }
}
