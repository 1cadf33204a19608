/*
 * Fetches the user profile through the GetProfile use case on the shared UseCaseHandler. It shows
 * loading before the request and hides it when the callback finishes. A successful response goes
 * to showUserProfile. Other response codes and thrown errors are reported depending on the
 * hadCache flag.
 */
package com.velderex.kola.messenger.lockscreen.personal;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;

public class PersonalPresenter implements PersonalContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final GetProfile mGetProfileUseCase;
    private final PersonalContract.View mView;

    public PersonalPresenter(UseCaseHandler useCaseHandler, GetProfile getProfileUseCase, PersonalContract.View view) {
        this.mUseCaseHandler = useCaseHandler;
        this.mGetProfileUseCase = getProfileUseCase;
        this.mView = view;
        // Registers itself with the view. PersonalFragment's setmPresenter ignores this.
        mView.setmPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getUserProfile(final boolean hadCache) {
        mView.showLoadingProgress(true);
        // The request always carries false, whatever hadCache is.
        mUseCaseHandler.execute(mGetProfileUseCase, new GetProfile.RequestValues(false)
                , new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {
                        if(mView == null){
                            return;
                        }

                        // Code 0 shows the profile. Codes 1800 and 1935 always reach
                        // showResponseError. Any other non-zero code reaches it only when hadCache
                        // is true, and otherwise nothing but hiding the loading indicator happens.
                        if (response.getResponseCode() == 0) {
                            mView.showUserProfile(response.getUserProfile());
                        } else if (response.getResponseCode() == 1800 || response.getResponseCode() == 1935 || hadCache == true) {
                            mView.showResponseError(response.getResponseCode());
                        }

                        mView.showLoadingProgress(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A thrown error is shown as a connection error only when hadCache is
                        // true. The loading indicator is hidden in both cases.
                        if (hadCache) {
                            mView.showConnectionError();
                        }
                        mView.showLoadingProgress(false);
                    }
                });
    }
}
