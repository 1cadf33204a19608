/*
 * Pairs the profile screen with its presenter. The view receives a profile, loading state, server
 * error codes or a connection failure. The presenter loads the profile, and its flag decides
 * whether ordinary failures are reported.
 */
package com.velderex.kola.messenger.diamond.myprofile;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface MyProfileContract {

    interface View extends BaseView<Presenter> {

        void showUserProfile(UserProfile profile);
        void showLoadingProgress(boolean loading);
        void showResponseError(int errorCode);
        void showConnectionError();
    }

    interface Presenter extends BasePresenter {

        /**
         * With notifyError false, connection failures and most server codes are dropped silently.
         */
        void getUserProfile(boolean notifyError);
    }
}
