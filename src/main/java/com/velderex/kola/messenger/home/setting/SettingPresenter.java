/*
 * Presenter for a settings screen: it loads the stored lock-screen and notification flags, shows
 * them on the view, saves changes through an update use case, and fetches the user profile with
 * retries. Every use case runs through the shared UseCaseHandler and reports back by callback. The
 * two cached flags are shared state, because each update sends both flags and only the changed one
 * is replaced on success. Call start before the setters, or the unchanged half of an update comes
 * from the defaults (both true) instead of stored values.
 */
package com.velderex.kola.messenger.home.setting;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.home.setting.domain.usecase.GetCurrentSetting;
import com.velderex.kola.messenger.home.setting.domain.usecase.UpdateSetting;
import com.velderex.kola.messenger.util.LogUtils;

public class SettingPresenter implements SettingContract.Presenter {

    private final SettingContract.View mView;

    private final UseCaseHandler mHandler;

    private final GetCurrentSetting mGetCurrentSettingUseCase;

    private final UpdateSetting mUpdateSettingUseCase;

    private final GetProfile mGetProfileUseCase;

    /**
     * Cached lock-screen flag. It stays true until start's callback replaces it, and every
     * notification update sends it as the unchanged half.
     */
    private boolean isLockscreenEnabled = true;

    private boolean isNotificationEnabled = true;

    /**
     * Counts failed profile attempts for the life of this presenter. It only ever grows, so once
     * it reaches 4 every later getUserInfo call returns immediately.
     */
    private int countGetUserProfile = 0;


    public SettingPresenter(UseCaseHandler handler, GetProfile useCaseGetProfile,
                            GetCurrentSetting getCurrentSetting, UpdateSetting settting,
                            SettingContract.View view) {
        mHandler = handler;
        mGetCurrentSettingUseCase = getCurrentSetting;
        mUpdateSettingUseCase = settting;
        mView = view;
        // Registers this presenter with the view so that view events reach it.
        mView.setmPresenter(this);
        mGetProfileUseCase = useCaseGetProfile;
    }

    @Override
    public void setLockscreen(final boolean enable) {

        // Sends the new lock-screen flag together with the cached notification flag, since an
        // update carries both. The cache changes only on success, so a failed update keeps the old
        // value.
        mHandler.execute(mUpdateSettingUseCase, new UpdateSetting.RequestValues(enable, isNotificationEnabled),
                new UseCase.UseCaseCallback<UpdateSetting.ResponseValue>() {
                    @Override
                    public void onSuccess(UpdateSetting.ResponseValue response) {
                        isLockscreenEnabled = enable;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showLockscreen(isLockscreenEnabled);
                        mView.showConnectionError();
                    }
                });
    }

    @Override
    public void setNotification(final boolean enable) {
        // Same as setLockscreen with the roles swapped: the cached lock-screen flag rides along
        // with the new notification flag.
        mHandler.execute(mUpdateSettingUseCase,
                new UpdateSetting.RequestValues(isLockscreenEnabled, enable),
                new UseCase.UseCaseCallback<UpdateSetting.ResponseValue>() {
                    @Override
                    public void onSuccess(UpdateSetting.ResponseValue response) {
                        isNotificationEnabled = enable;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showNotification(isNotificationEnabled);
                        mView.showConnectionError();
                    }
                });
    }

    @Override
    public void getUserInfo() {
        // Gives up after four failed attempts
        if (countGetUserProfile >= 4) {
            return;
        }
        mView.showLoadingProgress(true);
        mHandler.execute(mGetProfileUseCase, new GetProfile.RequestValues(),
                new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {
                        // Only response code 0 delivers the profile; any other code counts as a
                        // failed attempt and retries.
                        if (response.getResponseCode() == 0) {
                            mView.onGetUserInfoDone(response.getUserProfile());
                            mView.showLoadingProgress(false);
                        } else {
                            // The error is shown only on the last attempt. Counts 0, 1 and 2 retry
                            // silently; count 3 shows the error and becomes 4, so the next call
                            // stops.
                            if (countGetUserProfile == 3) {
                                mView.showResponseError(response.getResponseCode());
                                mView.showLoadingProgress(false);
                            }
                            LogUtils.e("getUserInfo", "getResponseCode=" + response.getResponseCode() + "==countGetUserProfile=" + countGetUserProfile);
                            countGetUserProfile++;
                            getUserInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Earlier attempts retry at once and getUserInfo shows the spinner again,
                        // so it is hidden here only on the final attempt.
                        if (countGetUserProfile == 3) {
                            mView.showConnectionError();
                            mView.showLoadingProgress(false);
                        }
                        LogUtils.e("getUserInfo", "countGetUserProfile=" + countGetUserProfile);
                        countGetUserProfile++;
                        getUserInfo();


                    }
                });
    }

    @Override
    public void start() {
        mHandler.execute(mGetCurrentSettingUseCase, new GetCurrentSetting.RequestValues(),
                new UseCase.UseCaseCallback<GetCurrentSetting.ResponseValue>() {

                    @Override
                    public void onSuccess(GetCurrentSetting.ResponseValue response) {
                        // A result that arrives after the view is inactive is dropped, so the
                        // cached flags stay at their defaults.
                        if (mView.isActive()) {
                            isLockscreenEnabled = response.isLockscreenEnabled();

                            isNotificationEnabled = response.isNotificationEnabled();

                            mView.showLockscreen(isLockscreenEnabled);

                            mView.showNotification(isNotificationEnabled);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
