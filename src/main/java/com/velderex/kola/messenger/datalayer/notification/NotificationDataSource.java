package com.velderex.kola.messenger.datalayer.notification;

import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.model.DeleteInboxResponse;
import com.velderex.kola.messenger.datalayer.notification.model.DeleteNotiReq;
import com.velderex.kola.messenger.datalayer.notification.model.InboxCountResponse;
import com.velderex.kola.messenger.datalayer.notification.model.ItemNotification;
import com.velderex.kola.messenger.datalayer.notification.model.ReadInboxResponse;
import com.velderex.kola.messenger.datalayer.notification.model.ReadNotiReq;
import com.velderex.kola.messenger.datalayer.notification.model.UnreadMessengerResponse;
import com.velderex.kola.messenger.datalayer.notification.model.UpdateTokenRequest;
import com.velderex.kola.messenger.datalayer.notification.model.UpdateTokenResponse;
import com.velderex.kola.messenger.datalayer.notification.model.UserNotification;

import java.util.List;

/**
 * Notifications, the user inbox and the push token; every call blocks and may throw
 * DataLayerException on a server-side failure.
 */
public interface NotificationDataSource {

    /**
     * One page of notifications after lastId, at most limit rows, filtered by status
     * (ItemNotification.NotifyStatus; ALL is -1).
     */
    List<ItemNotification> getPushNotification(long lastId, int limit, int status) throws DataLayerException;

    UnreadMessengerResponse getUnread() throws DataLayerException;

    UpdateTokenResponse updateTokenFCM(UpdateTokenRequest request) throws DataLayerException;

    ReadInboxResponse readNoti(ReadNotiReq request) throws DataLayerException;

    DeleteInboxResponse deleteNoti(DeleteNotiReq request) throws DataLayerException;

    List<UserNotification> getNotification() throws DataLayerException;

    InboxCountResponse getInboxCount() throws DataLayerException;
}
