/*
 * Pairs a view that is told whether a relationship request succeeded with a presenter that sends
 * such a request for a user id and relationship type.
 */
package com.velderex.kola.messenger.social.relationship;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;

public class RelationshipSelectionContract {
    interface View extends BaseView<Presenter> {
        void requestSuccess();
        void requestFailed();
    }

    interface Presenter extends BasePresenter {
        void request(long userId, int relationship);
    }
}
