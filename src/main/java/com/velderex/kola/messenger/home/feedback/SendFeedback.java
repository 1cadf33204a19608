/*
 * Sends user feedback to the server through FeedbackApiService. executeUseCase wraps the request's
 * type, text and contact in a SendFeedbackRq and runs the Retrofit call synchronously. It ignores
 * the reply body: a 2xx reply gives an empty ResponseValue, and an HTTP error status or a transport
 * failure goes to onError. RequestValues is an immutable holder for the three fields.
 */
package com.velderex.kola.messenger.home.feedback;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.feedback.FeedbackApiService;
import com.velderex.kola.messenger.datalayer.feedback.model.SendFeedbackRq;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class SendFeedback extends UseCase<SendFeedback.RequestValues, SendFeedback.ResponseValue>{
    private FeedbackApiService apiService;

    public SendFeedback(FeedbackApiService apiService) {
        this.apiService = apiService;
    }
    @Override
    protected void executeUseCase(RequestValues requestValues) {
        Call<Object> call = apiService.sendFeedback(new SendFeedbackRq(requestValues.getType(),
                requestValues.getText(), requestValues.getContact()));
        try {
            // execute() blocks the calling thread until the request finishes. Retrofit throws
            // IOException only for transport failures, not for HTTP error statuses.
            Response<Object> response = call.execute();
            if (response.isSuccessful()) {
                getUseCaseCallback().onSuccess(new ResponseValue());
            } else {
                getUseCaseCallback().onError(new HttpException(response));
            }
        } catch (IOException e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
    public static final class RequestValues implements UseCase.RequestValues {
        private final int type;
        private final String text;
        private final String contact;

        public RequestValues(int type, String text, String contact) {
            this.type = type;
            this.text = text;
            this.contact = contact;
        }

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getContact() {
            return contact;
        }
    }
}
