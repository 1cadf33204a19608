/*
 * Fetches the invite URL by running the Retrofit call synchronously. A non-2xx response becomes a
 * DataLayerException whose code and message come from the parsed error body. A relative store URL
 * is turned into an absolute one.
 */
package com.velderex.kola.messenger.datalayer.invitefriends;

import com.velderex.kola.messenger.apiservice.ErrorResponse;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.invitefriends.model.GetInviteUrlResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class InviteFriendsRepository implements InviteFriendsDataSource {

    private static final String TAG = "InviteFriendsRepository";
    private InviteFriendsApiService apiService;

    public InviteFriendsRepository() {
        this.apiService = InviteFriendsApiService.Factory.createApiService();
    }

    @Override
    public String getInviteUrl() throws DataLayerException {
        Call<GetInviteUrlResponse> call = apiService.getInviteUrl();
        try {
            // execute() blocks the calling thread until the server answers, so the caller must not
            // be on the Android main thread.
            Response<GetInviteUrlResponse> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            String storeUrl = response.body().getStoreUrl();
            // Relative store URLs are resolved against the API host
            return !storeUrl.startsWith("http") ? "http://api.example" + storeUrl : storeUrl;
        } catch (IOException e) {
            // Network and body-read failures escape as unchecked RuntimeException, not
            // DataLayerException.
            throw new RuntimeException(e);
        }
    }
}
