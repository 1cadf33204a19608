/*
 * Fetches the invite URL from InviteFriendsDataSource and wraps it, with a result code, in a
 * ResponseValue for the callback.
 */
package com.velderex.kola.messenger.home.invitefriends.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.invitefriends.InviteFriendsDataSource;

public class GetInviteUrl extends UseCase<GetInviteUrl.RequestValues,GetInviteUrl.ResponseValue>{
    private InviteFriendsDataSource dataSource;

    public GetInviteUrl(InviteFriendsDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(GetInviteUrl.RequestValues requestValues) {
        try{
            String url=dataSource.getInviteUrl();
            // A successful fetch is reported with code 0, which the presenter checks for.
            getUseCaseCallback().onSuccess(new GetInviteUrl.ResponseValue(0,url));
        }catch (DataLayerException ex){
            // Data-layer failures still go to onSuccess, carrying the exception's error code and a
            // null URL. Callers must therefore check getResponseCode; only RuntimeExceptions reach
            // onError.
            getUseCaseCallback().onSuccess(new GetInviteUrl.ResponseValue(ex.getErrorCode(),null));
        }catch (RuntimeException e){
            getUseCaseCallback().onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Carries no fields; the request needs no input.
     */
    public static final class RequestValues implements UseCase.RequestValues{

    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        private int responseCode;
        private String inviteUrl;

        public ResponseValue(int responseCode, String inviteUrl) {
            this.responseCode = responseCode;
            this.inviteUrl = inviteUrl;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }
    }
}
