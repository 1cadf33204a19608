/*
 * Runs the messaging home screen: a tabbed pager of conversations, a search overlay that finds
 * users by text, location and advanced filters, and a following list shown when no query or filter
 * is active. Text changes, the location button and the apply button all lead to executeSearch,
 * which reads the filter widgets and the fields currentPage, latitude and longitude and sends one
 * paged request to ConversationsContract.Presenter. Results return through
 * onConversationSearchResult, which advances currentPage and sets isEnded; taskCount counts
 * outstanding requests, and a response is ignored while others are still pending. Each time the
 * search box gains focus, both filters are turned off and their buttons rebound. A lock overlay
 * hides the new-message button until ACTION_USER_PRESENT arrives or onResume finds the keyguard
 * unlocked.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.home.setting.myinfo.MyInfoActivity;
import com.velderex.kola.messenger.lockscreen.notification.UnlockActivity;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.setting.MessengerSettingsActivity;
import com.velderex.kola.messenger.social.follow.FollowSugggestionActivity;
import com.velderex.kola.messenger.social.follow.usecase.GetFollowingListUsecase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.DeviceUtils;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.apptik.widget.MultiSlider;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the presenter's view, receiving search and following-list callbacks, and as the
 * item-click listener for both the search adapter and the following adapter.
 */
