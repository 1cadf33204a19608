/*
 * Loads the current user's profile, preferring the ProfileManager's cached copy unless a forced
 * reload is requested. It falls back to ProfileManager.getProfile when the cache is empty or the
 * cached profile lacks an ID. Outcomes reach the callback in three ways: a profile with code 0, a
 * ProfileError's code with a null profile (still through onSuccess), or any other exception
 * through onError.
 */
package com.velderex.kola.messenger.home.profile.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.profile.ProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

public class GetProfile extends UseCase<GetProfile.RequestValues, GetProfile.ResponseValue> {
    private final ProfileManager profileManager;

    public GetProfile(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            UserProfile userProfile = null;
            // With forceReload set, which the no-argument constructor uses, the cache is skipped
            // and userProfile stays null, so the fetch below runs.
            if (!requestValues.isForceReload()) {
                //No force reload, use cached profile
                userProfile = profileManager.getCachedProfile();
            }
            //If cachedProfile is set, but missing data
            if (userProfile != null && userProfile.getId() == null) {
                // A cached profile with a null ID is treated as incomplete and replaced by a fresh
                // fetch; if that fetch returns null, the next check fetches once more.
                userProfile = profileManager.getProfile();
            }
            //If no cachedprofile, call api
            if (userProfile == null) {
                userProfile = profileManager.getProfile();
            }
            getUseCaseCallback().onSuccess(new ResponseValue(0,
                    userProfile));
        } catch (ProfileManager.ProfileError profileError) {
            // Callers must check getResponseCode, because ProfileError failures also arrive
            // through onSuccess, with a null profile.
            getUseCaseCallback().onSuccess(new ResponseValue(profileError.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final boolean forceReload;

        public RequestValues() {
            this(true);
        }

        public RequestValues(boolean forceReload) {
            this.forceReload = forceReload;
        }

        public boolean isForceReload() {
            return forceReload;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final UserProfile userProfile;
        private final int responseCode;

        public ResponseValue(int responseCode, UserProfile userProfile) {
            this.userProfile = userProfile;
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public UserProfile getUserProfile() {
            return userProfile;
        }
    }
}
