/*
 * Writes the lock-screen and notification flags from the request into SettingManager, then signals
 * success with an empty response. The request is immutable, so a caller builds a new one for each
 * change and must supply both flags together.
 */
package com.velderex.kola.messenger.home.setting.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.setting.SettingManager;

public class UpdateSetting extends UseCase<UpdateSetting.RequestValues, UpdateSetting.ResponseValue> {

    private final SettingManager settingManager;

    public UpdateSetting(SettingManager settingManager) {
        this.settingManager = settingManager;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // Both flags are written on every run. A caller changing only one must pass the other's
        // current value, for example one read through GetCurrentSetting, or that flag is
        // overwritten.
        settingManager.setLockscreen(requestValues.isLockscreenEnabled());
        settingManager.setNotification(requestValues.isNotificationEnabled());
        ResponseValue responseValue = new ResponseValue();
        getUseCaseCallback().onSuccess(responseValue);
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final boolean lockscreenEnabled;
        private final boolean notificationEnabled;

        public RequestValues(boolean lockscreenEnabled, boolean notificationEnabled) {
            this.lockscreenEnabled = lockscreenEnabled;
            this.notificationEnabled = notificationEnabled;
        }

        public boolean isLockscreenEnabled() {
            return lockscreenEnabled;
        }

        public boolean isNotificationEnabled() {
            return notificationEnabled;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }
}
