/*
 * Sends an amount as a reward to a receiver, tied to a message id, through the messenger data
 * source. The outcome is reported as in PushMessUseCase. A normal return and a DataLayerException
 * both arrive through onSuccess, with error code 0 or the exception's code. Other exceptions go to
 * onError.
 */
package com.velderex.kola.messenger.messenger.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.messenger.MessengerDataSource;

public class SendRewardUseCase  extends UseCase<SendRewardUseCase.RequestValues, SendRewardUseCase.ResponseValue> {

    private final MessengerDataSource messengerDataSource;

    public SendRewardUseCase(MessengerDataSource messengerDataSource) {
        this.messengerDataSource = messengerDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        try {
            messengerDataSource.sendReward(requestValues.receiverId, requestValues.msgId, requestValues.amount);

            getUseCaseCallback().onSuccess(new ResponseValue(0));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * 0 on a normal return, else the DataLayerException's code; callers must read it to tell
         * success from failure.
         */
        int errorCode;

        public ResponseValue(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final String receiverId;
        private final String msgId;
        private final int amount;

        public RequestValues(String receiverId, String msgId, int amount) {
            this.receiverId = receiverId;
            this.msgId = msgId;
            this.amount = amount;
        }
    }
}
