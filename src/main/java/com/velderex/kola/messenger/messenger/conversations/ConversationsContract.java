/*
 * Defines the contract between the conversations screen and its presenter. The presenter starts a
 * search of followed users or of conversations. The view reacts with loading feedback, an empty
 * state, a page of following results, search results or an error message.
 */
package com.velderex.kola.messenger.messenger.conversations;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public interface ConversationsContract {
    interface View extends BaseView<Presenter> {
        void showLoading();

        void dismissLoading();

        void showEmptyFollowing();

        /**
         * isEnd tells the view whether this page of following results is the last one.
         */
        void showFollowingList(int count, List<SearchRes.SocialSearchModel> searchResult, boolean isEnd);

        void onSearchResultError(String message);

        void onConversationSearchResult(int indexSearch, List<SearchRes.SocialSearchModel> searchResult);
    }

    interface Presenter extends BasePresenter {
        void searchFollowing(boolean isRefresh);

        /**
         * Filters for conversation search: keyword, whether group and secret conversations count,
         * tag, minimum followers and reactions, distance from a latitude, and online-only and
         * anonymous-only flags, with offset for paging.
         */
        void searchConversation(final int searchId, final int offset, final String keyword, final boolean includeGroup,
                                final boolean includeSecretConversation, final int tag,
                                final int minFollower, final int minReaction, final double distance,
                                final double currentLocationLatitude, final boolean onlineOnly,
                                final boolean anonymousOnly);
    }
}
