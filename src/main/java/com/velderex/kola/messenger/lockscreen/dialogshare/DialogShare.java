/*
 * Shows a title-less share dialog built from the dialog_share layout, with five icons that all use
 * one click listener. The caller builds it with an Activity, stores link, title and thumbUrl
 * through the setters, then calls show(). A tap dispatches on the view id. Four icons hand the
 * link to ShareUtils with a fixed target package. The icon_kola icon opens
 * ShareViaMeessengerActivity with title, thumbUrl and link. Each branch dismisses the dialog.
 */
package com.velderex.kola.messenger.lockscreen.dialogshare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.sharehelper.ShareViaMeessengerActivity;
import com.velderex.kola.messenger.util.ShareUtils;
import com.velderex.kola.messenger.util.TrackerUtils;

public class DialogShare {

    private Activity mActivity;
    private Dialog mDialog;
    private ProgressDialog mProgressDialog;
    private Bitmap mBitmap;
    private String link;
    private String title;
    private String thumbUrl;
    private LinearLayout iconMsgFb;
    private LinearLayout iconFb;
    private LinearLayout iconSkype;
    private LinearLayout iconZalo;

    /**
     * Builds the dialog once, in the constructor, so each instance owns one Dialog and one
     * ProgressDialog tied to this Activity; setContentView must run before the findViewById calls
     * below, or they find nothing.
     */
    public DialogShare(Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_share);
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Loading ....");

        // The casts require these four ids to be LinearLayouts in dialog_share; any other view
        // type throws ClassCastException here.
        iconMsgFb = (LinearLayout) mDialog.findViewById(R.id.icon_msg_fb);
        iconFb = (LinearLayout) mDialog.findViewById(R.id.icon_facebook);
        iconSkype = (LinearLayout) mDialog.findViewById(R.id.icon_skype);
        iconZalo = (LinearLayout) mDialog.findViewById(R.id.icon_zalo);

        // onClickListener is a field initializer, and Java runs those before the constructor body,
        // so it is already non-null when it is registered here.
        iconMsgFb.setOnClickListener(onClickListener);
        iconFb.setOnClickListener(onClickListener);
        iconSkype.setOnClickListener(onClickListener);
        iconZalo.setOnClickListener(onClickListener);
        // The icon_kola view is only registered by id; no field keeps a reference to it.
        mDialog.findViewById(R.id.icon_kola).setOnClickListener(onClickListener);
    }

    public void show(){
        mDialog.show();
    }

    public void dismiss(){
        mDialog.dismiss();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fields are read at tap time, not at construction. A link set after show() is
            // still used, and a null link is passed on unchanged.
            switch (v.getId()){
                case R.id.icon_msg_fb:

                    ShareUtils.shareUsingIntent(mActivity, link, "com.facebook.orca");
                    mDialog.dismiss();
                    TrackerUtils.sendEvent(mActivity, "7_share_behavior", "Share_MHK_Messenger");
                    break;

                case R.id.icon_facebook:
                    ShareUtils.shareUsingIntent(mActivity, link, "com.facebook.katana");
                    mDialog.dismiss();
                    TrackerUtils.sendEvent(mActivity, "7_share_behavior", "Share_MHK_FB");
                    break;

                case R.id.icon_zalo:
                    ShareUtils.shareUsingIntent(mActivity, link, "com.zing.zalo");
                    mDialog.dismiss();
                    TrackerUtils.sendEvent(mActivity, "7_share_behavior", "Share_MHK_Zalo");
                    break;

                case R.id.icon_skype:
                    ShareUtils.shareUsingIntent(mActivity, link, "com.skype.raider");
                    mDialog.dismiss();
                    break;
                // Only this branch uses title and thumbUrl; the dialog is dismissed before the
                // activity is launched.
                case R.id.icon_kola:
                    mDialog.dismiss();
                    TrackerUtils.sendEvent(mActivity, "7_share_behavior", "Share_MHK_Kola_Messenger");
                    ShareViaMeessengerActivity.lauchActivity(mActivity, title, thumbUrl, link);
                    break;
            }
        }
    };


    /**
     * The setters only store values; any of them may be called before or after show(), as long as
     * it comes before the tap that reads it.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
