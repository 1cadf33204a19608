/*
 * Stores two on/off settings, the lock screen and notifications, through two different preference
 * helpers. The lock screen value goes to LocalPref as text, and the notification value goes to
 * Pref as a boolean. Both read back as enabled when nothing is stored yet.
 */
package com.velderex.kola.messenger.datalayer.setting;

import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.Pref;

public class LocalSettingManager implements SettingManager{

    public static final String PREF_LOCKSCREEN_ENABLE = "PREF_LOCKSCREEN_ENABLE";
    public static final String PREF_NOTIFICATION_ENABLE = "PREF_NOTIFICATION_ENABLE";


    @Override
    public void setLockscreen(boolean enable) {
        // The value is saved as the text of the boolean, so the reader must parse it back.
        LocalPref.putValue(PREF_LOCKSCREEN_ENABLE, String.valueOf(enable));
        LogUtils.d("lock_screen_time", "putValue:" + enable);

        if(!enable){
            // Only disabling records this time under its own key, so enabling keeps the last
            // disable time.
            LocalPref.putValue("PREF_DISABLE_LOCK_SCREEN_TIME", String.valueOf(System.currentTimeMillis()));
            LogUtils.d("lock_screen_time", "saved:" + System.currentTimeMillis());
        }
    }

    @Override
    public boolean isLockscreenEnable() {
        // A missing value gives true, and any stored text other than true, in any letter case,
        // reads as false.
        return Boolean.parseBoolean(LocalPref.getValue(PREF_LOCKSCREEN_ENABLE, "true"));
    }

    @Override
    public void setNotification(boolean enable) {
        Pref.putBoolean(PREF_NOTIFICATION_ENABLE, enable);
    }

    @Override
    public boolean isNotificationEnable() {
        return Pref.getBoolean(PREF_NOTIFICATION_ENABLE, true);
    }
}
