/*
 * Loads one page of a user's relationships as profile info objects. The request carries the user
 * id, a type filter, a paging offset and limit, and a status filter, and all of them go straight
 * to the data source in that order. The response pairs an error code with the returned user list.
 * A DataLayerException is reported as a response with its code and a null list, and other
 * exceptions go through onError.
 */
package com.velderex.kola.messenger.social.relationship.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

import java.util.List;

public class ListRelationshipUsecase extends UseCase<ListRelationshipUsecase.RequestValues, ListRelationshipUsecase.ResponseValue> {
    private final SocialDataSource dataSource;

    public ListRelationshipUsecase(SocialDataSource remoteSource) {
        dataSource = remoteSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        try {
            // The fields are read directly, not through getters. typeFrom has no getter, so this
            // nested access is the only place it is read.
            List<GetProfileResponse.UserInfo> userList = dataSource.listRelationship(values.userId, values.typeFrom, values.offset, values.limit, values.status);
            getUseCaseCallback().onSuccess(new ListRelationshipUsecase.ResponseValue(0, userList));
        } catch (DataLayerException ex) {
            getUseCaseCallback().onSuccess(new ListRelationshipUsecase.ResponseValue(ex.getErrorCode(), null));
        } catch (Exception ex) {
            getUseCaseCallback().onError(ex);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        /**
         * A boxed Long, so the constructor accepts null, while the other request fields are
         * primitives.
         */
        private final Long userId;
        /**
         * typeFrom and status are passed on untouched, and nothing here checks their range.
         */
        private final int typeFrom;
        private final int offset;
        private final int limit;
        private final int status;

        public RequestValues(Long userId, int typeFrom, int offset, int limit, int status) {
            this.userId = userId;
            this.typeFrom = typeFrom;
            this.offset = offset;
            this.limit = limit;
            this.status = status;
        }

        public int getOffset() {
            return offset;
        }

        public int getLimit() {
            return limit;
        }

        public int getStatus() {
            return status;
        }

        public Long getUserId() {
            return userId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;
        /**
         * Null whenever errorCode is non-zero.
         */
        private final List<GetProfileResponse.UserInfo> userList;

        public ResponseValue(int errorCode, List<GetProfileResponse.UserInfo> userList) {
            this.errorCode = errorCode;
            this.userList = userList;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public List<GetProfileResponse.UserInfo> getUserList() {
            return userList;
        }
    }

}
