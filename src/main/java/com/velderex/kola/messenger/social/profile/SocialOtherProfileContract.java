/*
 * Defines the view and presenter pair for another user's profile screen. The presenter takes
 * requests for the profile, follow, unfollow, block, relationship and follow-suggestion actions,
 * and the view receives their outcomes through separate callbacks. A view must handle each
 * callback on its own, for example onProfileError, which carries only an int code.
 */
package com.velderex.kola.messenger.social.profile;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public interface SocialOtherProfileContract {
    interface View extends BaseView<Presenter> {
        void showLoadingProgress(boolean show);


        void onProfileSuccess(GetProfileResponse.UserInfo userInfo);

        void onProfileError(int code);


        void onListRelationship(List<GetProfileResponse.UserInfo> userInfos);
        /**
         * Suggestion and accept results carry an int code plus a list of integers rather than user
         * objects.
         */
        void onListRelationshipSuggestion(int code, List<Integer> status);
        void onAccept(int code, List<Integer> status);
        void onGetFollowSuggestion(List<SearchRes.SocialSearchModel> socialList);
    }

    interface Presenter extends BasePresenter{
        /**
         * get profile
         */
        void getUserProfile(long id, boolean isStranger);

        void follow(long id, String method);

        void unFollow(long id);

        void block(long userId, boolean isBlock);

        /**
         * Paged request: page and pageSize select the slice, and type is passed through alongside
         * them.
         */
        void listRelationship(long idUser, int page, int pageSize, int type);

        /**
         * get list suggestion add to relationship
         */
        void listRelationshipSuggestion(long userId);

        void acceptRelationship(long idUser);
        void rejectRelationship(long idUser);

        void getFollowSuggetion(int num);

        /**
         * Takes the ID of the user whose suggestion is to be hidden.
         */
        void hideFollowSuggestion(long idUser );
    }
}
