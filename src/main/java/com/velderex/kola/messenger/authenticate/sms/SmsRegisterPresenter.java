/*
 * Validates phone numbers and codes, then runs the request-code, activation and login use cases
 * through the UseCaseHandler and reports each outcome to the view. requestActiveCode stores the
 * phone number, and the view then waits for an SMS; activeUser runs from either the button or a
 * matching SMS, and on response code 0 chains into smsLogin, which ends in loginSuccess. Each
 * non-zero response code is passed to showError, and each thrown error to showConnectionError. The
 * constructor registers this presenter with its view.
 */
package com.velderex.kola.messenger.authenticate.sms;

import com.velderex.kola.messenger.MolaApplication;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.domain.usecase.RequestActiveCode;
import com.velderex.kola.messenger.authenticate.domain.usecase.SmsActiveUser;
import com.velderex.kola.messenger.authenticate.domain.usecase.SmsLogin;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.TrackerUtils;
import com.tuenti.smsradar.Sms;

public class SmsRegisterPresenter implements SmsRegisterContract.Presenter {

    private final SmsRegisterContract.View mView;

    private final UseCaseHandler mUseCaseHandler;

    private final SmsActiveUser mSmsActiveUserUseCase;

    private final RequestActiveCode mSmsReqestCodeUsecase;

    private final SmsLogin smsLoginUseCase;

    /**
     * The last phone number that passed validation in requestActiveCode; while it is null,
     * onSmsReceived ignores every SMS.
     */
    private String mPhoneNumber;

    public SmsRegisterPresenter(SmsRegisterContract.View mView,
                                UseCaseHandler mUseCaseHandler,
                                SmsActiveUser mSmsActiveUserUseCase,
                                RequestActiveCode mSmsReqestCodeUsecase, SmsLogin smsLoginUseCase) {
        this.mView = mView;
        this.mUseCaseHandler = mUseCaseHandler;
        this.mSmsActiveUserUseCase = mSmsActiveUserUseCase;
        this.mSmsReqestCodeUsecase = mSmsReqestCodeUsecase;
        this.smsLoginUseCase = smsLoginUseCase;

        // The view gets its presenter here, so constructing this object is all the wiring needed.
        this.mView.setmPresenter(this);
    }

    @Override
    public void activeUser(final String phoneNumber, final String activeCode) {
        // Example: "0912345678" (10 characters) passes; 8 or 12 characters, or null, yields local
        // error 9001 and no request.
        if (phoneNumber == null || phoneNumber.length() > 11 || phoneNumber.length() < 9) {
            mView.showError(9001);
        } else if (activeCode == null || activeCode.isEmpty()) {
            mView.showError(9000);
        } else {
            mView.showLoadingProgress(true);
            mUseCaseHandler.execute(mSmsActiveUserUseCase, new SmsActiveUser.RequestValues(phoneNumber, activeCode), new UseCase.UseCaseCallback<SmsActiveUser.ResponseValue>() {
                @Override
                public void onSuccess(SmsActiveUser.ResponseValue response) {
                    // Code 0 chains straight into login; this progress hide runs after smsLogin is
                    // submitted, and smsLogin's own callbacks hide it again.
                    if (response.getResponseCode() == 0) {

                        smsLogin(phoneNumber, activeCode);
                        // The first-use event is sent only while the stored "TrackingUsed" value
                        // is 0 or absent (the default is 0).
                        if (LocalPref.getLong("TrackingUsed", 0L) == 0L) {
                            TrackerUtils.sendEventTrackingFirst(
                                    MolaApplication.getInstance().getApplicationContext(), "Tracking_First_Used",
                                    "2_LoginSMS_Success");
                        }
                    } else {
                        mView.showError(response.getResponseCode());
                    }
                    mView.showLoadingProgress(false);
                }

                @Override
                public void onError(Throwable throwable) {
                    mView.showConnectionError();
                    mView.showLoadingProgress(false);

                }
            });
        }
    }

    @Override
    public void smsLogin(String phoneNumber, String activeCode) {
        // Shows no progress itself; it is reached through activeUser, which already showed it.
        mUseCaseHandler.execute(smsLoginUseCase, new SmsLogin.RequestValues(phoneNumber, activeCode),
                new UseCase.UseCaseCallback<SmsLogin.ResponseValue>() {
                    @Override
                    public void onSuccess(SmsLogin.ResponseValue response) {
                        if (response.getResponseCode() == 0) {
                            mView.loginSuccess();
                        } else {
                            mView.showError(response.getResponseCode());
                        }

                        mView.showLoadingProgress(false);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.showConnectionError();
                        mView.showLoadingProgress(false);
                    }
                });
    }

    @Override
    public void start() {

    }

    @Override
    public void requestActiveCode(final String mPhoneNumber, String mgmCode) {
        if (mPhoneNumber == null || mPhoneNumber.length() > 11 || mPhoneNumber.length() < 9) {
            mView.showError(9001);
        } else {
            mView.showLoadingProgress(true);
            // Stored before the request result arrives, so it stays set even if the request then
            // fails.
            this.mPhoneNumber = mPhoneNumber;
            mUseCaseHandler.execute(mSmsReqestCodeUsecase, new RequestActiveCode.RequestValues(mPhoneNumber, mgmCode),
                    new UseCase.UseCaseCallback<RequestActiveCode.ResponseValue>() {
                        @Override
                        public void onSuccess(RequestActiveCode.ResponseValue response) {
                            // The progress is hidden before the result is dispatched, so any error
                            // dialog appears without it.
                            mView.showLoadingProgress(false);
                            if (response.getResponseCode() == 0) {
                                mView.onRequestActiveCodeSuccess();
                            } else {
                                mView.showError(response.getResponseCode());
                            }

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            mView.showLoadingProgress(false);
                            mView.showConnectionError();
                        }
                    });
        }
    }

    @Override
    public void onSmsReceived(Sms sms) {
        // Only SMS whose sender address is in SMS_BRAND_NAMES count; the whole message body is
        // used as the code, and activeUser still applies its own checks.
        if (mPhoneNumber != null && Constants.SMS_BRAND_NAMES.contains(sms.getAddress())) {
            activeUser(mPhoneNumber, sms.getMsg());
        }
    }
}
