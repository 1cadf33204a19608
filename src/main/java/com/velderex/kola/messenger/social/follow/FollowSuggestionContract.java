/*
 * Declares the two interfaces through which the follow-suggestion screen and its presenter talk:
 * the view receives the suggestion list and loading state, and the presenter takes the user's
 * requests.
 */
package com.velderex.kola.messenger.social.follow;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public class FollowSuggestionContract {

    interface View extends BaseView<Presenter> {
        void onGetSuggestion(List<SearchRes.SocialSearchModel> data);
        void showLoading(boolean isShow);
    }

    interface Presenter extends BasePresenter {
        void getListSuggestion(int limit);
        void follow(SearchRes.SocialSearchModel model);
        void unFollow(long id);
        void blockFollow(long id, boolean isunblock);
    }
}
