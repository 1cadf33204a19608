/*
 * Invite screen: shows a paged banner carousel with dot indicators, the user's MGM code, and
 * buttons that share an invite link. onCreate builds an InviteFriendsPresenter, which fetches the
 * link and calls back onGetInviteUrlDone to store it in inviteUrl. Every share button first passes
 * checkGuest, then shares inviteUrl and tells the presenter through onInvite. The MGM code comes
 * from the cached profile, or from a GetProfile request when the cache has none. Connection errors
 * either restart the splash flow for a deep link or show a dialog that closes the screen.
 */
package com.velderex.kola.messenger.home.invitefriends;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.analytic.AnalyticsService;
import com.velderex.kola.messenger.datalayer.invitefriends.InviteFriendsRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.home.domain.usecase.ReportAnalytics;
import com.velderex.kola.messenger.home.invitefriends.domain.usecase.GetInviteUrl;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.splash.SplashActivity;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.LocalPref;

public class InviteFriendsActivity extends BaseActivity implements InviteFriendsContract.View, View.OnClickListener {
  private static final String INVITE_IMAGE_URL = "https://images.example/invite_banner.png";
  /**
   * The user's MGM code, filled in onCreate or by the profile request and shown in tvMGM.
   */
  String mgm;
  private InviteFriendsContract.Presenter mPresenter;
  private ProgressDialog mProgressDialog;
  /**
   * The invite link from the presenter; it stays null until onGetInviteUrlDone accepts a value,
   * and every share method reads it.
   */
  private String inviteUrl;

  @BindView(R.id.view_pager)
  ViewPager viewPager;

  @BindView(R.id.ln_indicator)
  LinearLayout lnIndicator;

  @BindView(R.id.imv_more)
  ImageView imvMore;

  @BindView(R.id.ln_line1)
  View lnLine1;

  @BindView(R.id.ln_line2)
  View lnLine2;

  @BindView(R.id.tv_title)
  TextView tvHeaderTitle;

  @BindView(R.id.tvMGM)
  TextView tvMGM;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // These flags let the window appear over, and dismiss, the lock screen.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    setContentView(R.layout.invite_friends_activity);
    ButterKnife.bind(this);

    tvHeaderTitle.setText(R.string.invite_screen_title);

    ViewPagerAdapter adapter = new ViewPagerAdapter();
    viewPager.setAdapter(adapter);
    // Runs once so the dot for the initial page is highlighted before any swipe; later changes
    // come from onPageSelected.
    changeIndicator(viewPager.getCurrentItem());
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        changeIndicator(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    imvMore.setOnClickListener(this);
    findViewById(R.id.imv_back).setOnClickListener(this);
    findViewById(R.id.tv_invite_fb).setOnClickListener(this);
    findViewById(R.id.tv_invite_zalo).setOnClickListener(this);
    findViewById(R.id.tv_invite_fb_mess).setOnClickListener(this);
    findViewById(R.id.tv_invite_skype).setOnClickListener(this);
    findViewById(R.id.tv_invite_line).setOnClickListener(this);
    findViewById(R.id.tv_invite_viber).setOnClickListener(this);
    findViewById(R.id.tv_invite_whatsapp).setOnClickListener(this);
    findViewById(R.id.tv_invite_url).setOnClickListener(this);

    InviteFriendsRepository repository = new InviteFriendsRepository();
    mPresenter = new InviteFriendsPresenter(this,
        UseCaseHandler.getInstance(),
        new GetInviteUrl(repository),
        new ReportAnalytics(new AnalyticsService()));
    // The result arrives asynchronously in onGetInviteUrlDone, so inviteUrl can still be null if a
    // share button is tapped first.
    mPresenter.getInviteUrl();

    // Assumes getCachedProfile() returns a profile; only a null MGM code in it triggers the
    // network request.
    mgm = RemoteProfileManager.getInstance().getCachedProfile().getMgmCode();
    if (mgm != null) {
      tvMGM.setText(getString(R.string.invite_gmg_code, mgm));
    } else {
      reQuestUserProfile();
    }
  }

