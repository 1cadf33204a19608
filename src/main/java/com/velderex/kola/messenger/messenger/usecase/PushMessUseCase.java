/*
 * Asks the messenger data source to push a notification about one message to a target user, and
 * reports the outcome through the use case callback. The request's target id, type, message and
 * conversation keys, title, body, sound and vibration values go to pushNoti unchanged. A
 * data-layer failure is not treated as an error: it arrives through onSuccess with its error code.
 * Callers must therefore check getErrorCode, where 0 means pushNoti returned normally. Any other
 * exception goes to onError.
 */
package com.velderex.kola.messenger.messenger.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.messenger.MessengerDataSource;
import com.velderex.kola.messenger.util.LogUtils;

/**
 * Sends a push notification for a message to the target user
 */
public class PushMessUseCase extends UseCase<PushMessUseCase.RequestValues, PushMessUseCase.ResponseValue> {

    private final MessengerDataSource mMessengerDataSource;

    public PushMessUseCase(MessengerDataSource messengerDataSource) {
        mMessengerDataSource = messengerDataSource;
    }

    @Override
    protected void executeUseCase(PushMessUseCase.RequestValues values) {
        try {
            LogUtils.d("__push", "targetId:" + values.targetId);
            mMessengerDataSource.pushNoti(values.targetId, values.type, values.msgKey, values.conversationKey, values.messageTite, values.messageBody, values.sound, values.vibration);
            getUseCaseCallback().onSuccess(new ResponseValue(0));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }


    public static class RequestValues implements UseCase.RequestValues {

        private long targetId;
        private int type;
        private String msgKey;
        private String conversationKey;
        private String messageTite;
        private String messageBody;
        private int sound;
        private int vibration;

        public RequestValues(long targetId, int type, String msgKey, String conversationKey, String messageTite, String messageBody, int sound, int vibration) {
            this.targetId = targetId;
            this.type = type;
            this.msgKey = msgKey;
            this.conversationKey = conversationKey;
            this.messageTite = messageTite;
            this.messageBody = messageBody;
            this.sound = sound;
            this.vibration = vibration;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        /**
         * 0 when pushNoti returned normally, otherwise the code carried by the DataLayerException.
         */
        int errorCode;

        public ResponseValue(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
