package com.velderex.kola.messenger.util;

/**
 * String-valued access to the same store as {@link Pref} (so a value written with
 * Pref.putString, such as PREF_GUEST_ID, reads back here). Every value is kept as its text, so a
 * number written with putInt can be read back with getLong.
 */
public class LocalPref {

    public static String getValue(String key, String defValue) {
        return Pref.preferences().getString(key, defValue);
    }

    public static void putValue(String key, String value) {
        Pref.preferences().edit().putString(key, value).apply();
    }

    public static void deleteValue(String key) {
        Pref.preferences().edit().remove(key).apply();
    }

    public static int getInt(String key, int defValue) {
        String value = getValue(key, null);
        return value == null ? defValue : Integer.parseInt(value);
    }

    public static void putInt(String key, int value) {
        putValue(key, String.valueOf(value));
    }

    public static long getLong(String key, long defValue) {
        String value = getValue(key, null);
        return value == null ? defValue : Long.parseLong(value);
    }

    public static void putLong(String key, long value) {
        putValue(key, String.valueOf(value));
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getValue(key, null);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public static void putBoolean(String key, boolean value) {
        putValue(key, String.valueOf(value));
    }
}
