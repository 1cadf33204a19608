package com.velderex.kola.messenger.messenger;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.messenger.conversations.AddMemberActivity;
import com.velderex.kola.messenger.messenger.conversations.MemberListActivity;
import com.velderex.kola.messenger.messenger.model.MessageType;
import com.velderex.kola.messenger.messenger.setting.GroupMessageOptionsActivity;
import com.velderex.kola.messenger.social.profile.SocialOtherProfileActivity;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group's options (GroupMessageOptionsActivity) and members (MemberListActivity), opened from the chat's menu. */
public class GroupOptionsTest extends GroupChatScreen {

    GroupMessageOptionsActivity openOptions(GroupMessageActivity chat) {
        await(() -> chat.findViewById(R.id.imv_menu).isShown());
        chat.findViewById(R.id.imv_menu).performClick();
        return follow(chat, GroupMessageOptionsActivity.class);
    }

    /** Member names of a user's copy of the group. */
    @SuppressWarnings("unchecked")
    List<Object> memberNames(Store.User of) {
        List<Object> names = new java.util.ArrayList<>();
        for (Object m : (List<Object>) value("production_conversations/" + of.id + "/" + group.conversationId + "/members")) {
            names.add(((Map<String, Object>) m).get("name"));
        }
        return names;
    }

    static void confirm(GroupMessageOptionsActivity options) {
        await(() -> options.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) options.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> true);
    }

    @Test
    public void listsMembersWithReactionCountsAndOpensAProfile() {
        GroupMessageActivity chat = openGroup();
        bob.avatar = "file:///avatars/bob.png";
        bob.following.add(carol.id);
        carol.following.add(bob.id);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("production_statistics/reaction_count/" + bob.id).setValue(7);
        GroupMessageOptionsActivity options = openOptions(chat);
        options.findViewById(R.id.tv_member_list).performClick();
        MemberListActivity members = follow(options, MemberListActivity.class);

        RecyclerView list = members.findViewById(R.id.rec_members);
        List<String> bobRow = Arrays.asList("Bob", "Reactions ", "7", "Followers ", "1");
        List<String> carolRow = Arrays.asList("Carol", "Reactions ", "0", "Followers ", "1");
        // reaction counts (Firebase) and follower counts (the server) arrive separately
        await(() -> list.getChildCount() == 2 && bobRow.equals(texts(list.getChildAt(0))) && carolRow.equals(texts(list.getChildAt(1))));

        list.getChildAt(0).performClick();
        Intent profile = shadowOf(members).getNextStartedActivity();
        assertEquals(SocialOtherProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void renamesMutesBlocksScreenshotsAddsReportsAndOpensAChatHead() {
        GroupMessageActivity chat = openGroup();
        GroupMessageOptionsActivity options = openOptions(chat);

        options.findViewById(R.id.tv_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt_rename)).setText("Trip 2027");
        rename.findViewById(R.id.btn_rename).performClick();
        for (Store.User member : Arrays.asList(me, bob, carol)) {
            await(() -> "Trip 2027".equals(value("production_conversations/" + member.id + "/" + group.conversationId + "/name")));
        }
        assertTrue(texts(options.getWindow().getDecorView()).contains("Trip 2027"));
        assertEquals("Anna đã đổi tên nhóm thành Trip 2027", messages(MessageType.TEXT).get(0).get("message"));

        options.findViewById(R.id.sw_noti).performClick();
        await(() -> Boolean.FALSE.equals(value("production_conversations/" + me.id + "/" + group.conversationId + "/notification")));

        View block = options.findViewById(R.id.sw_block_take_screenshot);
        block.setPressed(true);
        block.performClick();
        for (Store.User member : Arrays.asList(me, bob, carol)) {
            await(() -> Boolean.TRUE.equals(value("production_conversations/" + member.id + "/" + group.conversationId + "/members/0/screenshot_blocked")));
        }

        options.findViewById(R.id.tv_add_member).performClick();
        Intent add = shadowOf(options).getNextStartedActivity();
        assertEquals(AddMemberActivity.class.getName(), add.getComponent().getClassName());

        options.findViewById(R.id.tv_report).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.velderex.kola.messenger.report.ReportUserMessage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        options.findViewById(R.id.tv_open_chat_heads).performClick();
        Intent head = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("add_chat_head", head.getAction());
        assertTrue(options.isFinishing());

        // The chat, open behind, shows the rename and blocks screenshots
        await(() -> texts(chat.findViewById(R.id.rec_messages)).contains("Anna đã đổi tên nhóm thành Trip 2027"));
        assertTrue(Pref.getBoolean("block_capt_" + group.conversationId, false));
    }

    @Test
    public void leavingTheGroupTellsTheOthersAndClosesTheInput() {
        GroupMessageActivity chat = openGroup();
        ((EditText) chat.findViewById(R.id.edt_message)).setText("Bye all");
        chat.findViewById(R.id.imv_send_msg).performClick();
        await(() -> texts(chat.findViewById(R.id.rec_messages)).contains("Bye all"));
        GroupMessageOptionsActivity options = openOptions(chat);
        options.findViewById(R.id.tv_leave).performClick();
        confirm(options);
        assertTrue(options.isFinishing());

        await(() -> memberNames(bob).size() == 2);
        assertEquals(Arrays.asList("Bob", "Carol"), memberNames(bob));
        assertEquals(Arrays.asList("Bob", "Carol"), memberNames(carol));
        assertEquals(Arrays.asList("Bob", "Carol"), memberNames(me));
        List<Map<String, Object>> cmds = messages(MessageType.CMD);
        @SuppressWarnings("unchecked")
        Map<String, Object> cmd = (Map<String, Object>) cmds.get(cmds.size() - 1).get("command");
        assertEquals(1L, cmd.get("type"));
        await(() -> value("production_conversations/" + me.id + "/" + group.conversationId + "/key_mark_left") != null);

        await(() -> chat.findViewById(R.id.ln_edt_message).getVisibility() == View.INVISIBLE);
        assertTrue(texts(chat.findViewById(R.id.rec_messages)).contains("Bạn đã rời khỏi cuộc hội thoại"));
    }

    @Test
    public void deletingTheGroupClearsItForMe() {
        GroupMessageActivity chat = openGroup();
        receive(bob, "Old news");
        GroupMessageOptionsActivity options = openOptions(chat);
        options.findViewById(R.id.tv_delete_conversation).performClick();
        confirm(options);
        assertTrue(options.isFinishing());

        await(() -> Boolean.TRUE.equals(value("production_conversations/" + me.id + "/" + group.conversationId + "/deleted")));
        assertEquals(false, value("production_conversations/" + bob.id + "/" + group.conversationId + "/deleted"));
        await(() -> !texts(chat.findViewById(R.id.rec_messages)).contains("Old news"));
    }
}
