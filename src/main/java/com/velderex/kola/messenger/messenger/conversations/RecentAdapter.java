/*
 * Backs a recent-conversations RecyclerView that mixes conversation rows with one row showing a
 * whole suggestion list. `data` holds only conversations, while `adapterData` is what positions
 * index into: updateAdapterData rebuilds it from `data` and inserts the `suggestData` list object
 * as a single element at index 3, or at the end when there are fewer conversations. Each add,
 * update or delete edits both lists together, then calls correctSuggestPosition to pull the
 * suggestion row back toward index 3 before notifying. Binding a conversation row starts avatar,
 * follower-count and message-status lookups cached in maps shared by every row. Adding a secret
 * conversation starts a one-shot Firebase read of a reaction count, and each result refreshes only
 * its own row.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.social.usecase.GetAvatarUsecase;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {

    /**
     * Returned by getItemViewType, which falls back to 0 for any other element; 0 matches neither
     * case in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_CONVERSATION = 1;
    private static final int VIEW_TYPE_SUGGEST_LIST = 2;

    private Context context;
    /**
     * Conversations only, in display order; getData returns this same list object, not a copy.
     */
    private List<Conversation> data;
    /**
     * Conversation elements plus, when shown, the suggestData list itself as one element, so
     * adapter positions past the suggestion row are one ahead of their index in data.
     */
    private List<Object> adapterData = new ArrayList<>();
    private Listener listener;
    private long myId;
    /**
     * Keyed by the other member's id; filled only by getReactionCount.
     */
    private Map<Long, Long> reactionCountMap;   // uid -> count
    private Map<String, Integer> followerCountMap;  // uid -> count
    /**
     * Keys are user ids as strings; a null value means the id was already requested, which stops
     * getUserInfo asking for it again.
     */
    private Map<String, String> avatarMap;      // uid -> avatar
    private Map<String, String> msgStatus;
    private List<SearchRes.SocialSearchModel> suggestData = new ArrayList<>();

    private ConversationModifyListener conversationModifyListener;

    public RecentAdapter(Context context, Listener l, long myId) {
        this.context = context;
        data = new ArrayList<>();
        listener = l;
        this.myId = myId;
        avatarMap = new HashMap<>();
        msgStatus = new HashMap<>();
        reactionCountMap = new HashMap<>();
        followerCountMap = new HashMap<>();
    }

    public List<Conversation> getData() {
        return data;
    }

    public void setConversationModifyListener(ConversationModifyListener conversationModifyListener) {
        this.conversationModifyListener = conversationModifyListener;
    }

    /**
     * Keeps the caller's list rather than copying it and rebuilds adapterData, but notifies
     * nothing, so the caller must refresh the view.
     */
    public void setData(List<Conversation> data) {
        this.data = data;
        updateAdapterData();
    }

    /**
     * Null or empty input is ignored and the previous suggestions stay.
     */
    public void setSuggestData(List<SearchRes.SocialSearchModel> suggestData) {
        if (suggestData != null && !suggestData.isEmpty()) {
            this.suggestData = suggestData;
            updateAdapterData();
        }
    }

    public void addConversation(Conversation element) {
        data.add(0, element);
        adapterData.add(0, element);

        // sort lai theo datetime
        Collections.sort(data, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.lastMsgDateTime < b.lastMsgDateTime)
                    return 1;
                return a.lastMsgDateTime > b.lastMsgDateTime ? -1 : 0;
            }
        });

        // contains(suggestData) is true when the suggestion list object is already in adapterData.
        // Either way adapterData is rebuilt from the freshly sorted data; a suggestion row already
        // shown is then only refreshed in place.
        if (adapterData.contains(suggestData)) {
            updateAdapterData();
            // Every row is refreshed because sorting may have moved any conversation.
            notifyItemRangeChanged(0, getItemCount());
            correctSuggestPosition();
        } else {
            updateAdapterData();
            notifyDataSetChanged();
        }
        // Only secret conversations get a reaction-count read; the method returns at once for
        // others.
        getReactionCount(element);
    }

    /**
     * Finds the conversation by conversationId, then removes it, moves it to the top, replaces it
     * in place or inserts it as new. Each path edits both lists and reports to
     * conversationModifyListener if one is set.
     */
    public void updateConversationList(Conversation updatedConversation) {
        boolean exist = false;
        // tìm element có conversationId giống với conversation vừa thay đổi
        for (int i = 0; i < adapterData.size(); i++) {
            Object o = adapterData.get(i);
            if (o instanceof Conversation) {
                Conversation oldConv = (Conversation) o;
                if (oldConv.conversationId.equals(updatedConversation.conversationId)) {
                    if (updatedConversation.deleted) {
                        data.remove(oldConv);
                        adapterData.remove(oldConv);
                        correctSuggestPosition();
                        // i is the adapter position, so it is used for notifying rather than an
                        // index into data.
                        notifyItemRemoved(i);
                        notifyItemRangeChanged(i, getItemCount());
                        if (conversationModifyListener != null)
                            conversationModifyListener.onRemove(oldConv);
                        exist = true;
                        break;
                    } else {
                        // The index in data can differ from i: a conversation at adapter position
                        // 5, after the suggestion row at 3, sits at index 4 in data.
                        int index = data.indexOf(oldConv);      // search in "final" list: data
                        if (index >= 0) {
                            // nếu update conversation khác vị trí 0 và lastMsgDateTime của nó khác
                            // với phần từ cũ thì di chuyển lên vị trí 0
                            if (i != 0 && oldConv.lastMsgDateTime != updatedConversation.lastMsgDateTime) {
                                data.remove(updatedConversation);
                                data.add(0, updatedConversation);
                                adapterData.remove(updatedConversation);
                                adapterData.add(0, updatedConversation);
                                correctSuggestPosition();
                                // A full refresh is used because every row between the old
                                // position and the top shifts.
                                notifyDataSetChanged();
                                if (conversationModifyListener != null)
                                    conversationModifyListener.onChanged(oldConv, updatedConversation);
                            } else {
                                // hiệu ứng updated
                                data.set(index, updatedConversation);
                                adapterData.set(i, updatedConversation);
                                notifyItemChanged(i);
                                if (conversationModifyListener != null)
                                    conversationModifyListener.onChanged(oldConv, updatedConversation);
                            }
                            exist = true;
                            break;
                        }
                    }
                }
            }
        }

        // thêm mới conversation
        if (!exist && !updatedConversation.deleted) {
            data.add(0, updatedConversation);
            adapterData.add(0, updatedConversation);
            correctSuggestPosition();
            notifyItemInserted(0);
            notifyItemRangeChanged(0, getItemCount());
            if (conversationModifyListener != null)
                conversationModifyListener.onAdd(updatedConversation);
        }
    }

    /**
     * Target index is min(3, size-1): with 10 elements the row goes to 3, with 3 elements to 2
     * (the last). Returns true only when the row was present and moved.
     */
    private boolean correctSuggestPosition() {
        int suggestPosition = adapterData.indexOf(suggestData);
        int realSuggestPostion = Math.min(3, adapterData.size() - 1);
        if (suggestPosition > -1 && suggestPosition != realSuggestPostion) {
            adapterData.remove(suggestPosition);
            adapterData.add(realSuggestPostion, suggestData);
            // Refreshes from the lower of the two positions across the distance moved.
            notifyItemRangeChanged(Math.min(suggestPosition, realSuggestPostion), Math.abs(suggestPosition - realSuggestPostion));
            return true;
        }
        return false;
    }

    /**
     * The suggestion row is not repositioned here, and the position is read before removal so the
     * notification matches the old layout.
     */
    public void removeConversation(Conversation element) {
        int position = adapterData.indexOf(element);
        data.remove(element);
        adapterData.remove(element);
        notifyItemRemoved(position);
    }

    /**
     * position is an adapter position; selecting the suggestion row does nothing.
     */
    public void deleteConversation(int position) {
        Object o = adapterData.get(position);
        if (o instanceof Conversation) {
            removeConversation((Conversation) o);
        }
    }

    /**
     * The read is one-shot: the listener removes itself on its first callback, so later changes to
     * the count are not seen.
     */
    private void getReactionCount(final Conversation conversation) {
        if (!conversation.isSecret) {
            return;
        }
        final DatabaseReference reactionRef = FirebaseDatabase.getInstance()
                .getReference("production_statistics")
                .child("reaction_count");
        long someoneId;
        // Takes the first of the first two members whose id is not myId, so the conversation needs
        // at least two members.
        if (conversation.members.get(0).id == myId) {
            someoneId = conversation.members.get(1).id;
        } else {
            someoneId = conversation.members.get(0).id;
        }

        final DatabaseReference childRef = reactionRef.child("" + someoneId);
        childRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                childRef.removeEventListener(this);
                if (dataSnapshot.getValue() != null) {
                    long count = dataSnapshot.getValue(Long.class);
                    reactionCountMap.put(someoneId, count);
                }
                // The row is looked up again when the result arrives, since the conversation may
                // have moved meanwhile.
                notifyItemChanged(adapterData.indexOf(conversation));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                childRef.removeEventListener(this);
            }
        });
    }

    /**
     * With 5 conversations and 4 suggestions the suggestion row sits at index 3 (6 elements). With
     * 2 conversations it is appended at index 2. With 3 or fewer suggestions, or no conversations,
     * there is no row.
     */
    private void updateAdapterData() {
        adapterData.clear();
        adapterData.addAll(data);
        if (suggestData.size() > 3 && !data.isEmpty()) {
            if (adapterData.size() > 3) {
                adapterData.add(3, suggestData);
                // không notify tại đây
            } else {
                adapterData.add(suggestData);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object o = adapterData.get(position);
        if (o instanceof Conversation) {
            return VIEW_TYPE_CONVERSATION;
        } else if (o instanceof List) {
            // Only a non-empty list whose first element is a SocialSearchModel counts as the
            // suggestion row.
            if (!((List) o).isEmpty() && ((List) o).get(0) instanceof SearchRes.SocialSearchModel) {
                return VIEW_TYPE_SUGGEST_LIST;
            }
        }
        return 0;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case VIEW_TYPE_CONVERSATION: {
                View v = inflater.inflate(R.layout.item_recent, parent, false);
                return new ConversationViewHolder(v);
            }
            case VIEW_TYPE_SUGGEST_LIST: {
                View v = inflater.inflate(R.layout.item_recent_suggest, parent, false);
                return new SuggestViewHolder(v);
            }
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_CONVERSATION: {
                LogUtils.d("__refresh", "VIEW_TYPE_CONVERSATION");
                Conversation conversation = (Conversation) adapterData.get(position);
                ConversationViewHolder h = (ConversationViewHolder) holder;
                h.bindData(conversation, position, avatarMap, msgStatus, reactionCountMap, followerCountMap, myId, listener);
                // lấy avatar của member
                List<Long> ids = new ArrayList<>();
                for (Member m : conversation.members) {
                    ids.add(m.id);
                }
                if (!ids.isEmpty()) {
                    getUserInfo(ids, conversation);
                }
                break;
            }
            case VIEW_TYPE_SUGGEST_LIST: {
                SuggestViewHolder h = (SuggestViewHolder) holder;
                h.bindData(suggestData, listener);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return adapterData.size();
    }

    /**
     * Ids are marked with a null avatar before the async call, so rebinding while it runs does not
     * request them again. Since onError does nothing, failed ids stay null and are never retried.
     */
    private void getUserInfo(List<Long> userIds, final Conversation conversation) {
        final List<Long> requestUserIds;
        requestUserIds = new ArrayList<>();

        for (long id : userIds) {
            if (!avatarMap.containsKey(String.valueOf(id))) {
                requestUserIds.add(id);
                avatarMap.put(String.valueOf(id), null);
            }
        }

        if (requestUserIds.isEmpty()) {
            return;
        }

        SocialNetworkRepository repository = new SocialNetworkRepository();
        UseCaseHandler.getSingleHandler().execute(new GetAvatarUsecase(repository),
                new GetAvatarUsecase.RequestValues(requestUserIds),
                new UseCase.UseCaseCallback<GetAvatarUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(GetAvatarUsecase.ResponseValue response) {
                        boolean reload = false;
                        if (response.getResult() != null) {
                            // Results go into maps that every conversation row reads, but only
                            // this conversation's row is refreshed.
                            avatarMap.putAll(response.getResult());
                            reload = true;
                        }
                        if (response.getFollowerCount() != null) {
                            followerCountMap.putAll(response.getFollowerCount());
                            reload = true;
                        }
                        if (response.getMsgStatus() != null) {
                            msgStatus.putAll(response.getMsgStatus());
                            reload = true;
                        }

                        if (reload) {
                            notifyItemChanged(adapterData.indexOf(conversation));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Click callbacks passed to the view holders on each bind.
     */
    public interface Listener {
        void onConversationItemClick(Conversation c, int pos);

        void onConversationItemLongClick(View view, Conversation c, int pos);

        void onBtnMoreClick();

        void onSuggestItemClick(SearchRes.SocialSearchModel s, int position);
    }

    /**
     * Called by updateConversationList after both lists have changed.
     */
    public interface ConversationModifyListener {
        void onAdd(Conversation c);

        void onRemove(Conversation c);

        void onChanged(Conversation oldC, Conversation newC);
    }

    public abstract static class RecentViewHolder extends RecyclerView.ViewHolder {
        public RecentViewHolder(View itemView) {
            super(itemView);
        }
    }

}
