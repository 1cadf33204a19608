// Stand-in for the Facebook SDK's MessageDialog: sends the content to the Messenger app by ACTION_SEND.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {

    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    /**
     * Throws ActivityNotFoundException when Messenger is not installed.
     */
    public static void show(Activity activity, ShareContent content) {
        activity.startActivity(content.toSendIntent(activity).setPackage(MESSENGER_PACKAGE));
    }
}
