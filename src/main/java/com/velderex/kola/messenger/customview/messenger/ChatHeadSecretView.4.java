package com.velderex.kola.messenger.customview.messenger;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.gif.GifData;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.messenger.GifAdapter;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.SingleListenerRef;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.model.Attachment;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.messenger.sticker.StickerAdapter;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.TextUtils;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChatHeadSecretView extends ChatHeadWindow implements ChildEventListener, View.OnClickListener, ChatHeadListener {
    @BindView(R.id.edt_message)
    EditText edtMessage;
    @BindView(R.id.layout_more)
    View layoutMore;
    @BindView(R.id.view_overlay)
    View viewOverlay;
    @BindView(R.id.imv_more)
    ImageView imvMore;
    @BindView(R.id.layout_sticker)
    View layoutSticker;
    @BindView(R.id.layout_gif)
    View layoutGif;
    @BindView(R.id.rv_sticker)
    RecyclerView rvSticker;
    @BindView(R.id.edt_gif_search)
    EditText edtGifSearch;
    @BindView(R.id.tv_gif_empty)
    TextView tvGifEmpty;
    @BindView(R.id.rv_gif)
    RecyclerView rvGif;
    @BindView(R.id.tv_empty_sticker)
    View tvEmptySticker;
    @BindView(R.id.imv_gif_back)
    View imvGifBack;
    @BindView(R.id.rl_gif)
    View rlGif;
    @BindView(R.id.imv_clear_input)
    ImageView imvGifClearInput;

    private Member me;
    private Member receiver;

    private Conversation conversation;
    private DatabaseReference databaseRef;
    private MessageListAdapter adapter;
    private long autoDeleteInSecs = 2147483647L;
    private boolean pushNotification = true;
    private UserProfile myProfile;
    private StickerAdapter stickerAdapter;
    private GifAdapter gifAdapter;
    private Handler searchGifHandler = new Handler(Looper.getMainLooper());
    private boolean gifLoading;
    private boolean endLoadMore;
    private int gifOffset;

    /**
     * This builds the sticker grid the first time it is called and, on every call, attaches
     * database listeners for the current profile's stickers. The adapter and the grid spacing
     * decoration are created only once, so repeat calls do not stack decorations.
     */
    private void getStickersList() {
        if (stickerAdapter == null) {
            stickerAdapter = new StickerAdapter(getContext(), new ArrayList<>(), new StickerAdapter.OnitemClick() {
                @Override
                public void onItemClick(Sticker sticker) {
                    sendSticker(sticker);
                }
            });
            final int spanCount = 5;
            GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
            rvSticker.setLayoutManager(manager);
            int spacing = getResources().getDimensionPixelSize(R.dimen.sticker_grid_spacing);
            rvSticker.addItemDecoration(new StickerAdapter.GridSpacingItemDecoration(spanCount, spacing, false));
            rvSticker.setAdapter(stickerAdapter);
        }

        // The listener key joins this class name with the conversation id, so each conversation
        // gets its own single-listener slot for the sticker path of the current profile.
        final SingleListenerRef ref = SingleDatabaseReference.getRef(this.getClass().getName() + conversation.conversationId, "production_stickers/" + myProfile.getId());
        ref.setEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This value listener serves only the one-time empty check. It is detached on the
                // first callback, while the child listener keeps delivering later adds, changes
                // and removals.
                ref.removeEventListener();
                // A snapshot with zero children means the user has no stickers, so the empty label
                // is shown. Any child arriving later through onChildAdded hides it again.
                if (dataSnapshot.getChildrenCount() == 0) {
                    tvEmptySticker.setVisibility(VISIBLE);
                } else {
                    tvEmptySticker.setVisibility(GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        ref.setChilEvent(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                // getValue returns null when the node holds no data, and the key assignment below
                // would then throw. The same pattern repeats in onChildChanged and onChildRemoved.
                Sticker sticker = dataSnapshot.getValue(Sticker.class);
                // Stickers are matched by their database key, which is not part of the stored
                // value. The key is copied in so that update and delete can find the same item.
                sticker.key = dataSnapshot.getKey();
                stickerAdapter.addSticker(sticker);
                // This scrolls to position 0 after each add, which assumes addSticker places new
                // items at the top of the grid.
                rvSticker.smoothScrollToPosition(0);
                tvEmptySticker.setVisibility(GONE);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Sticker sticker = dataSnapshot.getValue(Sticker.class);
                sticker.key = dataSnapshot.getKey();
                stickerAdapter.update(sticker);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Sticker sticker = dataSnapshot.getValue(Sticker.class);
                sticker.key = dataSnapshot.getKey();
                stickerAdapter.delete(sticker);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * This sends the chosen sticker as an IMAGE message. A square aspect ratio of 1 is assumed,
     * and the panel is closed immediately without waiting for the write.
     */
    private void sendSticker(Sticker sticker) {
        showLayoutMore(false, true);
        layoutSticker.setVisibility(GONE);
        final Message imageMsg = new Message(conversation.conversationId, me.id, receiver.id, me.name, sticker.url,
                autoDeleteInSecs, System.currentTimeMillis(), MessageType.IMAGE.getValues());
        imageMsg.attachment = new Attachment(sticker.url, sticker.name, "", 0);
        imageMsg.attachment.imageAspectRatio = 1;
        edtMessage.setText(TextUtils.EMPTY);
        Map<String, Object> map = imageMsg.toMapSecret();
        // push() generates a new child key. Status is set to SENT and the push notification is
        // sent only in the completion callback. The callback does not check databaseError, so
        // these steps run even if the write failed.
        databaseRef.push().setValue(map, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                databaseReference.child("status").setValue(Integer.valueOf(Message.Status.SENT.getValue()));
                // The key is read from the completed reference, so the notification can refer to
                // the stored message.
                imageMsg.key = databaseReference.getKey();
                pushNotification(imageMsg);
            }
        });
        // This runs right after the write is queued, not after it completes, so the conversation
        // can be updated before the message is stored.
        updateConversation();
    }

    private void initGifLayout() {
        rlGif.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animSlideUp = AnimationUtils.loadAnimation(ChatHeadSecretView.this.getContext(), R.anim.slide_up);
                layoutGif.setVisibility(View.VISIBLE);
                layoutGif.startAnimation(animSlideUp);
                // Old results are cleared before the first search, so reopening the panel never
                // shows stale GIFs. gifOffset and endLoadMore are left as they were here.
                gifAdapter.getData().clear();
                searchGifRunnable.run();
            }
        });
        imvGifBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first back tap only clears the query, which triggers a new search through the
                // text watcher. A second back tap, with an empty query, slides the panel away.
                if (edtGifSearch.getText().length() > 0) {
                    edtGifSearch.setText("");
                } else {
                    Animation animSlideDown = AnimationUtils.loadAnimation(ChatHeadSecretView.this.getContext(), R.anim.slide_down);
                    animSlideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Visibility becomes GONE only when the slide-down ends, so the
                            // animation stays visible while it plays.
                            layoutGif.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    layoutGif.startAnimation(animSlideDown);
                }
            }
        });
        imvGifClearInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edtGifSearch.setText("");
                // Paging state is reset before the search runs, so results start from the first
                // page.
                gifOffset = 0;
                endLoadMore = false;
                searchGifRunnable.run();
            }
        });
        gifAdapter = new GifAdapter(Glide.with(getContext().getApplicationContext()), Collections.emptyList(), new GifAdapter.Listener() {
            @Override
            public void onItemClick(int position, View view, GifData data) {
                showLayoutMore(false, true);
                final Message imageMsg = new Message(conversation.conversationId, myProfile.getId(),
                        myProfile.getUserName(), null, System.currentTimeMillis(),
                        MessageType.IMAGE.getValues());
                Attachment attachment = new Attachment(data.getUrl(), "Gif", "", 0);
                // The GIF message is marked local with a time-based localId and added to the list
                // before the database write, so it appears immediately. Unlike the sticker path,
                // the push key is never copied back onto imageMsg.
                imageMsg.isLocal = true;
                imageMsg.localId = System.currentTimeMillis();
                imageMsg.attachment = attachment;
                imageMsg.message = data.getUrl();
                imageMsg.attachment.url = data.getUrl();
                imageMsg.attachment.imageAspectRatio = data.getAspectRatio();
                imageMsg.autoDeleteInSec = autoDeleteInSecs;
                imageMsg.receiverId = receiver.id;
                adapter.addMessage(imageMsg);

                Map<String, Object> map = imageMsg.toMapSecret();
                databaseRef.push().setValue(map, new DatabaseReference.CompletionListener() {

                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        databaseReference.child("status").setValue(Integer.valueOf(Message.Status.SENT.getValue()));
                        pushNotification(imageMsg);
                    }
                });
                updateConversation();
            }
        });
        final LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvGif.setLayoutManager(llm);
        rvGif.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (gifLoading || endLoadMore) {
                    return;
                }
                // The next page is requested only when the last item is fully visible. The check
                // above stops a second request while one is loading or after the end has been
                // reached.
                if (llm.findLastCompletelyVisibleItemPosition() == gifAdapter.getItemCount() - 1) {
                    searchGifRunnable.run();
                }
            }
        });
        rvGif.setAdapter(gifAdapter);
        edtGifSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtGifSearch.getText().length() == 0) {
                    imvGifClearInput.setVisibility(GONE);
                } else {
                    imvGifClearInput.setVisibility(VISIBLE);
                }
                // Every text change restarts paging and debounces the search by 500 ms. Removing
                // any pending run first means quick typing triggers only one search, for the final
                // text.
                gifOffset = 0;
                endLoadMore = false;
                searchGifHandler.removeCallbacks(searchGifRunnable);
                searchGifHandler.postDelayed(searchGifRunnable, 500);
            }
        });
    }

    /**
     * When append is false, the list is replaced and fully refreshed. When append is true, the
     * blocks are added after the current items. An empty block list shows the "no GIFs" text with
     * the keyword, even when appending a page.
     */
    private void showGif(boolean append, List<GifData> blocks, String keyword) {
        if (blocks.isEmpty()) {
            tvGifEmpty.setText(getResources().getString(R.string.empty_gif_string, keyword));
            tvGifEmpty.setVisibility(VISIBLE);
            rvGif.setVisibility(GONE);
        } else {
            tvGifEmpty.setVisibility(GONE);
            rvGif.setVisibility(VISIBLE);
        }

        if (!append) {
            gifAdapter.getData().clear();
            gifAdapter.getData().addAll(blocks);
            gifAdapter.notifyDataSetChanged();
        } else {
            gifAdapter.addMore(blocks);
        }
    }

    boolean isShowingLayoutMoreAnimation;

    private void showLayoutMore(boolean show, boolean animate) {
        // Calls made while a show or hide animation is running are dropped. The flag is set in
        // onAnimationStart and cleared in onAnimationEnd.
        if (isShowingLayoutMoreAnimation) {
            return;
        }
        Animation animFade, animTransition;
        Animation animRotate;

        if (show) {
            ActivityUtils.hideKeyboard(getContext(), edtMessage);
            animFade = AnimationUtils.loadAnimation(getContext(), R.anim.activity_fade_in);
            animTransition = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            animRotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_right);

            animTransition.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel and overlay are made visible when the slide starts, so the
                    // slide-up animates content that can be seen.
                    layoutMore.setVisibility(VISIBLE);
                    viewOverlay.setVisibility(VISIBLE);
                    isShowingLayoutMoreAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowingLayoutMoreAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            animFade = AnimationUtils.loadAnimation(getContext(), R.anim.activity_fade_out);
            animTransition = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            animRotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_left);

            animTransition.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isShowingLayoutMoreAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The GIF, overlay and more-panel views are hidden only after the slide-down
                    // finishes. Hiding them earlier would cut the animation short.
                    layoutGif.setVisibility(GONE);
                    viewOverlay.setVisibility(GONE);
                    layoutMore.setVisibility(GONE);
                    isShowingLayoutMoreAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if (layoutMore.getVisibility() == VISIBLE) {
                layoutMore.startAnimation(animTransition);
            }
        }

        // The fade and slide always last 300 ms. Only the rotation of the more icon honours
        // animate. With a duration of 0, it jumps to its end state, which setFillAfter keeps.
        animFade.setDuration(300);
        animTransition.setDuration(300);
        if (animate) {
            animRotate.setDuration(300);
        } else {
            animRotate.setDuration(0);
        }
        animRotate.setFillAfter(true);

        viewOverlay.startAnimation(animFade);
        // On hide, this can start the transition a second time after the visibility-guarded start
        // above. startAnimation replaces the animation that is already running.
        layoutMore.startAnimation(animTransition);
        imvMore.startAnimation(animRotate);
    }
}
