/*
 * Shows the social user search screen. It inflates its layout and binds the back arrow and title
 * views, then puts a new SocialSearchFragment into the container view, where the search itself
 * runs. It also sets the title text and makes the back arrow act like the system back button.
 */
package com.velderex.kola.messenger.social.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.util.ActivityUtils;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.imv_back)
    ImageView imv_back;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socical_search_user);
        // Binding has to come after setContentView, because the views are looked up in the layout
        // that was just inflated.
        ButterKnife.bind(this);
        ActivityUtils.replaceFragment(getSupportFragmentManager(), SocialSearchFragment.newInstance(), R.id.container);
        tvTitle.setText(R.string.str_search);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
