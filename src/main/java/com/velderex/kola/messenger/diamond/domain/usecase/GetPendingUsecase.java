/*
 * Fetches one page of pending entries from the data source and hands it to the use-case callback.
 * The offset and limit in RequestValues go straight to getPendings, and the list it returns is
 * wrapped with error code 0. If the data layer throws its own exception, the callback still gets
 * onSuccess, with that exception's code and a null list. All other exceptions reach onError, so
 * getErrorCode has to be checked before getResult is read.
 */
package com.velderex.kola.messenger.diamond.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.diamond.DiamondDataSource;
import com.velderex.kola.messenger.datalayer.diamond.model.GetPendingRes;

import java.util.List;

public class GetPendingUsecase extends UseCase<GetPendingUsecase.RequestValues, GetPendingUsecase.ResponseValue> {
    private final DiamondDataSource dataSource;

    public GetPendingUsecase(DiamondDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            // Offset and limit are not validated here. For example, RequestValues(40, 20) becomes
            // getPendings(40, 20), and the data source decides what that page contains.
            List<GetPendingRes.DiamondPending> result = dataSource.getPendings(requestValues.getOffset(), requestValues.getLimit());
            getUseCaseCallback().onSuccess(new ResponseValue(0, result));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }

    }

    public static final class RequestValues implements UseCase.RequestValues {
        private int offset;
        private int limit;

        public RequestValues(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }

        public int getOffset () {
            return offset;
        }

        public int getLimit () { return limit;}
    }


    public static final class ResponseValue implements UseCase.ResponseValue  {

        private final int errorCode;
        private final List<GetPendingRes.DiamondPending> result;

        public ResponseValue(int errorCode, List<GetPendingRes.DiamondPending> result) {
            this.errorCode=errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public List<GetPendingRes.DiamondPending> getResult () {
            return result;
        }
    }
}
