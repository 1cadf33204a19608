/*
 * Offline ProfileManager that holds one in-memory UserProfile and returns it from getProfile; the
 * other operations return null or do nothing.
 */
package com.velderex.kola.messenger.datalayer.profile;

import com.velderex.kola.messenger.datalayer.profile.model.UploadProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

import java.io.File;

public class MockProfileManager implements ProfileManager {

    /**
     * Created with the manager; getProfile returns this same object every time, so edits made by a
     * caller show up in later calls.
     */
    UserProfile profile = new UserProfile();

    public MockProfileManager() {
        // Starts at 100 marks; being non-zero, it also keeps UserProfile.getTotalMark from using
        // its LocalPref fallback.
        profile.setTotalMark(100);
    }

    @Override
    public UserProfile getProfile() throws ProfileError {


        return profile;
    }

    @Override
    public UserProfile addMark(int addedMark, int addedMgmPoint) {
        return null;
    }

    @Override
    public void cacheProfile(UserProfile user) {

    }

    @Override
    public UserProfile getCachedProfile() {
        return null;
    }

    @Override
    public UserProfile updateMark(int totalMark, int addedMgmPoint) {
        return null;
    }

    @Override
    public UserProfile updateProfile(int gender, int yearOfBirth, int provinceId, int marriageStatus, String mgmCode, String pictureUrl, String nickname, String phoneNumber, String statusMessage) throws ProfileError {
        return null;
    }

    @Override
    public UploadProfileResponse uploadProfile(File file) {
        return null;
    }
}
