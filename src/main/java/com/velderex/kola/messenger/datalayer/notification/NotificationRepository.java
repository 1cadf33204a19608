package com.velderex.kola.messenger.datalayer.notification;

import com.velderex.kola.messenger.apiservice.ErrorResponse;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.model.DeleteInboxResponse;
import com.velderex.kola.messenger.datalayer.notification.model.DeleteNotiReq;
import com.velderex.kola.messenger.datalayer.notification.model.InboxCountRequest;
import com.velderex.kola.messenger.datalayer.notification.model.InboxCountResponse;
import com.velderex.kola.messenger.datalayer.notification.model.ItemNotification;
import com.velderex.kola.messenger.datalayer.notification.model.NotificationResponse;
import com.velderex.kola.messenger.datalayer.notification.model.PushNotificationRequestParams;
import com.velderex.kola.messenger.datalayer.notification.model.PushNotificationResponse;
import com.velderex.kola.messenger.datalayer.notification.model.ReadInboxResponse;
import com.velderex.kola.messenger.datalayer.notification.model.ReadNotiReq;
import com.velderex.kola.messenger.datalayer.notification.model.UnreadMessengerResponse;
import com.velderex.kola.messenger.datalayer.notification.model.UpdateTokenRequest;
import com.velderex.kola.messenger.datalayer.notification.model.UpdateTokenResponse;
import com.velderex.kola.messenger.datalayer.notification.model.UserNotification;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Retrofit-backed NotificationDataSource. Each call runs synchronously: a non-2xx status becomes a
 * DataLayerException with the server's code and message, and an IOException is rethrown wrapped
 * in a RuntimeException, as in the other repositories.
 */
public class NotificationRepository implements NotificationDataSource {

    private final NotificationApiService apiService;

    public NotificationRepository() {
        apiService = NotificationApiService.Factory.createApiService();
    }

    @Override
    public List<ItemNotification> getPushNotification(long lastId, int limit, int status) throws DataLayerException {
        Call<PushNotificationResponse> call = apiService.getPushNotification(
                new PushNotificationRequestParams(lastId, limit, status));
        try {
            Response<PushNotificationResponse> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body().getUpdated().getLstNotify();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public UnreadMessengerResponse getUnread() throws DataLayerException {
        Call<UnreadMessengerResponse> call = apiService.getUnread();
        try {
            Response<UnreadMessengerResponse> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public UpdateTokenResponse updateTokenFCM(UpdateTokenRequest request) throws DataLayerException {
        Call<UpdateTokenResponse> call = apiService.updateTokenFCM(request);
        try {
            Response<UpdateTokenResponse> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ReadInboxResponse readNoti(ReadNotiReq request) throws DataLayerException {
        Call<ReadInboxResponse> call = apiService.readNoti(request);
        try {
            Response<ReadInboxResponse> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public DeleteInboxResponse deleteNoti(DeleteNotiReq request) throws DataLayerException {
        Call<DeleteInboxResponse> call = apiService.deleteNoti(request);
        try {
            Response<DeleteInboxResponse> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<UserNotification> getNotification() throws DataLayerException {
        Call<NotificationResponse> call = apiService.getNotification();
        try {
            Response<NotificationResponse> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body().getUpdated().getUserNotifications();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public InboxCountResponse getInboxCount() throws DataLayerException {
        Call<InboxCountResponse> call = apiService.getInboxCount(new InboxCountRequest());
        try {
            Response<InboxCountResponse> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
