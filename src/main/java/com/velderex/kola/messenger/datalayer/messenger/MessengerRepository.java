/*
 * Runs the two messaging actions the same way: build the request model, execute the Retrofit call
 * synchronously, and turn any non-2xx status into a DataLayerException. That exception carries the
 * code and message parsed from the error body. On success both methods return nothing and the
 * response body is not read.
 */
package com.velderex.kola.messenger.datalayer.messenger;

import com.velderex.kola.messenger.apiservice.ErrorResponse;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.messenger.model.PushReq;
import com.velderex.kola.messenger.datalayer.messenger.model.RewardReq;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class MessengerRepository implements MessengerDataSource {

    private static final String TAG = "MessengerRepository";
    private MessengerApiService apiService;

    public MessengerRepository() {
        this.apiService = MessengerApiService.Factory.createApiService();
    }

    @Override
    public void sendReward(String receiverId, String messageId, int amount) throws DataLayerException {
        // RewardReq sends receiverId as userId, messageId as uniqueId and amount as mark.
        Call<Object> call = apiService.sendReward(new RewardReq(receiverId, messageId, amount));
        try {
            // Blocks the calling thread until the server answers.
            Response<Object> response = call.execute();
            if (!response.isSuccessful()) {
                // Only non-2xx statuses reach here; the error body is read once, as a string, for
                // ErrorResponse to parse.
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so a caller catching only DataLayerException
            // will not see them.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void pushNoti(long to, int type, String userId, String conversationId, String title, String message, int sound, int vibrate) throws DataLayerException {
        // PushReq nests these arguments into payload.data.data and payload.notification, sending
        // userId under the key msgKey.
        Call<Object> call = apiService.pushMessageIOS(new PushReq(to, type, userId, conversationId, title, message, sound, vibrate));
        try {
            Response<Object> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
