// Stand-in for smsradar's SmsRadar: watches Android's SMS inbox through a ContentObserver.
package com.tuenti.smsradar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.util.Log;

/**
 * Each inbox message that arrives after initializeSmsRadarService is handed to the listener on
 * the main thread. Needs the READ_SMS permission.
 */
public class SmsRadar {

    private static final String[] COLUMNS = {
            Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY};

    private static InboxObserver sObserver;

    public static synchronized void initializeSmsRadarService(Context context, SmsListener listener) {
        stopSmsRadarService(context);
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        sObserver = new InboxObserver(resolver, listener);
        resolver.registerContentObserver(Telephony.Sms.CONTENT_URI, true, sObserver);
    }

    public static synchronized void stopSmsRadarService(Context context) {
        if (sObserver != null) {
            context.getApplicationContext().getContentResolver().unregisterContentObserver(sObserver);
            sObserver = null;
        }
    }

    private static class InboxObserver extends ContentObserver {

        private final ContentResolver mResolver;
        private final SmsListener mListener;
        private long mLastId;

        InboxObserver(ContentResolver resolver, SmsListener listener) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
            mListener = listener;
            mLastId = lastInboxId();
        }

        private long lastInboxId() {
            try (Cursor cursor = mResolver.query(Telephony.Sms.Inbox.CONTENT_URI,
                    new String[]{Telephony.Sms._ID}, null, null, Telephony.Sms._ID + " DESC")) {
                return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } catch (SecurityException e) {
                Log.w("SmsRadar", "No permission to read SMS", e);
                return 0;
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            try (Cursor cursor = mResolver.query(Telephony.Sms.Inbox.CONTENT_URI, COLUMNS,
                    Telephony.Sms._ID + " > ?", new String[]{String.valueOf(mLastId)},
                    Telephony.Sms._ID + " ASC")) {
                while (cursor != null && cursor.moveToNext()) {
                    mLastId = cursor.getLong(0);
                    mListener.onSmsReceived(new Sms(cursor.getString(1), cursor.getString(2)));
                }
            } catch (SecurityException e) {
                Log.w("SmsRadar", "No permission to read SMS", e);
            }
        }
    }
}
