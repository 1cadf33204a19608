/*
 * Sets the contract between the "my info" settings screen and its presenter. The presenter loads
 * the profile, submits edits and uploads a profile image, and it reports results back through the
 * View callbacks.
 */
package com.velderex.kola.messenger.home.setting.myinfo;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

import java.io.File;

public interface MyInfoContract {
    interface View extends BaseView<Presenter> {
        void showLoadingProgress(boolean show);

        void showConnectionError();

        /**
         * Receives a non-zero server response code when a request finished but was rejected.
         */
        void showResponseError(int errorCode);

        void onGetUserInfoDone(UserProfile item);

        void submitSuccess(UserProfile profile);

        void uploadProfileSuccess(String url);
    }

    interface Presenter extends BasePresenter {
        // for user info fragment getting user info
        void getUserInfo();

        /**
         * Sends every editable profile field in one call. The presenter forwards them unchanged to
         * the update use case.
         */
        void sumitUserInfo(int sex, int status, int personalPro, int personalAge,String personalName, String personalMonth, String personallocation, String mStatusMsg);

        /**
         * On success, the view receives the uploaded image's URL through uploadProfileSuccess.
         */
        void uploadProfile(File mFile);
    }
}
