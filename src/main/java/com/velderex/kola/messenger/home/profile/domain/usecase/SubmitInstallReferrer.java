/*
 * Sends an install referrer string to the profile API and reports the outcome as a response code.
 * executeUseCase uses Retrofit's synchronous execute, so it blocks the calling thread until the
 * server answers. A successful reply yields code 0 and an unsuccessful reply yields the code
 * parsed from the error body, both through onSuccess. Exceptions go to onError.
 */
package com.velderex.kola.messenger.home.profile.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.apiservice.ErrorResponse;
import com.velderex.kola.messenger.datalayer.profile.ProfileApiService;
import com.velderex.kola.messenger.datalayer.profile.model.SubmitInstallReferrerParams;

import retrofit2.Call;
import retrofit2.Response;

public class SubmitInstallReferrer extends
        UseCase<SubmitInstallReferrer.RequestValues, SubmitInstallReferrer.ResponseValue> {

    private ProfileApiService profileApiService;

    public SubmitInstallReferrer() {
        // Each instance builds its own API service through the factory at construction time.
        profileApiService = ProfileApiService.Factory.createProfileApiService();
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        Call<Object> call = profileApiService.submitInstallReferrer(new SubmitInstallReferrerParams
                (requestValues.getReferrer()));

        try {
            Response<Object> response = call.execute();
            if (response.isSuccessful()) {
                getUseCaseCallback().onSuccess(new SubmitInstallReferrer.ResponseValue(0));
            } else {
                // Reading or parsing the error body can throw; such failures fall to the catch
                // below and reach onError instead of onSuccess.
                ErrorResponse errorResponse = ErrorResponse.fromJson(response
                        .errorBody().string());
                getUseCaseCallback().onSuccess(new ResponseValue(errorResponse.getCode()));
            }

        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        String referrer;

        public RequestValues(String referrer) {
            this.referrer = referrer;
        }

        public String getReferrer() {
            return referrer;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        int responseCode;

        public ResponseValue(int responseCode) {
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }
}
