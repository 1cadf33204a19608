/*
 * Static helpers for the chat screens. They bind the reaction, reward and delivery-status views of
 * a Message, and they write conversations, first messages, deletion flags and reaction counters to
 * Firebase Realtime Database under production_ paths. Conversation ids join the two user ids with
 * the smaller one first, so both participants reach the same production_messages node. Counters
 * and conversation upserts run as transactions so concurrent writers don't lose updates, while the
 * other writes use plain setValue. Reward sending and push notifications go to use cases on the
 * shared UseCaseHandler, and their results reach ReqestListener or the log.
 */
package com.velderex.kola.messenger.messenger;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.messenger.MessengerRepository;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.messenger.messenger.model.Message;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.model.Reaction;
import com.velderex.kola.messenger.messenger.model.Reward;
import com.velderex.kola.messenger.messenger.model.TimeSetting;
import com.velderex.kola.messenger.messenger.model.Viewer;
import com.velderex.kola.messenger.messenger.usecase.PushMessUseCase;
import com.velderex.kola.messenger.messenger.usecase.SendRewardUseCase;
import com.velderex.kola.messenger.util.LogUtils;
import com.velderex.kola.messenger.util.Pref;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessengerUtils {

  /**
   * Opens the dialog that lists who reacted to the message node at the given database path.
   */
  private static void showEmojStatisDetail(Context context, String path) {
    EmojStatisDialog.newInstance(context, path).show();
  }

  private static void showRewardStatisDetail(Context context, String path) {
    RewardStatisDialog.newInstance(context, path).show();
  }

  /**
   * Shows the achievement badge only when the message has rewards, with their total. For example,
   * Reward entries of 2 and 3 display "5". Otherwise the badge is set GONE, and
   * updateReactionMessage later reads that state.
   */
  public static void updateReward(Message message, View vwAchievement, TextView tvRewardNumber, Context context) {
    if (message.reward != null && !message.reward.isEmpty()) {
      int rewardNumber = 0;
      vwAchievement.setVisibility(View.VISIBLE);
      for (Reward statis : message.reward.values()) {
        rewardNumber += statis.reward;
      }
      tvRewardNumber.setText("" + rewardNumber);
      // A click opens the reward breakdown for this message, addressed as
      // production_messages/<conversationId>/<key>.
      vwAchievement.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          showRewardStatisDetail(context,
              "production_messages/" + message.conversationId + "/" + message.key);
        }
      });
    } else {
      vwAchievement.setVisibility(View.GONE);
    }
  }

  /**
   * Binds the reaction strip of one message row. The reward badge is bound first because the last
   * step hides the whole emoji area only when both the badge and the reaction button are GONE.
   */
  public static void updateReactionMessage(long openFrom, boolean showAllIcon, Message message, View viewAreaEmoj,
                                           ImageView imgReaction, TextView tvReactionCount, View areaReactionIcon,
                                           LinearLayout llgReactionIcons, View vwAchievement, TextView tvRewardNumber,
                                           Context context) {
    MessengerUtils.updateReward(message, vwAchievement, tvRewardNumber, context);
    // With no reactions, the button appears only when showAllIcon is set, and then it shows the
    // neutral icon.
    if (message.reaction.isEmpty() && !showAllIcon) {
      imgReaction.setVisibility(View.GONE);
    } else {
      imgReaction.setVisibility(View.VISIBLE);
      if (showAllIcon && message.reaction.isEmpty()) {
        imgReaction.setImageResource(R.mipmap.ic_btn_reaction);
      }
    }
    if (!message.reaction.isEmpty()) {
      areaReactionIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          showEmojStatisDetail(context,
              "production_messages/" + message.conversationId + "/" + message.key);
        }
      });
      areaReactionIcon.setVisibility(View.VISIBLE);

      // Slots 1 and 2 are hidden first so icons from a previously bound message don't linger. Slot
      // 0 is always overwritten below, because at least one reaction exists on this branch.
      llgReactionIcons.getChildAt(1).setVisibility(View.GONE);
      llgReactionIcons.getChildAt(2).setVisibility(View.GONE);
      Set<Integer> usedIcon = new HashSet<>();
      int count = 0;
      // show at most three distinct reaction icons
      for (Reaction reaction : message.reaction.values()) {
        // Each new reaction type takes the next slot, in map iteration order. For example,
        // reactions like, like, love put like in slot 0 and love in slot 1, and slot 2 stays
        // hidden.
        if (usedIcon.isEmpty() || !usedIcon.contains(reaction.reaction)) {
          usedIcon.add(reaction.reaction);

          ImageView imageView = (ImageView) llgReactionIcons.getChildAt(count);
          imageView.setVisibility(View.VISIBLE);
          imageView.setImageResource(MessengerUtils.getEmojResFromPos(reaction.reaction));
          count++;
          if (count == 3) {
            break;
          }
        }
      }
      // The count is the number of reaction entries, not of distinct types, so the example above
      // shows 3.
      tvReactionCount.setText("" + message.reaction.size());
      // Reactions are keyed by user id as a string. If the viewer has reacted, the button shows
      // that reaction instead of the neutral icon.
      if (message.reaction.containsKey("" + openFrom)) {
        imgReaction.setImageResource(
            MessengerUtils.getEmojResFromPos(message.reaction.get("" + openFrom).reaction));
      } else {
        imgReaction.setImageResource(R.mipmap.ic_btn_reaction);
      }
    } else {
      areaReactionIcon.setVisibility(View.GONE);
    }
    if (vwAchievement.getVisibility() == View.GONE && imgReaction.getVisibility() == View.GONE) {
      viewAreaEmoj.setVisibility(View.GONE);
    } else {
      viewAreaEmoj.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets the status line under a group message. The message whose key equals readingMessage lists
   * its viewers. Otherwise only the sender sees a delivery status, and only on the last item
   * (position == dataSize - 1, e.g. 9 of 10).
   */
  public static void updateGroupMessageStatus(long openFrom, TextView tvStatus, String readingMessage, Message message, int position, int dataSize) {
    if (readingMessage != null && readingMessage.equals(message.key)) {
      // Without viewers the status is hidden, so nothing from a previous bind remains.
      if (message.viewers == null) {
        tvStatus.setVisibility(View.GONE);
        return;
      }
      // Clears any status drawable left from an earlier bind, since the viewer list has no icon.
      tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      StringBuilder viewer = new StringBuilder();
      // Names are joined with commas and the current user is written as "Bạn". The trailing comma
      // is removed after the loop, so viewers A and B give "A,B đã xem".
      for (Viewer v : message.viewers.values()) {
        if (openFrom == v.id) {
          viewer.append("Bạn").append(",");
          continue;
        }
        viewer.append(v.name).append(",");
      }
      viewer.deleteCharAt(viewer.length() - 1);
      viewer.append(" đã xem");
      tvStatus.setVisibility(View.VISIBLE);
      tvStatus.setText(viewer.toString());
    } else {
      tvStatus.setVisibility(View.GONE);
      if (openFrom != message.senderId) {
        tvStatus.setVisibility(View.GONE);
      } else if (position == dataSize - 1) {
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText(getStatusText(message.status));
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(getStatusIcon(message.status), 0, 0, 0);
      } else {
        tvStatus.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Same rule as updateGroupMessageStatus, except the read message shows a fixed text instead of a
   * viewer list.
   */
  public static void updateSecretMessageStatus(long openFrom, TextView tvStatus, String readingMessage, Message message, int position, int dataSize) {
    if (readingMessage != null && readingMessage.equals(message.key)) {
      tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      tvStatus.setVisibility(View.VISIBLE);
      tvStatus.setText("Đã xem");
    } else {
      tvStatus.setVisibility(View.GONE);
      if (openFrom == message.senderId) {
        if (position == dataSize - 1) {
          tvStatus.setVisibility(View.VISIBLE);
          tvStatus.setText(getStatusText(message.status));
          tvStatus.setCompoundDrawablesWithIntrinsicBounds(getStatusIcon(message.status), 0, 0, 0);
        } else {
          tvStatus.setVisibility(View.GONE);
        }
      } else {
        tvStatus.setVisibility(View.GONE);
      }
    }
  }


  /**
   * Adds one to the sender's reaction_count only when openFrom has no entry in message.reaction,
   * so changing an existing reaction is not counted twice. The call must come before the viewer's
   * reaction is stored in that map, or the check skips the increment.
   */
  public static void increaseReactionCount(long openFrom, Message message) {
    if (message.reaction.isEmpty() || !message.reaction.containsKey("" + openFrom)) {
      FirebaseDatabase.getInstance().getReference("production_statistics").child("reaction_count")
          .child("" + message.senderId).runTransaction(new Transaction.Handler() {
        @Override public Transaction.Result doTransaction(MutableData mutableData) {
          // A missing counter starts at 1. The transaction reruns this function if another client
          // changed the value in between.
          Integer count = mutableData.getValue(Integer.class);
          if (count == null) {
            mutableData.setValue(1);
          } else {
            mutableData.setValue(count + 1);
          }
          return Transaction.success(mutableData);
        }

        @Override public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

        }
      });
    }

  }

  /**
   * Takes one from the sender's reaction_count and never goes below zero; a missing or zero
   * counter is left as it is. Unlike increaseReactionCount, it doesn't check message.reaction.
   */
  public static void subtractReactionCount(long openFrom, Message message) {

    FirebaseDatabase.getInstance().getReference("production_statistics").child("reaction_count")
        .child("" + message.senderId).runTransaction(new Transaction.Handler() {
      @Override public Transaction.Result doTransaction(MutableData mutableData) {
        Integer count = mutableData.getValue(Integer.class);
        if (count != null && count > 0) {
          mutableData.setValue(count - 1);
        }
        return Transaction.success(mutableData);
      }

      @Override public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {

      }
    });
  }

  /**
   * Caps the displayed count: 100000 gives "99999+", while 99999 stays "99999".
   */
  public static String formatReactionCount(long count) {
    if (count > 99999) {
      return "99999+";
    }
    return count + "";
  }

  /**
   * Creates or revives the follower's side of a secret conversation and posts a FOLLOW_FIRST
   * message to it. The id puts the smaller user id first, so ids 7 and 3 give "3_7" whichever side
   * calls.
   */
  public static void messageFollowFirstTime(long openFrom, String openFromName, long openWith, String openWithName) {
    String conversationId;
    if (openFrom > openWith) {
      conversationId = openWith + "_" + openFrom;
    } else {
      conversationId = openFrom + "_" + openWith;
    }

    List<Member> members = new ArrayList<>();
    Member senderMember = new Member(openFrom, openFromName);
    members.add(senderMember);
    Member receiverMember = new Member(openWith, openWithName);
    members.add(receiverMember);
    Conversation conversation = new Conversation(conversationId, members, receiverMember.name, System.currentTimeMillis());
    conversation.isSecret = true;
    // Only the openFrom user's conversation entry is written here; the receiver's entry is not
    // touched.
    DatabaseReference refOpenFrom = FirebaseDatabase.getInstance().getReference("production_conversations").
        child("" + senderMember.id).child(conversation.conversationId);
    createOrUpdateConversation(refOpenFrom, conversation);
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("production_messages/" + conversation.conversationId);
    // 2147483647L is Integer.MAX_VALUE, passed as the auto-delete time. pushMessage sends the real
    // content only for messages that carry exactly this value.
    Message message = new Message(conversation.conversationId, receiverMember.id, senderMember.id, receiverMember.name,
        null, 2147483647L, System.currentTimeMillis(), MessageType.FOLLOW_FIRST.getValues());
    Map<String, Object> map = message.toMapSecret();
    // The stored map also gets a hide_with_<receiverId> flag set to true.
    map.put("hide_with_" + receiverMember.id, true);

    // push() creates a new child whose generated key sorts in creation order.
    databaseReference.push().setValue(map);
  }

  /**
   * Posts a FIRST_MESSAGE into the shared message node without creating any
   * production_conversations entry, using the same id ordering as messageFollowFirstTime.
   */
  public static void messageFirstTime(long openFrom, long openWith, String openFromName) {
    String conversationId;
    if (openFrom > openWith) {
      conversationId = openWith + "_" + openFrom;
    } else {
      conversationId = openFrom + "_" + openWith;
    }

    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("production_messages/" + conversationId);
    Message message = new Message(conversationId, openWith, openFrom, openFromName,
        null, 2147483647L, System.currentTimeMillis(), MessageType.FIRST_MESSAGE.getValues());
    Map<String, Object> map = message.toMapSecret();
    map.put("hide_with_" + openWith, true);
    databaseReference.push().setValue(map);
  }

  private static void createOrUpdateConversation(DatabaseReference refOpenFrom, final Conversation conversation) {
    refOpenFrom.runTransaction(new Transaction.Handler() {
      @Override public Transaction.Result doTransaction(MutableData mutableData) {
        // An absent node, or one without conversation_id, gets the full Conversation. An existing
        // one keeps its fields and only gets a new last_msg_date_time and deleted reset to false,
        // which brings back a conversation the user had deleted.
        if (mutableData.getValue() == null || mutableData.child("conversation_id").getValue() == null) {
          mutableData.setValue(conversation);
        } else {
          mutableData.child("last_msg_date_time").setValue(System.currentTimeMillis());
          mutableData.child("deleted").setValue(false);
        }
        return Transaction.success(mutableData);
      }

      @Override public void onComplete(DatabaseError databaseError, boolean succes, DataSnapshot dataSnapshot) {

      }
    });
  }

  /**
   * Runs SendRewardUseCase. Error code 0 calls listener.onSuccess, any other code goes to onError,
   * and a thrown failure becomes onError(-1), so listener must not be null.
   */
  public static void sendReward(String conversationId, String messageId, int rewardId, final ReqestListener listener) {

    UseCaseHandler.getSingleHandler().execute(new SendRewardUseCase(new MessengerRepository()),
        new SendRewardUseCase.RequestValues(conversationId, messageId, rewardId),
        new UseCase.UseCaseCallback<SendRewardUseCase.ResponseValue>() {
          @Override public void onSuccess(SendRewardUseCase.ResponseValue response) {
            if (response.getErrorCode() == 0) {
              listener.onSuccess();
            } else {
              listener.onError(response.getErrorCode());
            }
            LogUtils.d("__reward", "error:" + response.getErrorCode());
          }

          @Override public void onError(Throwable e) {
            listener.onError(-1);
            LogUtils.d("__reward", "error:" + e.getMessage());
          }
        });
  }

  public static void pushMessage(Message message, long openWith, int command) {
    String pushMess = "";

    // The auto-delete check comes first, so any message whose autoDeleteInSec is not
    // Integer.MAX_VALUE gets the generic text, even a TEXT message. Types not listed leave the
    // text empty.
    if(message.autoDeleteInSec != 2147483647L)
      pushMess = "Bạn có tin nhắn mới";
    else if (message.messageType == MessageType.TEXT.getValues()) {
      pushMess = message.message;
    } else if (message.messageType == MessageType.MEDIA.getValues()) {
      pushMess = "Mời bạn nghe nhạc cùng";
    } else if (message.messageType == MessageType.SAY_HELLO.getValues()) {
      pushMess = "Đã gửi lời chào đến bạn";
    } else if (message.messageType == MessageType.IMAGE.getValues()) {
      pushMess = "Đã gửi ảnh cho bạn";
    } else if (message.messageType == MessageType.FILE.getValues()) {
      pushMess = "Dã gửi tập tin cho bạn";
    }

    String openFromName = String.format("%1$s", message.senderName);
    PushMessUseCase pushMessUseCase = new PushMessUseCase(new MessengerRepository());
    UseCaseHandler.getSingleHandler().execute(pushMessUseCase,
        new PushMessUseCase.RequestValues(openWith, command, message.key, message.conversationId, openFromName,
            pushMess, 1, 1),
        new UseCase.UseCaseCallback<PushMessUseCase.ResponseValue>() {
          @Override public void onSuccess(PushMessUseCase.ResponseValue response) {
            LogUtils.d("__push", "error:" + response.getErrorCode());
          }

          @Override public void onError(Throwable e) {
            LogUtils.d("__push", "error:" + e.getMessage());
          }
        });
  }


  /**
   * Sends the push to message.receiverId.
   */
  public static void pushMessage(Message message, int command) {

    pushMessage(message, message.receiverId, command);
  }

  /**
   * Marks the conversation deleted only in deletedBy's own entry; the other members' entries are
   * left as they are.
   */
  public static void deleteConversation(String conversationId, long deletedBy, List<Member> members) {

    DatabaseReference deleteRef = FirebaseDatabase.getInstance().getReference("production_conversations").child("" + deletedBy).child(conversationId);
    if (members != null) {
      // Before the members list is written back, deletedBy's screenshotBlocked flag is cleared,
      // which changes the passed Member objects in place.
      for (Member m : members) {
        if (m.id == deletedBy) {
          m.screenshotBlocked = false;
        }
      }
      deleteRef.child("members").setValue(members);
    }

    deleteRef.child("deleted").setValue(true);

    // If a key was saved in Pref under "PREF_ACHIEVEMENT" plus the conversation id, it is stored
    // as key_mark_delete.
    final String keyDelete = Pref.getString("PREF_ACHIEVEMENT" + conversationId, null);
    if (null != keyDelete) {
      deleteRef.child("key_mark_delete").setValue(keyDelete);
    }
  }

  /**
   * Marks every conversation under openFrom's node as deleted, one deleteConversation call each.
   */
  public static void deleteAllConversation(final long openFrom) {
    final DatabaseReference openedRef = FirebaseDatabase.getInstance().getReference("production_conversations")
        .child("" + openFrom);
    openedRef.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        // The listener removes itself on its first callback, so it acts as a single read. Left
        // attached, it would run the deletion again on every later change, including the deleted
        // flags written below.
        openedRef.removeEventListener(this);
        for (DataSnapshot conversationSnapShot : dataSnapshot.getChildren()) {
          LogUtils.d("__alarm", "delete conversation: " + conversationSnapShot.getKey());
          Conversation conversation = conversationSnapShot.getValue(Conversation.class);
          // Entries that don't map to a Conversation or have no conversation_id are skipped.
          if (conversation != null && conversation.conversationId != null) {
            deleteConversation(conversation.conversationId, openFrom, conversation.members);
          }
        }
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        openedRef.removeEventListener(this);
      }
    });

  }


  /**
   * Returns whether now falls inside the setting's window. A null setting means no restriction, so
   * it returns true.
   */
  public static boolean isTime(TimeSetting setting) {
    boolean isInTime;
    if (setting == null) {
      return true;
    }
    Calendar c = Calendar.getInstance();
    // Calendar.SUNDAY is 1, giving (1+5)%7 = 6, and Calendar.MONDAY is 2, giving 0.
    int day = c.get(Calendar.DAY_OF_WEEK);
    // Monday maps to 0 and Sunday to 6, as the settings screens number their day boxes.
    int weekday = (day + 5) % 7;
    if (setting.repeat.contains(weekday)) {
      isInTime = true;
    } else {
      return false;
    }

    // times in minutes of the day; start > end means the range wraps past midnight
    int start = setting.start.hour * 60 + setting.start.min;
    int end = setting.end.hour * 60 + setting.end.min;
    int curent = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    // Both ends count as inside. For 22:00 to 06:00, start is 1320 and end is 360: at 23:30 (1410)
    // the wrap branch keeps true, at 12:00 (720) it gives false. Only today's weekday is checked,
    // even for the after-midnight part.
    if (start < end) {
      if (curent < start || curent > end) {
        isInTime = false;
      }
    } else if (start > end) {
      if (curent > end && curent < start) {
        isInTime = false;
      }
    } else {
      // Equal start and end match only that single minute.
      if (curent != start) {
        isInTime = false;
      }
    }
    return isInTime;
  }

  /**
   * Maps reaction types 1 to 5 to their small icons; any other type returns 0.
   */
  public static int getEmojResFromPos(int type) {
    int res = 0;
    switch (type) {
      case 1:
        res = R.mipmap.reaction_like_small;
        break;
      case 2:
        res = R.mipmap.reaction_love_small;
        break;
      case 3:
        res = R.mipmap.reaction_lol_small;
        break;
      case 4:
        res = R.mipmap.reaction_cry_small;
        break;
      case 5:
        res = R.mipmap.reaction_angry_small;
        break;
    }
    return res;
  }

  /**
   * Maps reward types 1 to 4 to tab icons; any other type returns 0.
   */
  public static int getRewardResFromPos(int type) {
    int res = 0;
    switch (type) {
      case 1:
        res = R.mipmap.msg_reward_1_tab_ic;
        break;
      case 2:
        res = R.mipmap.msg_reward_2_tab_ic;
        break;
      case 3:
        res = R.mipmap.msg_reward_3_tab_ic;
        break;
      case 4:
        res = R.mipmap.msg_reward_4_tab_ic;
        break;
    }
    return res;
  }

  /**
   * Status codes 1 to 3 each have an icon. Any other value returns 0, which
   * setCompoundDrawablesWithIntrinsicBounds takes as no drawable.
   */
  public static int getStatusIcon(int status) {
    switch (status) {
      case 1:
        return R.mipmap.ic_msg_sending;
      case 2:
        return R.mipmap.ic_msg_sent;
      case 3:
        return R.mipmap.ic_msg_read;
    }
    return 0;
  }

  /**
   * Uses the same codes as getStatusIcon; an unknown code gives an empty string.
   */
  public static String getStatusText(int status) {
    switch (status) {
      case 1:
        return "Đang gửi";
      case 2:
        return "Đã gửi";
      case 3:
        return "Đã xem";
    }
    return "";
  }

  /**
   * Result callback for sendReward: onError receives the use case error code, or -1 when the call
   * itself failed.
   */
  public interface ReqestListener {
    void onSuccess();

    void onError(int error);
  }
}
