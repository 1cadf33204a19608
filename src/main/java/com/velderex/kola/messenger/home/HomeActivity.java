/*
 * Older home shell: shows one page chosen by the EXTRA_TAB extra (0 diamond home, 2 points, 3
 * settings). Each page's back button finishes this activity. Tab 1 (messenger) is MainActivity
 * itself, because the chat and notification pages cast their host to it; no extra gives tab 1,
 * as the first-run profile opens this activity without one to lead into the app.
 */
package com.velderex.kola.messenger.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.diamond.myprofile.HomeDiamondFragment;
import com.velderex.kola.messenger.home.profile.ProfileShowFragment;
import com.velderex.kola.messenger.home.setting.SettingFragment;
import com.velderex.kola.messenger.lockscreen.MainActivity;

public class HomeActivity extends BaseActivity {

    public static final String EXTRA_TAB = "EXTRA_TAB";

    public static final int TAB_DIAMOND = 0;
    public static final int TAB_MESSENGER = 1;
    public static final int TAB_POINTS = 2;
    public static final int TAB_SETTINGS = 3;

    public static Intent getStartIntent(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int tab = getIntent().getIntExtra(EXTRA_TAB, TAB_MESSENGER);
        if (tab == TAB_MESSENGER) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_home);

        // After recreation the FragmentManager restores the page itself.
        if (savedInstanceState == null) {
            Fragment fragment;
            switch (tab) {
                case TAB_POINTS:
                    fragment = new ProfileShowFragment();
                    break;
                case TAB_SETTINGS:
                    fragment = new SettingFragment();
                    break;
                default:
                    fragment = HomeDiamondFragment.newInstance();
                    break;
            }
            addFragment(fragment, R.id.frame_fragment);
        }
    }
}
