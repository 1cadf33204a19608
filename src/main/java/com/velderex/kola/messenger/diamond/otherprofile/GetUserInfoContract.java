/*
 * Declares the two sides of the other-user profile screen: the view receives loaded user info,
 * load errors and the raw error code of a join request, and the presenter runs the profile, join
 * and removal requests.
 */
package com.velderex.kola.messenger.diamond.otherprofile;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;

public interface GetUserInfoContract {


    interface View extends BaseView<GetUserInfoContract.Presenter> {

        void onGetUserInfo(GetProfileResponse.UserInfo userInfo);

        void onGetUserInfoError(String errMsg);

        void showLoading(boolean isLoading);

        /**
         * Receives the unmodified server error code; the view decides which outcome it means.
         */
        void joinUserResult(int errorCode);

    }

    interface Presenter extends BasePresenter {

        void getUserProfile();

        void getUserInfo(long userId);


        void deleteParent(long id);


        void joinGroup(long id);


        void deleteChildren(long id);
    }

}
