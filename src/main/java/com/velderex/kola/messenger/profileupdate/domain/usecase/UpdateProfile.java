/*
 * Updates the user profile through ProfileManager.updateProfile and reports the outcome to the
 * use-case callback. executeUseCase passes all nine request fields in a fixed order. On success it
 * wraps the returned profile in a ResponseValue with a null message and code 0. A ProfileError
 * becomes a successful ResponseValue carrying the error's message and code, and any other
 * exception goes to onError. RequestValues offers three constructors for different subsets of
 * fields; fields a constructor skips stay 0 or null and are passed on as such.
 */
package com.velderex.kola.messenger.profileupdate.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.profile.ProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;

public class UpdateProfile extends UseCase<UpdateProfile.RequestValues, UpdateProfile.ResponseValue> {

    private final ProfileManager profileManager;

    public UpdateProfile(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            UserProfile userProfile = profileManager.updateProfile(requestValues.getYearOfBirth(),
                    requestValues.getGender(),
                    requestValues.getProvinceId(),
                    requestValues.getMarital(),
                    requestValues.getMgmCode(),
                    requestValues.getProfile(),
                    requestValues.getDisplayName(),
                    requestValues.getStatusMsg(),
                    requestValues.getPhoneNumber()
                    );
            // A null message together with code 0 is what callers test to tell a completed update
            // from a reported error.
            getUseCaseCallback().onSuccess(new ResponseValue(null, userProfile, 0));
        }
        catch(ProfileManager.ProfileError err){
            // A reported error goes to onSuccess, not onError, with a null profile, so callers
            // must check getErrorMsg before using the profile.
            getUseCaseCallback().onSuccess(new ResponseValue(err.getErrorMsg(), null, err.getErrorCode()));
        }
        catch (Exception e) {
            // Exceptions other than ProfileError, including runtime ones from the manager, end up
            // here.
            getUseCaseCallback().onError(e);
        }
    }

    /**
     * Outcome holder: a null errorMessage means userProfile is the updated profile. A non-null one
     * comes with errorCode and a null profile.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final String errorMessage;
        private final UserProfile userProfile;
        private final int errorCode;

        public ResponseValue(String message, UserProfile p, final int errCode) {
            errorMessage = message;
            userProfile = p;
            errorCode = errCode;
        }

        public String getErrorMsg() {
            return errorMessage;
        }

        public UserProfile getUserProfile() { return userProfile; }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Inputs for one update. The ints and mgmCode are fixed at construction. profile, displayName
     * and statusMsg can still be changed through setters, while phoneNumber has only a getter.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private final int yearOfBirth;
        private final int gender;
        private final int provinceId;
        private final int marital;
        private final String mgmCode;
        /**
         * Not final so the setters can change them; any field a constructor does not assign stays
         * null.
         */
        private String profile, displayName, statusMsg, phoneNumber;

        /**
         * Full form without a code: mgmCode is always null here.
         */
        public RequestValues(int yearOfBirth,
                             int gender,
                             int provinceId,
                             int marital,
                             String profile,
                             String displayName,
                             String statusMsg,
                             String phoneNumber) {
            this.yearOfBirth = yearOfBirth;
            this.gender = gender;
            this.provinceId = provinceId;
            this.marital = marital;
            this.mgmCode = null;
            this.profile = profile;
            this.displayName = displayName;
            this.statusMsg = statusMsg;
            this.phoneNumber = phoneNumber;
        }

        /**
         * statusMsg stays null unless setStatusMsg is called later. phoneNumber has no setter, so
         * it reaches updateProfile as null.
         */
        public RequestValues(int yearOfBirth,
                             int gender,
                             int provinceId,
                             int marital,
                             String profile,
                             String displayName) {
            this.yearOfBirth = yearOfBirth;
            this.gender = gender;
            this.provinceId = provinceId;
            this.marital = marital;
            this.mgmCode = null;
            this.profile = profile;
            this.displayName = displayName;
        }

        /**
         * Form used by ProfileUpdatePresenter. For example, (1990, 1, "ABC") sends 1990, 1, 0, 0
         * and "ABC", with profile, display name, status and phone all null.
         */
        public RequestValues(int yearOfBirth, int gender, String mgmCode) {

            this.yearOfBirth = yearOfBirth;
            this.gender = gender;
            this.provinceId = 0;
            this.marital = 0;
            this.mgmCode = mgmCode;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public int getYearOfBirth() {
            return yearOfBirth;
        }

        public int getGender() {
            return gender;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public int getMarital() {
            return marital;
        }

        public String getMgmCode() {
            return mgmCode;
        }

        public String getPhoneNumber(){
            return phoneNumber;
        }
    }

}
