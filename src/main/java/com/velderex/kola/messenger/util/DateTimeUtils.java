/*
 * Formats time for display. One method returns today's date as yyyy/MM/dd text; the other turns a
 * timestamp in seconds into a localized elapsed-time phrase, chosen by the largest whole unit.
 */
package com.velderex.kola.messenger.util;

import android.content.Context;

import com.velderex.kola.messenger.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    public static String getCurentDateWithDefault() {
        String defaultDate = "";
        try {
            // This uses the default locale and time zone. On any exception the empty string is
            // returned instead.
            defaultDate = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        } catch (Exception e) {
        }

        return defaultDate;
    }


    /**
     * set time since now from a long timestamp
     *
     * @param mContext Context
     * @param timeStamp timestamp in seconds
     * @return String
     */
    public static String timeStampToUntilNow(Context mContext, long timeStamp) {
        // Elapsed seconds: 90,000 gives 1 day, and 7,200 gives 0 days, then 2 hours. A future
        // timestamp makes temp negative, no branch passes, and util_now is returned, the same as
        // for under 60 seconds.
        long temp = (System.currentTimeMillis() / 1000) - timeStamp;
        int valueTemp = (int) (temp / (24 * 60 * 60));
        // days
        if (valueTemp > 0) {
            return String.format(mContext.getString(R.string.util_now_by_day), valueTemp);
        }
        // hours
        valueTemp = (int) (temp / (60 * 60));
        if (valueTemp > 0) {
            return String.format(mContext.getString(R.string.util_now_by_hours), valueTemp);
        }
        // mins
        valueTemp = (int) (temp / (60));
        if (valueTemp > 0) {
            return String.format(mContext.getString(R.string.util_now_by_mins), valueTemp);
        }
        // sec
        return mContext.getString(R.string.util_now);
    }

}
