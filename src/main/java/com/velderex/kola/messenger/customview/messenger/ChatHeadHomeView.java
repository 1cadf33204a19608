/*
 * Builds the chat-head home screen: a tabbed pager of conversation lists, a search box whose text
 * drives a paged user search, and a list of followed users shown while the box is empty. The
 * constructors inflate the layout, bind the views and create a ConversationsPresenter, which
 * answers through the ConversationsContract.View callbacks further down. Typed text is debounced
 * on a main-thread Handler. The shared fields taskCount, currentPage and isEnded decide which
 * search reply is shown and when scrolling asks for the next page. Tapping a user in either list
 * builds a two-member conversation and hands it to the ChatHeadService that must be this view's
 * Context.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.messenger.chatheads.ChatHeadService;
import com.velderex.kola.messenger.messenger.conversations.AddMemberActivity;
import com.velderex.kola.messenger.messenger.conversations.ConversationSearchAdapter;
import com.velderex.kola.messenger.messenger.conversations.ConversationsContract;
import com.velderex.kola.messenger.messenger.conversations.ConversationsPresenter;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.setting.MessengerSettingsActivity;
import com.velderex.kola.messenger.social.follow.FollowSugggestionActivity;
import com.velderex.kola.messenger.social.follow.usecase.GetFollowingListUsecase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the listener of both search adapters, so one onItemClicked
 * handles taps in the search results and in the following list alike.
 */
public class ChatHeadHomeView extends RelativeLayout implements ConversationsContract.View, ConversationSearchAdapter.Listener {

