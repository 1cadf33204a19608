/*
 * Defines the two interfaces through which the friend discovery screen and its presenter talk. The
 * presenter starts discovery, visibility, follow, unfollow and removal requests by user id. The
 * view gets loading state, the discovered users, an error value and the visibility flag back.
 */
package com.velderex.kola.messenger.social.follow;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;

import java.util.List;

public class FriendDiscoveryContract {

    interface Presenter extends BasePresenter {

        void discovery();

        void remove(long uid);

        void set(boolean isVisible);

        void follow(long uid, String userName);

        void unFollow(long uid);

        void getDiscoveryStatus();

    }

    interface View extends BaseView<Presenter> {

        void setLoading(boolean isLoading);

        void onDiscoveryList(List<GetProfileResponse.UserInfo> userInfos);

        void onDiscoveryError(int msgRes);

        void onDiscoveryStatus(boolean isVisible);

    }

}
