/*
 * Declares the two sides of the notification inbox screen. The view shows a notification list, an
 * error code or a loading state. The presenter loads notifications and marks read or deletes them
 * by lists of ids.
 */
package com.velderex.kola.messenger.pushnotification;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.notification.model.UserNotification;

import java.util.List;

public class InboxContract {

    interface View extends BaseView<Presenter> {
        void showNotificationList(List<UserNotification> userNotificationList);
        void showLoadNotificationError(final int errorCode);
        void showLoading(boolean toggle);

    }

    interface Presenter extends BasePresenter {
        void getNotificaton();

        void readInboxWithId(List<Long> listIds, boolean isUnRead);

        void deleteInboxWithId(List<Long> listIds, boolean isUnRead);
    }

}
