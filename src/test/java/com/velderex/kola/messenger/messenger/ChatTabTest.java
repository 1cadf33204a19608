package com.velderex.kola.messenger.messenger;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.ItemTabbar;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.messenger.conversations.ConversationsFragment;
import com.velderex.kola.messenger.messenger.model.Conversation;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.messenger.model.Member;
import com.velderex.kola.server.Store;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** The chat tab of MainActivity (ConversationsFragment), with the Firebase conversations of the signed-in user. */
abstract class ChatTabTest extends AppTest {

    protected static final long DAY = 24 * 60 * 60 * 1000L;

    protected Store.User me;
    protected MainActivity main;

    protected Conversation secret(Store.User other, ConversationTag tag, long age) {
        Conversation c = new Conversation(Math.min(me.id, other.id) + "_" + Math.max(me.id, other.id),
                new ArrayList<>(Arrays.asList(new Member(me.id, me.userName), new Member(other.id, other.userName))),
                other.userName, System.currentTimeMillis() - age);
        c.isSecret = true;
        c.tag = tag.ordinal();
        return c;
    }

    protected Conversation group(String name, ConversationTag tag, long age, Store.User... others) {
        List<Member> members = new ArrayList<>();
        members.add(new Member(me.id, me.userName));
        for (Store.User u : others) members.add(new Member(u.id, u.userName));
        Conversation c = new Conversation(UUID.randomUUID().toString(), members, name, System.currentTimeMillis() - age);
        c.tag = tag.ordinal();
        return c;
    }

    protected static Conversation seed(Store.User owner, Conversation c) {
        FirebaseDatabase.getInstance().getReference("production_conversations").child("" + owner.id)
                .child(c.conversationId).setValue(c);
        return c;
    }

    protected void openChats() {
        main = (MainActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        await(() -> main.findViewById(R.id.view_pager_conversation) != null);
    }

    protected ConversationsFragment chats() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationsFragment) return (ConversationsFragment) f;
        }
        throw new AssertionError("no chat tab");
    }

    protected View page(ConversationTag tag) {
        TabLayout tabs = chats().getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(tag.ordinal()).select();
        final View[] page = {null};
        await(() -> {
            for (Fragment f : chats().getChildFragmentManager().getFragments()) {
                if (f.getArguments() != null && f.getArguments().getInt("tag", -1) == tag.ordinal() && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    protected RecyclerView list(ConversationTag tag) {
        return page(tag).findViewById(R.id.recent_recy);
    }

    /** The names on the rows of a list (people, chats) and its section titles, in order. */
    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.tv_people_name);
            if (name == null && row != null) name = row.findViewById(R.id.tv_title);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected String badge() {
        View badge = ((ItemTabbar) main.tabLayout.getTabAt(0).getCustomView()).findViewById(R.id.tvBadge);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** Clicks the item of the popup menu on screen that has this title. */
    @SuppressWarnings("unchecked")
    protected static void clickMenuItem(String title) {
        await(() -> popupList() != null);
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @SuppressWarnings("unchecked")
    protected static ListView popupList() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(global);
            for (int i = roots.size() - 1; i >= 0; i--) {
                ListView found = findList(roots.get(i));
                if (found != null) return found;
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
