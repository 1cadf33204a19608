/*
 * Runs the three use cases on the shared UseCaseHandler and passes their results to the view.
 * getPendings shows the loading indicator first; on success it hands the view the result list and
 * error code and then hides the indicator, and on failure it hands over only the message. accept
 * passes on only the reply's error code, while deny and both error callbacks report nothing to the
 * view. The constructor registers itself with the view.
 */
package com.velderex.kola.messenger.diamond.notifi;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.diamond.domain.usecase.AcceptGroupUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.DenyGroupUsecase;
import com.velderex.kola.messenger.diamond.domain.usecase.GetPendingUsecase;

public class DiamondNotifiPresenter implements DiamondNotifiContract.Presenter {
    private final UseCaseHandler mHandler;
    private final DiamondNotifiContract.View mView;
    private final GetPendingUsecase getPendingUsecase;
    private final AcceptGroupUsecase acceptGroupUsecase;
    private final DenyGroupUsecase denyGroupUsecase;

    public DiamondNotifiPresenter(DiamondNotifiContract.View mView, GetPendingUsecase getPendingUsecase, AcceptGroupUsecase acceptGroupUsecase,
                                  DenyGroupUsecase denyGroupUsecase) {
        // Uses the handler from getSingleHandler, so every request here goes through that one
        // instance.
        mHandler = UseCaseHandler.getSingleHandler();
        this.mView = mView;
        this.getPendingUsecase = getPendingUsecase;
        this.acceptGroupUsecase = acceptGroupUsecase;
        this.denyGroupUsecase = denyGroupUsecase;
        // Calls into the view while this object is still being constructed.
        this.mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getPendings(int offet, int limit) {
        mView.showLoading();
        mHandler.execute(getPendingUsecase,
                new GetPendingUsecase.RequestValues(offet, limit),
                new UseCase.UseCaseCallback<GetPendingUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetPendingUsecase.ResponseValue response) {
                        // mView is final and set in the constructor, so this check fails only if
                        // null was passed in.
                        if (mView != null) {
                            // The data is delivered before the indicator is hidden.
                            mView.onGetPending(response.getResult(), response.getErrorCode());
                            mView.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            // Only the message reaches the view; the activity has already advanced
                            // its page counter by this point.
                            mView.onGetPendingError(e.getMessage());
                            mView.dismissLoading();
                        }
                    }
                });
    }

    @Override
    public void deny(long targetId) {
        mHandler.execute(denyGroupUsecase,
                new DenyGroupUsecase.RequestValues(targetId),
                new UseCase.UseCaseCallback<DenyGroupUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(DenyGroupUsecase.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void accept(long targetId) {
        mHandler.execute(acceptGroupUsecase,
                new AcceptGroupUsecase.RequestValues(targetId),
                new UseCase.UseCaseCallback<AcceptGroupUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(AcceptGroupUsecase.ResponseValue response) {
                        // A completed reply passes its code; onError below passes 999, "request
                        // failed", so the activity's position stack is popped for every reply.
                        if (mView != null) {
                            mView.onAccepted(response.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onAccepted(999);
                        }
                    }
                });
    }

}
