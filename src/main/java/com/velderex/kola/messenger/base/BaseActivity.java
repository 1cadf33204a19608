/*
 * Common base for activities: it wraps the base context with Calligraphy so font attributes apply
 * to inflated views. It broadcasts an "app_in_use" intent each time an activity stops, and it
 * offers a helper that adds a fragment to a container.
 */
package com.velderex.kola.messenger.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        Intent intent = new Intent();
        intent.setAction("app_in_use");
        // Sent before super.onStop, on every stop, including when moving between activities of
        // this base.
        sendBroadcast(intent);
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Uses plain commit, which throws if called after the activity has saved its state.
     */
    protected void addFragment(Fragment fragment, @IdRes int resconResId) {
        getSupportFragmentManager().beginTransaction()
                .add(resconResId, fragment)
                .commit();
    }
}
