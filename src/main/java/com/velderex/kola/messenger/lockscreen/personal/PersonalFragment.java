/*
 * Profile screen fragment. After the layout is inflated, ButterKnife binds the fields, and
 * initData wires click listeners and creates a PersonalPresenter. It then asks the presenter for
 * the profile, which comes back through showUserProfile. That fills the name, id, avatar and
 * follower count, and starts a one-shot Firebase read for the reaction count. Taps on the entries
 * open other screens, reset the badge counter, start the guest upgrade, or confirm and clear the
 * app cache through recursive file deletion. setmPresenter ignores its argument, so mPresenter is
 * set only by the assignment in initData.
 */
package com.velderex.kola.messenger.lockscreen.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.home.feedback.UserFeedbackActivity;
import com.velderex.kola.messenger.home.invitefriends.InviteFriendsActivity;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.home.setting.contact.ContactActivity;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.Pref;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;

public class PersonalFragment extends Fragment implements PersonalContract.View, View.OnClickListener {

    @BindView(R.id.imv_avatar)
    CircleImageView imvAvatar;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;

    @BindView(R.id.tvDiamond)
    TextView tvDiamond;

    @BindView(R.id.tvGuest)
    TextView tvRequestGuestLogin;

    @BindView(R.id.tvNotify)
    TextView tvNotify;

    @BindView(R.id.tvMessenger)
    TextView tvMessenger;

    @BindView(R.id.tvSavedNews)
    TextView tvSavedNews;

    @BindView(R.id.tvInvite)
    TextView tvInvite;

    @BindView(R.id.tvHobbies)
    TextView tvHobbies;

    @BindView(R.id.tvCacheSize)
    TextView tvCacheSize;

    @BindView(R.id.tvCashOut)
    TextView tvCashOut;

    @BindView(R.id.tvContactAd)
    TextView tvContactAd;

    @BindView(R.id.tvSettings)
    TextView tvSettings;

    @BindView(R.id.tvBadge)
    TextView tvBadge;

    @BindView(R.id.lnlProfile)
    View lnlProfile;

    @BindView(R.id.tvUserFeedback)
    View tvUserFeedback;

    @BindView(R.id.tv_total_reaction)
    TextView tvTotalReaction;

    @BindView(R.id.tv_total_followers)
    TextView tvTotalFollowers;

    @BindView(R.id.tvRewardSign)
    TextView tvRewardSign;

    /**
     * Count shown on tvBadge. It is reset to 0 and redrawn when notifications are tapped.
     */
    public int badge = 0;

