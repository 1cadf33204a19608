/*
 * Looks up a page of groups using a query string and reports it through the use-case callback.
 * executeUseCase forwards offset, limit and query from RequestValues to getGroups, in that order,
 * and wraps the returned list with error code 0. A DataLayerException yields its own code and a
 * null list through onSuccess, and any other exception is sent to onError.
 */
package com.velderex.kola.messenger.diamond.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.diamond.DiamondDataSource;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupRes;

import java.util.List;

public class GetGroupsUsecase extends UseCase<GetGroupsUsecase.RequestValues, GetGroupsUsecase.ResponseValue> {
    private final DiamondDataSource dataSource;

    public GetGroupsUsecase(DiamondDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            // Arguments are forwarded exactly as given, so a null query reaches getGroups
            // unchanged. Offset 0, limit 20 and query "ab" become getGroups(0, 20, "ab").
            List<GetDiamondGroupRes.People> result = dataSource.getGroups(requestValues.getOffset(), requestValues.getLimit(), requestValues.getQuery());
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
        private String query;

        public RequestValues(int offset, int limit, String query) {
            this.offset = offset;
            this.limit = limit;
            this.query = query;
        }

        public int getOffset () {
            return offset;
        }

        public int getLimit () { return limit;}

        public String getQuery() {return query;}
    }


    /**
     * Holds either the page with code 0, or a data-layer error code with a null list.
     */
    public static final class ResponseValue implements UseCase.ResponseValue  {

        private final int errorCode;
        private final List<GetDiamondGroupRes.People> result;

        public ResponseValue(int errorCode, List<GetDiamondGroupRes.People> result) {
            this.errorCode=errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public List<GetDiamondGroupRes.People> getResult () {
            return result;
        }
    }
}
