/*
 * Static helpers for formatting dates, times, counts and numbers, for splitting a URL query into
 * multi-valued parameters and for checking email and phone strings. Most methods return a fallback
 * ("" or an empty map) instead of throwing on bad input. The exceptions are isEmailValid and the
 * formatters, which expect non-null input.
 */
package com.velderex.kola.messenger.util;

import android.content.Context;
import android.util.Patterns;

import com.velderex.kola.messenger.MolaApplication;

import java.net.URL;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public final static String DATE_FORMAT = "dd/MM/yyyy";
    public final static String TIME_FORMAT = "hh:mm a";
    /**
     * A single static formatter is shared by every call; the dates use day/month/year order and
     * the default time zone.
     */
    public final static SimpleDateFormat FORMATTER = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
    /**
     * Twelve-hour clock with an AM/PM marker, which Locale.ENGLISH fixes to English text.
     */
    public final static SimpleDateFormat FORMATTER_Hours = new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH);

    public static String getDate(long time, TimeUnit unit) {
        long millis = TimeUnit.MILLISECONDS.convert(time, unit);
        return FORMATTER.format(new Date(millis));
    }

    public static String getHours(long time, TimeUnit unit) {
        long millis = TimeUnit.MILLISECONDS.convert(time, unit);
        return FORMATTER_Hours.format(new Date(millis));
    }

    public static String suffix(long s) {
        if (s < 1000) return "" + s;

        double d = (double) s;
        // The exponent is the number of whole thousands; for example 1500 gives
        // log(1500)/log(1000) ≈ 1.06, exp 1, and "1.5 k". The letter string covers exponents 1 to
        // 6, which is enough for any long.
        int exp = (int) (Math.log(d) / Math.log(1000));

        return String.format("%.1f %c", d / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    public static String currencyFormat(long text) {
        try {
            // The German locale groups thousands with dots, so 1234567 becomes "1.234.567".
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.GERMAN);
            return nf.format(text);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Values are decoded as UTF-8 and collected per key in first-seen order; for example
     * "?a=1&a=2&b" gives {a:[1,2], b:[null]}. A URL with no query makes getQuery return null, and
     * the NPE from split is caught, returning an empty immutable map.
     */
    public static Map<String, List<String>> splitQuery(String urlQuary) {
        try {
            URL url = new URL(urlQuary);
            Map<String, List<String>> query_pairs = new LinkedHashMap<String, List<String>>();
            String query = url.getQuery();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                String key = (idx > 0) ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;

                if (!query_pairs.containsKey(key)) {
                    query_pairs.put(key, new LinkedList<String>());
                }
                String value = (idx > 0 && pair.length() > idx + 1) ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
                query_pairs.get(key).add(value);
            }
            return query_pairs;
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyMap();
        }
    }

    public static String getString(int stringId) {
        // Resolves through the application instance, so it works without an Activity but only
        // after the application has been created.
        Context context = MolaApplication.getInstance();
        return context.getString(stringId);
    }

    public static boolean isEmailValid(String email) {
        // The local part allows letters, digits and common symbols, and the domain is either four
        // dotted 1–3 digit groups in brackets or dot-separated labels ending in a TLD of two or
        // more letters; a null email makes matcher throw.
        String regExpn =
                "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";

        Pattern pattern = Pattern.compile(regExpn);
        Matcher matcher = pattern.matcher(email);

        if (matcher.matches())
            return true;
        else
            return false;
    }

    public static final boolean isValidPhoneNumber(CharSequence target) {
        // Null and empty input return false before the platform PHONE pattern is applied.
        if (target == null || android.text.TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

}