  private void reQuestUserProfile() {
    RemoteProfileManager remoteProfileManager = new RemoteProfileManager();
    GetProfile getProfile = new GetProfile(remoteProfileManager);
    UseCaseHandler.getInstance().execute(
        getProfile,
        new GetProfile.RequestValues(),
        new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
          @Override
          public void onSuccess(GetProfile.ResponseValue response) {
            // A nonzero response code is handled the same way as a failed request.
            if (response.getResponseCode() == 0) {
              mgm = response.getUserProfile().getMgmCode();
              tvMGM.setText(getString(R.string.invite_gmg_code, mgm));
            } else {
              onError(new IllegalStateException("Profile response code " + response.getResponseCode()));
            }
          }

          @Override
          public void onError(Throwable e) {
            // On failure the user sees a connection-error dialog, and closing it finishes the
            // activity.
            DialogUtils.showConnectionError(getSupportFragmentManager(), new AlertDialogFragment.OnClosePressListner() {
              @Override
              public void onPress() {
                InviteFriendsActivity.this.finish();
              }
            });
          }
        }
    );
  }


  /**
   * Walks every child of lnIndicator, which must all be ImageViews. The child whose index equals
   * selectedPos gets the selected dot, and all others get the empty dot. For example, with three
   * dots and selectedPos 1, only the middle one is highlighted.
   */
  private void changeIndicator(int selectedPos) {
    int count = lnIndicator.getChildCount();
    for (int i = 0; i < count; i++) {
      ImageView imageView = (ImageView) lnIndicator.getChildAt(i);
      if (i == selectedPos) {
        imageView.setImageResource(R.mipmap.indicator_selected);
      } else {
        imageView.setImageResource(R.mipmap.indicator_none);
      }
    }
  }

  /**
   * The same invite link serves as the content URL and the description, with a fixed banner image
   * URL.
   */
  private ShareLinkContent createShareContent() {
    return new ShareLinkContent.Builder()
        .setContentUrl(Uri.parse(inviteUrl))
        .setContentTitle(getString(R.string.invite_title))
        .setImageUrl(Uri.parse(INVITE_IMAGE_URL))
        .setContentDescription(inviteUrl)
        .build();
  }

  private void inviteViaFacebook() {
    if (inviteUrl == null) {
      return;
    }
    new ShareDialog(this).show(createShareContent());
  }

  /**
   * Sends a plain-text ACTION_SEND limited to the given package. Any exception from startActivity,
   * such as no matching activity when the app is missing, leads to that app's store page instead.
   */
  private void inviteViaApp(String packageId) {
    try {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_message_prefix) + " " + inviteUrl);
      intent.setType("text/plain");
      intent.setPackage(packageId);
      startActivity(intent);
    } catch (Exception e) {
      openInstallApp(packageId);
    }
  }

  /**
   * Checks the install first instead of catching a failure, because MessageDialog is shown
   * in-process rather than started as an intent.
   */
  private void inviteViaFbMesg() {
    if (!isAppInstall("com.facebook.orca")) {
      openInstallApp("com.facebook.orca");
    } else if (inviteUrl != null) {
      MessageDialog.show(this, createShareContent());
    }
  }

  private void copyUrl() {
    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    // The link is copied as plain text; a null inviteUrl is copied as is.
    ClipData clip = ClipData.newPlainText("invite", inviteUrl);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(this, getString(R.string.invite_copy_toast), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imv_back:
        onBackPressed();
        break;
      case R.id.tv_invite_fb:
        // checkGuest shows its own dialog for guests; only registered users reach the share call
        // and the onInvite report.
        if(!checkGuest()){
          inviteViaFacebook();
          mPresenter.onInvite();
        }
        break;
      case R.id.tv_invite_fb_mess:
        if(!checkGuest()){
          inviteViaApp("com.facebook.orca");
          mPresenter.onInvite();
        }

        break;
      case R.id.tv_invite_zalo:
        if(!checkGuest()){
          inviteViaApp("com.zing.zalo");
          mPresenter.onInvite();
        }
        break;
      case R.id.tv_invite_line:
        if(!checkGuest()){
          inviteViaApp("jp.naver.line.android");
          mPresenter.onInvite();
        }
        break;
      case R.id.tv_invite_viber:
        if(!checkGuest()){
          inviteViaApp("com.viber.voip");
          mPresenter.onInvite();

        }
        break;
      case R.id.tv_invite_skype:
        if(!checkGuest()){
          inviteViaApp("com.skype.raider");
          mPresenter.onInvite();
        }
        break;
      case R.id.tv_invite_url:
        if(!checkGuest()){
          copyUrl();
          mPresenter.onInvite();
        }

        break;
      case R.id.tv_invite_whatsapp:
        if(!checkGuest()){
          inviteViaApp("com.whatsapp");
          mPresenter.onInvite();
       }
        break;
      case R.id.imv_more:
        // The toggle is gated by the same guest check as the share buttons.
        if(!checkGuest()){
          toggleInviteMore();
        }
        break;

    }
  }
  /**
   * A non-null PREF_GUEST_ID in LocalPref marks the user as a guest. In that case an
   * upgrade-account dialog is shown and true is returned so callers skip the action.
   */
  private boolean checkGuest(){
    String guestName = LocalPref.getValue("PREF_GUEST_ID", null);
    if(guestName != null){
      DialogUtils.showRequireUpgradeAccount(this,
          getSupportFragmentManager(),
          R.string.login_require_invite_friends);
      return true;
    }
    return false;
  }
  /**
   * Swaps which of the two button rows is visible; exactly one is shown after each call.
   */
  private void toggleInviteMore() {
    if (lnLine1.getVisibility() == View.VISIBLE) {
      lnLine2.setVisibility(View.VISIBLE);
      lnLine1.setVisibility(View.GONE);
    } else {
      lnLine2.setVisibility(View.GONE);
      lnLine1.setVisibility(View.VISIBLE);
    }
  }

  /**
   * getPackageInfo throws NameNotFoundException for a package that is not installed, which is the
   * only case reported as false.
   */
  private boolean isAppInstall(String packageName) {
    PackageManager pm = getPackageManager();
    boolean appInstalled;
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      appInstalled = true;
    } catch (PackageManager.NameNotFoundException e) {
      appInstalled = false;
    }
    return appInstalled;
  }

  /**
   * Tries the store app's market scheme first and falls back to the web store page when no
   * activity handles it.
   */
  private void openInstallApp(String packageName) {
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    } catch (ActivityNotFoundException anfe) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public void showError(Throwable t) {
  }

  @Override
  public void showConnectionError() {
    // When the screen was opened from a deep link containing the friends URI, the splash flow is
    // restarted. A non-null URI without that text does nothing. Without a URI, a dialog is shown
    // whose close button finishes the activity.
    Uri uri = getIntent().getData();
    if (uri != null) {
      String url = uri.toString();
      if (url != null && url.contains("kola://friends")) {
        startSplash();
      }
    } else {
      DialogUtils.showConnectionError(getSupportFragmentManager(), new AlertDialogFragment.OnClosePressListner() {
        @Override
        public void onPress() {
          InviteFriendsActivity.this.finish();
        }
      });
    }
  }

  @Override
  public void onGetInviteUrlDone(String inviteFriendUrl) {
    // Only values containing an http or https scheme are stored; anything else leaves inviteUrl
    // unchanged.
    if (inviteFriendUrl.contains("http://") || inviteFriendUrl.contains("https://")) {
      inviteUrl = inviteFriendUrl;
    }
  }

  @Override
  public void showLoading(boolean showLoading) {
    if (showLoading) {
      // The returned dialog is kept so the false branch can dismiss it; a second true call
      // replaces the reference.
      mProgressDialog = DialogUtils.showProgressDialog(this);
    } else {
      if (mProgressDialog != null && mProgressDialog.isShowing())
        mProgressDialog.dismiss();
    }
  }

  @Override
  public void setmPresenter(InviteFriendsContract.Presenter presenter) {

  }

  private void startSplash() {
    Intent i = new Intent(this, SplashActivity.class);
    // CLEAR_TASK together with NEW_TASK removes every activity in the current task before the
    // splash starts.
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(i);
  }

  /**
   * Pages are the three banner images in mResources. Each page's view doubles as its key object,
   * which is why isViewFromObject compares the view to the key by identity.
   */
  public class ViewPagerAdapter extends PagerAdapter {
    private int[] mResources = {
        R.mipmap.invite_banner1,
        R.mipmap.invite_banner3,
        R.mipmap.invite_banner4
    };

    @Override
    public int getCount() {
      return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Inflated with attachToRoot false and then added by hand, so the container holds exactly
      // the view that is returned and later removed in destroyItem.
      ImageView imageView = (ImageView) LayoutInflater.from(InviteFriendsActivity.this)
          .inflate(R.layout.invite_intro_item, container, false);
      imageView.setImageResource(mResources[position]);
      container.addView(imageView);
      return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((ImageView) object);
    }
  }
}
