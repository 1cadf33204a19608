/*
 * Pairs the invite screen's presenter and view: the presenter fetches an invite link and records
 * invites, and the view shows loading, a connection error or the finished link.
 */
package com.velderex.kola.messenger.home.invitefriends;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;

public class InviteFriendsContract {
    interface Presenter extends BasePresenter {
        void getInviteUrl();
        void onInvite();
    }

    interface View extends BaseView<InviteFriendsContract.Presenter> {
        void showConnectionError();
        void showLoading(boolean isShow);
        void onGetInviteUrlDone(String link);

    }

}
