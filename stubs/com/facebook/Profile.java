// Stand-in for the Facebook SDK's Profile: the profile of the account whose token is current.
package com.facebook;

public final class Profile {

    private static Profile sCurrent;

    private final String mId;

    private Profile(String id) {
        mId = id;
    }

    public static synchronized Profile getCurrentProfile() {
        return sCurrent;
    }

    /**
     * The local account's profile is known at once, so it is set without a request.
     */
    public static synchronized void fetchProfileForCurrentAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        sCurrent = token == null ? null : new Profile(token.mUserId);
    }

    @Override
    public String toString() {
        return "Profile{" + mId + "}";
    }
}
