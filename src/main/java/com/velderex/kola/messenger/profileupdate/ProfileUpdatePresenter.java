/*
 * Drives the profile-update screen: it loads the current profile and submits birth year, gender
 * and a code. Each request runs through the shared UseCaseHandler with GetProfile or
 * UpdateProfile, and the callbacks become view calls. The constructor registers this presenter
 * with the view, and start triggers the profile load. Every request switches the loading indicator
 * on first. Each callback switches it off again, except a profile success that arrives after the
 * view went inactive.
 */
package com.velderex.kola.messenger.profileupdate;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.profileupdate.domain.usecase.UpdateProfile;

public class ProfileUpdatePresenter implements ProfileUpdateContract.Presenter {

    private final UseCaseHandler mUseCaseHandler;

    private final UpdateProfile mUpdateProfileUseCase;

    private final GetProfile mGetProfileUseCase;

    private final ProfileUpdateContract.View mView;

    public ProfileUpdatePresenter(UseCaseHandler useCaseHandler,
                                  UpdateProfile updateProfileUseCase,
                                  GetProfile getProfileUseCase,
                                  ProfileUpdateContract.View view) {
        mUseCaseHandler = useCaseHandler;
        mUpdateProfileUseCase = updateProfileUseCase;
        mGetProfileUseCase = getProfileUseCase;
        mView = view;

        // From the end of construction on, the view holds this presenter and can forward user
        // actions to it.
        mView.setmPresenter(this);
    }

    @Override
    public void getUserProfile() {
        mView.showLoading(true);
        mUseCaseHandler.execute(mGetProfileUseCase, new GetProfile.RequestValues(),
                new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {
                        // Returns before any view call once the view is inactive, so in that case
                        // the loading indicator is not switched off here.
                        if (!mView.isActive()) {
                            return;
                        }
                        // Only response code 0 shows the profile; any other code just hides the
                        // loading indicator without reporting an error.
                        if (response.getResponseCode() == 0) {
                            mView.showUserProfile(response.getUserProfile());
                        }
                        mView.showLoading(false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        mView.showLoading(false);
                    }
                });
    }

    @Override
    public void submit(int dob, int gender, String code) {
        mView.showLoading(true);

        // The three-argument RequestValues sends province and marital as 0 and leaves profile,
        // display name, status and phone null.
        mUseCaseHandler.execute(mUpdateProfileUseCase,
                new UpdateProfile.RequestValues(dob, gender, code),
                new UseCase.UseCaseCallback<UpdateProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(UpdateProfile.ResponseValue response) {
                        mView.showLoading(false);

                        // UpdateProfile reports a ProfileError through onSuccess with a message
                        // and code. So a null message is the success test, and this branch handles
                        // reported errors rather than onError.
                        if (response.getErrorMsg() == null){
                            mView.showUpdateSuccess();
                        }
                        else{
                            mView.showUpdateError(response.getErrorMsg(), response.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        mView.showLoading(false);
                        // Reached only for exceptions other than ProfileError, which are passed to
                        // the view as the Throwable.
                        mView.showUpdateError(error);
                    }
                });
    }

    @Override
    public void start() {
        getUserProfile();
    }
}
