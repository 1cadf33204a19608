/*
 * Runs the floating chat heads as a sticky, bindable service. It builds a window-backed chat head
 * manager, supplies a view for each head, and adds heads when started with the ADD_CHAT_HEAD
 * action or when called through the binder. Adding the first conversation head also adds a fixed
 * home head and broadcasts chat_head_opened. Views are cached by key in viewCache, so a head that
 * is reattached gets its old view back. The service stops itself when no heads are left, or when a
 * local chat_activity_opened broadcast arrives, which first clears every head.
 */
package com.velderex.kola.messenger.messenger.chatheads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.messenger.ChatHeadGroupView;
import com.velderex.kola.messenger.customview.messenger.ChatHeadHomeView;
import com.velderex.kola.messenger.customview.messenger.ChatHeadSecretView;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.messenger.SingleListenerRef;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHead;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadArrangement;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadListener;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadViewAdapter;
import com.velderex.kola.messenger.messenger.chatheads.ui.ChatHeadWindow;
import com.velderex.kola.messenger.messenger.chatheads.ui.MaximizedArrangement;
import com.velderex.kola.messenger.messenger.chatheads.ui.MinimizedArrangement;
import com.velderex.kola.messenger.messenger.chatheads.ui.container.DefaultChatHeadManager;
import com.velderex.kola.messenger.messenger.chatheads.ui.container.WindowManagerContainer;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatHeadService extends Service {

    /**
     * Intent action handled by onStartCommand; the intent must also carry the Conversation as the
     * serializable extra EXTRA_CONVERSATION_KEY and may carry a boolean maximize extra, which
     * defaults to false.
     */
    public static final String ADD_CHAT_HEAD = "add_chat_head";
    private final IBinder mBinder = new LocalBinder();
    /**
     * Keyed by conversationId strings plus the reserved key home; it is created in onCreate, so
     * every public method relies on onCreate having run first.
     */
    private DefaultChatHeadManager<String> chatHeadManager;
    private WindowManagerContainer windowManagerContainer;

    /**
     * Maps a chat head key to its view: attachView fills it, removeView empties it, and detachView
     * leaves the entry in place so the same view returns on the next attach.
     */
    private Map<String, View> viewCache = new HashMap<>();

    /**
     * Read lazily in getAvatar from the profile cache and then kept; its id tells the current user
     * apart from the other members.
     */
    private UserProfile
            myProfile;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a started service must call startForeground soon after starting. Without
        // it the system stops the service. From 8.1 the notification needs a channel and an icon;
        // its channel is a quiet one, so starting the chat heads makes no sound.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("kola_chat_head", "Kola chat head", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new NotificationCompat.Builder(this, "kola_chat_head").setSmallIcon(R.mipmap.notify_ic).build());
        }
        windowManagerContainer = new WindowManagerContainer(ChatHeadService.this);
        chatHeadManager = new DefaultChatHeadManager<>(ChatHeadService.this, windowManagerContainer);
        chatHeadManager.setConfig(new CustomChatHeadConfig(this, 100 , 200));
        chatHeadManager.setViewAdapter(new ChatHeadViewAdapter<String>() {
            @Override
            public View attachView(String key, ChatHead chatHead, ViewGroup parent) {
                // A cached view is reused, so its state survives a detach and reattach; a new view
                // is built only on first attach or after removeView dropped it.
                View view = viewCache.get(key);
                if(view == null) {
                    // The home head has no conversation, so its key must be checked before
                    // getConversation is read.
                    if (chatHead.getKey().equals("home"))
                        view = new ChatHeadHomeView(ChatHeadService.this);
                   else {
                       if (chatHead.getConversation().isSecret) {
                           view = new ChatHeadSecretView(ChatHeadService.this, chatHead.getConversation());
                       } else {
                           view = new ChatHeadGroupView(ChatHeadService.this, chatHead.getConversation());
                       }
                    }
                    viewCache.put(key, view);
                }
                // The view is added to the parent on every attach, whether cached or new.
                parent.addView(view);
                return view;
            }

            @Override
            public void detachView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup parent) {
                View view = viewCache.get(key);
                // Detach only notifies views that are ChatHeadWindow; the view stays cached and is
                // not taken out of the parent here.
                if(view instanceof ChatHeadWindow) {
                    ChatHeadWindow window = (ChatHeadWindow) view;
                    window.onDetactive();
                }
            }

            @Override
            public void removeView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup parent) {
                View view = viewCache.get(key);
                if(view != null) {
                    // Dropping the cache entry means a later head with the same key gets a freshly
                    // built view.
                    viewCache.remove(key);
                    parent.removeView(view);
                }
            }

            @Override
            public Object getChatHeadDrawable(String key) {
                // Only the home key yields a drawable here; conversation avatars arrive later
                // through loadDrawable calls in getAvatar.
                return ChatHeadService.this.getChatHeadDrawable(key);
            }
        });
        listenChatHeads();

        // Opening the chat screen inside the app clears every head and stops the service; the
        // receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("chat_activity_opened");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(chatActivityReceiver, filter);
    }

    private BroadcastReceiver chatActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            chatHeadManager.removeAllChatHeads(false);
            ChatHeadService.this.stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; the service then keeps running with whatever
        // heads it has and adds nothing.
        if(intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        String action = intent.getAction();

        switch (action) {
            case ADD_CHAT_HEAD:
                // The extra is cast straight to Conversation, so the sender must have put a
                // Conversation under this key.
                Serializable serializable = intent.getSerializableExtra("EXTRA_CONVERSATION_KEY");
                addChatHead((Conversation)serializable, intent.getBooleanExtra("maximize", false));
                break;
        }

        return START_STICKY;
    }

    private void listenChatHeads() {
        chatHeadManager.setListener(new ChatHeadListener() {
            @Override
            public void onChatHeadAdded(Object o) {

            }

            @Override
            public boolean onChatHeadRemoved(Object o, boolean b) {
                // When the boolean argument is true and fewer than two heads remain in the list,
                // those are cleared too; for example, a single leftover head is removed along with
                // the one that triggered the call.
                if(b && chatHeadManager.getChatHeads() != null  && chatHeadManager.getChatHeads().size() < 2) {
                    chatHeadManager.removeAllChatHeads(false);
                }
                // A null or empty list means no head is left on screen, so the service ends
                // itself.
                if(chatHeadManager.getChatHeads() == null || chatHeadManager.getChatHeads().isEmpty()) {
                    ChatHeadService.this.stopSelf();
                }
                return false;
            }

            @Override
            public void onChatHeadArrangementChanged(ChatHeadArrangement chatHeadArrangement, ChatHeadArrangement chatHeadArrangement1) {

            }

            @Override
            public void onChatHeadAnimateStart(ChatHead chatHead) {

            }

            @Override
            public void onChatHeadAnimateEnd(ChatHead chatHead) {

            }
        });
    }

    /**
     * Adds a further listener through the manager, for a bound client that wants the same chat
     * head events.
     */
    public void addChatHeadListener(ChatHeadListener chatHeadListener) {
        this.chatHeadManager.addChatHeadListener(chatHeadListener);
    }

    public void hideChatHead() {
        this.windowManagerContainer.hideChatHead();
    }

    public void showChatHead() {
        this.windowManagerContainer.showChatHead();
    }

    /**
     * Returned from onBind; a client in the same process casts the binder and calls getService to
     * reach addChatHead, minimize and the other public methods.
     */
    public class LocalBinder extends Binder {
        public ChatHeadService getService() {
            return ChatHeadService.this;
        }
    }

    private Object getChatHeadDrawable(String key) {
        // Only the home key maps to a bitmap, decoded from resources on each call; any other key
        // returns null.
        if(key.equals("home")) {
            Object obj = BitmapFactory.decodeResource(this.getResources(), R.drawable.chat_head_circular);
            return obj;
        }
        return null;
    }

    // Secret chats show the other member's avatar; groups show up to three members.
    private void getAvatar(Conversation conversation) {
        // The profile is fetched once and kept in the field for later calls.
        if (myProfile == null)
            myProfile = RemoteProfileManager.getInstance().getCachedProfile();
        if (conversation.members == null || conversation.members.isEmpty()) {
            // Without members on the conversation, the list is read from
            // production_conversations/<own id>/<conversationId>/members.
            final SingleListenerRef memRef = SingleDatabaseReference.getRef(getClass().getName(), "production_conversations/" + myProfile.getId() + "/" + conversation.conversationId + "/members");
            memRef.setEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The listener is removed at once, so later changes to the members do not
                    // reload the avatar.
                    memRef.removeALlListener();
                    List<Long> memberIds = new ArrayList<>();
                    for (DataSnapshot memSnapShot : dataSnapshot.getChildren()) {
                        Member member = memSnapShot.getValue(Member.class);
                        if (member != null) {
                            // For a secret chat the first member whose id differs from the user's
                            // own is loaded alone; members [own id, 42] give
                            // loadDrawable(conversationId, 42). If no other member turns up, the
                            // ids collected so far, the user's own included, are used.
                            if (conversation.isSecret && member.id != myProfile.getId().intValue()) {
                                chatHeadManager.loadDrawable(conversation.conversationId, member.id);
                                return;
                            } else {
                                memberIds.add(member.id);
                            }
                        }
                        // Groups stop at three ids; members 1, 2, 3, 4 load the ids 1, 2 and 3.
                        if (memberIds.size() == 3) {
                            chatHeadManager.loadDrawable(conversation.conversationId, memberIds);
                            return;
                        }
                    }
                    // Fewer than three members, or none, still load with the ids gathered so far.
                    chatHeadManager.loadDrawable(conversation.conversationId, memberIds);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            // Same selection as the database branch, applied to the members the conversation
            // already holds.
            List<Long> memberIds = new ArrayList<>();
            for (Member member : conversation.members) {
                if (member != null) {
                    if (conversation.isSecret && member.id != myProfile.getId().intValue()) {
                        chatHeadManager.loadDrawable(conversation.conversationId, member.id);
                        return;
                    } else {
                        memberIds.add(member.id);
                    }
                }
                if (memberIds.size() == 3) {
                    chatHeadManager.loadDrawable(conversation.conversationId, memberIds);
                    return;
                }
            }
            chatHeadManager.loadDrawable(conversation.conversationId, memberIds);
        }
    }

    private void addHomeConversation() {
        chatHeadManager.addChatHead("home", true, true);
        // Tells the app that chat heads are showing; the chat_activity_opened broadcast clears
        // them and stops the service.
        Intent intent = new Intent("chat_head_opened");
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);

    }

    public void addChatHead(Conversation conversation, boolean isMaximize) {
        // An existing head for the conversation is reused, so repeated calls do not duplicate it;
        // only a new head loads an avatar.
        ChatHead<String> chatHead = chatHeadManager.findChatHeadByKey(conversation.conversationId);
        if(chatHead == null) {
            ChatHead<String> home = chatHeadManager.findChatHeadByKey("home");
            // The home head is added before the first conversation head created here.
            if(home == null)
                addHomeConversation();
            chatHead = chatHeadManager.addChatHead(conversation.conversationId, false, true);
            chatHead.setConversation(conversation);
            getAvatar(conversation);
        }

        // Maximize always switches the arrangement; otherwise the current one is kept and the
        // minimized one is set only when none is active yet.
        if(isMaximize) {
            this.chatHeadManager.setArrangement(MaximizedArrangement.class, null);
        } else {
            if (chatHeadManager.getActiveArrangement() == null) {
                this.chatHeadManager.setArrangement(MinimizedArrangement.class, null);
            }
        }

        // The check runs 100 ms later and reads the arrangement active at that time rather than
        // before the switch above.
        chatHead.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatHeadArrangement chatHeadArrangement = chatHeadManager.getActiveArrangement();
                ChatHead<String> newChatHead = chatHeadManager.findChatHeadByKey(conversation.conversationId);
                if(isMaximize || chatHeadArrangement instanceof MinimizedArrangement) {
                    chatHeadManager.bringToFront(chatHeadManager.findChatHeadByKey(conversation.conversationId));
                }

                // The badge rises unless the maximized view is currently showing this head; for
                // example, adding the open conversation's head again while maximized adds no
                // badge, while a different head gets one.
                if(chatHeadArrangement instanceof MinimizedArrangement || ((MaximizedArrangement)chatHeadArrangement).getCurrentChatHead() != newChatHead)
                    newChatHead.increaseBadge();
            }
        }, 100L);
    }

    /**
     * Clears the count raised by increaseBadge in addChatHead; the key must belong to a head that
     * exists.
     */
    public void resetBade(String key) {
        ChatHead<String> chatHead = chatHeadManager.findChatHeadByKey(key);
        chatHead.resetBadge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the window container created in onCreate, then drops the receiver registered
        // there.
        this.windowManagerContainer.destroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(chatActivityReceiver);
    }

    public void minimize() {
        this.chatHeadManager.setArrangement(MinimizedArrangement.class, null);
    }

    public void maxmize() {
        this.chatHeadManager.setArrangement(MaximizedArrangement.class, null);
    }
}
