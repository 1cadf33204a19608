/*
 * Declares the two interfaces through which a social profile screen and its presenter talk. The
 * view sends actions such as follow, suggestion fetches, phone upload and relationship listing to
 * the Presenter. Results and integer error codes come back through the View callbacks.
 */
package com.velderex.kola.messenger.social.follow;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public interface SocialProfileContract {
    interface View extends BaseView<Presenter>{
        /**
         * The presenter calls this with a nonzero code from a response, or with the fixed code 999
         * when a use case fails with a throwable.
         */
        void onCommomError(int errorCode);

        void showLoadingProgress(boolean active);

        void onProfileError(int errorCode);

        void onProfileSuccess(UserProfile profile);

        void onGetFollowSuggestion(List<SearchRes.SocialSearchModel> followSuggestion);

        void onListRelationship(List<GetProfileResponse.UserInfo> userInfoList);

    }
    interface  Presenter extends BasePresenter{
        void follow(long userId, String referer);
        void unFollow(long userId);
        void getUserProfile(long userId, boolean noLoading);
        void getFollowSuggetion(int limit);
        void pushPhoneNumbers(List<String> numbers);
        void hideFollowSuggestion(long userId);
        /**
         * Unlike the long ids in the other methods, userId is an int here.
         */
        void listRelationship(int relationMode, int userId, int limit);
        void deleteRelationship(long userId);
    }
}
