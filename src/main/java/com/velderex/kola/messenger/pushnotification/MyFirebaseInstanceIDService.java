/*
 * Receives Firebase instance-ID token refreshes and hands the new token to the UpdateToken use
 * case on the shared single UseCaseHandler. onTokenRefresh reads the current token from
 * FirebaseInstanceId, logs only that one arrived, and calls updateToken. updateToken skips null or
 * empty tokens. Both callbacks are empty, so a failed upload is neither reported nor retried here.
 */
package com.velderex.kola.messenger.pushnotification;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.notification.NotificationRepository;
import com.velderex.kola.messenger.lockscreen.domain.usecase.UpdateToken;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtils.d(TAG, "Refreshed token received");

        // Send the token to the server
        updateToken(refreshedToken);
    }

    public void updateToken(String token){
        // getToken can return null while no token exists yet; this guard keeps null and empty
        // values from reaching UpdateToken.
        if(token == null || token.isEmpty()) return;
        // Each call builds its own use case and NotificationRepository instead of reusing one
        // across refreshes.
        UpdateToken updateTokenUseCase = new UpdateToken(new NotificationRepository());
        UseCaseHandler.getSingleHandler().execute(updateTokenUseCase, new UpdateToken.RequestValues(token),
                new UseCase.UseCaseCallback<UpdateToken.ResponseValue>() {
                    @Override
                    public void onSuccess(UpdateToken.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }
}
