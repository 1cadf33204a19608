/*
 * Pulls a user_id out of the stored install referrer and reports it through onSuccess every time.
 * The id is null when the referrer has none or cannot be read.
 */
package com.velderex.kola.messenger.authenticate.domain.usecase;

import android.net.Uri;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.util.Pref;

import java.net.URLDecoder;

public class CheckReferrerUser extends UseCase<CheckReferrerUser.RequestValues, CheckReferrerUser.ResponseValue> {

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        String userId = null;
        try {
            String referrer = Pref.getString("PREF_INSTALL_REFERRER", "0");
            String decodedUrl = URLDecoder.decode(referrer, "UTF-8");
            Uri anchorURI=Uri.parse("http://?" + decodedUrl);
            userId = anchorURI.getQueryParameter("user_id");
        } catch (Exception e){
            // A decoding or parsing failure is only printed. userId stays null and the callback
            // below still fires.
            e.printStackTrace();
        }
        getUseCaseCallback().onSuccess(new ResponseValue(userId));
    }


    public static final class RequestValues implements UseCase.RequestValues {

    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final String userId;

        public ResponseValue(String userId){
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
