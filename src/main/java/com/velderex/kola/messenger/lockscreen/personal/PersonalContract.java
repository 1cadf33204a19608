/*
 * Contract between the personal-profile screen and its presenter: the presenter fetches the
 * profile, and the view shows it, the loading state, or errors.
 */
package com.velderex.kola.messenger.lockscreen.personal;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

public interface PersonalContract {
    interface Presenter extends BasePresenter {
        /**
         * The flag's meaning comes from the implementation. PersonalPresenter treats it as
         * hadCache, which controls whether errors reach the view.
         */
        void getUserProfile(boolean showLoading);
    }

    interface View extends BaseView<PersonalContract.Presenter> {
        void showLoadingProgress(boolean bShow);

        void showConnectionError();

        void showUserProfile(UserProfile userProfile);

        void showResponseError(int errorCode);
    }
}
