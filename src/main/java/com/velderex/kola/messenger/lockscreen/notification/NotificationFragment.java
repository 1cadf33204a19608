/*
 * Runs the notification list screen. It creates its presenter once, loads the first page and the
 * unread count, and shows the items in a RecyclerView that asks for the next page by last item id
 * as the user nears the end. Tapping an unread item marks it read and opens a profile or a message
 * dialog. Swiping starts a confirmed delete, a button marks all items read, and a PUSH_NOTIFY
 * broadcast reloads everything. isLoading decides whether scrolling may request another page.
 * countBadge mirrors the unread count shown on MainActivity's badge.
 */
package com.velderex.kola.messenger.lockscreen.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.notification.NotificationRepository;
import com.velderex.kola.messenger.datalayer.notification.model.ItemNotification;
import com.velderex.kola.messenger.diamond.notifi.RecyclerItemTouchHelper;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.lockscreen.domain.usecase.GetPushNotification;
import com.velderex.kola.messenger.lockscreen.domain.usecase.GetUnread;
import com.velderex.kola.messenger.pushnotification.domain.usecase.DeleteNotiUseCase;
import com.velderex.kola.messenger.pushnotification.domain.usecase.ReadNotiUseCase;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.util.DialogUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationFragment extends Fragment implements NotificationContract.View,
        RecyclerItemTouchHelper.RecyclerItemTouchHelperListener  {
    @BindView(R.id.recyclerNotify)
    RecyclerView recyclerView;

    @BindView(R.id.tvNoNotify)
    TextView tvNoNotify;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.retry_layout)
    View retryLayout;

    @BindView(R.id.layout_read_all)
    View readAllLayout;
    /**
     * Set in onAttach only when the host is an Activity. It is used as the context for the
     * adapter, the layout manager and receiver registration.
     */
    Activity activity;
    NotificationAdapter adapter;
    NotificationContract.Presenter presenter;

    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Starts true so that no page is requested by scrolling before the first page has arrived.
     */
    private boolean isLoading = true;
    /**
     * Example: with 25 rows and row 20 the last visible, 25 <= 20 + 5 triggers the next page.
     */
    private int visibleThreshold = 5;
    /**
     * The adapter holds this same list, so every change here is followed by a notify call on the
     * adapter.
     */
    List<ItemNotification> arrNotification = new ArrayList<>();
    private int countBadge;
    /**
     * Registered on the activity rather than the view, so it outlives a view and is replaced or
     * unregistered explicitly.
     */
    BroadcastReceiver notifyReceiver;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_notification, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initData, which uses recyclerView and the other bound views.
        ButterKnife.bind(this, view);
        initData();
    }

    private void initData() {
        // The presenter field survives a view rebuild of the same fragment, so a new presenter is
        // built only the first time.
        if(presenter == null){
            NotificationRepository notificationRepository = new NotificationRepository();
            // the presenter hands itself to this view through setmPresenter
            new NotificationPresenter(UseCaseHandler.getInstance(), this,
                    new GetPushNotification(notificationRepository), new GetUnread(notificationRepository),
                    new ReadNotiUseCase(notificationRepository), new DeleteNotiUseCase(notificationRepository));
        }
        // A first load uses index 0 and replaces the list.
        presenter.getListNotification(false, 0, ItemNotification.NotifyStatus.ALL.getValues());
        presenter.getUnread();
        adapter = new NotificationAdapter(activity, arrNotification, new NotificationAdapter.Listener() {

            @Override
            public void onItemClick(ItemNotification item) {
                // Trace for an unread item: the status is set to READ, the badge drops by one, the
                // mark request is sent, and the status goes back to UNREAD so the adapter's click
                // handler still sees UNREAD and redraws the row. Read items skip all of this.
                if (item.getStatus() == ItemNotification.NotifyStatus.UNREAD.getValues()) {
                    item.setStatus(ItemNotification.NotifyStatus.READ.getValues());
                    countBadge -= 1;
                    showUnread(countBadge);
                    List<Long> markId = new ArrayList<>();
                    markId.add(new Long(item.getId()));
                    presenter.markReadNoti(markId, false);
                    item.setStatus(ItemNotification.NotifyStatus.UNREAD.getValues());
                }
                // Opens a profile only when both a non-zero target id and a target name exist;
                // otherwise the item's message is shown in a dialog.
                if(item.getTargetId() != 0 && item.getTargetName() != null){
                    ProfileUtils.TransferProfile(getContext() ,item.getTargetId(), item.getTargetName());
                } else {
                    DialogUtils.showAlertDialog(getContext(), item.getMessage());
                }
            }
        });
        final LinearLayoutManager       linearLayout       = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(adapter);
        // The fragment passes itself so that swipes reach onSwiped below.
        RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);

        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity).build());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both values are recomputed on every scroll event, so the threshold test uses the
                // current layout.
                totalItemCount = linearLayout.getItemCount();
                lastVisibleItem = linearLayout.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // arrNotification cannot be empty here, because isLoading only turns false
                    // after a page of 25 or more items, or after a failed load-more while the
                    // list still has items.
                    presenter.getListNotification(true, arrNotification.get(arrNotification.size() - 1).getId(),
                            ItemNotification.NotifyStatus.ALL.getValues());
                    // Setting the flag right after the request blocks repeated requests for the
                    // same page until showListNotification or showNotificationError resets it.
                    isLoading = true;
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PUSH_NOTIFY");
        // If initData runs again on a rebuilt view, the old receiver is unregistered first, so
        // only one receiver stays registered.
        if (notifyReceiver != null) {
            activity.unregisterReceiver(notifyReceiver);
        }
        notifyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(presenter != null) {
                    // A push reloads from the start, replacing the list and refreshing the unread
                    // count.
                    presenter.getListNotification(false, 0, ItemNotification.NotifyStatus.ALL.getValues());
                    presenter.getUnread();
                }
            }
        };
        activity.registerReceiver(notifyReceiver, intentFilter);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // activity is left unchanged when the context is not an Activity.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void showListNotification(final List<ItemNotification> data, final boolean q) {
        // Only a full page of 25 or more allows further paging; a shorter page sets isLoading
        // true, so paging stops.
        isLoading = data == null || data.size() < 25;
        if (!q) {
            // A replace load empties the list first, so the list afterwards holds only the new
            // page.
            arrNotification.clear();
        }
        if (data != null) {
            if (!data.isEmpty()) {
                int startRowPosition = arrNotification.size();
                arrNotification.addAll(data);
                // An append announces only the new range, starting at the old size; a replace
                // load, even an empty one, redraws every row below.
                if (q) {
                    adapter.notifyItemRangeInserted(startRowPosition, data.size());
                }
            }
        }
        if (!q) {
            adapter.notifyDataSetChanged();
        }
        // The empty-state text depends on the whole list after the merge, not on the size of this
        // page.
        retryLayout.setVisibility(View.GONE);
        if (arrNotification.size() == 0){
          tvNoNotify.setVisibility(View.VISIBLE);
        }
        else {
            tvNoNotify.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showNotificationError(boolean loadMore) {
        progressBar.setVisibility(View.GONE);
        if (loadMore) {
            // After a failed load-more, scrolling may ask again, unless the list is empty and
            // there is no last id to page from.
            isLoading = arrNotification.isEmpty();
        }
        if (!loadMore) {
            retryLayout.setVisibility(View.VISIBLE);
            // The click handler is set again on each failure, replacing the previous one; it waits
            // 1000 ms and then reloads the first page and the count.
            retryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryLayout.setVisibility(View.GONE);
                            presenter.getListNotification(false, 0, ItemNotification.NotifyStatus.ALL.getValues());
                            presenter.getUnread();
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * A failed unread request leaves the badge and the read-all button as they are.
     */
    @Override
    public void showGetUnreadError() {

    }

    @Override
    public void showUnread(int count) {
        countBadge = count;
        ((MainActivity)getActivity()).updateNotiBadge(countBadge);
        if(countBadge > 0) {
            readAllLayout.setVisibility(View.VISIBLE);
            readAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    makeReadAllNotify();
                    // The handler removes itself after one tap so repeated taps send no more
                    // requests; a later showUnread with a positive count sets it again.
                    readAllLayout.setOnClickListener(null);
                }
            });
        } else {
            readAllLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void makeReadAllNotify() {
        // An empty id list with isAll true asks for every notification to be marked read. The
        // local items and the badge are then updated without waiting for a reply.
        presenter.markReadNoti(Collections.<Long>emptyList(), true);
        adapter.setReadAll();
        showUnread(0);
    }


    @Override
    public void showLoading(boolean monetization) {

    }

    /**
     * Position comes from the swipe; the item there is taken at once, so a refresh before the
     * user confirms does not change which item is deleted.
     */
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder,final int direction,final int position) {
        final ItemNotification item = adapter.getItem(position);
        DialogUtils.showComfirmDialog(getFragmentManager(), "Xóa thông báo?",
                "Xóa vĩnh viễn thông báo này? Bạn sẽ không thể xem lại sau khi đã xóa!", "Hủy", "Xóa", new DialogUtils.DialogListenner() {
            @Override
            public void onPositive(final Object value) {
                List<Long> markId = new ArrayList<>();
                markId.add(new Long(item.getId()));
                presenter.deleteNoti(markId, false);
                // The item is found again by id because the list may have been reloaded or shifted
                // while the dialog was open. If the item is gone, the delete is still sent but no
                // row is removed.
                for (int i = 0; i < arrNotification.size(); i++) {
                    if (arrNotification.get(i).getId() == item.getId()) {
                        adapter.removeItem(i);
                        break;
                    }
                }
            }

            @Override
            public void onNegative(final Object value) {
                // Cancelling redraws every row, which brings the swiped row back into view.
                adapter.notifyDataSetChanged();
            }
        }).setCancelable(false);
    }

    @Override
    public void setmPresenter(final NotificationContract.Presenter presenter) {
        // The presenter's constructor calls this, which fills the field that initData uses right
        // after building it.
        this.presenter = presenter;
    }

    @Override
    public void showError(final Throwable e) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isActive() {
        // The view counts as active only while the fragment is added to its activity.
        return isAdded();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as a receiver that is no longer registered, is
        // ignored so that onDestroy can finish.
        try {
            if (notifyReceiver != null) {
                activity.unregisterReceiver(notifyReceiver);
            }
        } catch (final Exception e) {

        }
    }
}
