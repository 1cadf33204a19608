// Stand-in for the Facebook SDK's ShareDialog: hands the content on to Android's share sheet.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;

public class ShareDialog {

    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Android's share sheet takes any content; it lists whichever apps accept it.
     */
    public boolean canShow(ShareContent content) {
        return content != null;
    }

    public void show(ShareContent content) {
        mActivity.startActivity(Intent.createChooser(content.toSendIntent(mActivity), null));
    }
}
