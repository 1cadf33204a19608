/*
 * Holds the application-wide constants: server addresses, placeholder credential strings, numeric
 * response codes, intent extra and preference key names, other apps' package names, storage paths,
 * size and time limits, and production_* name strings. It also has one helper that derives a
 * device identifier. Nearly every member is a static final value fixed at class load.
 * BASE_URL_UPLOAD_FILE is the only one that can be reassigned at runtime, and the storage paths
 * come from the device's external storage location when the class is first initialised.
 * getUniquePsuedoID hashes build properties and the serial into a hex string, with a UUID fallback
 * if hashing fails.
 */
package com.velderex.kola.messenger.util;

import android.os.Build;
import android.os.Environment;

import com.velderex.kola.messenger.messenger.model.ConversationTag;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Constants {

    /**
     * This is a compile-time constant false, so any block guarded by if (ENABLE_LOGCAT) is dead
     * code until the value changes.
     */
    public static final boolean ENABLE_LOGCAT = false;

    /** base url */
    public static final String BASE_URL = "http://mob.app.example";

    /**base upload  file*/
    public static String BASE_URL_UPLOAD_FILE = "http://storage.app.example";

    /** google analytics */
    public static final String GOOGLE_ANALYTICS = "YOUR_GOOGLE_ANALYTICS_ID";

    /** google client id */
    public static final String GOOGLE_SERVER_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com";

    /** secret key */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * All codes in this group, down to CHIL_OVER_LIMITATION further below, are plain ints that are
     * told apart by equality. Each value must therefore stay distinct from the others; at present
     * none repeat.
     */
    public static final int SUCCESS_RESPONSE_CODE = 0;

    /** error code */
    public static final int ERROR_SESSION_EXPRIED = 1935;
    public static final int ERROR_NOT_ENOUGH_COIN = 1916;
    public static final int ERROR_MAX_USER_PER_DEVICE_REACHED = 1932;
    public static final int ERROR_OLD_APP_VERSION = 1800;
    public static final int ERROR_DEVICE_REQUEST_ACTIVE_MANY_TIME = 1926;
    public static final int ERROR_PHONE_REQUEST_ACTIVE_MANY_TIME = 1927;
    public static final int ERROR_INVALID_PHONE_NUMBER = 1928;
    public static final int ERROR_INVALID_ACTIVE_CODE = 1913;
    public static final int ERROR_CODE_INTERNAL_SERVER_ERROR = 1909;
    public static final int LOGIN_INCORRECT_USER_OR_PASS = 1201;
    public static final int USER_EXISTS = 1200;
    public static final int SMS_INVALID_INPUT_DATA = 1901;
    /**fb access token expired*/
    public static final int ERROR_CODE_FB_ACCESS_TOKEN_EXPIRED = -2;
    /**empty account*/
    public static final int ERROR_CODE_NO_ACCOUNT = -3;
    /**server response undefined code*/
    public static final int ERROR_CODE_SERVER_RESPONSE_UNDEFINED = -1;

    public static final int USER_ALREADY_JOINED = 1953;
    public static final int ERROR_CODE_MGM = 1944;
    /**
     * 9000, 9001 and 999 lie outside the 1200–1955 range used by the other positive codes here, so
     * they cannot collide with any of them.
     */
    public static final int ERROR_EMPTY_ACTIVE_CODE = 9000;
    public static final int ERROR_LOCAL_INVALID_PHONE_NUMBER = 9001;
    public static final int ERROR_CODE_NO_CONNECTION = 999;
    public static final int JOIN_CHIl_GROUP = 1954;
    public static final int JOIN_OVER_LIMITATION = 1955;

    /** extra data */
    public static final String EXTRA_CONVERSATION = "EXTRA_CONVERSATION_KEY";
    /**
     * Each value equals its constant's name, except EXTRA_CONVERSATION, whose value has a _KEY
     * suffix. Sender and receiver must both use the constant, not a guessed literal.
     */
    public static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    public static final String EXTRA_RELATIONSHIP_TYPE = "EXTRA_RELATIONSHIP_TYPE";
    public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
    public static final String EXTRA_IS_FOLLOWER = "EXTRA_IS_FOLLOWER";
    public static final String EXTRA_RELATIONSHIP_LIST = "EXTRA_RELATIONSHIP_LIST";
    public static final String KEY_EXTRA_IS_UPGRADE_ACCOUNT = "KEY_EXTRA_IS_UPGRADE_ACCOUNT";

    /** preference key */
    public static final String PREF_COOKIE = "pref_cookie";
    public static final String PREF_USER_ID = "PREF_USER_ID";
    public static final String PREF_GUEST_ID = "PREF_GUEST_ID";
    /**
     * The stored key ends in _5, unlike the constant's name. A value saved under any other key
     * string is not read back through this constant.
     */
    public static final String PREF_LAST_CONTACT_INDEX = "PREF_LAST_CONTACT_INDEX_5";
    /**
     * Values ending in an underscore are prefixes rather than complete keys.
     * PREF_AUTO_DELETE_POSITION and PREF_BLOCK_CAPT_PREFIX have the same shape.
     */
    public static final String PREF_PUSH_WITH_SOUND_PREFIX = "PUSH_WITH_SOUND_TIME_";
    public static final String PREF_NUMBER_OF_VISIT = "PREF_NUMBER_OF_VISIT";
    public static final String PREF_CLICK_COUNT = "PREF_CLICK_COUNT";
    public static final String PREF_IMPRESSION_COUNT = "PREF_IMPRESSION_COUNT";
    public static final String PREF_AUTO_DELETE_POSITION = "PREF_AUTO_DELETE_POSITION_";

    /**pref for user info*/
    public static final String PREF_USER_INFO = "PREF_USER_INFO";
    public static final String PREF_WIFI_SHOW = "PREF_WIFI_SHOW";
    public static final String PREF_3G_SHOW = "PREF_3G_SHOW";
    public static final String PREF_IS_NEW_USER = "PREF_IS_NEW_USER";
    /**
     * These key strings ("DeviceHeightScreen", "DeviceWithScreen") differ from the constant names,
     * as does PREF_STREAM_MUSIC below. Changing a value changes which stored entry is found.
     */
    public static final String PREF_HEIGHT_SCREEN = "DeviceHeightScreen";
    public static final String PREF_WITH_SCREEN = "DeviceWithScreen";

    /** Action send*/
    public static final String ACTION_RECEIVED_USER_PROFILE = "receive_user_profile";

    /** misc */
    public static final long SPLASH_MINIMUM_SHOW_TIME = 1500L;

    /** base broadcast action */
    public static final String ACTION_APP_IN_USE = "app_in_use";

    /** message anti capture */
    public static final String PREF_BLOCK_CAPT_PREFIX       = "block_capt_";

    public static final String PREF_FB_EVENT = "PREF_FB_EVENT";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes. The product is computed in int, where it
     * fits, and is then widened to long.
     */
    public static final long TIME_BREAK_SECTION = 30 * 60 * 1000;
    public static final int  DELAYED_SHOW_NOTI_MSG_RECEIVE_TIME_SETTING_HIDEN = 60;

    /**
     * These are exact Android package names of other applications.
     */
    public static final String VIBER_PACKAGE = "com.viber.voip";
    public static final String SKYPE_PACKAGE = "com.skype.raider";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String FB_PACKAGE = "com.facebook.katana";
    public static final String FB_MESS_PACKAGE  = "com.facebook.orca";
    public static final String ZALO_PACKAGE  = "com.zing.zalo";

    public static final String AKCHANGE_PACKAGE  = "com.akchange";

    public static final String PREF_FONT_SIZE_CHAT = "PREF_FONT_SIZE_CHAT";
    public static final String PREF_FONT_SIZE_CHAT_PROGRESS = "PREF_FONT_SIZE_CHAT_PROGRESS";
    public static final String PREF_OVERPOINT = "PREF_OVERPOINT";
    public static final String PREF_LAST_USER_POINT = "PREF_LAST_USER_POINT";

    /**
     * This is evaluated once, at class initialisation. The File returned by
     * getExternalStorageDirectory() is concatenated through its path string, so
     * "/storage/emulated/0" yields "/storage/emulated/0/KOLA/". A later change of storage location
     * is not picked up.
     */
    private static final String KOLA_DIRECTORY = Environment.getExternalStorageDirectory() +"/KOLA/";

    /**
     * Both subdirectory paths end in a slash, so a file name can be appended directly, e.g.
     * KOLA_IMAGES_DIR + "a.jpg".
     */
    public static final String KOLA_IMAGES_DIR = KOLA_DIRECTORY + "images/";
    public static final String KOLA_FILE_DIR = KOLA_DIRECTORY + "files/";

    /**
     * The five tags are held in this fixed order. final binds only the array reference, not its
     * slots, so a write into the array would change the list for every reader.
     */
    public static final ConversationTag[] CONVERSATION_TAGS_CHOICE = { ConversationTag.WORK,
            ConversationTag.FRIEND, ConversationTag.RELATIVE, ConversationTag.OTHER, ConversationTag.STRANGER};

    public static final int DISK_CACHE_SIZE = 25;

    /**
     * 3 * 60 * 1000L = 180,000 ms, three minutes. The L suffix makes the multiplication happen in
     * long.
     */
    public static final long PUSH_GAP_TIME = 3 * 60 * 1000L;
    public static final int MESSAGE_IMAGE_SIZE = 450;
    /**
     * 5 * 1024 * 1024 = 5,242,880, computed in int and widened to long; counted in bytes, that is
     * 5 MiB.
     */
    public static final long MAX_MESSAGE_FILE_SIZE = 5 * 1024 * 1024;

    public static final int CHIL_OVER_LIMITATION = 1948;

    public static final String PREF_COUNT_SUGGEST_VOUCHER = "PREF_COUNT_SUGGEST_VOUCHER";
    public static final String ALLOWED_URI_CHARS       = "@#&=*+-_.,:!?()/~'%";

    public static final String PREF_INSTALL_REFERRER = "PREF_INSTALL_REFERRER";
    public static final String PREF_LAST_TIME_LOCATION = "PREF_LAST_TIME_LOCATION";
    public static final String PREF_DISABLE_LOCK_SCREEN_TIME = "PREF_DISABLE_LOCK_SCREEN_TIME";

    public static final String PREF_STREAM_MUSIC = "CURRENT_MUSIC_VOLUME";
    public static final String PREF_BLOCK_SCREENSHOT = "PREF_BLOCK_SCREENSHOT";
    /** tutorial url */
    public static final String DIAMOND_TUT_URL_1 = "http://app.example/diamond-01";
    public static final String DIAMOND_TUT_URL_2 = "http://app.example/diamond-02";
    /** tutorial url*/
    public static final String URL_TUTORIAL = "http://mob.app.example/adimage/huongdan/";

    /** contact url */
    public static final String URL_CONTACT = "http://web.app.example/contact";

    public static final String SUBSTRATE_PACKAGE = "com.saurik.substrate";
    public static final String EXPOSED_PACKAGE   = "de.robv.android.xposed.installer";

    /**
     * This value and the other production_* strings below are fixed literals, with nothing here
     * that switches them by environment.
     */
    public static final String CHATTING_CHIL = "production_chatting";

    public static final String CHATTING_STICKER =  "production_stickers";

    /**
     * Arrays.asList returns a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> SMS_BRAND_NAMES = Arrays.asList("Brand One", "Brand Two");

    public static final  String  PREF_MGM_CODE = "PREF_MGM_CODE";
    public static final String MESSAGE_CHIL = "production_messages";
    public static final String STATISTICS_CHIL = "production_statistics";
    public static final String SETTINGS_CHIL = "production_settings";
    public static final String CONVERSATION_CHIL = "production_conversations";
    public static final String PREF_ACHIEVEMENT = "PREF_ACHIEVEMENT";

    /**
     * Returns the lowercase hex SHA-1 of the build-property string plus the serial, which is 40
     * characters long. The same device values give the same result on every call. Only if SHA-1 or
     * UTF-8 is unavailable does it return a UUID string built from the two strings' hash codes.
     */
    public static String getUniquePsuedoID() {
        // Device fingerprint built from the build properties
        String m_szDevIDShort = "35" + Build.BOARD + Build.BRAND
                + Build.CPU_ABI + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;

        // This is the default when the reflective read fails, so the serial part of the hash input
        // is never null.
        String serial = "serial"; // some value
        try {
            // This reads Build.SERIAL by reflection. Any exception is swallowed and "serial" is
            // kept, including a missing field, denied access, or a null value failing at toString.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
        }

        // SHA-1 of the fingerprint and serial, falling back to a UUID of their hashes
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            // The build values come first, then the serial, encoded as UTF-8. SHA-1 always
            // produces 20 bytes.
            byte[] result = digest.digest((m_szDevIDShort + serial).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // %02x turns each byte into two hex digits, so 20 bytes give 40 characters. A negative
            // byte such as -1 formats as "ff", not as a signed value.
            for (byte b : result) {
                // convert to hex
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
        }

        // Each int hashCode is sign-extended into one 64-bit half of the UUID; a hash of -1, for
        // example, becomes ffffffffffffffff. The result is still the same for the same inputs.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }
}
