/*
 * Sets out how the profile screen's view and presenter talk: the presenter loads the user profile,
 * and the view shows it, a coded response error, a connection error or a loading state.
 */
package com.velderex.kola.messenger.home.profile;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

public interface ProfileShowContract {
    interface View extends BaseView<ProfileShowContract.Presenter> {
        void showUserProfile(UserProfile user);
        void showResponseError(int responseCode);
        void showLoadingProgress(boolean isShow);
        void showConnectionError();

    }

    interface Presenter extends BasePresenter {
        /**
         * showError decides whether ordinary failures reach the user; the presenter always reports
         * some response codes, whatever the flag.
         */
        public void getUserProfile(boolean showError);

    }
}