    private PersonalContract.Presenter mPresenter;

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the badge on each resume, so a count changed while the fragment was paused
        // becomes visible.
        refreshBadge();
    }

    /**
     * tvBadge is null before binding and after the bindings are cleared, and then nothing is
     * changed. A positive count is shown as text. Zero or a negative count hides the badge with
     * INVISIBLE, which keeps its space in the layout.
     */
    public void refreshBadge() {
        if (badge > 0 && tvBadge != null) {
            tvBadge.setText(badge + "");
            tvBadge.setVisibility(View.VISIBLE);
        } else if (tvBadge != null) {
            tvBadge.setVisibility(View.INVISIBLE);
        }
    }

    public PersonalFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        return rootView;
    }

    public static Fragment newInstance() {
        return new PersonalFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initData, which calls setOnClickListener on the bound fields.
        ButterKnife.bind(this, view);
        initData();
    }

    public void initData() {
        tvDiamond.setOnClickListener(this);
        tvNotify.setOnClickListener(this);
        tvSavedNews.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        tvHobbies.setOnClickListener(this);
        tvCacheSize.setOnClickListener(this);
        tvCashOut.setOnClickListener(this);
        tvContactAd.setOnClickListener(this);
        tvSettings.setOnClickListener(this);
        lnlProfile.setOnClickListener(this);

        tvMessenger.setOnClickListener(this);
        tvUserFeedback.setOnClickListener(this);

        tvRewardSign.setOnClickListener(this);


        // The presenter is created only while mPresenter is null. A fragment instance whose view
        // is created again reuses the presenter it already has.
        if (mPresenter == null) {
            RemoteProfileManager manager = new RemoteProfileManager();
            mPresenter = new PersonalPresenter(UseCaseHandler.getInstance(), new GetProfile(manager), this);
        }

        // Passing true means PersonalPresenter forwards non-zero response codes and thrown errors
        // to this view. The matching methods here are empty.
        mPresenter.getUserProfile(true);

    }

    @Override
    public void setmPresenter(PersonalContract.Presenter presenter) {

    }

    @Override
    public void showLoadingProgress(boolean bShow) {

    }

    @Override
    public void showConnectionError() {

    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public boolean isActive() {
        // PersonalPresenter does not consult this value. It checks only that its view reference is
        // non-null.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start. A stored guest id shows the upgrade entry and attaches its
        // listener. Without one, the entry is GONE and gets no listener from here.
        if (Pref.getString("PREF_GUEST_ID", null) != null) {
            tvRequestGuestLogin.setVisibility(View.VISIBLE);
            tvRequestGuestLogin.setOnClickListener(this);
        } else {
            tvRequestGuestLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Views whose ids have no case, such as tvSavedNews, tvHobbies, lnlProfile and
        // tvRewardSign, reach default and nothing happens.
        switch (view.getId()) {
            case R.id.tvDiamond:
                // The integer picks what HomeActivity opens with: tvDiamond passes 0, tvMessenger
                // 1, tvCashOut 2 and tvSettings 3.
                startActivity(HomeActivity.getStartIntent(getContext(), 0));
                break;
            case R.id.tvCashOut:
                startActivity(HomeActivity.getStartIntent(getActivity(), 2));
                break;
            case R.id.tvContactAd:
                ActivityUtils.swicthActivity(getContext(),ContactActivity.class);
                break;
            case R.id.tvSettings:
                startActivity(HomeActivity.getStartIntent(getActivity(), 3));
                break;
            case R.id.tvInvite:
                ActivityUtils.swicthActivity(getContext(),InviteFriendsActivity.class);
                break;
            case R.id.tvNotify:
                // Resets the counter and redraws the badge.
                badge = 0;
                refreshBadge();
                break;
            case R.id.tvCacheSize:
                final AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setDialogTitle("Xóa bộ nhớ đệm?");
                dialog.setMsg("Xóa bộ nhớ đệm của điện thoại khi sử dụng KOLA!");
                dialog.setNegativeButton(R.string.comment_action_cancel);
                // The positive button closes the dialog first and then deletes the cache of the
                // hosting activity.
                dialog.setPositiveButton(R.string.comment_action_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteCache(getActivity());
                    }
                });
                dialog.show(getChildFragmentManager(), dialog.getClass().getName());
                break;
            case R.id.tvMessenger:
                startActivity(HomeActivity.getStartIntent(getContext(), 1));
                break;
            case R.id.tvGuest:
                // Starts authentication with the upgrade flag set. The API cookie is reset right
                // after the activity is started.
                Intent intent = new Intent(getContext(), AuthenticateActivity.class);
                intent.putExtra("KEY_EXTRA_IS_UPGRADE_ACCOUNT", true);
                getActivity().startActivity(intent);
                ApiServiceFactory.resetCookie();
                break;
            case R.id.tvUserFeedback:
                startActivity(UserFeedbackActivity.getIntent(getContext()));
                break;
            default:
                break;
        }

    }

    @Override
    public void showUserProfile(UserProfile userProfile) {
        tvUserName.setText(userProfile.getUserName());
        tvUserId.setText("ID: " + userProfile.getId());
        // The avatar is loaded only for a non-null, non-empty URL. Otherwise imvAvatar keeps
        // whatever it showed before. The placeholder is shown while Picasso loads.
        if (userProfile.getUserInfo().getAvatar() != null && !userProfile.getUserInfo().getAvatar().isEmpty()) {
            Picasso.with(getContext())
                    .load(userProfile.getUserInfo().getAvatar())
                    .placeholder(R.mipmap.trial_user).into(imvAvatar);
        }

        // The reaction count does not come from the profile response. It is read separately from
        // Firebase under this user's id.
        getReactionCount(userProfile.getId());
        tvTotalFollowers.setText(userProfile.getUserInfo().getFollowerCount() + "");
    }

    @Override
    public void showResponseError(int errorCode) {

    }

    /**
     * Walks the tree depth-first, recursing into subdirectories and adding each regular file's
     * length.
     */
    public long getDirSize(File dir) {
        long size = 0;
        for (File file : dir.listFiles()) {
            if (file != null && file.isDirectory()) {
                size += getDirSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Picks the unit from the base-1024 logarithm. For example, 1536 gives log10(1536)/log10(1024)
     * ≈ 1.06, which truncates to 1, and 1536/1024 = 1.5 is printed as "1.5 kB". The pattern keeps
     * at most one decimal digit and adds grouping separators. Sizes of 0 or less print "0 Bytes".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 Bytes";
        final String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private void initializeCache() {
        getDirSize(getActivity().getCacheDir());
        getDirSize(getActivity().getExternalCacheDir());
    }

    public void deleteCache(Context context) {
        try {
            // The toast appears only when the whole cache directory, including the directory
            // itself, was deleted. initializeCache runs either way, and any exception is
            // swallowed.
            if (deleteDir(context.getCacheDir())) {
                Toast.makeText(context, "Đã xóa bộ nhớ đệm", Toast.LENGTH_SHORT).show();
            }
            initializeCache();
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because File.delete only removes an empty directory, so children must
     * go before their parent. The first child that fails stops the walk and returns false, and the
     * files already removed stay removed. A null path, or one that is neither a file nor a
     * directory, returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // File.list returns null when the directory cannot be read, and that case counts as a
            // failure.
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void getReactionCount(int userId) {
        // Reads the node production_statistics/reaction_count/<userId> in the Firebase Realtime
        // Database.
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_statistics")
                .child("reaction_count")
                .child(userId + "");
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener removes itself on the first callback, which makes this a one-time
                // read. Later changes at this path do not update the text.
                ref.removeEventListener(this);

                // A missing node leaves tvTotalReaction unchanged. Otherwise the value is read as
                // a Long.
                if (dataSnapshot.getValue() != null) {
                    Long reactCount = dataSnapshot.getValue(Long.class);
                    tvTotalReaction.setText(reactCount + "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ref.removeEventListener(this);
            }
        });
    }
}
