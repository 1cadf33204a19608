/*
 * Lets the user pick people to add either to an existing conversation passed in the intent or to a
 * new secret group that starts with only the current user. Typing runs a debounced, paged search
 * through the presenter, and an empty box shows the following list instead. Scrolling to the end
 * loads the next page of whichever list is showing. Results come back through the view callbacks,
 * and entries for people already in the conversation or already picked are removed. Each result's
 * reaction count is then read from the database. Picked people collect in members and in a
 * horizontal strip; the add button turns them into a new group chat or writes them into the
 * existing one, then posts one add command message per person.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.messenger.GroupMessageActivity;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageCmd;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.social.follow.usecase.GetFollowingListUsecase;
import com.velderex.kola.messenger.social.search.usecase.SearchUsecase;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AddMemberActivity extends BaseActivity implements AddMemberContract.View, View.OnClickListener {
    /**
     * Page size sent with every search request; a first page shorter than this ends paging for the
     * query.
     */
    public static final int MAX_SEARCH_RESULT = 25;
    private AddMemberContract.Presenter mPresenter;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.imv_clear_input)
    ImageView imvClearInput;
    @BindView(R.id.imv_add_member)
    ImageView imvAddMember;
    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.rec_members)
    RecyclerView recMembers;
    @BindView(R.id.progress_loading)
    View progressLoading;
    @BindView(R.id.rl_add_members)
    View memberAddLayout;
    @BindView(R.id.search_recy)
    RecyclerView recyclerSearch;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    private AddMemberAdapter adapter;
    MemberWillAddAdapter memberWillAddAdapter;
    /**
     * Index of the next search page to request; executeSearch sends it and then increments it, so
     * after the first request of a query it is 1.
     */
    private int currentPage;
    /**
     * True from a search request until its result or error arrives; while set, scrolling does not
     * request more.
     */
    private boolean isloading;
    /**
     * Set when the first page of a query comes back short; stops scroll paging until a new query
     * or an emptied box resets it.
     */
    private boolean isEnded;
    private Handler handler;
    /**
     * User id to reaction count, created on the first getReactionCount call and filled as database
     * reads return.
     */
    private Map<Integer, Long> reactionCountMap;
    /**
     * True between onResume and onPause; reported to the presenter through isActive().
     */
    private boolean isActive;
    private Conversation conversation;
    /**
     * People checked on this screen who are not yet written into the conversation.
     */
    private Set<Member> members;
    /**
     * Current user from the intent extras; id is 0 when the extra is absent.
     */
    private Member me;

    /**
     * Starts a fresh query at page 0 after the typing delay; the full-screen progress it shows is
     * hidden by dismissLoading when the result arrives.
     */
    Runnable executeSearchRunable = new Runnable() {
        @Override
        public void run() {
            currentPage = 0;
            isEnded = false;
            executeSearch();
            showLoading(false);
        }
    };

    /**
     * Intent for adding people to an existing conversation, which is passed as a serializable
     * extra.
     */
    public static Intent getIntent(Context context, Conversation conversation, int userID, String userName) {
        Intent i = new Intent(context, AddMemberActivity.class);
        i.putExtra("EXTRA_CONVERSATION_KEY", conversation);
        i.putExtra("EXTRA_USER_ID", userID);
        i.putExtra("EXTRA_USER_NAME", userName);
        return i;
    }

    /**
     * Intent without a conversation; onCreate then builds a new secret conversation.
     */
    public static Intent getIntent(Context context, int userID, String userName) {
        Intent i = new Intent(context, AddMemberActivity.class);
        i.putExtra("EXTRA_USER_ID", userID);
        i.putExtra("EXTRA_USER_NAME", userName);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        members = new HashSet<>();
        me = new Member(getIntent().getIntExtra("EXTRA_USER_ID", 0), getIntent().getStringExtra("EXTRA_USER_NAME"));
        if (getIntent().hasExtra("EXTRA_CONVERSATION_KEY")) {
            conversation = (Conversation) getIntent().getSerializableExtra("EXTRA_CONVERSATION_KEY");
        } else {
            // A conversation built here is marked secret, and onClick treats secret as "create a
            // new group" rather than updating stored members.
            conversation = new Conversation();
            conversation.isSecret = true;
            List<Member> memberList = new ArrayList<>();
            memberList.add(me);
            conversation.members = memberList;
        }
        // Main-looper handler so the delayed search runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        setContentView(R.layout.activity_messenger_add_member);
        ButterKnife.bind(this);
        tvHeaderTitle.setText(R.string.add_member_act_title);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Presenter is built once, with both use cases sharing one repository.
        if (mPresenter == null) {
            SocialNetworkRepository repository = new SocialNetworkRepository();
            mPresenter = new AddMemberPresenter(this, new SearchUsecase(repository), new GetFollowingListUsecase(repository));
        }
        setupSearchList();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce the search while the user is typing
                if (s != null && s.length() >= 1 && s.charAt(s.length() - 1) != ' ') {
                    // Each keystroke whose last character is not a space cancels the pending
                    // search and reschedules it 600 ms later, so typing "ann" quickly sends one
                    // search for "ann".
                    handler.removeCallbacks(executeSearchRunable);
                    handler.postDelayed(executeSearchRunable, 600);
                }
                if (s != null && s.length() > 0) {
                    imvClearInput.setVisibility(View.VISIBLE);
                } else {
                    // Emptied box: drop any pending search, reset paging, clear the list and
                    // reload the first page of the following list.
                    handler.removeCallbacks(executeSearchRunable);
                    isEnded = false;
                    if (adapter != null)
                        adapter.clearData();
                    mPresenter.loadFollowing(false);
                    imvClearInput.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imvClearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.setText("");
            }
        });
        imvAddMember.setOnClickListener(this);
        // The screen opens on the following list, not on search results.
        mPresenter.loadFollowing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * Sends the current page and then advances it; e.g. the first call of a query requests page 0
     * and leaves currentPage at 1, which onMemberSearchResult uses to recognise the first page.
     */
    private void executeSearch() {
        isloading = true;
        mPresenter.searchMember(currentPage, MAX_SEARCH_RESULT, edtSearch.getText().toString());
        currentPage++;
    }

    private void setupSearchList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerSearch.setLayoutManager(layoutManager);
        adapter = new AddMemberAdapter(this);
        recyclerSearch.setAdapter(adapter);
        recyclerSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // When a load is in flight or the query has ended, scrolling does nothing.
                if (isloading || isEnded)
                    return;
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // True once the last row is on screen: e.g. 10 visible rows starting at index 15
                // with 25 rows in total gives 25 >= 25. Search mode adds a progress row and
                // requests the next page; otherwise the presenter loads the next page of the
                // following list.
                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                    if (isShowingSearch()) {
                        adapter.showLoadMore();
                        executeSearch();
                    } else {
                        mPresenter.loadFollowing(true);
                    }
                }
            }

        });
    }

    /**
     * Removes entries in place from the given list, which the caller then hands to the adapter.
     * For each conversation member and then each picked member, the first entry with the same id
     * is removed and the scan moves on to the next member. Null or empty input returns at once.
     */
    private void filerListResult(List<SearchRes.SocialSearchModel> searchResult) {
        if (searchResult == null || searchResult.isEmpty())
            return;

        for (Member item : conversation.members) {
            for (int i = 0; i < searchResult.size(); i++) {
                SearchRes.SocialSearchModel model = searchResult.get(i);
                if (item.id == model.getId().intValue()) {
                    searchResult.remove(model);
                    break;
                }
            }
        }

        for (Member item : members) {
            for (int i = 0; i < searchResult.size(); i++) {
                SearchRes.SocialSearchModel model = searchResult.get(i);
                if (item.id == model.getId().intValue()) {
                    searchResult.remove(model);
                    break;
                }
            }
        }
    }

    /**
     * Leaves the presenter unchanged; it is created in onCreate instead.
     */
    @Override
    public void setmPresenter(AddMemberContract.Presenter mPresenter) {

    }

    @Override
    public void onMemberSearchResult(int page, List<SearchRes.SocialSearchModel> searchResult) {
        // Counted before filtering, so the end of paging follows the server's page size: 25
        // returned with 3 filtered out shows 22 rows and paging continues.
        int resultSize = searchResult == null ? 0 : searchResult.size();
        filerListResult(searchResult);
        isloading = false;
        // Also removes a trailing progress row left by a load-more request.
        dismissLoading();
        // Only a result for page 0 changes the list; any other page only clears the loading state
        // above.
        if (page == 0) {
            // Fewer than MAX_SEARCH_RESULT results (counted before filtering) ends paging for this
            // query.
            if (resultSize < MAX_SEARCH_RESULT) {
                isEnded = true;
            }
            if (searchResult != null && !searchResult.isEmpty()) {
                // currentPage 1 means the latest request was the query's first, so the list is
                // replaced and scrolled to the top; otherwise the rows are appended.
                if (currentPage == 1) {
                    adapter.setData(searchResult);
                    recyclerSearch.scrollToPosition(0);
                } else {
                    adapter.addLoadMoreData(searchResult);
                }
            } else if (currentPage == 1) {
                // An empty first page clears the previous query's rows.
                adapter.clearData();
            }
            LogUtils.d("__conversation", "size: " + (searchResult == null ? 0 : searchResult.size()));
        }
    }

    @Override
    public void showFollowingList(boolean isLoadMore, List<SearchRes.SocialSearchModel> followingList) {
        // An empty or null following page leaves the current rows as they are.
        if (followingList == null || followingList.isEmpty())
            return;
        filerListResult(followingList);

        // A first page replaces the rows; a load-more page is appended after its progress row is
        // dropped.
        if (!isLoadMore) {
            adapter.clearData();
            adapter.setData(followingList);
        } else {
            adapter.addLoadMoreData(followingList);
        }
    }

    @Override
    public void showError(Throwable error) {
        Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(boolean isLoadMore) {
        // Load-more shows a progress row at the end of the list; otherwise the full-screen
        // indicator is shown.
        if (isLoadMore) {
            adapter.showLoadMore();
        } else {
            progressLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoading() {
        progressLoading.setVisibility(View.GONE);
        List<SearchRes.SocialSearchModel> dataList = adapter.getData();
        // A null last entry is the progress row; appending an empty list removes just that row.
        if (dataList.size() > 0 && dataList.get(dataList.size() - 1) == null) {
            adapter.addLoadMoreData(Collections.emptyList());
        }
    }

    @Override
    public void onSearchResultError(String error) {
        // Only clears the loading flag, so a later scroll can request again.
        isloading = false;
    }

    @Override
    public boolean isShowingSearch() {
        // Search mode is any non-empty text in the box.
        return edtSearch.getText() != null && edtSearch.getText().length() > 0;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_add_member:
                if (conversation.isSecret) {
                    conversation.members.addAll(members);
                    // New group: picked members join the list, and the conversation gets a random
                    // id and a name made of all member names joined by commas, e.g. "Ann,Bo" for
                    // two members.
                    conversation.conversationId = UUID.randomUUID().toString();
                    StringBuilder name = new StringBuilder();
                    for (Member item : conversation.members) {
                        name.append(item.name).append(",");
                    }
                    // Drops the trailing comma left by the loop.
                    name.deleteCharAt(name.length() - 1);
                    conversation.name = name.toString();
                    startActivity(GroupMessageActivity.getIntent(AddMemberActivity.this, conversation));
                } else {
                    conversation.members.addAll(members);
                    // For every member, old and new, the leave marker is removed and the stored
                    // member list is overwritten, so each user's copy lists the same members.
                    for (Member item : conversation.members) {
                        FirebaseDatabase.getInstance().getReference("production_conversations")
                                .child("" + item.id).child(conversation.conversationId).child("key_mark_left")
                                .removeValue();
                        FirebaseDatabase.getInstance().getReference("production_conversations")
                                .child("" + item.id).child(conversation.conversationId).child("members")
                                .setValue(conversation.members);
                    }
                }
                // One command message per newly picked person, sent by the current user with the
                // current time; push() gives each message its own child key.
                DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_messages/" + conversation.conversationId);
                for (Member item : members) {
                    Message message = new Message(conversation.conversationId,
                            me.id, me.name,
                            null, System.currentTimeMillis(),
                            MessageType.CMD.getValues());
                    message.cmd = new MessageCmd(MessageCmd.TYPE_ADD_TO_CONVERSATION, me, item);
                    Map<String, Object> map = message.toMap();
                    ref.push().setValue(map);
                }

                // The screen closes in both branches once the writes have been started.
                finish();
                break;
        }
    }

    /**
     * Rows of people to pick from; a null entry stands for the progress row at the end of the
     * list.
     */
    public class AddMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<SearchRes.SocialSearchModel> data;
        private final static int ITEM_NORMAL = 1;
        private final static int ITEM_PROG = 2;

        public List<SearchRes.SocialSearchModel> getData() {
            return data;
        }

        public void clearData() {
            data.clear();
            // The whole list is redrawn, since every row is gone.
            notifyDataSetChanged();
        }

        public AddMemberAdapter(Context context) {
            this.context = context;
            this.data = new ArrayList<>();
        }

        @Override
        public int getItemViewType(int position) {
            if (data.get(position) != null)
                return ITEM_NORMAL;
            else
                return ITEM_PROG;
        }

        public void showLoadMore() {
            // A progress row is added only when the last entry is not one already.
            if (data.get(getItemCount() - 1) != null) {
                data.add(null);
                notifyItemInserted(getItemCount() - 1);
            }
        }

        public void setData(List<SearchRes.SocialSearchModel> data) {
            // The adapter now keeps the caller's list itself, and counts are requested for every
            // entry in it.
            this.data = data;
            getReactionCount(this.data);
            notifyDataSetChanged();
        }

        public void addLoadMoreData(List<SearchRes.SocialSearchModel> newData) {
            // Drops the last entry, expected to be the progress row, before appending; with empty
            // input that removal is all it does.
            data.remove(getItemCount() - 1);
            notifyItemRemoved(getItemCount() - 1);
            if (newData == null || newData.isEmpty())
                return;
            data.addAll(newData);
            // Counts are requested only for the newly added entries.
            getReactionCount(newData);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Normal entries get a person row; null entries get the progress layout.
            if (viewType == ITEM_NORMAL) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_add_member, parent, false);
                return new ViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.load_more_comment_progress, parent, false);
                return new ProViewHolder(view);

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                SearchRes.SocialSearchModel data = this.data.get(position);
                // An empty avatar string shows the placeholder; otherwise the image is loaded at
                // 100 by 100, center-cropped, with the placeholder shown while it loads.
                if (!data.getAvatar().isEmpty()) {
                    Glide.with(AddMemberActivity.this.getApplicationContext())
                            .load(data.getAvatar())
                            .override(100, 100)
                            .centerCrop()
                            .placeholder(R.mipmap.trial_user)
                            .dontAnimate()
                            .into(viewHolder.imvAvatar);
                } else {
                    viewHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
                }
                viewHolder.tvTitle.setText(data.getUserName());

                viewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Only react to user taps, not to programmatic setChecked during binding
                        if (buttonView.isPressed()) {
                            // The choice is stored on the model so rebinding restores the
                            // checkbox. Checking adds a member whose isFollower is set when the
                            // follower status equals 2, shows the strip and adds a chip.
                            // Unchecking removes the member by id and the chip, and hides the
                            // strip once none are left.
                            data.setSelected(isChecked);
                            if (isChecked) {
                                Member member = new Member(data.getId(), data.getUserName());
                                member.isFollower = data.getFollowerStatus() == 2;
                                members.add(member);
                                memberAddLayout.setVisibility(View.VISIBLE);
                                addMember(data);
                            } else {
                                Member.removeFromList(members, data.getId());
                                memberWillAddAdapter.removeMem(data);

                                if (members.isEmpty()) {
                                    memberAddLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
                viewHolder.tvTotalFollowers.setText(data.getFollowerCount() + "");
                // Rows whose count has not arrived yet show "0"; the refresh after the batch shows
                // the real value.
                if (reactionCountMap.containsKey(data.getId())) {
                    viewHolder.tvTotalReaction.setText(MessengerUtils.formatReactionCount(reactionCountMap.get(data.getId())));
                } else {
                    viewHolder.tvTotalReaction.setText("0");
                }
                // Set after the listener is attached; the isPressed check keeps this call from
                // changing the selection.
                viewHolder.cbCheck.setChecked(data.isSelected());
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Fields are filled by the generated binding class through ButterKnife.bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imv_avatar)
            ImageView imvAvatar;
            @BindView(R.id.tv_people_name)
            TextView tvTitle;
            @BindView(R.id.cb_check)
            CheckBox cbCheck;
            @BindView(R.id.tv_total_reaction)
            TextView tvTotalReaction;
            @BindView(R.id.tv_total_followers)
            TextView tvTotalFollowers;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        public class ProViewHolder extends RecyclerView.ViewHolder {
            public ProViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Reads one reaction count per user. Each listener removes itself on its first reply,
         * making it a single read. The adapter refreshes once when replies equal the batch size; a
         * cancelled read counts as a reply too, so that refresh still follows.
         */
        private void getReactionCount(List<SearchRes.SocialSearchModel> ls) {
            // One map serves every batch, and entries are only added or overwritten.
            if (reactionCountMap == null) {
                reactionCountMap = new HashMap<>();
            }
            final int batchSize = ls.size();
            // A one-element array lets the anonymous listeners share a counter, since captured
            // locals must be effectively final; e.g. a batch of 3 refreshes the list on the third
            // reply.
            final int[] batchReplies = {0};
            for (SearchRes.SocialSearchModel item : ls) {
                final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_statistics").child("reaction_count").child("" + item.getId());
                ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ref.removeEventListener(this);
                        // A missing value leaves the user out of the map, so the row keeps showing
                        // "0".
                        if (dataSnapshot.getValue() != null) {
                            long count = dataSnapshot.getValue(Long.class);
                            reactionCountMap.put(item.getId(), count);
                        }
                        batchReplies[0]++;
                        // Refresh once every requested count has arrived
                        if (batchReplies[0] == batchSize) {
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        ref.removeEventListener(this);
                        if (++batchReplies[0] == batchSize) {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * The first pick creates the strip's adapter with a horizontal layout; later picks are
     * appended to it.
     */
    private void addMember(SearchRes.SocialSearchModel member) {
        if (memberWillAddAdapter == null) {
            List<SearchRes.SocialSearchModel> memberWillAddList = new ArrayList<>();
            memberWillAddList.add(member);
            memberWillAddAdapter = new MemberWillAddAdapter(memberWillAddList, getApplication());
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recMembers.setLayoutManager(horizontalLayoutManagaer);
            recMembers.setAdapter(memberWillAddAdapter);
        } else {
            memberWillAddAdapter.addMen(member);
        }
    }

    /**
     * Chips for the people picked so far; they are the same model objects that the search list
     * shows.
     */
    public class MemberWillAddAdapter extends RecyclerView.Adapter<MemberWillAddAdapter.MyViewHolder> {

        private List<SearchRes.SocialSearchModel> data;
        Context context;


        public MemberWillAddAdapter(List<SearchRes.SocialSearchModel> listData, Context context) {
            this.data = listData;
            this.context = context;
        }

        public void addMen(SearchRes.SocialSearchModel member) {
            data.add(member);
            notifyItemInserted(getItemCount() - 1);
            // Scrolling is posted so it runs after the inserted chip has been laid out.
            recMembers.post(new Runnable() {
                @Override
                public void run() {
                    recMembers.scrollToPosition(getItemCount() - 1);
                }
            });
        }

        public void removeMem(SearchRes.SocialSearchModel user) {
            // Finds the chip by equality with the given model, then refreshes the positions of the
            // chips after it.
            int position = data.indexOf(user);
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int size) {
            View viewitem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_member_will_add, viewGroup, false);
            MyViewHolder viewHolder = new MyViewHolder(viewitem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, int i) {
            final SearchRes.SocialSearchModel item = data.get(i);
            viewHolder.tvMemberName.setText(item.getUserName());
            // Tapping a chip unselects its model and redraws the search list so the checkbox
            // clears. It then removes the member by id and the chip, and hides the strip when
            // nobody is left.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(false);
                    adapter.notifyDataSetChanged();
                    Member.removeFromList(members, item.getId());
                    removeMem(item);
                    if (members.isEmpty()) {
                        memberAddLayout.setVisibility(View.GONE);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvMemberName;

            public MyViewHolder(View view) {
                super(view);


                // The item layout's root view is itself the name TextView.
                tvMemberName = (TextView) view;
            }

        }


    }
}
