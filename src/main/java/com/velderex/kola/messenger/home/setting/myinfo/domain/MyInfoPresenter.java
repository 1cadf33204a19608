/*
 * Connects the "my info" view to three use cases that load, update and upload the profile. Each
 * public method hands its use case to the shared UseCaseHandler with an anonymous callback. The
 * callback turns a response code into a view call: 0 is success, and anything else is an error.
 * The constructor registers the presenter with the view, so creating it is enough to connect both
 * sides.
 */
package com.velderex.kola.messenger.home.setting.myinfo.domain;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.home.setting.myinfo.MyInfoContract;
import com.velderex.kola.messenger.home.setting.myinfo.domain.usecase.UploadProfile;
import com.velderex.kola.messenger.profileupdate.domain.usecase.UpdateProfile;

import java.io.File;

public class MyInfoPresenter implements MyInfoContract.Presenter{
    private final GetProfile mGetProfileUseCase;
    private final UpdateProfile mUpdateProfileUseCase;
    private final UseCaseHandler mUseCaseHandler;
    private final MyInfoContract.View mView;
    private final UploadProfile uploadProfile;

    public MyInfoPresenter( UploadProfile uploadProfile, GetProfile getProfileUseCase, UpdateProfile updateProfileUseCase, UseCaseHandler useCaseHandler, MyInfoContract.View mView) {
        mGetProfileUseCase = getProfileUseCase;
        mUpdateProfileUseCase = updateProfileUseCase;
        mUseCaseHandler = useCaseHandler;
        this.mView = mView;
        this.uploadProfile = uploadProfile;

        // Registers the presenter with the view inside the constructor, so the view holds it
        // before any request is made.
        mView.setmPresenter(this);
    }



    @Override
    public void getUserInfo() {
        // The loading indicator is turned off in both callbacks, so it is always cleared whether
        // the request succeeds or fails.
        mView.showLoadingProgress(true);
        mUseCaseHandler.execute(mGetProfileUseCase, new GetProfile.RequestValues(), new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {

            @Override
            public void onSuccess(GetProfile.ResponseValue response) {
                // A code of 0 means the profile is present. Any other code is passed to the view
                // as a response error.
                if (response.getResponseCode() == 0) {
                    mView.onGetUserInfoDone(response.getUserProfile());
                } else {
                    mView.showResponseError(response.getResponseCode());
                }
                mView.showLoadingProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                mView.showConnectionError();
                mView.showLoadingProgress(false);
            }
        });
    }

    @Override
    public void uploadProfile(File mFile) {
        // This request does not show the loading indicator.
        mUseCaseHandler.execute(uploadProfile, new UploadProfile.RequestValues(mFile), new UseCase.UseCaseCallback<UploadProfile.ResponseValue>() {
            @Override
            public void onSuccess(UploadProfile.ResponseValue response) {
                // A zero code reaches the view as success. Any other code is passed to the view
                // as a response error.
                if (response.getResponseCode() == 0)
                    mView.uploadProfileSuccess(response.getUploadProfileResponse().getFile());
                else
                    mView.showResponseError(response.getResponseCode());
            }

            @Override
            public void onError(Throwable e) {
                mView.showConnectionError();
            }
        });
    }

    @Override
    public void sumitUserInfo(int sex, int status, int personalPro, int personalAge, String personalName, String personalMonth, String personallocation, String mStatusMsg) {
        mUseCaseHandler.execute(mUpdateProfileUseCase, new UpdateProfile.RequestValues(sex, status, personalPro, personalAge, personalName, personalMonth, personallocation, mStatusMsg)
                , new UseCase.UseCaseCallback<UpdateProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(UpdateProfile.ResponseValue response) {
                        // A non-zero error code is shown as a connection error, the same as a
                        // thrown failure, rather than through showResponseError.
                        if (response.getErrorCode() == 0) {
                            mView.submitSuccess(response.getUserProfile());
                        }else {
                            mView.showConnectionError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showConnectionError();
                    }
                });

    }

    /**
     * Does nothing, so getUserInfo must be called explicitly to load data.
     */
    @Override
    public void start() {

    }
}
