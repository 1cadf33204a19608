/*
 * Loads the user profile through GetProfile, run by UseCaseHandler, and turns the outcome into
 * calls on the view. The constructor registers the presenter with its view immediately. Each
 * getUserProfile call turns loading on, runs the use case, and on return shows the profile, an
 * error code or a connection error depending on the response code and notifyError. start holds no
 * setup; loading happens only on request.
 */
package com.velderex.kola.messenger.diamond.myprofile;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.home.profile.domain.usecase.CheckNewUser;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;

/**
 * Listens to user actions from the UI ({@link HomeDiamondFragment}), retrieves the data and updates the
 * UI as required.
 */
public class MyProfilePresenter implements MyProfileContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;
    private final GetProfile mGetProfileUseCase;
    private final CheckNewUser mCheckNewUserUseCase;
    private final MyProfileContract.View mView;

    public MyProfilePresenter(UseCaseHandler useCaseHandler,
                              GetProfile getProfileUseCase,
                              CheckNewUser checkNewUserUseCase,
                              MyProfileContract.View myProfileView) {
        mUseCaseHandler = useCaseHandler;
        mGetProfileUseCase = getProfileUseCase;
        mCheckNewUserUseCase = checkNewUserUseCase;
        mView = myProfileView;
        // Called from the constructor, so the view already points at this presenter before the
        // constructor returns.
        mView.setmPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void getUserProfile(final boolean notifyError) {
        // Every path below turns loading off again, except the early return for an inactive view.
        mView.showLoadingProgress(true);

        // RequestValues always gets true here, whatever notifyError is.
        mUseCaseHandler.execute(mGetProfileUseCase,
                new GetProfile.RequestValues(true),
                new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {

                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {
                        // The view may not be able to handle UI updates anymore
                        if (!mView.isActive()) {
                            return;
                        }
                        // Code 0 shows the profile. Codes 1800 and 1935 always reach the view, and
                        // any other code only when notifyError is true. For example, code 42 with
                        // notifyError false shows nothing, and only the loading flag is reset.
                        if (response.getResponseCode() == 0) {
                            mView.showUserProfile(response.getUserProfile());
                        } else if (response.getResponseCode() == 1800 || response.getResponseCode() == 1935 || notifyError) {
                            mView.showResponseError(response.getResponseCode());
                        }
                        mView.showLoadingProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Failures are reported as a connection error only when requested. There
                        // is no isActive check on this path.
                        if (notifyError) {
                            mView.showConnectionError();
                        }
                        mView.showLoadingProgress(false);
                    }
                });
    }
}
