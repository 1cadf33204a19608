/*
 * Fetches a page of reward detail entries for a given dateTime value and delivers it through the
 * use-case callback. executeUseCase passes dateTime, offset and limit from RequestValues to
 * getRewardDetail, with dateTime first, and wraps the list with error code 0. If the data layer
 * throws its own exception, the callback still gets onSuccess, with that code and a null list.
 * Other exceptions reach onError.
 */
package com.velderex.kola.messenger.diamond.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.diamond.DiamondDataSource;
import com.velderex.kola.messenger.datalayer.diamond.model.GetRewardDetailRes;

import java.util.List;

public class GetRewardDetailUsecase extends UseCase<GetRewardDetailUsecase.RequestValues, GetRewardDetailUsecase.ResponseValue> {
    private final DiamondDataSource dataSource;

    public GetRewardDetailUsecase(DiamondDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            // All three values are forwarded unchanged. Nothing here converts dateTime or checks
            // that offset and limit are non-negative, so RequestValues(t, 0, 15) becomes
            // getRewardDetail(t, 0, 15).
            List<GetRewardDetailRes.MarkDetail> result = dataSource.getRewardDetail(requestValues.getDateTime(), requestValues.getOffset(), requestValues.getLimit());
            getUseCaseCallback().onSuccess(new ResponseValue(0, result));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }

    }

    public static final class RequestValues implements UseCase.RequestValues {
        private long dateTime;
        private int offset;
        private int limit;

        public RequestValues(long dateTime, int offset, int limit) {
            this.dateTime = dateTime;
            this.offset = offset;
            this.limit = limit;
        }

        public long getDateTime () {
            return dateTime;
        }

        public int getOffset () {
            return offset;
        }

        public int getLimit () { return limit;}
    }


    /**
     * On the data-layer failure path, getResult returns null, and getErrorCode carries the code
     * from the exception.
     */
    public static final class ResponseValue implements UseCase.ResponseValue  {

        private final int errorCode;
        private final List<GetRewardDetailRes.MarkDetail> result;

        public ResponseValue(int errorCode, List<GetRewardDetailRes.MarkDetail> result) {
            this.errorCode=errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public List<GetRewardDetailRes.MarkDetail> getResult () {
            return result;
        }
    }
}
