/*
 * Sends a list of phone number strings to the social data source and reports only an error code.
 * The code is 0 when pushPhoneNumbers returns, or the DataLayerException's code through onSuccess
 * when it throws one; any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

import java.util.List;

public class PushPhoneUsecase extends UseCase<PushPhoneUsecase.RequestValues, PushPhoneUsecase.ResponseValue> {
    private final SocialDataSource dataSource;

    public PushPhoneUsecase(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            dataSource.pushPhoneNumbers(requestValues.getPhoneNumbers());
            // No data comes back from the push, so the response carries nothing but the code.
            getUseCaseCallback().onSuccess(new ResponseValue(0));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private List<String> phoneNumbers;

        public RequestValues(List<String> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }

        public List<String> getPhoneNumbers() {
            return phoneNumbers;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;

        public ResponseValue(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
