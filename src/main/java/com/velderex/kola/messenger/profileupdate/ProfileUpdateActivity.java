/*
 * Hosts the profile-update form. It sets a title and back button, places ProfileUpdateFragment in
 * frame_fragment, and builds a ProfileUpdatePresenter with that fragment as its view. The update
 * and get-profile use cases share one RemoteProfileManager, and the presenter runs them through
 * the shared UseCaseHandler instance. The back button opens HomeActivity rather than finishing
 * this screen.
 */
package com.velderex.kola.messenger.profileupdate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.profileupdate.domain.usecase.UpdateProfile;
import com.velderex.kola.messenger.util.ActivityUtils;

public class ProfileUpdateActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.imv_back)
    View imvBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_update_activity);

        ButterKnife.bind(this);

        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (ProfileUpdateActivity.this, HomeActivity.class);

               startActivity(intent);
            }
        });
        tvTitle.setText(R.string.profile_update_activity_title);


        // Reuses a fragment already in the frame, as after the activity is recreated, and builds a
        // new one only when none is found.
        ProfileUpdateFragment fragment = (ProfileUpdateFragment) getSupportFragmentManager().findFragmentById(R.id.frame_fragment);
        if (fragment == null) {
            fragment = new ProfileUpdateFragment();
        }
        ActivityUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.frame_fragment);

        RemoteProfileManager remoteProfileManager = new RemoteProfileManager();

        // The fragment calls mPresenter.start() in onViewCreated, so it needs its presenter by
        // then. The presenter is given the fragment here, and this activity keeps no reference to
        // it.
        ProfileUpdatePresenter updatePresenter = new ProfileUpdatePresenter(
                UseCaseHandler.getInstance(),
                new UpdateProfile(remoteProfileManager),
                new GetProfile(remoteProfileManager),
                fragment);

    }

}
