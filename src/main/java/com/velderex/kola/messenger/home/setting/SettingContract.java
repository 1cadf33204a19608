/*
 * Declares the two sides of the settings screen. The presenter takes switch changes and a
 * user-info request. The view receives switch states, loading and error signals, and the loaded
 * profile.
 */
package com.velderex.kola.messenger.home.setting;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

public interface SettingContract {
    interface Presenter extends BasePresenter{
        void setNotification(boolean b);
        void setLockscreen(boolean b);
        void getUserInfo();
    }

    interface View extends BaseView<SettingContract.Presenter>{

        void showNotification(boolean enable);
        void showLockscreen(boolean enable);
        void showLoadingProgress(boolean show);
        void showConnectionError();
        void showResponseError(int errorCode);
        void onGetUserInfoDone(UserProfile userProfile);
    }
}