    @BindView(R.id.layout_search_result)
    View layoutSearch;
    @BindView(R.id.search_recy)
    RecyclerView recyclerSearch;
    @BindView(R.id.tv_search_empty)
    TextView tvSearchEmpty;
    @BindView(R.id.progress_loading)
    View progressLoading;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.imv_settings)
    ImageView imvSettings;
    @BindView(R.id.imv_clear_input)
    ImageView imvClearInput;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.tab_new_message)
    View fabNewMessage;
    @BindView(R.id.rv_following)
    RecyclerView rvFollowing;
    @BindView(R.id.layout_following_empty)
    View layoutFollowingEmpty;
    /**
     * Bound to R.id.layout_search, but it is the panel with the following list, always toggled
     * opposite to layoutSearch.
     */
    @BindView(R.id.layout_search)
    View layoutFollowing;
    @BindView(R.id.btn_suggest)
    Button btnSuggest;
    @BindView(R.id.viewpager)
    ViewPager viewPagerConversation;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tabLayout;
    // presenter layer
    private ConversationsContract.Presenter mPresenter;
    /**
     * Taken from RemoteProfileManager's cache in initData; the code treats it as possibly null, so
     * onItemClicked reloads it and skips the tap if it is still missing.
     */
    private UserProfile myProfile;
    ConversationSearchAdapter conversationSearchAdapter, followingAdapter;
    /**
     * Index of the next search page to ask for: set to 0 for each new query and raised by one
     * after each successful reply that carries a list.
     */
    private int currentPage;
    /**
     * Set when a page returns fewer than MAX_SEARCH_RESULT users or no list, which stops scroll
     * paging until a new query clears it.
     */
    private boolean isEnded;
    private Handler handler;

    /**
     * Page size sent with each search, and also the count below which a page is taken as the last
     * one.
     */
    public final static int MAX_SEARCH_RESULT = 25;
    /**
     * Count of search requests sent and not yet answered; a result is shown only when it brings
     * this back to zero, and scroll paging waits while it is above zero.
     */
    int taskCount;

    /**
     * Each constructor calls init after the superclass constructor. Field initializers such as
     * executeSearchRunable and followingScrollListener have already run at that point, and
     * setupSearchList relies on them.
     */
    public ChatHeadHomeView(Context context) {
        super(context);
        init();
    }

    public ChatHeadHomeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatHeadHomeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Counts the request in taskCount before sending it, so the reply handler can tell whether
     * newer requests are still pending. The search is for the box's current text at currentPage,
     * and the last argument is true only for the first page.
     */
    private void executeSearch() {
        taskCount++;
        mPresenter.searchConversation(currentPage, MAX_SEARCH_RESULT,
                edtSearch.getText().toString(),
                false, false, 0, 0, 0, 0, 0,
                false, currentPage == 0);
    }

    /**
     * Views must be bound before any listener is set. initData adds the text watcher before
     * setupSearchList creates conversationSearchAdapter, which is why the watcher null-checks that
     * adapter.
     */
    private void init() {
        inflate(getContext(), R.layout.chat_heads_home, this);
        ButterKnife.bind(this);
        // Uses the main looper, so the debounced search runs on the UI thread, where it can touch
        // views.
        handler = new Handler(Looper.getMainLooper());
        if (mPresenter == null) {
            SocialNetworkRepository repository = new SocialNetworkRepository();
            mPresenter = new ConversationsPresenter(this, new SearchUsecase(repository), new
                    GetFollowingListUsecase(repository));
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the context is a service, not an Activity.
        // The cast means this view only works when it is created with a ChatHeadService as its
        // context; any other context throws ClassCastException.
        imvSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MessengerSettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                ((ChatHeadService) getContext()).minimize();
            }
        });
        imvClearInput.setOnClickListener(v -> {
            edtSearch.setText(null);
        });
        // The back arrow leaves search mode. Clearing the text brings back the following list, and
        // dropping focus runs the slide-down branch of the focus listener.
        imvBack.setOnClickListener(v -> {
            if (edtSearch.hasFocus()) {
                edtSearch.setText(null);
                edtSearch.clearFocus();
            }
        });
        setupConversationPager();
        initData();
        setupSearchList();
        // Treats the release of the Back key like the back arrow and returns true for every such
        // release, focused or not. The key press (ACTION_DOWN) and other keys are left to the
        // default handling.
        edtSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) &&
                        (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (edtSearch.hasFocus()) {
                        edtSearch.setText(null);
                        edtSearch.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action starts a new query from page 0 at once, without the
                // 1000 ms wait, and then hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    currentPage = 0;
                    isEnded = false;
                    executeSearch();

                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        // Opens the follow-suggestion screen, again with NEW_TASK because it starts from the
        // service context.
        btnSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FollowSugggestionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads the first page of followed users each time the view is attached; false marks the
        // request as a fresh load, not a load-more.
        mPresenter.searchFollowing(false);
    }

    /**
     * Tabs share the width evenly and track the pager's pages.
     */
    private void setupConversationPager() {
        viewPagerConversation.setAdapter(new MessengerTagAdapter());
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPagerConversation);
    }

    /**
     * Supplies one page per ConversationTag value, in declaration order. Each call to
     * instantiateItem builds a new ChatHeadConversationView that gets this view as its parent.
     */
    public class MessengerTagAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            return ConversationTag.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ConversationTag.values()[position].getTitle();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ChatHeadConversationView chatHeadConversationView = new ChatHeadConversationView(ChatHeadHomeView.this.getContext(), ConversationTag.values()[position]);
            chatHeadConversationView.setParent(ChatHeadHomeView.this);
            container.addView(chatHeadConversationView);
            return chatHeadConversationView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

    }

    /**
     * Builds a secret conversation between the cached profile and the chosen user, so myProfile
     * must be non-null. The id puts the smaller member id first, so both users get the same key:
     * my id 42 with other id 7 gives "7_42", and my id 7 with other id 42 gives the same. The
     * title is the other user's name.
     */
    private Conversation generateConversation(SearchRes.SocialSearchModel user) {
        Member otherMember = new Member(user.getId().intValue(), user.getUserName());
        List<Member> recipients = new ArrayList<>();
        Member myMember = new Member(myProfile.getId().intValue(), myProfile.getUserName());
        recipients.add(myMember);
        recipients.add(otherMember);
        String id = myMember.id > otherMember.id ? otherMember.id + "_" + myMember.id :
                myMember.id + "_" + otherMember.id;
        Conversation conversation = new Conversation(id, recipients, otherMember.name, System
                .currentTimeMillis());
        conversation.isSecret = true;
        return conversation;
    }

    public void showNewMessagePoup(View v) {
        Dialog dialog = new Dialog(getContext());
        // A dialog shown from a service has no activity window, so it needs an overlay window
        // type. TYPE_PHONE is used below API 26 and TYPE_APPLICATION_OVERLAY from API 26 on, where
        // the older type is deprecated for apps.
        if (Build.VERSION.SDK_INT < 26) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.setContentView(R.layout.messenger_float_action);
        dialog.show();

        // "New message" focuses the search box and forces the keyboard open so a name can be typed
        // right away.
        dialog.findViewById(R.id.tv_new_mess).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                dialog.dismiss();
            }
        });

        // "New group" opens AddMemberActivity with the current user's id and name, so myProfile
        // must not be null here.
        dialog.findViewById(R.id.tv_new_group).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AddMemberActivity.getIntent(getContext(), myProfile.getId().intValue(), myProfile.getUserName());
                getContext().startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the cached profile and wires the search box's text, focus and new-message handlers.
     */
    public void initData() {
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each typed non-space ending restarts a 1000 ms timer. Text ending in a
                // space schedules nothing, but a pending search still fires. An empty box cancels it.
                if (s != null && s.length() >= 1 && s.charAt(s.length() - 1) != ' ') {
                    handler.removeCallbacks(executeSearchRunable);
                    handler.postDelayed(executeSearchRunable, 1000);
                }
                // Non-empty text shows the results panel. Empty text cancels any pending search,
                // clears old results and shows the following list again.
                if (s != null && s.length() > 0) {
                    layoutSearch.setVisibility(VISIBLE);
                    layoutFollowing.setVisibility(GONE);
                    imvClearInput.setVisibility(VISIBLE);
                } else {
                    handler.removeCallbacks(executeSearchRunable);
                    if (conversationSearchAdapter != null) {
                        conversationSearchAdapter.clearData();
                    }
                    layoutSearch.setVisibility(GONE);
                    layoutFollowing.setVisibility(VISIBLE);
                    imvClearInput.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the panel that matches the text slides up and the box's left
                // margin grows from 0 to finalHeight over 300 ms, making room for the back arrow,
                // which appears at the start.
                if (hasFocus) {
                    Animation bottomUp = AnimationUtils.loadAnimation(getContext(),
                            R.anim.slide_up);
                    if (edtSearch.getText() != null && edtSearch.getText().length() > 0) {
                        layoutSearch.setVisibility(VISIBLE);
                        layoutFollowing.setVisibility(GONE);


                        layoutSearch.setAnimation(bottomUp);
                        recyclerSearch.scrollToPosition(0);
                    } else {
                        layoutSearch.setVisibility(GONE);
                        layoutFollowing.setVisibility(VISIBLE);

                        layoutFollowing.setAnimation(bottomUp);
                        rvFollowing.scrollToPosition(0);
                    }

                    final int finalHeight = com.velderex.kola.messenger.util.DeviceUtils.dpToPx(40);

                    // The margin follows interpolatedTime: if finalHeight were 120 px, the halfway
                    // point (0.5) sets a 60 px margin.
                    Animation a = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {

                            ((RelativeLayout.LayoutParams) edtSearch.getLayoutParams()).leftMargin = (int) (finalHeight * interpolatedTime);
                            edtSearch.setLayoutParams(edtSearch.getLayoutParams());
                        }
                    };
                    a.setDuration(300);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            imvBack.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    edtSearch.startAnimation(a);
                } else {
                    // On losing focus, the keyboard is hidden and both panels slide down, then
                    // both are set GONE when that animation ends. The margin shrinks back to 0,
                    // and the back arrow is hidden once that finishes.
                    Animation bottomDown = AnimationUtils.loadAnimation(getContext(),
                            R.anim.slide_down);

                    bottomDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            layoutSearch.setVisibility(GONE);
                            layoutFollowing.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    layoutSearch.startAnimation(bottomDown);
                    layoutFollowing.startAnimation(bottomDown);

                    final int finalHeight = com.velderex.kola.messenger.util.DeviceUtils.dpToPx(40);

                    Animation a = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {

                            ((RelativeLayout.LayoutParams) edtSearch.getLayoutParams()).leftMargin = (int) (finalHeight * (1 - interpolatedTime));
                            edtSearch.setLayoutParams(edtSearch.getLayoutParams());
                        }
                    };
                    a.setDuration(300);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imvBack.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    edtSearch.startAnimation(a);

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
     * Ignores every reply while newer requests are still pending. With two searches sent,
     * taskCount is 2: the first reply takes it to 1 and is dropped, and the second takes it to 0
     * and is shown. Only status 0 is displayed, and a null list only marks the end.
     */
    @Override
    public void onConversationSearchResult(int status, List<SearchRes.SocialSearchModel> users) {
        taskCount--;
        if (taskCount > 0)
            return;
        dismissLoading();
        if (status == 0) {
            if (users == null
                    || users.size() < MAX_SEARCH_RESULT) {
                isEnded = true;
            }
            if (users != null) {
                // The post-increment compares the page just answered with 0. Page 0 replaces the
                // list or shows the empty text, and later pages are appended. currentPage then
                // names the next page to ask for.
                if ((currentPage++) == 0) {
                    if (users.isEmpty()) {
                        tvSearchEmpty.setVisibility(VISIBLE);
                        recyclerSearch.setVisibility(GONE);
                    } else {
                        tvSearchEmpty.setVisibility(GONE);
                        recyclerSearch.setVisibility(VISIBLE);
                        conversationSearchAdapter.setData(users, false, false);
                        recyclerSearch.scrollToPosition(0);
                    }
                } else {
                    conversationSearchAdapter.addLoadMoreData(users);
                }

            }
        }
    }

    /**
     * The debounced search posted by the text watcher: it restarts paging at page 0 and shows the
     * spinner.
     */
    Runnable executeSearchRunable = new Runnable() {
        @Override
        public void run() {
            currentPage = 0;
            isEnded = false;
            executeSearch();
            showLoading();
        }
    };

    private void setupSearchList() {
        conversationSearchAdapter = new ConversationSearchAdapter(getContext());
        conversationSearchAdapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerSearch.setLayoutManager(linearLayoutManager);
        recyclerSearch.setAdapter(conversationSearchAdapter);
        // Asks for the next page once the last item is in view: first visible 20 plus 5 visible
        // reaches a total of 25. It does nothing while a request is pending or after the last
        // page.
        recyclerSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (taskCount > 0 || isEnded) {
                    return;
                }
                int mLastFirstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                final int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                final int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                if (((mLastFirstVisibleItem + visibleItemCount) >= totalItemCount)) {
                    conversationSearchAdapter.showLoadMore();
                    executeSearch();
                }
            }
        });
        LinearLayoutManager linearLayoutManagerf = new LinearLayoutManager(getContext());
        followingAdapter = new ConversationSearchAdapter(getContext());
        followingAdapter.setListener(this);
        rvFollowing.setAdapter(followingAdapter);
        rvFollowing.setLayoutManager(linearLayoutManagerf);
        rvFollowing.addOnScrollListener(followingScrollListener);
    }

    /**
     * Requests more followed users whenever a scroll event finds the last item in view; true marks
     * the request as a load-more.
     */
    RecyclerView.OnScrollListener followingScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
            final int totalItemCount = recyclerView.getLayoutManager().getItemCount();
            int mLastFirstVisibleItem = ((LinearLayoutManager) recyclerView
                    .getLayoutManager()).findFirstVisibleItemPosition();
            if ((mLastFirstVisibleItem + visibleItemCount) >= totalItemCount) {
                mPresenter.searchFollowing(true);
            }
        }
    };

    /**
     * Handles taps from both adapters and does not use type. Users with an id of 0 or less are
     * ignored, and a missing profile is reloaded from the cache first.
     */
    @Override
    public void onItemClicked(SearchRes.SocialSearchModel user, int type) {
        if (myProfile == null) {
            myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        }
        if (user.getId().intValue() > 0 && myProfile != null) {
            Conversation conversation = generateConversation(user);
            ((ChatHeadService) getContext()).addChatHead(conversation, true);
        }
    }

    @Override
    public void showLoading() {
        progressLoading.setVisibility(VISIBLE);
    }

    @Override
    public void dismissLoading() {
        progressLoading.setVisibility(GONE);
    }

    @Override
    public void showError(Throwable throwable) {

    }

    /**
     * Ignores the presenter passed in; mPresenter is set once in init.
     */
    @Override
    public void setmPresenter(ConversationsContract.Presenter presenter) {

    }

    /**
     * Counts the failed request as answered, so scroll paging and later replies are not held back.
     */
    @Override
    public void onSearchResultError(String errorMsg) {
        taskCount--;
        dismissLoading();
    }

    @Override
    public void showFollowingList(int total, List<SearchRes.SocialSearchModel> users, boolean
            isLoadMore) {
        // The presenter passes its error code first, and no list with an error.
        if (total != 0) return;
        layoutFollowingEmpty.setVisibility(GONE);
        rvFollowing.setVisibility(VISIBLE);
        // Load-more pages are appended; a fresh load clears the list before filling it.
        if (isLoadMore) {
            followingAdapter.addLoadMoreData(users);
        } else {
            followingAdapter.clearData();
            followingAdapter.setData(users, false, false);

        }
    }

    /**
     * Replaces the list with the empty panel, including its suggestion button.
     */
    @Override
    public void showEmptyFollowing() {
        layoutFollowingEmpty.setVisibility(VISIBLE);
        rvFollowing.setVisibility(GONE);
    }

    /**
     * Always reports the view as active.
     */
    @Override
    public boolean isActive() {
        return true;
    }
}
