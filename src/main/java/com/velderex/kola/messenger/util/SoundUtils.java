/*
 * With isMax true, saves the current music-stream volume to Pref and sets the stream to 0; with
 * false, restores the saved volume (0 if none saved), both without sound or vibration.
 */
package com.velderex.kola.messenger.util;

import android.content.Context;
import android.media.AudioManager;

public class SoundUtils {

    public static void setVolumeMusicAds(Context context, boolean isMax) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = 0;
        if (isMax) {
            Pref.putInt("CURRENT_MUSIC_VOLUME", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        } else {
            maxVolume = Pref.getInt("CURRENT_MUSIC_VOLUME", 0);
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

}
