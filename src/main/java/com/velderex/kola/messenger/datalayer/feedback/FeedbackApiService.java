/*
 * Retrofit service declaring a single POST to /feedback/add that sends a SendFeedbackRq as the
 * body. It returns an untyped Call<Object>, so the reply content is not modelled.
 */
package com.velderex.kola.messenger.datalayer.feedback;

import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.feedback.model.SendFeedbackRq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedbackApiService {

    @POST("/feedback/add")
    Call<Object> sendFeedback(@Body SendFeedbackRq request);

    final class Factory {
        private Factory() {
        }

        /**
         * Builds the implementation from the shared Retrofit instance that ApiServiceFactory
         * supplies.
         */
        public static FeedbackApiService createApiService() {
            return ApiServiceFactory.getRetrofit().create(FeedbackApiService.class);
        }
    }
}
