/*
 * Shows a read-only profile for a user passed in the launching Intent as a serialized
 * GetProfileResponse.UserInfo under EXTRA_USER_INFO. onCreate inflates the layout and binds the
 * views, then initData fills each field from that object and wires three clicks. Back closes the
 * screen, the photo opens AvatarDialog with the user's name and avatar, and the message button
 * starts SecretMessageActivity for this user. The extra is required, because initData dereferences
 * it directly.
 */
package com.velderex.kola.messenger.social.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.util.Provinces;

import java.util.Calendar;

public class DetailProfileActivity extends AppCompatActivity {
    public static final String EXTRA_USER_INFO = "EXTRA_USER_INFO";

    @BindView(R.id.imgProfile)
    ImageView imgProfile;
    @BindView(R.id.tvFullName)
    TextView tvFullName;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.imv_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvAccount)
    TextView tvAccount;
    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.tvBirth)
    TextView tvBirth;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.tvMarry)
    TextView tvMarry;
    @BindView(R.id.tvMakeMsg)
    TextView tvMakeMsg;

    /**
     * Read once from the Intent in initData; the click listeners read this field when they fire
     * rather than a copy.
     */
    GetProfileResponse.UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_profile);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        userInfo = (GetProfileResponse.UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        Glide.with(getApplicationContext()).load(userInfo.getAvatar())
                .dontAnimate()
                .placeholder(R.mipmap.trial_user)
                .into(imgProfile);
        tvFullName.setText(userInfo.getUserName());
        tvStatus.setText(userInfo.getStatusMsg());
        tvTitle.setText("Th\u00f4ng tin c\u00e1 nh\u00e2n " + userInfo.getUserName());
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to setText.
        tvAccount.setText(userInfo.getUserName() + "");
        // Only codes 1 and 2 pick a label; any other value leaves the layout's default text.
        // Marital status below follows the same rule.
        if (userInfo.getSex() == 1) {
            tvGender.setText("Nam");
        } else if (userInfo.getSex() == 2) {
            tvGender.setText("N\u1eef");
        }
        if (userInfo.getMaritalStatus() == 1) {
            tvMarry.setText("\u0110\u1ed9c th\u00e2n");
        } else if (userInfo.getMaritalStatus() == 2) {
            tvMarry.setText("\u0110\u00e3 k\u1ebft h\u00f4n");
        }

        // The index comes from Provinces.getPosition for this ID over the province list; a
        // province ID of 0 skips setting the city.
        int index = Provinces.getPosition(userInfo.getProvinceId(), Provinces.getProvinceList());
        if (userInfo.getProvinceId() != 0) {
            tvCity.setText(((Provinces.Province) Provinces.getProvinceList().get(index)).getProvinceName());
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The null check must come first because the comparisons unbox the Integer. The year shows
        // only when it is nonzero and differs from the current Calendar year, so a yob of 0, or
        // one equal to that year, leaves tvBirth untouched.
        if (userInfo.getYob() != null && year != userInfo.getYob() && userInfo.getYob() != 0) {
            tvBirth.setText(userInfo.getYob() + "");
        }
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AvatarDialog.newInstance(DetailProfileActivity.this, userInfo.getUserName(), userInfo.getAvatar()).show();
            }
        });
        tvMakeMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is true only when the follower status equals 2.
                Intent intent = SecretMessageActivity.getIntent(DetailProfileActivity.this, userInfo.getId(),
                        userInfo.getUserName(), userInfo.getFollowerStatus() == 2);
                startActivity(intent);
            }
        });
    }

}
