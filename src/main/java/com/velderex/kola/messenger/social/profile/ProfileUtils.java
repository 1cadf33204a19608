/*
 * Opens another user's profile screen from any Context by building the Intent with
 * SocialOtherProfileActivity.getIntent.
 */
package com.velderex.kola.messenger.social.profile;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class ProfileUtils {
    public static void TransferProfile(Context context, long userId, String params) {
        Intent intent = SocialOtherProfileActivity.getIntent(context, userId, params);
        // A Service has no task of its own, so an activity started from it needs
        // FLAG_ACTIVITY_NEW_TASK; other contexts launch without the flag.
        if (context instanceof Service)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