public class ConversationsFragment extends Fragment implements
        ConversationsContract.View,
        ConversationSearchAdapter.Listener {


    /**
     * Request code for the system location settings screen; onActivityResult checks again whether
     * location is on and either asks again or starts locating.
     */
    private static final int GPS_ENABLE_REQUEST = 100;
    /**
     * Request code for the profile editor opened from isUserInfoUpdated; on return the cached
     * profile is reloaded into myProfile.
     */
    private static final int UPDATE_INFO_REQUEST = 102;

    @BindView(R.id.btn_suggest)
    Button btnSuggest;
    @BindView(R.id.btn_unlock)
    Button btnUnlock;

    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * One-shot location listener: it removes itself after its first callback, so each tap on the
     * location button gives at most one fix and one search. A non-null fix turns the location
     * filter on, highlights its button, switches from the following list to the results and
     * restarts from page 0.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location =  locationResult.getLastLocation();
            if (location != null) {
                longitude = location.getLongitude();
                // The coordinates are stored before executeSearch runs, because executeSearch
                // reads these fields rather than taking them as arguments.
                latitude = location.getLatitude();

                locationFilter = true;
                btnLocationFilter.setBackgroundResource(R.drawable.btn_bg_orange_nomal);

                layoutSearchResult.setVisibility(View.VISIBLE);
                layoutFollowing.setVisibility(View.GONE);
                // Page 0 makes executeSearch show the full-screen spinner, use offset 0, and
                // replace the list rather than append to it.
                currentPage = 0;
                isEnded = false;
                executeSearch();
                LogUtils.d("__location", "long:" + longitude + "lat:" + latitude);
            }
            // The progress dialog is dismissed even when the result has no location, so the user
            // is never left behind a non-cancelable dialog.
            if (locationProgressDialog != null && locationProgressDialog.isShowing()) {
                locationProgressDialog.dismiss();
            }

            // Without this the request made in createLocationRequest would keep delivering fixes
            // every 1 to 2 seconds and start a new search each time.
            mFusedLocationProviderClient.removeLocationUpdates(this);
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
        }


    };

    @BindView(R.id.edtSearch) EditText edtSearch;
    @BindView(R.id.search_recy) RecyclerView recyclerSearch;
    @BindView(R.id.layout_search_result)
    View layoutSearchResult;
    @BindView(R.id.imv_clear_input)
    ImageView imvClearInput;
    @BindView(R.id.imv_settings)
    ImageView imvSettings;

    @BindView(R.id.layout_following)
    View layoutFollowing;

    @BindView(R.id.rv_following)
    RecyclerView rvFollowing;
    @BindView(R.id.layout_following_empty)
    View layoutFollowingEmpty;
    @BindView(R.id.layout_advanced_search)
    View layoutAdvancedSearch;
    @BindView(R.id.layout_lock)
    View layoutLock;

    @BindView(R.id.btn_location_filter)
    View btnLocationFilter;
    @BindView(R.id.btn_advanced_filter)
    View btnAdvancedFilter;
    @BindView(R.id.btn_apply)
    View btnApplyAdvancedFilter;
    @BindView(R.id.btn_clear_filter)
    View btnClearFilter;
    /**
     * Filter flags read by executeSearch, the text watcher and resetSearchResult. They are set
     * only by a successful location fix and by the apply button, and both are cleared every time
     * the search box gains focus.
     */
    private boolean locationFilter;
    private boolean advancedFilter;
    @BindView(R.id.layout_search)
    View layoutSearch;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.view_pager_conversation)
    ViewPager viewPagerConversation;
    @BindView(R.id.tab_layout) TabLayout tabLayout;

    @BindView(R.id.tab_new_message)
    FloatingActionButton fabNewMessage;

    @BindView(R.id.cb_countryman) CheckBox cbCountryman;
    @BindView(R.id.cb_age_match) CheckBox cbAge;
    @BindView(R.id.cb_male) CheckBox cbMale;
    @BindView(R.id.cb_female) CheckBox cbFemale;

    @BindView(R.id.seek_age_value) MultiSlider seekAgeValue;
    @BindView(R.id.tv_age_value) TextView tvAgeValue;
    @BindView(R.id.progress_loading) View progressLoading;
    @BindView(R.id.tv_search_empty) TextView tvSearchEmpty;

    /**
     * Zero-based index of the next result page to request; executeSearch turns it into an offset
     * and onConversationSearchResult increments it after each successful non-null response.
     */
    private int currentPage;
    double longitude;
    double latitude;
    /**
     * Set once a page comes back with fewer than MAX_SEARCH_RESULT items, or with none; while set,
     * the search list's scroll listener stops requesting more pages.
     */
    private boolean isEnded;

    /**
     * Page size for search requests; a page shorter than this is taken to be the last one.
     */
    public static final int MAX_SEARCH_RESULT = 25;

    ConversationSearchAdapter conversationSearchAdapter;
    /**
     * The same adapter class is reused for the following list, where setData is always called with
     * both filter flags false.
     */
    ConversationSearchAdapter followingAdapter;

    private Handler handler;
    private ConversationsContract.Presenter mPresenter;
    private BroadcastReceiver registerReceiver;
    private ProgressDialog locationProgressDialog;
    private UserProfile myProfile;


    /**
     * Requests the next page of the following list through the presenter whenever the last item is
     * visible. It fires on every scroll callback that meets the condition and has no taskCount or
     * isEnded check of its own.
     */
    RecyclerView.OnScrollListener followingScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
            int totalItemCount = recyclerView.getLayoutManager().getItemCount();
            int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            // Example: 10 visible children with the first at position 40 and 50 items in total
            // gives 10 + 40 >= 50, so the next page is requested.
            if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                //End of list
                mPresenter.searchFollowing(true);
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is only inflated here; views are bound and listeners attached in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_home_message, container, false);
    }

    /**
     * Debounced search target posted by the text watcher; it resets the page and the end flag so
     * that a changed query always starts again from the first page.
     */
    Runnable executeSearchRunable = new Runnable() {
        @Override
        public void run() {
            currentPage = 0;
            isEnded = false;
            executeSearch();
        }
    };


    /**
     * Number of search requests sent but not yet answered: incremented here and decremented in
     * onConversationSearchResult and onSearchResultError. The search list will not load more while
     * it is above zero.
     */
    int taskCount;
    private void executeSearch() {
        taskCount++;
        // With advancedFilter off, every advanced parameter stays false or 0, whatever the
        // checkboxes and slider currently show.
        boolean requireLocation = locationFilter;
        boolean requireCountryman = false;
        boolean requireAgeMatch = false;

        int requireGender = 0;
        int ageMin = 0;
        int ageMax = 0;

        if (advancedFilter) {
            requireCountryman = cbCountryman.isChecked();
            requireAgeMatch = cbAge.isChecked();

            // Gender is sent as 2 for female only, 1 for male only, and 0 when both boxes or
            // neither are checked.
            if (cbFemale.isChecked() && !cbMale.isChecked()) {
                requireGender = 2;
            } else if (!cbFemale.isChecked() && cbMale.isChecked()) {
                requireGender = 1;
            } else {
                requireGender = 0;
            }
            // Thumb 0 is the lower age bound and thumb 1 the upper one; handleAdvancedSearch sets
            // them to 16 and 65 by default.
            ageMin = seekAgeValue.getThumb(0).getValue();
            ageMax = seekAgeValue.getThumb(1).getValue();
        }


        // Example: currentPage 2 gives offset 2 * 25 = 50, so the request asks for items 50 to 74.
        int offset = currentPage * MAX_SEARCH_RESULT;
        // Only the first page shows the full-screen spinner; later pages rely on the adapter's
        // load-more row, which the scroll listener adds before calling here.
        if (currentPage == 0) {
            showLoading();
        }

        // Cached results are allowed only for the first page of a plain text search; any active
        // filter, or any later page, forces a fresh load.
        boolean loadCache = false;
        if (currentPage == 0) {
            if (locationFilter || advancedFilter) {
                loadCache = false;
            } else {
                loadCache = true;
            }
        }

        // Latitude and longitude are always passed, but they come from the last location fix and
        // stay 0 until the first fix arrives; requireLocation tells the presenter whether to use
        // them.
        mPresenter.searchConversation(offset, MAX_SEARCH_RESULT,
                edtSearch.getText().toString(),
                requireCountryman,
                requireAgeMatch,
                requireGender,
                ageMin,
                ageMax,
                latitude,
                longitude,
                requireLocation,
                loadCache);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The location client and the main-looper handler are created before any listener that
        // uses them can fire.
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
        handler = new Handler(Looper.getMainLooper());
        // Binding must come before everything below, because the setup methods and listeners all
        // touch the bound views.
        ButterKnife.bind(this, view);

        // The presenter is created once per fragment instance and kept if the view is created
        // again; both use cases share one repository.
        if (mPresenter == null) {
            SocialNetworkRepository repository = new SocialNetworkRepository();
            mPresenter = new ConversationsPresenter(this,
                    new SearchUsecase(repository),
                    new GetFollowingListUsecase(repository));

        }

        imvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainSettingIntent = new Intent(getActivity(), MessengerSettingsActivity.class);
                startActivity(mainSettingIntent);
            }
        });

        imvClearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtSearch.setText(null);
            }
        });

        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtSearch.hasFocus()) {
                    edtSearch.setText(null);
                    edtSearch.clearFocus();

                }
            }
        });

        // Order matters: initData installs the text watcher before setupSearchList creates
        // conversationSearchAdapter, which is why the watcher checks that adapter for null.
        setupConversationPager();
        initData();
        setupSearchList();

        // The first back press while the search box is focused only clears and unfocuses it; a
        // back press without focus goes to the activity.
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    if (edtSearch.hasFocus()) {
                        edtSearch.setText(null);
                        edtSearch.clearFocus();
                    } else {
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });

        // The keyboard search action runs executeSearch at once, bypassing the one-second
        // debounce, and then hides the keyboard.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    currentPage = 0;
                    isEnded = false;
                    executeSearch();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        btnSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FollowSugggestionActivity.class);
                startActivity(intent);
            }
        });

        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UnlockActivity.class);
                startActivity(intent);
            }
        });

        // Reacts to the device being unlocked by removing the lock overlay and showing the
        // new-message button, the reverse of what onResume does when the keyguard is still locked.
        if (registerReceiver != null) {
            getActivity().unregisterReceiver(registerReceiver);
        }
        registerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                layoutLock.setVisibility(View.GONE);
                fabNewMessage.setVisibility(View.VISIBLE);
            }
        };

        btnAdvancedFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAdvacedSearch();
            }
        });

        // Registered on the activity here and unregistered in onDestroy; a receiver from an
        // earlier view creation is unregistered above before this field is replaced.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getActivity().registerReceiver(registerReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // false asks for the first page of the following list, not the next page, so the list is
        // refreshed every time the fragment resumes.
        mPresenter.searchFollowing(false);

        KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        // The overlay appears only when a secure lock is set and the device is currently locked;
        // an unlocked device or an insecure keyguard always shows the button.
        if (km.isKeyguardSecure() && km.inKeyguardRestrictedInputMode() ) {
            layoutLock.setVisibility(View.VISIBLE);
            fabNewMessage.setVisibility(View.GONE);
        } else {
            layoutLock.setVisibility(View.GONE);
            fabNewMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(registerReceiver);
    }

    private void setupConversationPager() {
        // The child fragment manager makes the tab pages belong to this fragment rather than to
        // the activity.
        ConversationsPagerAdapter pagerAdapter = new ConversationsPagerAdapter(getChildFragmentManager());
        viewPagerConversation.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPagerConversation);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    /**
     * Popup anchored to the tapped view: "new message" focuses the search box and forces the
     * keyboard open, and "create group" opens AddMemberActivity with the cached profile's id and
     * user name, so myProfile must be loaded by then. Returning false leaves the click unconsumed.
     */
    public void showNewMessagePoup(View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view, 5);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_new_message:
                        edtSearch.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        break;
                    case R.id.action_create_group:
                        Intent intent = AddMemberActivity.getIntent(getContext(), myProfile.getId(), myProfile.getUserName());
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
        //inflating menu from xml resource
        getActivity().getMenuInflater().inflate(R.menu.new_message_menu, popupMenu.getMenu());
        //displaying the popup
        popupMenu.show();
    }

    /**
     * Called after a filter is switched off: if a query or the other filter is still active, the
     * search restarts from page 0; otherwise the following list is shown again.
     */
    private void resetSearchResult() {
        String query = edtSearch.getText().toString();
        if ((query != null && query.length() > 0) || locationFilter || advancedFilter) {
            currentPage = 0;
            isEnded = false;
            executeSearch();

            layoutSearchResult.setVisibility(View.VISIBLE);
            layoutFollowing.setVisibility(View.GONE);
            imvClearInput.setVisibility(View.VISIBLE);
        } else {
            layoutSearchResult.setVisibility(View.GONE);
            layoutFollowing.setVisibility(View.VISIBLE);
            imvClearInput.setVisibility(View.INVISIBLE);
        }
    }

    public void initData() {

        // Cached profile used by the new-message popup and by isUserInfoUpdated; it is refreshed
        // when MyInfoActivity returns with UPDATE_INFO_REQUEST.
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Schedules a search when the text ends in a non-space character or any filter is
                // on. Example: "an" schedules one, "an " does not. Removing and then posting
                // restarts the one-second timer, so quick typing leads to a single search.
                if ((charSequence != null && charSequence.length() >= 1
                        && charSequence.charAt(charSequence.length() - 1) != ' ')
                        || locationFilter || advancedFilter) {
                    handler.removeCallbacks(executeSearchRunable);
                    handler.postDelayed(executeSearchRunable, 1000);
                }

                // Visibility uses plain non-emptiness, so text with a trailing space still shows
                // the results panel even though no new search was scheduled.
                if ((charSequence != null && charSequence.length() > 0)
                        || locationFilter || advancedFilter) {
                    layoutSearchResult.setVisibility(View.VISIBLE);
                    layoutFollowing.setVisibility(View.GONE);
                    imvClearInput.setVisibility(View.VISIBLE);

                } else {

                    // Emptying the box with no filter active drops the old results, so they do not
                    // show up again the next time the panel opens.
                    handler.removeCallbacks(executeSearchRunable);
                    if (conversationSearchAdapter != null) {
                        conversationSearchAdapter.clearData();
                    }

                    layoutSearchResult.setVisibility(View.GONE);
                    layoutFollowing.setVisibility(View.VISIBLE);
                    imvClearInput.setVisibility(View.INVISIBLE);

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus is gained, existing text reopens the results directly; otherwise the
                // search panel slides up and the following list scrolls back to the top.
                if (hasFocus) {
                    final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                    if (edtSearch.getText() != null && edtSearch.getText().length() > 0) {
                        layoutSearchResult.setVisibility(View.VISIBLE);
                        layoutSearch.setVisibility(View.GONE);
                        recyclerSearch.scrollToPosition(0);

                    } else {
                        layoutSearchResult.setVisibility(View.GONE);
                        layoutSearch.setVisibility(View.VISIBLE);
                        layoutSearch.startAnimation(animation);
                        rvFollowing.scrollToPosition(0);
                    }

                    // Over 300 ms the left margin grows from 0 to 40dp to make room for the back
                    // arrow; at interpolatedTime 0.5 it is half of that width.
                    final int margin = DeviceUtils.dpToPx(40);
                    Animation margiAnimation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edtSearch.getLayoutParams();
                            params.leftMargin = (int) (margin * interpolatedTime);
                            edtSearch.setLayoutParams(params);
                        }
                    };
                    margiAnimation.setDuration(300);
                    margiAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            imvBack.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    edtSearch.startAnimation(margiAnimation);

                    // Every focus gain switches both filters off and rebinds their buttons, so
                    // filters never carry over from an earlier search session.
                    handleLocationFilter();
                    handleAdvancedSearch();
                } else {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutSearchResult.setVisibility(View.GONE);
                            layoutSearch.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // The same animation object runs on both views, and its single end listener
                    // hides both panels.
                    layoutSearchResult.startAnimation(animation);
                    layoutSearch.startAnimation(animation);

                    final int margin = DeviceUtils.dpToPx(40);
                    Animation margiAnimation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edtSearch.getLayoutParams();
                            params.leftMargin = (int) (margin * (1.0F - interpolatedTime));
                            edtSearch.setLayoutParams(params);
                        }
                    };

                    margiAnimation.setDuration(300);
                    margiAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imvBack.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    edtSearch.startAnimation(margiAnimation);
                }
            }
        });
        fabNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewMessagePoup(v);
            }
        });
    }

    /**
     * A visible panel is simply hidden. Opening it requires a complete profile; if the profile is
     * incomplete, isUserInfoUpdated shows its dialog and the panel stays closed.
     */
    private void toggleAdvacedSearch() {
        if (layoutAdvancedSearch.getVisibility() == View.VISIBLE) {
            layoutAdvancedSearch.setVisibility(View.GONE);
        } else {
            ActivityUtils.hideKeyboard(getContext(), edtSearch);

            if (!isUserInfoUpdated()) {
                return;
            }
            layoutAdvancedSearch.setVisibility(View.VISIBLE);
            // bringToFront draws the panel above the results list that shares its parent.
            layoutAdvancedSearch.bringToFront();

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            layoutAdvancedSearch.startAnimation(animation);
        }
    }

    /**
     * Before Android M, permissions are granted at install time, so both are treated as granted.
     */
    private boolean isLocationGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * High-accuracy updates every 2 s, at most every 1 s; in practice the callback removes itself
     * after the first result.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        return mLocationRequest;
    }

    /**
     * Does nothing, without any message, unless both location permissions are held. The dialog
     * cannot be dismissed with back; its cancel button is the only way to stop waiting and it also
     * stops the updates.
     */
    @SuppressLint("MissingPermission")
    protected void getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ActivityUtils.hideKeyboard(getContext(), edtSearch);

            locationProgressDialog = new ProgressDialog(getContext());
            locationProgressDialog.setMessage("Đang xác định vị trí của bạn...");
            locationProgressDialog.setCancelable(false);

            locationProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Hủy",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                        }
                    });
            locationProgressDialog.show();

            // Removing the callback first makes sure it is registered only once even if a previous
            // request is still running; the null looper delivers results on the calling thread's
            // looper.
            mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
            mFusedLocationProviderClient.requestLocationUpdates(createLocationRequest(), mLocationCallback, null /* Looper */);
        }
    }
    /**
     * Asks to open the system location settings; on return, onActivityResult either calls this
     * again if location is still off or starts locating, so the prompt repeats until location is
     * on or the user cancels.
     */
    private void requestLocationEnable() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMsg("Cho phép Kola Messenger truy cập vị trí của bạn để tìm kiếm những người quanh đây?");
        dialog.setNegativeButton(R.string.cancel_chat, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.dialog_allow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                dialog.dismiss();
            }
        });

        dialog.show(getFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);
    }

    /**
     * Handles only the two request codes defined above; resultCode is ignored, because the
     * location settings screen is judged by checking the setting again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GPS_ENABLE_REQUEST) {
            if (!isLocationEnabled(getContext())) {
                requestLocationEnable();
            } else {
                getCurrentLocation();
            }
        } else if (requestCode == UPDATE_INFO_REQUEST) {
            myProfile = RemoteProfileManager.getInstance().getCachedProfile();
            LogUtils.d("_info", "update info");

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called on every focus gain: it stops any pending fix, turns the filter off and rebinds the
     * button. A tap while the filter is on turns it off and refreshes the search; a tap while it
     * is off goes through permission, then location enabled, then getCurrentLocation.
     */
    private void handleLocationFilter() {
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        locationFilter = false;
        btnLocationFilter.setBackgroundResource(R.drawable.btn_bg_corners);
        btnLocationFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (locationFilter) {
                    locationFilter = false;
                    btnLocationFilter.setBackgroundResource(R.drawable.btn_bg_corners);

                    resetSearchResult();

                } else {

                    if (isLocationGranted()) {
                        if(isLocationEnabled(getContext())) {
                            getCurrentLocation();

                        } else {
                            requestLocationEnable();
                        }

                    } else {
                        // Request code 101 is the one onRequestPermissionsResult checks for.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                    }

                }


            }
        });
    }
    /**
     * On KitKat and later, reads LOCATION_MODE and treats a missing setting as disabled; on older
     * versions, any non-empty list of allowed providers counts as enabled.
     */
    public boolean isLocationEnabled(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                return  (mode != Settings.Secure.LOCATION_MODE_OFF);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }else{
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Labels the age range and adds "+" when the upper thumb is at 65. Example: thumbs 16 and 65
     * show "16 - 65+", and thumbs 30 and 40 show "30 - 40".
     */
    private void setAgeText() {
        String ageMax = "" + seekAgeValue.getThumb(1).getValue();
        if (seekAgeValue.getThumb(1).getValue() == 65) {
            ageMax = seekAgeValue.getThumb(1).getValue() + "+";
        }
        tvAgeValue.setText(seekAgeValue.getThumb(0).getValue() + " - " + ageMax);
    }

    /**
     * Called on every focus gain to turn the advanced filter off and reset the slider to 16–65.
     * Apply turns the filter on and restarts the search at page 0. Clear resets every widget and
     * falls back through resetSearchResult.
     */
    private void handleAdvancedSearch() {
        advancedFilter = false;
        btnAdvancedFilter.setBackgroundResource(R.drawable.btn_bg_corners);
        seekAgeValue.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                setAgeText();
            }
        });

        // The value listener is attached first, so setting the thumbs also refreshes the label;
        // the explicit setAgeText call covers the case where no change event fires.
        seekAgeValue.getThumb(0).setValue(16);
        seekAgeValue.getThumb(1).setValue(65);
        setAgeText();

        btnApplyAdvancedFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox and slider values are not stored here; executeSearch reads them
                // from the widgets each time it runs, including on later pages.
                advancedFilter = true;

                layoutAdvancedSearch.setVisibility(View.GONE);
                btnAdvancedFilter.setBackgroundResource(R.drawable.btn_bg_orange_nomal);

                layoutSearchResult.setVisibility(View.VISIBLE);
                layoutFollowing.setVisibility(View.GONE);
                currentPage = 0;
                isEnded = false;
                executeSearch();
            }
        });

        btnClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advancedFilter = false;

                layoutAdvancedSearch.setVisibility(View.GONE);
                btnAdvancedFilter.setBackgroundResource(R.drawable.btn_bg_corners);

                seekAgeValue.getThumb(0).setValue(16);
                seekAgeValue.getThumb(1).setValue(65);
                cbAge.setChecked(false);
                cbFemale.setChecked(false);
                cbMale.setChecked(false);
                cbCountryman.setChecked(false);

                resetSearchResult();
            }
        });
    }

    /**
     * The profile counts as incomplete when the province id is 0, the sex is null or 0, or the
     * birth year is null or equal to the current year. In that case a non-cancelable dialog offers
     * MyInfoActivity, and false is returned at once without waiting for the edit. myProfile must
     * be non-null.
     */
    private boolean isUserInfoUpdated() {
        boolean result = true;

        if (myProfile.getProvinceId() == 0 || myProfile.getSex() == null
                || myProfile.getSex() == 0 || myProfile.getYob() == null
                || myProfile.getYob() == Calendar.getInstance().get(Calendar.YEAR)) {
            result = false;
        }

        if (!result) {
            final AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setDialogTitle("Cập nhật thông tin cá nhân");
            dialog.setMsg("Kola cần thông tin về năm sinh, giới tính, tỉnh thành của bạn để có thể hiển thị kết quả chính xác!");
            dialog.setNegativeButton(R.string.cancel_chat, new AlertDialogFragment.OnClosePressListner() {
                @Override
                public void onPress() {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.update_now, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentSettingUserInfo = new Intent(getContext(), MyInfoActivity.class);
                    startActivityForResult(intentSettingUserInfo, UPDATE_INFO_REQUEST);

                    dialog.dismiss();
                }
            });

            dialog.show(getFragmentManager(), dialog.getClass().getName());
            dialog.setCancelable(false);
        }


        return result;
    }

    /**
     * Reacts only to request 101 and checks the permissions again rather than reading
     * grantResults; if they are still denied, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.d("__permission", "onRequestPermissionsResult");
        if (requestCode == 101) {
            if (isLocationGranted()) {
                if (isLocationEnabled(getContext())) {
                    getCurrentLocation();
                } else {
                    requestLocationEnable();
                }

            }
        }
    }

    /**
     * Each response decrements taskCount and is dropped while other requests are outstanding.
     * Example: two quick searches; the first reply brings the count to 1 and returns, and the
     * second brings it to 0 and is shown.
     */
    @Override
    public void onConversationSearchResult(int error, List<SearchRes.SocialSearchModel> models) {
        taskCount--;
        if (taskCount > 0) {
            return;
        }
        dismissLoading();
        if (error == 0) {
            // A null list or a short page, for example 12 items against a page size of 25, marks
            // the end of the results.
            if (models == null || models.size() < MAX_SEARCH_RESULT) {
                isEnded = true;
            }

            if (models != null) {
                // The post-increment tests the old value, so the response to page 0 replaces the
                // list and later responses append to it; currentPage then points at the next page
                // to fetch.
                if (currentPage++ == 0) {
                    if (models.isEmpty()) {
                        tvSearchEmpty.setVisibility(View.VISIBLE);
                        recyclerSearch.setVisibility(View.GONE);
                    } else {
                        tvSearchEmpty.setVisibility(View.GONE);
                        recyclerSearch.setVisibility(View.VISIBLE);
                        conversationSearchAdapter.setData(models, locationFilter, advancedFilter);
                        recyclerSearch.scrollToPosition(0);
                    }

                } else {
                    conversationSearchAdapter.addLoadMoreData(models);
                }
            }

        } else if (error == 1935) {
            // session expired
            DialogUtils.showSessionExpried(getActivity());
        } else {
            Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds both lists. The search list loads more pages on scroll, but only when no request is
     * outstanding and the end has not been reached; the following list pages through
     * followingScrollListener.
     */
    private void setupSearchList() {
        conversationSearchAdapter = new ConversationSearchAdapter(getContext());
        conversationSearchAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerSearch.setLayoutManager(layoutManager);
        recyclerSearch.setAdapter(conversationSearchAdapter);
        recyclerSearch.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(Color.parseColor("#FFE2E6E9"))
                .build());
        recyclerSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // These guards keep one load-more request at a time and stop after a short page;
                // taskCount is decremented when the response or error comes back.
                if (taskCount > 0 || isEnded) {
                    return;
                }

                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    //End of list
                    conversationSearchAdapter.showLoadMore();
                    executeSearch();
                }
            }
        });

        LinearLayoutManager layoutManagerFollowing = new LinearLayoutManager(getContext());
        followingAdapter = new ConversationSearchAdapter(getActivity());
        followingAdapter.setListener(this);
        rvFollowing.setAdapter(followingAdapter);
        rvFollowing.setLayoutManager(layoutManagerFollowing);
        rvFollowing.addOnScrollListener(followingScrollListener);
    }



    /**
     * Items whose id is not positive do nothing. The follower status is passed as a boolean that
     * is true only when it equals 2.
     */
    @Override
    public void onItemClicked(SearchRes.SocialSearchModel model, int position) {
        if (model.getId() > 0) {
            Intent intent;
            intent = SecretMessageActivity.getIntent(getContext(),
                    model.getId(), model.getUserName(), model.getFollowerStatus() == 2);
            startActivity(intent);
        }
    }

    @Override
    public void setmPresenter(ConversationsContract.Presenter mPresenter) {

    }

    @Override
    public void showLoading() {
        progressLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        progressLoading.setVisibility(View.GONE);
    }

    @Override
    public void showError(Throwable e) {
        Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_LONG).show();
    }

    /**
     * Balances the increment made in executeSearch, hides the spinner and shows a generic error;
     * the current list is left unchanged.
     */
    @Override
    public void onSearchResultError(String error) {
        taskCount--;
        dismissLoading();
        Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_LONG).show();
    }

    /**
     * The empty-state view is hidden on every call, even on error. A first page clears and then
     * replaces the following list, while a load-more page is appended.
     */
    @Override
    public void showFollowingList(int error, List<SearchRes.SocialSearchModel> model, boolean isLoadMore) {
        layoutFollowingEmpty.setVisibility(View.GONE);
        rvFollowing.setVisibility(View.VISIBLE);

        if (error == 0) {
            if (isLoadMore) {
                followingAdapter.addLoadMoreData(model);
            } else {
                followingAdapter.clearData();
                followingAdapter.setData(model, false, false);
            }
        } else if (error == 1935) {
            // session expired
            DialogUtils.showSessionExpried(getActivity());
        } else {
            Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called instead of showFollowingList when the presenter has nothing to show; it swaps the
     * list for the empty-state view.
     */
    @Override
    public void showEmptyFollowing() {
        layoutFollowingEmpty.setVisibility(View.VISIBLE);
        rvFollowing.setVisibility(View.GONE);
    }

    /**
     * Reports whether the fragment is currently attached to an activity.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }
}
