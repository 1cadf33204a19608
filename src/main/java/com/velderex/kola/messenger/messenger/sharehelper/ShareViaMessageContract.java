/*
 * Pairs a share screen's view with its presenter: the presenter runs conversation searches and
 * paged following lookups, then reports results, error messages and loading state back through the
 * view's callbacks.
 */
package com.velderex.kola.messenger.messenger.sharehelper;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public interface ShareViaMessageContract {

    interface View extends BaseView<Presenter> {
        void onConversationSearchResult(int errorCode, List<SearchRes.SocialSearchModel> listSearch);

        void onSearchResultError(String error);

        void showFollowingList(List<SearchRes.SocialSearchModel> followingList, boolean appendMode);

        void showLoading();

        void dismissLoading();
    }

    interface Presenter extends BasePresenter {
        void searchConversation(int channelId, int userId, String query);

        void searchFollowing(boolean appendMode);
    }
}
