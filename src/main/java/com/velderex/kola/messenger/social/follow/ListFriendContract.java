/*
 * Defines the two interfaces between the friend list screen and its presenter. The presenter
 * fetches a page of users by type, limit, page, ordering and user id, and sends follow, unfollow
 * and block requests. The view receives the list and toggles a loading indicator.
 */
package com.velderex.kola.messenger.social.follow;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;

import java.util.List;

public class ListFriendContract {
    interface Presenter extends BasePresenter {

        void getListFriend(int type, int limit, int page, int orderBy, long follow_uid);

        void follow(long follow_uid, String uname);

        void unFollow(long follow_uid);

        void blockFollow(long follow_uid, boolean isBlock);



    }

    interface View extends BaseView<Presenter> {
        void onListFriendSuccess(List<GetProfileResponse.UserInfo> userInfos);

        void showLoading(boolean isShow);
    }
}
