/*
 * Sets the contract between the main tabbed screen and a presenter that loads the user profile.
 * The view builds its tabs on success and chooses a dialog from the error code on failure.
 */
package com.velderex.kola.messenger.lockscreen;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

public interface MainContract {
    interface View extends BaseView<Presenter> {
        void onLoadUserInfoSuccess(UserProfile userProfile);
        void showLoading();
        void hideLoading();
        /**
         * MainActivity treats code 1935 as an expired session and any other code as a connection
         * error.
         */
        void onLoadUserInfoFailed(int errorCode);
    }

    interface Presenter extends BasePresenter {
        void loadUserInfo();
    }
}
