/*
 * Turns the screen's paging and join requests into use-case runs on one handler and passes each
 * reply back to the view. A page request shows the spinner first, and both its success and error
 * paths hand the reply on before hiding the spinner. A join request has no spinner, and its
 * failure is turned into a result code, so the view handles every join outcome through one method.
 */
package com.velderex.kola.messenger.diamond.findgroup;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.diamond.domain.usecase.GetGroupsUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.JoinGroupUsecase;

public class FindGroupsPresenter implements FindGroupContract.Presenter {

    private final FindGroupContract.View mView;
    private final UseCaseHandler mHandler = UseCaseHandler.getSingleHandler();
    private final GetGroupsUsecase getGroupsUsecase;
    private final JoinGroupUsecase joinGroupUsecase;

    public FindGroupsPresenter(FindGroupContract.View mView, GetGroupsUsecase getGroupsUsecase, JoinGroupUsecase joinGroupUsecase) {
        this.mView = mView;
        this.getGroupsUsecase = getGroupsUsecase;
        this.joinGroupUsecase = joinGroupUsecase;

        // Registers itself with the view; the activity in this document keeps the presenter it
        // constructed rather than storing it through this call.
        this.mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getGroups(int start, int limit, String key) {
        mView.showLoading();
        mHandler.execute(getGroupsUsecase,
                new GetGroupsUsecase.RequestValues(start, limit, key),
                new UseCase.UseCaseCallback<GetGroupsUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetGroupsUsecase.ResponseValue response) {
                        if (mView != null) {
                            // The error code goes to the view unchanged, and the view applies the
                            // items only when it is 0.
                            mView.onGetGroups(response.getResult(), response.getErrorCode());
                            mView.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mView != null) {
                            // Only the message is passed on, so the view learns that the page
                            // request failed but not the exception's type.
                            mView.onGetGroupsError(throwable.getMessage());
                            mView.dismissLoading();
                        }
                    }
                });
    }

    @Override
    public void joinGroup(long id) {
        // A failed join request reaches the view as code 999, "request failed", which takes its
        // position off the stack and turns the button back.
        mHandler.execute(joinGroupUsecase,
                new JoinGroupUsecase.RequestValues(id),
                new UseCase.UseCaseCallback<JoinGroupUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(JoinGroupUsecase.ResponseValue response) {
                        if (mView != null) {
                            mView.onJoinGroupResult(response.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mView != null) {
                            mView.onJoinGroupResult(999);
                        }
                    }
                });


    }


}
