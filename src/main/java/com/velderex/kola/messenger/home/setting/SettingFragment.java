/*
 * Settings screen that links rows to other screens and ties three switches to persisted
 * preferences or to the presenter. It also shows the combined size of the app's cache directories
 * and offers to delete them. onCreateView inflates the layout, binds views, installs listeners,
 * creates a presenter if none is set, and measures the cache. onStart then asks the presenter to
 * start and to load user info, which comes back through onGetUserInfoDone. The presenter is never
 * stored directly: mPresenter is filled only through setmPresenter. The cache size is recomputed
 * on every resume and after a deletion.
 */
package com.velderex.kola.messenger.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.setting.LocalSettingManager;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.home.feedback.UserFeedbackActivity;
import com.velderex.kola.messenger.home.invitefriends.InviteFriendsActivity;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.home.setting.deleteaccount.DeleteAccountDialogFragment;
import com.velderex.kola.messenger.home.setting.details.SettingDetailsActivity;
import com.velderex.kola.messenger.home.setting.domain.usecase.GetCurrentSetting;
import com.velderex.kola.messenger.home.setting.domain.usecase.UpdateSetting;
import com.velderex.kola.messenger.home.setting.myinfo.MyInfoActivity;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.LocalPref;
import com.velderex.kola.messenger.util.Pref;

import java.io.File;
import java.text.DecimalFormat;

public class SettingFragment extends Fragment implements SettingContract.View, View.OnClickListener {

