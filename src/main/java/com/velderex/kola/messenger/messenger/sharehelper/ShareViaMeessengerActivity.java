/*
 * Shows a screen for sharing a news link, with its title and thumbnail, into Kola messenger
 * conversations, and writes the messages to Firebase. Three lists feed it: recent conversations
 * paged from Firebase, people the user follows, and a debounced people search, both of the latter
 * answered by mPresenter through the View callbacks. Tapping a row's send button calls one of the
 * two share overloads. Each overload pushes message nodes, updates the conversation entries of
 * every member and then calls pushNotification. That method gathers per-recipient mute, stranger
 * and schedule flags in needPushMap before deciding to push.
 */
package com.velderex.kola.messenger.messenger.sharehelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.SingleListenerRef;
import com.velderex.kola.messenger.messenger.model.Attachment;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.social.follow.usecase.GetFollowingListUsecase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity and ShareViaMessageContract.View in one; all callbacks, Firebase listeners and the
 * Handler post run on the main thread and share the fields below without locking.
 */
public class ShareViaMeessengerActivity extends BaseActivity implements ShareViaMessageContract.View {
    /**
     * Page size for people search; a page shorter than this sets isEnded so no further pages are
     * requested.
     */
    public static final int MAX_SEARCH_RESULT = 25;
    /**
     * Page size for the recent-conversations query; a snapshot with fewer children sets
     * isRecentEnded.
     */
    private static final int LIMIT_PAGE = 5;

    private ShareViaMessageContract.Presenter mPresenter;

