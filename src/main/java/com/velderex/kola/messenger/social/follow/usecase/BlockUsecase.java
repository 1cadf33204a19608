/*
 * Blocks or unblocks another user through the social data source and reports the outcome to the
 * use case callback. executeUseCase reads the target id and the cancel flag from RequestValues,
 * passes both to blockPeople, and wraps the returned CommonRes in a ResponseValue with code 0. A
 * DataLayerException is still delivered through onSuccess, carrying the exception's error code and
 * a null result, so callers must check getErrorCode before using getResult; any other exception
 * goes to onError.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.CommonRes;

public class BlockUsecase extends UseCase<BlockUsecase.RequestValues, BlockUsecase.ResponseValue> {
    private final SocialDataSource dataSource;

    public BlockUsecase(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            CommonRes result = dataSource.blockPeople(requestValues.getUserId(), requestValues.isWantToCancelBlock());
            getUseCaseCallback().onSuccess(new ResponseValue(0, result));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final long userId;
        private final boolean wantToCancelBlock;

        public RequestValues(long userId, boolean wantToCancel) {
            this.userId = userId;
            this.wantToCancelBlock = wantToCancel;
        }

        /**
         * The one-argument form sets the flag to false, so blockPeople receives false for the
         * cancel argument.
         */
        public RequestValues(long userId) {
            this.userId = userId;
            this.wantToCancelBlock = false;
        }

        public boolean isWantToCancelBlock() {
            return wantToCancelBlock;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;
        private final CommonRes result;

        public ResponseValue(int errorCode, CommonRes result) {
            this.errorCode = errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public CommonRes getResult() {
            return result;
        }
    }
}
