/*
 * Contract for reading, caching and changing the user profile, implemented by RemoteProfileManager
 * over HTTP and by MockProfileManager in memory. Each method returns its resulting profile
 * directly, so RemoteProfileManager's calls block the calling thread.
 */
package com.velderex.kola.messenger.datalayer.profile;

import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.UploadProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

import java.io.File;

public interface ProfileManager {

    /**
     * Carries the code and message from a server error body; RemoteProfileManager throws it when a
     * reply is not successful.
     */
    class ProfileError extends DataLayerException {
        public ProfileError(int errorCode, String message) {
            super(errorCode, message);
        }
    }

    UserProfile getProfile() throws ProfileError;

    UserProfile addMark(int addedMark, int addedMgmPoint);

    void cacheProfile(UserProfile user);

    UserProfile getCachedProfile();

    UserProfile updateMark(int totalMark, int addedMgmPoint);

    UserProfile updateProfile(int gender,
                              int yearOfBirth,
                              int provinceId,
                              int marriageStatus,
                              String mgmCode,
                              String pictureUrl,
                              String nickname,
                              String statusMessage,
                              String phoneNumber) throws ProfileError;

    UploadProfileResponse uploadProfile(File file) throws ProfileError;
}
