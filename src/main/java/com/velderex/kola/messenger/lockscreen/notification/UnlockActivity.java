/*
 * Shows a layout and closes itself with RESULT_OK once the system broadcasts ACTION_USER_PRESENT,
 * which is sent after the user unlocks the device. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.velderex.kola.messenger.lockscreen.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.velderex.kola.messenger.R;

public class UnlockActivity extends Activity {
    BroadcastReceiver registerReceiver;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.unlock_activity);

        // The receiver is kept in a field so onDestroy can unregister the same instance.
        registerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This sets the Activity result returned to a caller, not the result code on the
                // pending broadcast.
                UnlockActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        registerReceiver(registerReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that is not registered throws. The catch lets onDestroy
            // finish in that case.
            unregisterReceiver(registerReceiver);
        } catch (Exception ignored) {
        }
    }
}
