/*
 * Defines the calls between the notification screen and its presenter: the presenter loads pages,
 * the unread count, and read or delete actions, and reports back through the View methods.
 */
package com.velderex.kola.messenger.lockscreen.notification;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.notification.model.ItemNotification;

import java.util.List;

public interface NotificationContract {
    interface View  extends BaseView<Presenter> {

        /**
         * q is true when the page should be appended to the current list and false when it
         * replaces the list.
         */
        void showListNotification(List<ItemNotification> data, boolean q);

        void showNotificationError(boolean loadMore);

        void showGetUnreadError();

        void showUnread(int count);

        void showLoading(boolean show);
    }

    interface Presenter extends BasePresenter {
        /**
         * index is the id of the last loaded item when loadMore is true, and 0 for a first load.
         */
        void getListNotification(boolean loadMore, long index , int status);

        void getUnread();

        /**
         * With isAll true, the ids list may be empty.
         */
        void markReadNoti(List<Long> ids, boolean isAll);

        void deleteNoti(List<Long> ids, boolean isAll);
    }
}
