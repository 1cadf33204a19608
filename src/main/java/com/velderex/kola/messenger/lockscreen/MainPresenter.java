/*
 * Drives the lock screen's user-info load: the constructor stores the use-case handler and profile
 * use case, then hands itself to the view, and loadUserInfo runs GetProfile through the handler
 * and reports back through the view's loading and result callbacks.
 */
package com.velderex.kola.messenger.lockscreen;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;

public class MainPresenter implements MainContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final GetProfile mGetProfileUseCase;

    private final MainContract.View mView;

    public MainPresenter(UseCaseHandler useCaseHandler,
            GetProfile getProfileUseCase,
            MainContract.View view) {
        this.mUseCaseHandler = useCaseHandler;
        this.mGetProfileUseCase = getProfileUseCase;

        this.mView = view;
        // Registers this presenter with the view so view events can reach it, so the view passed
        // in must be non-null.
        this.mView.setmPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void loadUserInfo() {
        mView.showLoading();
        mUseCaseHandler.execute(mGetProfileUseCase, new GetProfile.RequestValues(true),
            new UseCase.UseCaseCallback<GetProfile.ResponseValue>(){
                @Override
                public void onSuccess(GetProfile.ResponseValue response) {
                    if (mView == null) return;
                    mView.hideLoading();
                    // A response code of 0 counts as success; any other code is passed unchanged
                    // to the failure callback.
                    if (response.getResponseCode() == 0) {
                        mView.onLoadUserInfoSuccess(response.getUserProfile());
                    } else {
                        mView.onLoadUserInfoFailed(response.getResponseCode());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (mView == null) return;
                    mView.hideLoading();
                    // Thrown errors carry no response code, so failures from this path are always
                    // reported with code 999.
                    mView.onLoadUserInfoFailed(999);
                }
            });

    }
}
