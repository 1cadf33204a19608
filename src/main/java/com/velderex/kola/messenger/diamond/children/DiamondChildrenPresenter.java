/*
 * Runs GetChildrenUsecase through the shared handler from UseCaseHandler.getSingleHandler and
 * relays its outcome to the view. Each getChildren call shows loading first. On success it passes
 * the result list and error code to onGetChildren; on failure it passes the throwable's message to
 * onGetChildrenError. In both cases it dismisses loading afterwards. The constructor hands itself
 * to the view through setmPresenter.
 */
package com.velderex.kola.messenger.diamond.children;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.diamond.domain.usecase.GetChildrenUsecase;

public class DiamondChildrenPresenter implements DiamondChildrenContract.Presenter {

    private final UseCaseHandler mHandler;
    private final GetChildrenUsecase getChildrenUsecase;
    private final DiamondChildrenContract.View mView;


    public DiamondChildrenPresenter(DiamondChildrenContract.View view, GetChildrenUsecase getChildrenUsecase) {
        this.mHandler = UseCaseHandler.getSingleHandler();
        this.mView = view;
        this.getChildrenUsecase = getChildrenUsecase;
        this.mView.setmPresenter(this);

    }

    @Override
    public void start() {

    }

    @Override
    public void getChildren(int offset, int limit) {
        mView.showLoading();
        // Offset and limit go into the request unchanged, and the view decides what a non-zero
        // error code means.
        mHandler.execute(getChildrenUsecase,
                new GetChildrenUsecase.RequestValues(offset, limit),
                new UseCase.UseCaseCallback<GetChildrenUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetChildrenUsecase.ResponseValue response) {
                        if ( mView != null ) {
                            mView.onGetChildren(response.getResult(), response.getErrorCode());
                            mView.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if ( mView != null) {
                            // Throwable.getMessage can return null, and that value is passed to
                            // the view as it is.
                            mView.onGetChildrenError(throwable.getMessage());
                            mView.dismissLoading();
                        }
                    }
                });

    }
}