    @BindView(R.id.sw_reward_active)
    Switch swRewardActive;

    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.tvYourID)
    TextView tvYourID;
    @BindView(R.id.sw_event_facebook_active)
    Switch swFacebookEvent;
    @BindView(R.id.sw_block_screenshot)
    Switch swBlockScreenshot;
    @BindView(R.id.tvGMG)
    TextView tvGMG;

    @BindView(R.id.swHaftScreen)
    Switch swHaftScreen;
    @BindView(R.id.lnlCache)
    View lnlCache;
    @BindView(R.id.tvCacheSize)
    TextView tvCaheSize;
    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    /**
     * Set only through setmPresenter; onStart and the reward switch listener dereference it, so it
     * must be assigned before onStart runs.
     */
    private SettingContract.Presenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.settings_fragment, container, false);

        root.findViewById(R.id.tv_my_info).setOnClickListener(this);
        root.findViewById(R.id.tv_hobby_select).setOnClickListener(this);
        root.findViewById(R.id.tv_notice).setOnClickListener(this);
        root.findViewById(R.id.tv_qa).setOnClickListener(this);
        root.findViewById(R.id.tv_tutorial).setOnClickListener(this);
        root.findViewById(R.id.tv_customer_service).setOnClickListener(this);
        root.findViewById(R.id.tv_contact).setOnClickListener(this);
        root.findViewById(R.id.tv_term_use).setOnClickListener(this);
        root.findViewById(R.id.tv_security_policy).setOnClickListener(this);
        root.findViewById(R.id.tv_delete_account).setOnClickListener(this);
        root.findViewById(R.id.tv_invite_friends).setOnClickListener(this);
        root.findViewById(R.id.tv_point_history).setOnClickListener(this);
        root.findViewById(R.id.tv_voucher_term_use).setOnClickListener(this);
        // Must run before any use of the annotated fields below, which are null until binding
        // assigns them.
        ButterKnife.bind(this, root);
        tvHeaderTitle.setText("Cài đặt");
        imvBack.setOnClickListener(this);
        lnlCache.setOnClickListener(this);
        // Reward switch changes go to the presenter rather than to a preference.
        swRewardActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mPresenter.setNotification(checked);
            }
        });

        // The event and screenshot switches are set from stored values before their listeners
        // attach, so this initial setChecked does not write the value back.
        swFacebookEvent.setChecked(LocalPref.getBoolean("PREF_FB_EVENT", true));
        swFacebookEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                LocalPref.putBoolean("PREF_FB_EVENT", checked);
            }
        });

        swBlockScreenshot.setChecked(Pref.getBoolean("PREF_BLOCK_SCREENSHOT", false));
        swBlockScreenshot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                Pref.putBoolean("PREF_BLOCK_SCREENSHOT", checked);
            }
        });
        //init presenter

        if (mPresenter == null) {
            // The same LocalSettingManager instance is passed to both setting use cases.
            LocalSettingManager localSettingManager = new LocalSettingManager();
            RemoteProfileManager remoteProfileManager = new RemoteProfileManager();
            // The new presenter receives this view, but the reference is discarded here, so
            // mPresenter must be set through setmPresenter for onStart to work.
            new SettingPresenter(UseCaseHandler.getInstance(),
                    new GetProfile(remoteProfileManager),
                    new GetCurrentSetting(localSettingManager),
                    new UpdateSetting(localSettingManager), this);
        }
        // The version shown is a fixed string formatted into a resource, not read from the
        // package.
        tvVersion.setText(getString(R.string.setting_text_app_version, "1.0.51"));

        initializeCache();
        return root;
    }

    /**
     * Sums the internal and external cache directories; a missing external directory counts as 0
     * because getDirSize returns 0 for null.
     */
    private void initializeCache() {
        long sizeOfCacheInternal = getDirSize(getActivity().getCacheDir());
        long sizeOfCacheExternal = getDirSize(getActivity().getExternalCacheDir());
        long totalSize = sizeOfCacheInternal + sizeOfCacheExternal;
        tvCaheSize.setText(readableFileSize(totalSize));
    }

    /**
     * Recursively adds file lengths under dir. A null dir or an unreadable listing (listFiles
     * returning null) contributes 0, and entries that are neither files nor directories are
     * skipped.
     */
    public long getDirSize(File dir) {
        long size = 0;
        if (dir == null) {
            return size;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file != null && file.isDirectory()) {
                size += getDirSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Picks the unit by the integer part of log base 1024 of size and formats with grouping and at
     * most one decimal, with separators following the default locale. For example, 1536 gives a
     * log of about 1.06, so group 1, and 1536/1024 = 1.5 is shown as "1.5 kB". A size of 1000
     * stays in group 0 as "1,000 Bytes". Zero or negative sizes return early, because the
     * logarithm is undefined for them.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 Bytes";
        final String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public void onStart() {
        super.onStart();
        // start runs before getUserInfo; both need mPresenter already set by the presenter
        // construction in onCreateView.
        mPresenter.start();
        mPresenter.getUserInfo();
    }

    @Override
    public void onResume() {
        // Recomputed on every resume so the shown size reflects changes made while the fragment
        // was not in the foreground.
        initializeCache();
        super.onResume();

    }

    @Override
    public void setmPresenter(SettingContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void showLoadingProgress(boolean show) {

    }

    @Override
    public void showNotification(boolean enable) {
        // setChecked invokes the reward switch listener when the state actually changes, so the
        // presenter is told the value it just supplied.
        swRewardActive.setChecked(enable);
    }

    @Override
    public void showLockscreen(boolean enable) {

    }

    @Override
    public void showConnectionError() {

    }

    @Override
    public void showResponseError(int errorCode) {

    }

    @Override
    public void onClick(View view) {
        // Each detail row passes its own integer to SettingDetailsActivity.getStartIntent; the
        // other rows open their own activity or dialog.
        switch (view.getId()) {
            case R.id.tv_my_info:
                ActivityUtils.swicthActivity(getContext(), MyInfoActivity.class);
                break;
            case R.id.tv_hobby_select:
                break;
            case R.id.tv_notice:
                Intent noticeItent = SettingDetailsActivity.getStartIntent(getContext(), 1);
                getActivity().startActivity(noticeItent);
                break;
            case R.id.tv_qa:
                Intent qaIntent = SettingDetailsActivity.getStartIntent(getContext(), 2);
                getActivity().startActivity(qaIntent);
                break;
            case R.id.tv_tutorial:
                break;
            case R.id.tv_customer_service:
                startActivity(UserFeedbackActivity.getIntent(getContext()));
                break;
            case R.id.tv_contact:
                Intent contactIntent = SettingDetailsActivity.getStartIntent(getContext(), 5);
                getActivity().startActivity(contactIntent);
                break;
            case R.id.tv_term_use:
                Intent termuseIntent = SettingDetailsActivity.getStartIntent(getContext(), 6);
                getActivity().startActivity(termuseIntent);
                break;
            case R.id.tv_security_policy:
                Intent securityPolicy = SettingDetailsActivity.getStartIntent(getContext(), 7);
                getActivity().startActivity(securityPolicy);
                break;
            case R.id.tv_delete_account:
                DeleteAccountDialogFragment f = new DeleteAccountDialogFragment();
                // Shown on the child fragment manager, so the dialog belongs to this fragment
                // rather than to the activity.
                f.show(getChildFragmentManager(), DeleteAccountDialogFragment.class
                        .getSimpleName());
                break;
            case R.id.tv_invite_friends:
                ActivityUtils.swicthActivity(getContext(), InviteFriendsActivity.class);
                break;
            case R.id.tv_point_history:
                startActivity(HomeActivity.getStartIntent(getActivity(), HomeActivity.TAB_POINTS));
                break;
            case R.id.tv_voucher_term_use:
                Intent voucherTermUse = SettingDetailsActivity.getStartIntent(getContext(), 8);
                getActivity().startActivity(voucherTermUse);
                break;
            case R.id.imv_back: {
                // Closes the hosting activity, not just this fragment.
                getActivity().finish();
            }
            break;
            case R.id.lnlCache: {
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setDialogTitle("Xóa bộ nhớ đệm?");
                dialog.setMsg("Xóa bộ nhớ đệm của điện thoại khi sử dụng KOLA!");
                dialog.setNegativeButton(R.string.comment_action_cancel);
                // Deletion runs only from the positive button, after the dialog is dismissed.
                dialog.setPositiveButton(R.string.comment_action_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Both the internal and external cache directories are deleted, matching
                        // the displayed size.
                        deleteCache(getActivity());
                    }
                });
                dialog.show(getChildFragmentManager(), dialog.getClass().getName());
            }
            break;
            default:
                break;
        }
    }

    public void deleteCache(Context context) {
        // Any exception during deletion is swallowed, and then neither the toast nor the size
        // refresh happens. The toast shows only when every present cache directory was deleted.
        try {
            File dir = context.getCacheDir();
            File externalDir = context.getExternalCacheDir();
            // The single & evaluates both sides, so the internal cache is deleted regardless of
            // the external result. The || treats a null external directory as success without
            // calling deleteDir. For example, if the internal deletion succeeds and there is no
            // external directory, true & true shows the toast.
            boolean deleted = deleteDir(dir) & (externalDir == null || deleteDir(externalDir));
            if (deleted) {
                Toast.makeText(context, "Đã xóa bộ nhớ đệm", Toast.LENGTH_SHORT).show();
            }
            // Runs whether or not deletion fully succeeded, so the size reflects whatever was
            // removed.
            initializeCache();
        } catch (Exception e) {
        }
    }

    /**
     * Works depth-first: children are deleted before their directory. The first failing child
     * stops the walk and returns false, leaving later children and the directory itself in place.
     * A null or nonexistent path returns false, which is why deleteCache checks the external
     * directory for null before calling this.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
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

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onGetUserInfoDone(UserProfile userProfile) {
        // Ignores results that arrive after detach. The ID is turned into text by string
        // concatenation, so a null ID appears as the text null.
        if (isAdded()) {
            if (tvYourID != null) {
                tvYourID.setText(getString(R.string.setting_yourid, ""+userProfile.getId()));
            }
            tvGMG.setText(userProfile.getMgmCode());
        }
    }

    @Override
    public void showError(Throwable throwable) {

    }
}
