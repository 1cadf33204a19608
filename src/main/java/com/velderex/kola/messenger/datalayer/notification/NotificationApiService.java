package com.velderex.kola.messenger.datalayer.notification;

import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.notification.model.DeleteInboxResponse;
import com.velderex.kola.messenger.datalayer.notification.model.DeleteNotiReq;
import com.velderex.kola.messenger.datalayer.notification.model.InboxCountRequest;
import com.velderex.kola.messenger.datalayer.notification.model.InboxCountResponse;
import com.velderex.kola.messenger.datalayer.notification.model.NotificationResponse;
import com.velderex.kola.messenger.datalayer.notification.model.PushNotificationRequestParams;
import com.velderex.kola.messenger.datalayer.notification.model.PushNotificationResponse;
import com.velderex.kola.messenger.datalayer.notification.model.ReadInboxResponse;
import com.velderex.kola.messenger.datalayer.notification.model.ReadNotiReq;
import com.velderex.kola.messenger.datalayer.notification.model.UnreadMessengerResponse;
import com.velderex.kola.messenger.datalayer.notification.model.UpdateTokenRequest;
import com.velderex.kola.messenger.datalayer.notification.model.UpdateTokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit endpoint declarations for notifications, the inbox and the push token; each method
 * returns an unexecuted Call that the caller must run.
 */
public interface NotificationApiService {

    @POST("/notify/list")
    Call<PushNotificationResponse> getPushNotification(@Body PushNotificationRequestParams request);

    @GET("/notify/unread")
    Call<UnreadMessengerResponse> getUnread();

    @POST("/notify/token")
    Call<UpdateTokenResponse> updateTokenFCM(@Body UpdateTokenRequest request);

    @POST("/notify/read")
    Call<ReadInboxResponse> readNoti(@Body ReadNotiReq request);

    @POST("/notify/delete")
    Call<DeleteInboxResponse> deleteNoti(@Body DeleteNotiReq request);

    @GET("/notify/inbox")
    Call<NotificationResponse> getNotification();

    @POST("/notify/inbox/count")
    Call<InboxCountResponse> getInboxCount(@Body InboxCountRequest request);

    final class Factory {
        private Factory() {
        }

        public static NotificationApiService createApiService() {
            return ApiServiceFactory.getRetrofit().create(NotificationApiService.class);
        }
    }
}
