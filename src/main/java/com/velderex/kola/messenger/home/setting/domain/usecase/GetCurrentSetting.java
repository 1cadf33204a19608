/*
 * Reads the stored lock-screen and notification flags from SettingManager and hands them to the
 * caller through the UseCase callback. The request carries no data, and the response is an
 * immutable pair of the two flags as they were when the use case ran.
 */
package com.velderex.kola.messenger.home.setting.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.setting.SettingManager;

public class GetCurrentSetting extends UseCase<GetCurrentSetting.RequestValues, GetCurrentSetting.ResponseValue> {

    private final SettingManager settingManager;

    public GetCurrentSetting(SettingManager settingManager) {
        this.settingManager = settingManager;
    }

    @Override
    protected void executeUseCase(GetCurrentSetting.RequestValues requestValues) {
        // Both flags are read together and delivered through onSuccess. This method has no failure
        // path, so a caller of it only receives success.
        GetCurrentSetting.ResponseValue responseValue = new GetCurrentSetting.ResponseValue(
                settingManager.isLockscreenEnable(), settingManager.isNotificationEnable());
        getUseCaseCallback().onSuccess(responseValue);
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final boolean lockscreenEnabled;
        private final boolean notificationEnabled;

        public ResponseValue(boolean lockscreenEnabled, boolean notificationEnabled) {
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
}
