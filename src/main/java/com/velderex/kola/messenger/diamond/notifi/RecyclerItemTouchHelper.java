/*
 * Swipe callback for ItemTouchHelper that moves only a row's foreground view, leaving the rest of
 * the row in place underneath, and passes each finished swipe to a listener along with the row's
 * adapter position. Every override casts the holder to NotificationAdapter.ViewHolder, so this
 * callback works only on lists whose holders are of that type. The drag and swipe directions are
 * passed straight to SimpleCallback.
 */
package com.velderex.kola.messenger.diamond.notifi;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.velderex.kola.messenger.lockscreen.notification.NotificationAdapter;
import com.velderex.kola.messenger.util.LogUtils;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper calls this with null when a selection ends; the check avoids casting
        // null.
        if (viewHolder != null) {

            final View foregroundView = ((NotificationAdapter.ViewHolder) viewHolder).viewForeground;

            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The draw and clear calls pass the foreground view to the default UI util instead of the
        // whole item, so only that view moves by dX.
        final View foregroundView = ((NotificationAdapter.ViewHolder) viewHolder).viewForeground;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final View foregroundView = ((NotificationAdapter.ViewHolder) viewHolder).viewForeground;
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View foregroundView = ((NotificationAdapter.ViewHolder) viewHolder).viewForeground;
        // Logs the horizontal offset on every drawn frame.
        LogUtils.d("onChildDraw", "dX = " + dX);
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);

    }

    /**
     * Reports the move as done without changing the adapter; this matters only when drag
     * directions are non-zero.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


        // The position is read with getAdapterPosition when the swipe completes; the listener
        // decides whether to remove or restore the row.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Keeps SimpleCallback's default conversion.
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
