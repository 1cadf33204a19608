/*
 * Sends analytics events to both Google Analytics and Firebase Analytics, using the category and
 * label constants defined here. sendEvent and sendEventTrackingFirst send the same pair to both
 * services. The GA tracker comes from the application instance, and the category becomes the
 * Firebase event name. logCDN records CDN load results only in Google Analytics, with the retry
 * count, a success flag and a numeric value. Every method catches any exception and logs it, so a
 * tracking failure never reaches the caller.
 */
package com.velderex.kola.messenger.util;

import android.content.Context;
import android.os.Bundle;

import com.velderex.kola.messenger.MolaApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackerUtils {

    /**
     * Category name for first-use tracking events.
     */
    public static final String TRACKING_USERS_EVENT = "Tracking_First_Used";

    /**
     * Key names; TRACKING_USED is read from LocalPref as a long when logging first-use events.
     */
    public static final String TRACKING_USED = "TrackingUsed";
    public static final String TRACKING_READ = "TrackingRead";
    public static final String TRACKING_SCROLL = "TrackingScroll";

    /**
     * The numeric prefixes group event names into onboarding steps: 3 for the profile page and 4
     * for hobby selection.
     */
    public static final String SUBMIT_CLICK = "3_SubmitClick";
    public static final String VIEW_PROFILE_UPDATE = "3_Gender_Birth_Page";
    public static final String SKIP_CLICK = "3_SkipClick";
    public static final String GENDER_CLICK = "3_GenderClick";
    public static final String BIRTHDAY_CLICK = "3_BirthdayClick";

    public static final String HOBBY_CLICK = "4_SaveHobbyClick";
    public static final String SAVE_HOBBY = "4_Save_Hobby_Button";
    public static final String HOBBY_LESS_3 = "4_HobbyLessThan3";
    public static final String HOBBY_GREATER_3 = "4_HobbyGreaterThan3";

    public static final String FIRST_NEWS = "5_ViewFirstNews";
    public static final String READNEWS_PREFIX = "5_ReadNews_";

    public static final String SCROLL_UP_PREFIX = "5_ScrollUp_";

    //Share Event
    public static final String FB_MESSENGER_SHARE = "Share_MHK_Messenger";
    public static final String KOLA_MESSENGER_SHARE = "Share_MHK_Kola_Messenger";
    public static final String ZALO_SHARE = "Share_MHK_Zalo";
    public static final String FACEBOOK_SHARE = "Share_MHK_FB";

    //Fast news
    public static final String FAST_NEWS_CATEGORY = "6_fast_news";

    public static final String FAST_NEWS_BROWSE = "Browse_categories";

    public static final String FAST_NEWS_CLICKED = "Click_tinnhanhbutton";
    public static final String FAST_NEWS_VIEW = "View_FlashNews";

    //Share behavior
    public static final String SHARE_BEHAVIOR_CATEGORY = "7_share_behavior";
    public static final String VOUCHER_CATEGORY = "9_VOUCHER";
    public static final String GIF_CATEGORY = "10_GIF";
    public static final String USED_PREFIX ="1_Used_";

    /**
     * Login attempt labels, each paired with a _Success label sent once sign-in completes.
     */
    public static final String LOGIN_FB = "2_LoginFB";
    public static final String LOGIN_GG = "2_LoginGG";
    public static final String LOGIN_SMS = "2_LoginSMS";

    public static final String LOGIN_FB_SUCCESS = "2_LoginFB_Success";
    public static final String LOGIN_GG_SUCCESS = "2_LoginGG_Success";
    public static final String LOGIN_SMS_SUCCESS = "2_LoginSMS_Success";

    public static final String CDN_CATEGORY = "8_CDN";

    /**
     * The label is sent as the GA action and as the "action" string in the Firebase bundle;
     * Firebase uses category as the event name, so a category must be a valid Firebase event name.
     */
    public static void sendEvent(Context context, String category, String label) {
        try {
            Tracker defaultTracker = MolaApplication.getInstance().getDefaultTracker();
            defaultTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(label)
                    .build());

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("action", label);
            firebaseAnalytics.logEvent(category, bundle);
        } catch (Exception e) {
            // Any failure, such as a missing tracker, is only logged, so the Firebase call is
            // skipped when the GA send throws.
            LogUtils.e("sendEvent", "Exception: " + e.getMessage());
        }
    }

    /**
     * Always uses CDN_CATEGORY with action "cdn_load"; success and retry_count are sent as custom
     * string fields ("yes"/"no" and a decimal string), and value is the event value, for example a
     * load time. No Firebase event is logged.
     */
    public static void logCDN(String label, boolean success, long value,int retry_count){
        try {
            Tracker defaultTracker = MolaApplication.getInstance().getDefaultTracker();
            defaultTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(CDN_CATEGORY)
                    .setAction("cdn_load")
                    .setLabel(label)
                    .set("retry_count",""+retry_count)
                    .set("is_success",success?"yes":"no")
                    .setValue(value)
                    .build());
        } catch (Exception e) {
            LogUtils.e("sendEvent", "Exception: " + e.getMessage());
        }
    }

    /**
     * Sends the same hit as sendEvent, and first logs the stored TRACKING_USED count (0 if unset)
     * and the label for debugging.
     */
    public static void sendEventTrackingFirst(Context context, String category, String label) {
        try {
            LogUtils.e("Tracking_First_Used","used ="+ LocalPref.getLong(TRACKING_USED,0L));
            LogUtils.e("Tracking_First_Used",label);
            Tracker defaultTracker = MolaApplication.getInstance().getDefaultTracker();
            defaultTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(label)
                    .build());

            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("action", label);
            firebaseAnalytics.logEvent(category, bundle);
        } catch (Exception e) {
            LogUtils.e("sendEvent", "Exception: " + e.getMessage());
        }
    }

}
