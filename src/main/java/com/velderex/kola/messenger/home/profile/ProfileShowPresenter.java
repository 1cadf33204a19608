/*
 * Loads the user profile through GetProfile on the shared UseCaseHandler and routes the result to
 * the view. Coded failures and exceptions are filtered by the showError flag before any error
 * reaches the view. The constructor registers this presenter with the view.
 */
package com.velderex.kola.messenger.home.profile;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.home.profile.domain.usecase.CheckNewUser;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;

public class ProfileShowPresenter implements ProfileShowContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final ProfileShowContract.View mView;
    private final GetProfile mGetProfileUseCase;
    private final CheckNewUser mCheckNewUserUseCase;

    public ProfileShowPresenter(UseCaseHandler mUseCaseHandler,
                                GetProfile getProfileUseCase,
                                CheckNewUser checkNewUserUseCase,
                                ProfileShowContract.View view) {
        this.mUseCaseHandler = mUseCaseHandler;
        this.mGetProfileUseCase = getProfileUseCase;
        this.mCheckNewUserUseCase = checkNewUserUseCase;
        this.mView = view;

        this.mView.setmPresenter(this);
    }

    @Override
    public void getUserProfile(boolean showError) {
        mView.showLoadingProgress(true);
        mUseCaseHandler.execute(mGetProfileUseCase, new GetProfile.RequestValues(),
                new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {
                        // Results are dropped once the fragment is detached, so the view is never
                        // touched after it is gone.
                        if (!mView.isActive()) return;
                        if (response.getResponseCode() == 0) {
                            mView.showUserProfile(response.getUserProfile());
                        } else if(response.getResponseCode() == 1800 || response.getResponseCode() == 1935 || showError){
                            mView.showResponseError(response.getResponseCode());
                        }
                        mView.showLoadingProgress(false);
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // Exceptions are shown only when showError is true; loading is cleared
                        // either way.
                        if (showError) mView.showConnectionError();
                        mView.showLoadingProgress(false);
                    }
                });
    }

    @Override
    public void start() {

    }
}
