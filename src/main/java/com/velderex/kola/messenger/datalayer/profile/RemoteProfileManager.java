/*
 * Loads and changes the user profile through ProfileApiService with blocking Retrofit calls, and
 * keeps the latest profile both in memory and as Gson JSON in Pref under PREF_USER_INFO.
 * getProfile fetches the server copy, merges the extra reply blocks into it and caches it;
 * getCachedProfile reads memory first, then the stored JSON. updateMark and addMark change the
 * cached copy locally, fetching it first when none is cached, then store it again. Server errors
 * become ProfileError and I/O failures become RuntimeException.
 */
package com.velderex.kola.messenger.datalayer.profile;

import com.velderex.kola.messenger.apiservice.ErrorResponse;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UpdateProfileRequestParams;
import com.velderex.kola.messenger.datalayer.profile.model.UpdateProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UploadProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.Pref;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class RemoteProfileManager implements ProfileManager {

    /**
     * Shared by the get and update calls; uploads build their own service from the upload Retrofit
     * instance.
     */
    private ProfileApiService profileApiService = ProfileApiService.Factory.createProfileApiService();
    private static ProfileManager instance = null;
    /**
     * Null until cacheProfile runs or getCachedProfile restores it from Pref.
     */
    private UserProfile currentUserProfile;

    /**
     * Lazily creates the shared instance on first call and returns it afterwards.
     */
    public static ProfileManager getInstance() {
        if (instance == null) {
            instance = new RemoteProfileManager();
        }
        return instance;
    }

    @Override
    public UserProfile getProfile() throws ProfileError {
        Call<GetProfileResponse> profileCall = profileApiService.getProfile();
        try {
            retrofit2.Response<GetProfileResponse> response = profileCall.execute();
            LogUtils.d("__profile", "getProfile");
            if (!response.isSuccessful()) {
                // A non-2xx reply carries an error JSON body whose code and message become the
                // ProfileError.
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new ProfileError(errorResponse.getCode(), errorResponse.getMessage());
            } else {
                GetProfileResponse profileResponse = response.body();
                // Goes through UserProfile.getTotalMark, so if the server sent 0 the saved value
                // comes from that getter's LocalPref fallback.
                LocalPref.putInt("PREF_LAST_USER_POINT", profileResponse.getUpdated().getUser().getTotalMark());
                // The user JSON lacks these three values; copying them from the updated block puts
                // them in the returned and cached profile.
                profileResponse.getUpdated().getUser().setUserInfo(profileResponse.getUpdated().getUserInfo());
                profileResponse.getUpdated().getUser().setJoinRequestCount(profileResponse.getUpdated().getJoinRequestCount());
                profileResponse.getUpdated().getUser().setNewVoucherToday(profileResponse.getUpdated().getNewVoucherToday());
                RemoteProfileManager.getInstance().cacheProfile(profileResponse.getUpdated().getUser());
                // Unboxes the Integer id, so the reply must carry an id.
                com.velderex.kola.messenger.util.Pref.putLong("PREF_USER_ID", profileResponse.getUpdated().getUser().getId());
                return profileResponse.getUpdated().getUser();
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers only see ProfileError for
            // server-reported errors.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void cacheProfile(UserProfile user) {
        currentUserProfile = user;
        // A default Gson ignores @Expose and writes every non-transient field, so userInfo and
        // both counters are stored too; a null user is stored as the text null and reads back as
        // null.
        Pref.putString("PREF_USER_INFO", new Gson().toJson(user));
    }

    @Override
    public UserProfile getCachedProfile() {
        // Memory wins; Pref is read only when nothing is held, and a parsed result is kept for
        // later calls.
        if (currentUserProfile == null) {
            String json = Pref.getString("PREF_USER_INFO", null);
            if (json != null) {
                try {
                    currentUserProfile = new Gson().fromJson(json, UserProfile.class);
                } catch (Exception e) {
                    // Unparseable JSON is removed so later calls do not retry it, and null is
                    // returned.
                    Pref.clear("PREF_USER_INFO");
                }
            }
        }
        return currentUserProfile;
    }

    @Override

    public UserProfile updateMark(int totalMark, int toalMgmPoint) {
        UserProfile profile = getCachedProfile();
        // Falls back to the server when nothing is cached; if that also fails, the server error
        // is rethrown wrapped in a RuntimeException.
        if (profile == null) {
            // Try to retrieve user first
            try {
                profile = getProfile();
            } catch (ProfileError e) {
                throw new RuntimeException(e);
            }
        }
        // Values replace the cached ones exactly as given, with no floor at 0, unlike addMark.
        profile.setTotalMark(totalMark);
        profile.setMgmPoint(toalMgmPoint);
        // The profile was changed in place; this call persists the new marks to Pref as well.
        RemoteProfileManager.getInstance().cacheProfile(profile);
        return profile;
    }

    @Override
    public UserProfile addMark(int addedMark, int addedMgmPoint) {
        UserProfile profile = getCachedProfile();
        if (profile == null) {
            // Try to retrieve user first
            try {
                profile = getProfile();
            } catch (ProfileError e) {
                throw new RuntimeException(e);
            }
        }
        // Deltas are added and floored at 0: a total of 30 with addedMark -50 gives max(-20, 0) =
        // 0. A sum that overflows int wraps negative and is floored to 0 as well.
        profile.setTotalMark(Math.max(profile.getTotalMark() + addedMark, 0));
        profile.setMgmPoint(Math.max(profile.getMgmPoint() + addedMgmPoint, 0));
        RemoteProfileManager.getInstance().cacheProfile(profile);
        return profile;
    }

    @Override
    public UserProfile updateProfile(int gender,
                                     int yearOfBirth,
                                     int provinceId,
                                     int marriageStatus,
                                     String mgmCode,
                                     String pictureUrl,
                                     String nickname,
                                     String phoneNumber,
                                     String statusMessage) throws ProfileError {
        Call<UpdateProfileResponse> updateProfileResponseCall = profileApiService.updateProfile(
                new UpdateProfileRequestParams(gender,
                        yearOfBirth, provinceId, marriageStatus, mgmCode, pictureUrl, nickname, phoneNumber, statusMessage));
        try {
            retrofit2.Response<UpdateProfileResponse> response = updateProfileResponseCall.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new ProfileError(errorResponse.getCode(), errorResponse.getMessage());
            } else {

                // The updated user is returned without being cached; pass it to cacheProfile if
                // the cache should follow.
                return response.body().getUpdated().getUser();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public UploadProfileResponse uploadProfile(File file) throws ProfileError {
        Call<UploadProfileResponse> uploadProfileResponseCall = ProfileApiService.Factory.createProfileUploadFileApiService()
                .uploadProfile(RequestBody.create(MediaType.parse("image/*"), file));
        try {
            retrofit2.Response<UploadProfileResponse> response = uploadProfileResponseCall.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new ProfileError(errorResponse.getCode(), errorResponse.getMessage());
            } else {
                return response.body();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }
}
