/*
 * Uploads a file through ProfileManager and reports the result in a ResponseValue. A successful
 * upload gives code 0 with the server response. A ProfileError is still delivered through
 * onSuccess, with its error code and a null response. Any other exception goes to onError.
 */
package com.velderex.kola.messenger.home.setting.myinfo.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.profile.ProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UploadProfileResponse;

import java.io.File;

public class UploadProfile extends UseCase<UploadProfile.RequestValues, UploadProfile.ResponseValue> {

    private final ProfileManager profileManager;

    public UploadProfile(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    /**
     * Callers must check the response code before reading the payload, because a ProfileError also
     * arrives through onSuccess.
     */
    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            UploadProfileResponse response = profileManager.uploadProfile(requestValues.getFile());
            getUseCaseCallback().onSuccess(new ResponseValue(0, response));
        } catch (ProfileManager.ProfileError profileError) {
            getUseCaseCallback().onSuccess(new ResponseValue(profileError.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final File file;

        public File getFile() {
            return file;
        }

        public RequestValues(File file) {
            this.file = file;
        }
    }


    public static final class ResponseValue implements UseCase.ResponseValue {

        private final int responseCode;
        /**
         * Null whenever responseCode is non-zero.
         */
        private final UploadProfileResponse uploadProfileResponse;

        public ResponseValue(int responseCode, UploadProfileResponse uploadProfileResponse) {
            this.responseCode = responseCode;
            this.uploadProfileResponse = uploadProfileResponse;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public UploadProfileResponse getUploadProfileResponse() {
            return uploadProfileResponse;
        }
    }
}
