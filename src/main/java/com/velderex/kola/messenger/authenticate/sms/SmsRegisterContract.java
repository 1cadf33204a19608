/*
 * Pairs the view and presenter interfaces for SMS sign-up: the presenter takes phone numbers,
 * codes and received SMS, and answers through the view's success, error, progress and login
 * callbacks.
 */
package com.velderex.kola.messenger.authenticate.sms;

import com.velderex.kola.messenger.BasePresenter;
import com.velderex.kola.messenger.BaseView;
import com.tuenti.smsradar.Sms;

public class SmsRegisterContract {

    interface View extends BaseView<Presenter> {

        void onRequestActiveCodeSuccess();

        /**
         * errorCode is either a nonzero server response code or a local code from the presenter's
         * input checks.
         */
        void showError(int errorCode);

        void showConnectionError();

        void showInputInvalid(int messageResId);

        void showLoadingProgress(boolean show);

        void loginSuccess();
    }

    interface Presenter extends BasePresenter {
        void activeUser(String phoneNumber, String activeCode);

        void smsLogin(String phoneNumber, String activeCode);

        void requestActiveCode(String phoneNumber, String mgmCode);

        void onSmsReceived(Sms sms);
    }
}
