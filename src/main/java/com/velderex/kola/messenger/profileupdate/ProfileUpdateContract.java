/*
 * Defines the calls between the profile-update screen and its presenter. The presenter loads the
 * profile and submits birth year, gender index and invite code. The view shows the profile, the
 * loading state, success, or errors either by message and code or by Throwable.
 */
package com.velderex.kola.messenger.profileupdate;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

/**
 * <p>This specifies the contract between the view and the presenter.
 */
public interface ProfileUpdateContract {
    interface View extends BaseView<Presenter>  {

        void showUserProfile(UserProfile profile);
        void showUpdateSuccess();
        void showUpdateError(String emsg, int errorCode);
        void showLoading(boolean show);
        void showUpdateError(Throwable throwable);
    }

    interface Presenter extends BasePresenter {

        void getUserProfile();

        void submit(int birthYear, int sexIndex, String mgmCode);
    }
}