    @BindView(R.id.imv_thumb)
    ImageView imvNewsThumb;
    @BindView(R.id.tv_news_title)
    TextView tvNewsTitle;
    @BindView(R.id.edt_message)
    EditText edtMessage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.progress_loading)
    ProgressBar progressBar;
    @BindView(R.id.recycler_view)
    RecyclerView recRecentConversations;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.rec_follwing)
    RecyclerView recFollowing;
    @BindView(R.id.rec_search)
    RecyclerView recSearch;
    @BindView(R.id.tv_no_result)
    TextView tvNoResul;
    @BindView(R.id.imv_back)
    ImageView imgBack;
    @BindView(R.id.imv_search)
    ImageView imvSearch;

    /**
     * Created only when the first non-empty page of recent conversations arrives, so it stays null
     * until then.
     */
    RecentsConversationAdapter adapter;
    ConversationSearchAdapter conversationSearchAdapter;
    /**
     * Created lazily the first time the search field gains focus, which also triggers the first
     * following-list load.
     */
    ConversationSearchAdapter followingAdapter;
    /**
     * Read once in onCreate; every Firebase path and sender id below dereferences it, so a missing
     * cached profile fails on the first use.
     */
    UserProfile myProfile;
    // user id -> avatar url; a null value marks a request already in progress
    private Map<String, String> avatarMap;
    /**
     * Zero-based search page; reset to 0 by executeSearchRunable and advanced only when a result
     * is accepted in onConversationSearchResult.
     */
    private int currentPage;
    /**
     * Bound to the main looper so the delayed search runs on the UI thread and can be cancelled
     * with removeCallbacks.
     */
    private Handler handler;
    /**
     * Starts a fresh search: resetting the page and end flag before executeSearch makes the next
     * accepted result replace the list instead of appending to it.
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
    /**
     * True once a search page comes back shorter than MAX_SEARCH_RESULT or as null; blocks further
     * load-more calls until a new search resets it.
     */
    private boolean isEnded;
    /**
     * Number of search requests sent but not yet answered; raised in executeSearch and lowered in
     * both result callbacks.
     */
    int taskCount;

    /**
     * Passes title, thumbnail and link as extras; title and thumbnail only fill the header, while
     * link is read again on every send tap and becomes the shared URL.
     */
    public static void lauchActivity(Context context, String title, String thumbnail, String link) {
        Intent intent = new Intent(context, ShareViaMeessengerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("thumbnail", thumbnail);
        intent.putExtra("link", link);
        context.startActivity(intent);
    }

    /**
     * Binds views, installs the search listeners, starts loading recent conversations and fills
     * the news header; the presenter is built last because it is only needed by later user
     * actions.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_via_messenger);
        ButterKnife.bind(this);
        handler = new Handler(Looper.getMainLooper());
        tvTitle.setText("Chia sẻ đến");

        // Must be non-null before loadRecentConversation below, which builds its query path from
        // this profile's id.
        myProfile = RemoteProfileManager.getInstance().getCachedProfile();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting focus fires the focus listener below, which swaps the lists and opens
                // the keyboard.
                edtSearch.setVisibility(View.VISIBLE);
                edtSearch.requestFocus();
            }
        });

        // On focus the following list replaces the search results; on blur both lists and the
        // no-result label are hidden and the search icon returns.
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing the text fires the TextWatcher with an empty string, which shows
                    // the following list and hides the no-result label.
                    edtSearch.setText("");
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    imvSearch.setVisibility(View.GONE);
                    recFollowing.setVisibility(View.VISIBLE);
                    recSearch.setVisibility(View.GONE);
                    tvNoResul.setVisibility(View.GONE);
                    // The adapter doubles as a first-time flag, so the first page of following
                    // users is loaded only once per activity.
                    if (followingAdapter == null) {
                        setupFolowingList();
                        mPresenter.searchFollowing(false);
                    }
                } else {
                    imvSearch.setVisibility(View.VISIBLE);
                    recFollowing.setVisibility(View.GONE);
                    recSearch.setVisibility(View.GONE);
                    tvNoResul.setVisibility(View.GONE);
                }
            }
        });
        // Installs the search TextWatcher before any text can be typed; loadRecentConversation
        // then runs asynchronously and fills recRecentConversations when Firebase answers.
        setupRecentsList();
        loadRecentConversation();


        String title = getIntent().getStringExtra("title");
        String thumbnail = getIntent().getStringExtra("thumbnail");
        // Empty or missing extras leave the layout's default title and image in place.
        if (title != null && !title.isEmpty()) {
            tvNewsTitle.setText(title);
        }
        if (thumbnail != null && !thumbnail.isEmpty()) {
            Glide.with(getApplicationContext()).load(thumbnail)
                    .override(100, 100)
                    .centerCrop()
                    .placeholder(R.mipmap.placeholder_small)
                    .dontAnimate()
                    .into(imvNewsThumb);
        }

        if (mPresenter == null) {
            SocialNetworkRepository socialNetworkRepository = new SocialNetworkRepository();
            mPresenter = new ShareViaMessagePersenter(this, new SearchUsecase(socialNetworkRepository), new GetFollowingListUsecase(socialNetworkRepository));
        }
    }

    /**
     * Installs the search field's TextWatcher; despite the name it sets up nothing for the recent
     * list.
     */
    private void setupRecentsList() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each non-space keystroke cancels the pending search and schedules a
                // new one 1000 ms later, so typing "abc" quickly sends one request for "abc"; a
                // trailing space schedules nothing and leaves any earlier pending search in place.
                if (s != null && s.length() >= 1) {
                    if (s.charAt(s.length() - 1) != ' ') {
                        handler.removeCallbacks(executeSearchRunable);
                        handler.postDelayed(executeSearchRunable, 1000);
                    }
                }
                // Visibility follows the text on every change, so the results list appears at once
                // even though the request waits for the debounce.
                if (s != null && s.length() > 0) {
                    recFollowing.setVisibility(View.GONE);
                    recSearch.setVisibility(View.VISIBLE);
                    if (conversationSearchAdapter == null) {
                        setupSearchList();
                    }
                } else {
                    recFollowing.setVisibility(View.VISIBLE);
                    recSearch.setVisibility(View.GONE);
                    tvNoResul.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Builds the following list and requests the next page from the presenter whenever the last
     * row becomes visible.
     */
    private void setupFolowingList() {
        followingAdapter = new ConversationSearchAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recFollowing.setAdapter(followingAdapter);
        recFollowing.setLayoutManager(linearLayoutManager);
        recFollowing.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Last-row test: with 6 rows on screen, the first at position 14 and 20 items in
                // total, 6 + 14 >= 20, so the next page is requested; this listener has no
                // in-flight guard of its own.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    mPresenter.searchFollowing(true);
                }
            }
        });
    }

    /**
     * Builds the people-search list; paging here uses currentPage, taskCount and isEnded rather
     * than the presenter's state.
     */
    private void setupSearchList() {
        conversationSearchAdapter = new ConversationSearchAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recSearch.setLayoutManager(linearLayoutManager);
        recSearch.setAdapter(conversationSearchAdapter);
        recSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Skips paging while any request is outstanding or the last page has been seen, so
                // one scroll cannot queue many requests.
                if (taskCount > 0 || isEnded)
                    return;
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    // Appends the progress row before the request; addLoadMoreData later removes
                    // it when results arrive.
                    conversationSearchAdapter.showLoadMore();
                    executeSearch();
                }
            }


        });
    }


    /**
     * Every request is counted so that onConversationSearchResult can drop responses that arrive
     * while newer ones are still pending.
     */
    private void executeSearch() {
        taskCount++;
        mPresenter.searchConversation(currentPage, MAX_SEARCH_RESULT, edtSearch.getText().toString());

    }


    /**
     * While the search field has focus, Back only closes the keyboard and hides the field; a
     * second Back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (edtSearch.isFocused()) {
            ActivityUtils.hideKeyboard(this, edtSearch);
            edtSearch.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * True while a recent-conversation query is in flight; guards the scroll listener against
     * duplicate queries.
     */
    private boolean isRecentLoading;
    private boolean isRecentEnded;
    /**
     * Smallest last_msg_date_time seen so far, in the same units as that field; 0 means no page
     * loaded yet, which selects the first-page query.
     */
    private long lastTime;

    /**
     * Loads one page of the user's conversations, newest first, from
     * production_conversations/{myId}; the first page creates the adapter and later pages are
     * appended.
     */
    private void loadRecentConversation() {
        isRecentLoading = true;
        DatabaseReference conversationRef = FirebaseDatabase.getInstance()
                .getReference("production_conversations")
                .child("" + myProfile.getId());

        // limitToLast returns the LIMIT_PAGE entries with the largest timestamps; later pages add
        // endAt(lastTime), which is inclusive, so the oldest row of the previous page comes back
        // again.
        Query query = lastTime == 0 ? conversationRef.orderByChild("last_msg_date_time").limitToLast(LIMIT_PAGE)
                :
                conversationRef.orderByChild("last_msg_date_time").endAt(lastTime).limitToLast(LIMIT_PAGE);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (ShareViaMeessengerActivity.this == null)
                    return;
                // Counted before deleted or malformed entries are filtered, so a full page of 5
                // with one deleted entry still shows 4 rows and keeps paging.
                if (dataSnapshot.getChildrenCount() < LIMIT_PAGE) {
                    isRecentEnded = true;
                }
                List<Conversation> list = new ArrayList<>();
                // Oldest timestamp of every returned entry, deleted ones included, so paging moves
                // on even when all older entries of a page are deleted.
                long oldestTime = 0;
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Conversation conversation = snapshot.getValue(Conversation.class);
                    if (conversation != null && (oldestTime == 0 || conversation.lastMsgDateTime < oldestTime)) {
                        oldestTime = conversation.lastMsgDateTime;
                    }
                    if (conversation != null && conversation.conversationId != null && !conversation.deleted) {
                        // Firebase returns children in ascending time; inserting at index 0
                        // reverses them so the newest conversation is first.
                        list.add(0, conversation);
                        LogUtils.d("__share", conversation.name);
                    }
                }
                progressBar.setVisibility(View.GONE);
                if (!list.isEmpty() || adapter != null) {
                    if (adapter == null) {
                        initRencentsList(list);
                    } else {
                        // Drops the repeated boundary row: the newest item of an endAt page is the
                        // previous page's oldest, which sits at index 0 after the reversal when shown.
                        if (!list.isEmpty() && list.get(0).lastMsgDateTime == lastTime) {
                            list.remove(0);
                        }
                        adapter.addLoadMoreData(list);
                    }
                    // The oldest returned timestamp becomes the upper bound of the next page.
                    if (oldestTime > 0) {
                        lastTime = oldestTime;
                    }
                }
                isRecentLoading = false;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                isRecentLoading = false;
            }
        });
    }

    /**
     * Creates the recent adapter, which also creates avatarMap, sets the first page and attaches
     * the load-more scroll listener.
     */
    private void initRencentsList(List<Conversation> list) {
        adapter = new RecentsConversationAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recRecentConversations.setLayoutManager(linearLayoutManager);
        recRecentConversations.setAdapter(adapter);
        adapter.setData(list);

        recRecentConversations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The flags stop paging while a query is running and after a short page has marked
                // the end.
                if (isRecentLoading || isRecentEnded)
                    return;

                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    adapter.showLoadMore();
                    loadRecentConversation();
                }
            }


        });

    }


    /**
     * Handles a people-search page from the presenter; only the response that brings taskCount
     * back to 0 is used, so results of superseded queries are dropped.
     */
    @Override
    public void onConversationSearchResult(int errorCode, List<SearchRes.SocialSearchModel> list) {
        // With two requests pending, the first reply lowers taskCount to 1 and is ignored; the
        // second lowers it to 0 and is shown.
        if (--taskCount > 0) {
            return;
        }
        dismissLoading();
        // Drops the load-more progress row whatever the reply, including an error code or no list.
        conversationSearchAdapter.addLoadMoreData(null);
        if (errorCode == 0) {
            // A null or short page (fewer than 25) means no further pages exist.
            if (list == null || list.size() < MAX_SEARCH_RESULT) {
                isEnded = true;
            }
            if (list != null) {
                // Post-increment: the test sees the old page number, so page 0 replaces the list
                // or shows the no-result text, and any later page is appended; either way
                // currentPage advances by one.
                if (currentPage++ == 0) {
                    if (!list.isEmpty()) {
                        tvNoResul.setVisibility(View.GONE);
                        conversationSearchAdapter.setData(list);
                        recSearch.scrollToPosition(0);
                    } else {
                        tvNoResul.setText("Không có kết quả phù hợp.");
                        conversationSearchAdapter.clearData();
                        tvNoResul.setVisibility(View.VISIBLE);
                    }
                } else {
                    conversationSearchAdapter.addLoadMoreData(list);
                }
            }
        }
    }

    /**
     * Lowers taskCount like a successful result so that the next response is not ignored, and
     * shows a fixed connection message in the no-result label.
     */
    @Override
    public void onSearchResultError(String message) {
        --taskCount;
        conversationSearchAdapter.addLoadMoreData(null);
        tvNoResul.setVisibility(View.VISIBLE);
        tvNoResul.setText("Vui lòng kiểm tra kết nối.");
        dismissLoading();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * isAdd appends a further page; otherwise the old list is cleared and replaced with the first
     * page.
     */
    @Override
    public void showFollowingList(List<SearchRes.SocialSearchModel> list, boolean isAdd) {
        if (isAdd) {
            followingAdapter.addLoadMoreData(list);
        } else {
            followingAdapter.clearData();
            followingAdapter.setData(list);
        }
    }

    /**
     * Always reports active, so the presenter's callbacks are never skipped on this view's
     * account.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Returns whether the current local time falls inside a conversation's time setting; a null
     * setting always allows.
     */
    public boolean isTime(TimeSetting setting) {
        if (setting == null) {
            return true;
        }

        Calendar currentCalen = Calendar.getInstance();
        int day = currentCalen.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so after subtracting 2 Monday
        // is 0, Saturday is 5 and Sunday is -1; repeat must hold these values.
        day -= 2;
        if (!setting.repeat.contains(day)) {
            return false;
        }

        // Times are minutes since midnight, e.g. 22:30 gives 22 * 60 + 30 = 1350.
        int start = (setting.start.hour * 60) + setting.start.min;
        int end = (setting.end.hour * 60) + setting.end.min;
        int now = currentCalen.get(Calendar.HOUR_OF_DAY) * 60 + currentCalen.get(Calendar.MINUTE);
        // start < end is a same-day window with both ends inclusive, e.g. 540 to 1020 allows 09:00
        // through 17:00.
        if (start < end) {
            if (now < start || now > end) {
                return false;
            }
        } else if (start > end) {
            if ((now > end) && (now < start)) {
                return false;
            }
        } else if ((now != start)) {
            return false;
        }

        return true;
    }


    /**
     * Sends the link into an existing conversation under production_messages/{conversationId},
     * then refreshes every member's conversation entry.
     */
    private void share(Conversation conversation, String url) {
        final DatabaseReference conversationRef = FirebaseDatabase.getInstance().getReference("production_messages/" + conversation.conversationId);
        final Message msg;
        // The typed note and the URL go in one text body, separated by a newline.
        String text = this.edtMessage.getText().toString() + "\n" + url;
        if (conversation.isSecret) {
            // Assumes a secret conversation lists exactly two members and picks whichever of the
            // first two is not the current user as the receiver.
            long toId = myProfile.getId().intValue() == conversation.members.get(0).id ? conversation.members.get(1).id : conversation.members.get(0).id;
            msg = new Message(conversation.conversationId, myProfile.getId().intValue(), toId,
                    myProfile.getUserName(), text, Integer.MAX_VALUE, System.currentTimeMillis(), MessageType.TEXT.getValues());
        } else {
            msg = new Message(conversation.conversationId, myProfile.getId().intValue(), myProfile.getUserName(), text, System.currentTimeMillis(), MessageType.TEXT.getValues());
        }
        //image message

        if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif")) {
            // A non-empty note is first sent on its own as a text message; its completion only
            // marks status and sends no push.
            if (this.edtMessage.getText().toString() != null && !this.edtMessage.getText().toString().isEmpty()) {
                msg.message = this.edtMessage.getText().toString();
                if (conversation.isSecret) {
                    Map<String, Object> values = msg.toMapSecret();
                    conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        }
                    });
                } else {
                    Map<String, Object> values = msg.toMap();
                    conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        }
                    });
                }
            }

            // The same Message object is then turned into the image message, so it keeps the note,
            // not note plus URL, as its text.
            msg.messageType = MessageType.IMAGE.getValues();
            msg.attachment = new Attachment(url, getIntent().getStringExtra("title"), "", 0);
            if (conversation.isSecret) {
                Map<String, Object> values = msg.toMapSecret();
                // Each completion listener marks the pushed node SENT and only then calls
                // pushNotification, so a push follows the main message write.
                conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushNotification(msg, conversation.conversationId, true, conversation.members);
                    }
                });
            } else {
                Map<String, Object> values = msg.toMap();
                conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushNotification(msg, conversation.conversationId, false, conversation.members);
                    }
                });
            }

        } else {
            //Text Message
            if (conversation.isSecret) {
                Map<String, Object> values = msg.toMapSecret();
                conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushNotification(msg, conversation.conversationId, true, conversation.members);
                    }
                });
            } else {
                Map<String, Object> values = msg.toMap();
                conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Message.Status.SENT.getValue());
                        pushNotification(msg, conversation.conversationId, false, conversation.members);
                    }
                });
            }
        }

        // Moves the conversation to the top and undeletes it for every member, including the
        // sender.
        for (Member member : conversation.members) {
            final SingleListenerRef ref = SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations" +
                    "/" + member.id + "/" + conversation.conversationId);
            ref.child("last_msg_date_time").setValue(System.currentTimeMillis());
            ref.child("deleted").setValue(false);
            // Other members get read = false only while their own stored time setting allows it.
            if (member.id != myProfile.getId().intValue()) {
                ref.child("time_setting").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (isTime(dataSnapshot.getValue(TimeSetting.class))) {
                            ref.child("read").setValue(false);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

    /**
     * Shares the link with a single user from the search or following list, creating a secret
     * two-member conversation on both sides if it does not exist yet.
     */
    private void share(final SearchRes.SocialSearchModel user, final String url) {
        final List<Member> members = new ArrayList<>();
        final Member me = new Member(myProfile.getId().intValue(), myProfile.getUserName());
        final Member friend = new Member(user.getId().intValue(), user.getUserName());
        final String conversationId;

        members.add(me);
        members.add(friend);
        // The id puts the smaller user id first, so both sides build the same key: ids 42 and 7
        // give "7_42" whichever user sends.
        if (me.id > friend.id) {
            conversationId = "" + friend.id + "_" + me.id;
        } else {
            conversationId = "" + me.id + "_" + friend.id;
        }
        // The sender's copy is named after the friend; otherConversation below is named after the
        // sender for the receiver's list.
        final Conversation conversation = new Conversation(conversationId, members, friend.name, System.currentTimeMillis());
        conversation.isSecret = true;
        final DatabaseReference conversationRef = FirebaseDatabase.getInstance().getReference("production_messages" + "/" + conversation.conversationId);

        String text = this.edtMessage.getText().toString() + "\n" + url;
        final Message msg = new Message(conversation.conversationId, me.id, friend.id,
                me.name, text, Integer.MAX_VALUE, System.currentTimeMillis(), MessageType.TEXT.getValues());


        // Same image rule as the other overload; the note, image and text messages all use
        // toMapSecret.
        if(url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif")) {
            if (this.edtMessage.getText().toString() != null && !this.edtMessage.getText().toString().isEmpty()) {
                msg.message = this.edtMessage.getText().toString();
                Map<String, Object> values = msg.toMapSecret();
                conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference firebaseDatabase) {
                        firebaseDatabase.child("status").setValue(Message.Status.SENT.getValue());
                    }
                });
            }

            msg.messageType = MessageType.IMAGE.getValues();
            msg.attachment = new Attachment(url, getIntent().getStringExtra("title"), "", 0);
            Map<String, Object> values = msg.toMapSecret();
            conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference firebaseDatabase) {
                    firebaseDatabase.child("status").setValue(Message.Status.SENT.getValue());
                }
            });

        } else {
            Map<String, Object> values = msg.toMapSecret();
            conversationRef.push().setValue(values, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference firebaseDatabase) {
                    firebaseDatabase.child("status").setValue(Message.Status.SENT.getValue());
                }
            });
        }
        // Reads the sender's conversation entry once: if it is missing or has no conversation_id
        // the whole Conversation is written, otherwise only its time and deleted flag are
        // refreshed.
        final SingleListenerRef myConversationRef = SingleDatabaseReference.getRef(this.getLocalClassName(), "production_conversations"
                + "/" + me.id + "/" + conversation.conversationId);
        myConversationRef.setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removing the listener first keeps the later writes to this node from triggering
                // this handler again.
                myConversationRef.removeEventListener();
                if (dataSnapshot.getValue() == null || dataSnapshot.child("conversation_id").getValue() == null) {
                    dataSnapshot.getRef().setValue(conversation);
                } else {
                    dataSnapshot.getRef().child("last_msg_date_time").setValue(System.currentTimeMillis());
                    dataSnapshot.getRef().child("deleted").setValue(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The receiver's copy of the conversation, with the same id and members but named after
        // the sender.
        final Conversation otherConversation = new Conversation(conversationId, members, me.name, System.currentTimeMillis());
        otherConversation.isSecret = true;
        final SingleListenerRef receiverConversationRef = SingleDatabaseReference.getRef(this.getLocalClassName(), "production_conversations"
                + "/" + friend.id + "/" + otherConversation.conversationId);
        receiverConversationRef.setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                receiverConversationRef.removeEventListener();
                if (dataSnapshot.getValue() == null || dataSnapshot.child("conversation_id").getValue() == null) {
                    // A new conversation is tagged STRANGER when the user's follower status is
                    // anything other than 2; pushNotification later skips tagged receivers.
                    if (user.getFollowerStatus() != 2) {
                        otherConversation.tag = ConversationTag.STRANGER.ordinal();
                    }
                    dataSnapshot.getRef().setValue(otherConversation);
                } else {
                    dataSnapshot.getRef().child("last_msg_date_time").setValue(System.currentTimeMillis());
                    dataSnapshot.getRef().child("deleted").setValue(false);

                    Conversation conv = dataSnapshot.getValue(Conversation.class);
                    // For an existing entry read is cleared only when the receiver's stored time
                    // setting allows it now.
                    if (isTime(conv.timeSetting)) {
                        dataSnapshot.getRef().child("read").setValue(false);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // Called at once, without waiting for the message write, and always as a secret
        // conversation.
        pushNotification(msg, conversationId, true, members);
    }

    /**
     * Push decision per recipient, keyed by member id followed by conversation id, e.g. member 12
     * in "3_4" gives "123_4"; true means push unless a listener clears it.
     */
    Map<String, Boolean> needPushMap = new HashMap<>();

    /**
     * For each recipient other than the sender, sets the flag to true and registers four listeners
     * that may clear it; the time_setting listener then pushes if the flag is still true and the
     * schedule allows.
     */
    private void pushNotification(final Message msg, final String conversationId, final boolean isSecret, List<Member> members) {
        for (Member member : members) {
            if (member.id == myProfile.getId().intValue())
                continue;
            final String pushKey = member.id + conversationId;
            needPushMap.put(pushKey, true);

            // Cleared when the recipient's production_chatting value equals this conversation id.
            SingleDatabaseReference.getRef(getLocalClassName(), "production_chatting" + "/" + member.id)
                    .setEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null && dataSnapshot.getValue(String.class).equals(conversationId)) {
                                needPushMap.put(pushKey, false);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            // Cleared when the recipient's copy of the conversation carries the STRANGER tag.
            SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations" +
                    "/" + member.id + "/" + conversationId + "/tag")
                    .setEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Integer tag = dataSnapshot.getValue(Integer.class);
                            if (tag != null) {
                                if (tag == ConversationTag.STRANGER.ordinal()) {
                                    needPushMap.put(pushKey, false);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            // Cleared only when notification is explicitly false; a missing value leaves the push
            // enabled.
            SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations" +
                    "/" + member.id + "/" + conversationId + "/notification")
                    .setEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Boolean isOn = dataSnapshot.getValue(Boolean.class);
                            if (isOn != null) {
                                if (!isOn) {
                                    needPushMap.put(pushKey, false);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            SingleDatabaseReference.getRef(getLocalClassName(), "production_conversations" +
                    "/" + member.id + "/" + conversationId + "/time_setting")
                    .setEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            TimeSetting setting = dataSnapshot.getValue(TimeSetting.class);
                            // Reads the flag as set by whichever of the other listeners have
                            // answered by then; secret conversations push with 0, others push with
                            // the member id and 1.
                            if (needPushMap.get(pushKey) && isTime(setting)) {
                                if (isSecret) {
                                    MessengerUtils.pushMessage(msg, 0);
                                } else {
                                    MessengerUtils.pushMessage(msg, member.id, 1);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
    }

    /**
     * Fetches avatars for member ids not yet in avatarMap, then redraws the recent list when they
     * arrive.
     */
    private void getUserInfo(List<Long> users, final Conversation conversation) {
        List<Long> userList = new ArrayList<>();
        for (Long userId : users) {
            // Ids are put with a null value before the request, so rebinding while it runs does
            // not request them again.
            if (!avatarMap.containsKey(String.valueOf(userId))) {
                userList.add(userId);
                avatarMap.put(String.valueOf(userId), null);
            }
        }

        // Every id is cached or pending, so no request is made.
        if (userList.isEmpty()) {
            return;
        }

        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(new SocialNetworkRepository()), new GetAvatarUsecase.RequestValues(userList), new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
            @Override
            public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                if (response.getResult() != null) {
                    avatarMap.putAll(response.getResult());
                    // Redraws every row because any row may show one of the returned users; on
                    // error the ids keep their null markers and are never requested again.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void setmPresenter(ShareViaMessageContract.Presenter presenter) {

    }

    @Override
    public void showError(Throwable throwable) {

    }

    /**
     * Adapter for the following and search lists; a null entry is the progress row and an entry
     * with id -1 is a section header.
     */
    public class ConversationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_NORMAL = 1;
        private static final int ITEM_PROG = 2;
        private static final int ITEM_HEADER = 3;
        private Context context;
        private List<SearchRes.SocialSearchModel> data;

        public List<SearchRes.SocialSearchModel> getData() {
            return data;
        }

        public void clearData(){
            data.clear();
            notifyDataSetChanged();
        }

        public ConversationSearchAdapter(Context context) {
            this.context = context;
            this.data = new ArrayList<>();
        }

        /**
         * Null is checked before getId, so the progress row never reaches the header test.
         */
        @Override
        public int getItemViewType(int position) {
            SearchRes.SocialSearchModel item = data.get(position);
            if (item == null) {
                return ITEM_PROG;
            }
            if (item.getId() == -1) {
                return ITEM_HEADER;
            }

            return ITEM_NORMAL;
        }

        /**
         * Expects at least one row; it adds a single progress row and does nothing if one is
         * already last.
         */
        public void showLoadMore() {
            if (data.get(getItemCount() - 1) != null) {
                this.data.add(null);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        /**
         * Keeps the given list itself, so a later clearData also empties the caller's list.
         */
        public void setData(List<SearchRes.SocialSearchModel> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        /**
         * A trailing progress row is removed first; empty pages then add nothing, otherwise the
         * new rows are appended.
         */
        public void addLoadMoreData(List<SearchRes.SocialSearchModel> data) {
            if (this.data != null && !this.data.isEmpty() && this.data.get(this.data.size() - 1) == null) {
                this.data.remove(this.data.size() - 1);
                notifyItemRemoved(this.data.size());
            }
            if (data == null || data.isEmpty())
                return;
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            switch (viewType) {

                case ITEM_NORMAL:
                    View viewNormal = inflater.inflate(R.layout.item_share_via_kola_message, parent, false);
                    return new ShareViaMeessengerActivity.ViewHolder(viewNormal);
                case ITEM_PROG:
                    View loadMoreView = inflater.inflate(R.layout.load_more_comment_progress, parent, false);
                    return new ConversationSearchAdapter.ProViewHolder(loadMoreView);
                case ITEM_HEADER:
                    View headerView = inflater.inflate(R.layout.header_conversation_search, parent, false);
                    return new HeaderViewHolder(headerView);
            }
            // Reached only for an unknown view type; the three types above cover every row.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header rows reuse getUserName as their title text.
            final SearchRes.SocialSearchModel item = data.get(position);
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).tvTitle.setText(item.getUserName());
            } else if (holder instanceof ShareViaMeessengerActivity.ViewHolder) {
                final ViewHolder normalHolder = (ViewHolder) holder;
                normalHolder.tvUsername.setText(item.getUserName());
                if (!item.sent) {
                    normalHolder.btnSend.setBackgroundResource(R.drawable.btn_bg_orange_nomal);


                } else {
                    normalHolder.btnSend.setBackgroundResource(R.drawable.btn_bg_gray_nomal);
                }
                // The tap marks the model as sent so a rebind keeps the gray button, then shares
                // the link extra with this user.
                normalHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //share current news to this user

                        item.sent = true;
                        normalHolder.btnSend.setBackgroundResource(R.drawable.btn_bg_gray_nomal);
                        share(item, getIntent().getStringExtra("link"));

                    }
                });
                if (!item.getAvatar().isEmpty()) {
                    Glide.with(getApplicationContext()).load(item.getAvatar())
                            .override(100, 100)
                            .centerCrop()
                            .placeholder(R.mipmap.trial_user)
                            .dontAnimate()
                            .into(normalHolder.imvAvatar);
                } else {
                    normalHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
                }
               normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                   }
               });
            }

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class ProViewHolder extends RecyclerView.ViewHolder {
            public ProViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            TextView tvTitle;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Adapter for recent conversations; null entries are progress rows, and its constructor also
     * creates the activity's avatarMap.
     */
    public class RecentsConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ITEM_NORMAL = 1;
        private static final int ITEM_PROG = 2;
        private Context context;
        private List<Conversation> data;

        public List<Conversation> getData() {
            return data;
        }

        public void clearData() {
            data.clear();
            notifyDataSetChanged();
        }

        public RecentsConversationAdapter(Context context) {
            this.context = context;
            this.data = new ArrayList<>();
            // Creating a second adapter would replace the avatar cache and drop all pending
            // markers.
            avatarMap = new HashMap<>();
        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position) == null ? ITEM_PROG : ITEM_NORMAL;
        }

        public void showLoadMore() {
            if (data.get(getItemCount() - 1) != null) {
                this.data.add(null);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        public void setData(List<Conversation> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        /**
         * Always removes the last row, expected to be the progress row added by showLoadMore,
         * before appending the new page.
         */
        public void addLoadMoreData(List<Conversation> data) {
            this.data.remove(getItemCount() - 1);
            notifyItemRemoved(getItemCount());
            if (data == null || data.isEmpty())
                return;
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_NORMAL) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_share_via_kola_message, parent, false);
                return new ViewHolder(view);
            } else {
                View loadMoreView = LayoutInflater.from(context).inflate(R.layout.load_more_comment_progress, parent, false);
                return new ProViewHolder(loadMoreView);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                final Conversation conv = data.get(position);
                final ViewHolder normalHolder = (ViewHolder) holder;
                normalHolder.tvUsername.setText(conv.name);
                if (!conv.sent) {
                    normalHolder.btnSend.setBackgroundResource(R.drawable.btn_bg_orange_nomal);
                } else {
                    normalHolder.btnSend.setBackgroundResource(R.drawable.btn_bg_gray_nomal);
                }
                normalHolder.btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //share current news to this user
                        conv.sent = true;
                        normalHolder.btnSend.setBackgroundResource(R.drawable.btn_bg_gray_nomal);
                        share(conv, getIntent().getStringExtra("link"));
                    }
                });


                // Every bind asks for missing member avatars; getUserInfo skips ids already cached
                // or pending.
                List<Long> members = new ArrayList<>();
                for (Member member : conv.members) {
                    members.add(Long.valueOf(member.id));
                }
                if (!members.isEmpty()) {
                    getUserInfo(members, conv);
                }
                // Secret conversations show one avatar: the conversation image if set, else the
                // other member's cached avatar, else the placeholder.
                if (conv.isSecret) {
                    normalHolder.groupAvatar.setVisibility(View.GONE);
                    normalHolder.imvAvatar.setVisibility(View.VISIBLE);
                    if (conv.conversationImage != null) {
                        Glide.with(getApplicationContext()).load(conv.conversationImage)
                                .override(100, 100)
                                .centerCrop()
                                .placeholder(R.mipmap.trial_user)
                                .dontAnimate()
                                .into(normalHolder.imvAvatar);
                    } else {
                        // Same two-member rule as share: the receiver is whichever of the first
                        // two members is not the current user.
                        long toId = myProfile.getId().intValue() == conv.members.get(0).id ? conv.members.get(1).id : conv.members.get(0).id;

                        if (avatarMap.containsKey("" + toId) && avatarMap.get("" + toId) != null) {
                            Glide.with(getApplicationContext()).load(avatarMap.get("" + toId))
                                    .override(100, 100)
                                    .centerCrop()
                                    .placeholder(R.mipmap.trial_user)
                                    .dontAnimate()
                                    .into(normalHolder.imvAvatar);
                        } else {
                            Glide.with(getApplicationContext()).load(R.mipmap.trial_user)
                                    .override(100, 100)
                                    .centerCrop()
                                    .dontAnimate()
                                    .into(normalHolder.imvAvatar);
                        }
                    }
                } else {
                    normalHolder.groupAvatar.setVisibility(View.VISIBLE);
                    normalHolder.imvAvatar.setVisibility(View.GONE);
                    if (conv.conversationImage != null) {
                        normalHolder.groupAvatar.setVisibility(View.GONE);
                        normalHolder.imvAvatar.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(conv.conversationImage)
                                .override(100, 100)
                                .centerCrop()
                                .placeholder(R.mipmap.trial_user)
                                .dontAnimate()
                                .into(normalHolder.imvAvatar);
                    } else {
                        // Without a conversation image, group rows show the cached avatars of up
                        // to the first three members, with the placeholder for any not yet loaded;
                        // slots beyond the member count are cleared.
                        if (!conv.members.isEmpty()) {
                            if (avatarMap.containsKey("" + conv.members.get(0).id) && avatarMap.get("" + conv.members.get(0).id) != null) {
                                Glide.with(getApplicationContext()).load(avatarMap.get("" + conv.members.get(0).id))
                                        .override(100, 100)
                                        .centerCrop()
                                        .placeholder(R.mipmap.trial_user)
                                        .dontAnimate()
                                        .into(normalHolder.avatar1);
                            } else {
                                Glide.with(getApplicationContext()).load(R.mipmap.trial_user)
                                        .override(100, 100)
                                        .centerCrop()
                                        .dontAnimate()
                                        .into(normalHolder.avatar1);
                            }
                        } else {
                            Glide.with(getApplicationContext()).load((String) null).into(normalHolder.avatar1);
                        }

                        if (conv.members.size() > 1) {
                            if (avatarMap.containsKey("" + conv.members.get(1).id) && avatarMap.get("" + conv.members.get(1).id) != null) {
                                Glide.with(getApplicationContext()).load(avatarMap.get("" + conv.members.get(1).id))
                                        .override(100, 100)
                                        .centerCrop()
                                        .placeholder(R.mipmap.trial_user)
                                        .dontAnimate()
                                        .into(normalHolder.avatar2);
                            } else {
                                Glide.with(getApplicationContext()).load(R.mipmap.trial_user)
                                        .override(100, 100)
                                        .centerCrop()
                                        .dontAnimate()
                                        .into(normalHolder.avatar2);
                            }
                        } else {
                            Glide.with(getApplicationContext()).load((String) null).into(normalHolder.avatar2);
                        }

                        if (conv.members.size() > 2) {
                            if (avatarMap.containsKey("" + conv.members.get(2).id) && avatarMap.get("" + conv.members.get(2).id) != null) {
                                Glide.with(getApplicationContext()).load(avatarMap.get("" + conv.members.get(2).id))
                                        .override(100, 100)
                                        .centerCrop()
                                        .placeholder(R.mipmap.trial_user)
                                        .dontAnimate()
                                        .into(normalHolder.avatar3);
                            } else {
                                Glide.with(getApplicationContext()).load(R.mipmap.trial_user)
                                        .override(100, 100)
                                        .centerCrop()
                                        .dontAnimate()
                                        .into(normalHolder.avatar3);
                            }
                        } else {
                            Glide.with(getApplicationContext()).load((String) null).into(normalHolder.avatar3);
                        }
                    }
                }

            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }



    }

    /**
     * Row holder shared by both adapters; secret rows use imvAvatar and group rows use the
     * three-slot groupAvatar.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imv_avatar)
        ImageView imvAvatar;
        @BindView(R.id.ln_group_avatar)
        View groupAvatar;
        @BindView(R.id.imv_avatar_1)
        ImageView avatar1;
        @BindView(R.id.imv_avatar_2)
        ImageView avatar2;
        @BindView(R.id.imv_avatar_3)
        ImageView avatar3;
        @BindView(R.id.tv_user_name)
        TextView tvUsername;
        @BindView(R.id.btn_send)
        Button btnSend;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ProViewHolder extends RecyclerView.ViewHolder {
        public ProViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
