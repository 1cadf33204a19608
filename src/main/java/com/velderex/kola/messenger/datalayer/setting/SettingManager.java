/*
 * Contract for reading and writing the lock screen and notification switches.
 */
package com.velderex.kola.messenger.datalayer.setting;

public interface SettingManager {

    void setLockscreen(boolean enable);
    boolean isLockscreenEnable();

    void setNotification(boolean enable);
    boolean isNotificationEnable();
}
