/*
 * Drives the invite screen. It fetches the invite link through GetInviteUrl and reports invite
 * taps through ReportAnalytics, running both on the shared UseCaseHandler and receiving their
 * results in callbacks. The view shows a loading indicator while the link request is in flight.
 */
package com.velderex.kola.messenger.home.invitefriends;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.analytic.AnalyticsType;
import com.velderex.kola.messenger.home.domain.usecase.ReportAnalytics;
import com.velderex.kola.messenger.home.invitefriends.domain.usecase.GetInviteUrl;

public class InviteFriendsPresenter implements InviteFriendsContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;

    private final ReportAnalytics mReportAnalyticsUseCase;
    private InviteFriendsContract.View mView;
    private GetInviteUrl mGetInviteUrlUsecase;

    public InviteFriendsPresenter(InviteFriendsContract.View mView,
                                  UseCaseHandler useCaseHandler,
                                  GetInviteUrl getInviteUrl,
                                  ReportAnalytics reportAnalyticsUseCase) {
        mUseCaseHandler = useCaseHandler;
        this.mView = mView;
        mGetInviteUrlUsecase = getInviteUrl;
        this.mReportAnalyticsUseCase = reportAnalyticsUseCase;
        // The view gets its presenter here, so it can call back into this object as soon as
        // construction ends.
        this.mView.setmPresenter(this);
    }

    /**
     * Nothing loads on start; the link is fetched only when the view calls getInviteUrl.
     */
    @Override
    public void start() {

    }

    @Override
    public void getInviteUrl() {
        mView.showLoading(true);
        mUseCaseHandler.execute(mGetInviteUrlUsecase,
                new GetInviteUrl.RequestValues(),
                new UseCase.UseCaseCallback<GetInviteUrl.ResponseValue>() {
                    @Override
                    public void onSuccess(GetInviteUrl.ResponseValue response) {
                        // Code 0 means the URL was obtained. Any other code comes from a
                        // DataLayerException in GetInviteUrl and is shown to the user as a
                        // connection error.
                        if (response.getResponseCode() == 0) {
                            mView.onGetInviteUrlDone(response.getInviteUrl());
                        } else {
                            mView.showConnectionError();
                        }
                        // Loading is hidden after either branch, so the indicator never stays on
                        // after a response.
                        mView.showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showConnectionError();
                        mView.showLoading(false);
                    }
                });
    }

    @Override
    public void onInvite() {
        // Both callbacks are empty, so a failed analytics report never reaches the user or blocks
        // the invite.
        AnalyticsType type= AnalyticsType.INVITE;
        mUseCaseHandler.execute(mReportAnalyticsUseCase,
                new ReportAnalytics.RequestValues(type),
                new UseCase.UseCaseCallback<ReportAnalytics.ResponseValue>() {
                    @Override
                    public void onSuccess(ReportAnalytics.ResponseValue response) {
                        //ignore
                    }

                    @Override
                    public void onError(Throwable e) {
                        //ignore
                    }
                });
    }
}
