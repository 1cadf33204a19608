package com.velderex.kola.messenger.social;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.customview.MySpinner;
import com.velderex.kola.messenger.messenger.model.ConversationTag;
import com.velderex.kola.messenger.social.profile.SocialOtherProfileActivity;
import com.velderex.kola.messenger.social.relationship.AddRelationshipActivity;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.server.Store;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family relationships: asking (AddRelationshipActivity, RelationshipSelectionDialog), accepting, rejecting. */
public class RelationshipTest extends SocialAppTest {

    private static SocialOtherProfileActivity profileOf(Store.User him) {
        SocialOtherProfileActivity profile = (SocialOtherProfileActivity) launch(
                SocialOtherProfileActivity.getIntent(RuntimeEnvironment.getApplication(), him.id, him.userName));
        await(() -> texts(profile.getWindow().getDecorView()).contains(him.userName));
        return profile;
    }

    private static List<Store.Relation> between(Store.User a, Store.User b) {
        List<Store.Relation> list = new ArrayList<>();
        for (Store.Relation r : server.store.relations) {
            if ((r.from == a.id && r.to == b.id) || (r.from == b.id && r.to == a.id)) list.add(r);
        }
        return list;
    }

    /** Follows him from his profile and picks the relationship at the position in the dialog that follows. */
    private static void followAndCallHim(Store.User him, int position) {
        profileOf(him).findViewById(R.id.tvFollowState).performClick();
        pick(position);
    }

    /** Asks him from AddRelationshipActivity, with the relationship at the position of its spinner. */
    private static AddRelationshipActivity askFromAddRelationship(Store.User him, int position) {
        AddRelationshipActivity screen = (AddRelationshipActivity) launch(
                new android.content.Intent(RuntimeEnvironment.getApplication(), AddRelationshipActivity.class));
        ((EditText) screen.findViewById(R.id.edtSearch)).setText(him.userName.toLowerCase());
        row(screen.findViewById(R.id.rec_search), him.userName).performClick();
        assertTrue(screen.findViewById(R.id.ln_relationship_selection).isShown());
        ((MySpinner) screen.findViewById(R.id.spin_relationship_selection)).setSelection(position);
        ShadowToast.reset();
        screen.findViewById(R.id.btn_ok).performClick();
        await(() -> "Gửi yêu cầu xác nhận thành công.".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    private static void pick(int position) {
        RelationshipSelectionDialog dialog = (RelationshipSelectionDialog) ShadowDialog.getLatestDialog();
        ListView types = dialog.findViewById(R.id.lv_relationship);
        types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
    }

    @Test
    public void askingFromAddRelationshipAndHeAccepts() {
        Store.User me = signIn("Me Child");
        Store.User father = server.store.addUser("Xuan Father");
        String room = room(me.id, father.id);
        FirebaseDatabase.getInstance().getReference("production_conversations/" + father.id + "/" + room + "/tag").setValue(ConversationTag.OTHER.ordinal());

        askFromAddRelationship(father, 0);
        assertEquals(1, between(me, father).size());
        assertEquals(1, between(me, father).get(0).type);
        assertEquals(Store.RELATION_PENDING, between(me, father).get(0).status);
        assertEquals(Store.NOTIFY_RELATIONSHIP_REQUEST, father.notices.get(0).type);

        // on his side, my profile asks him to confirm that I call him father
        signInAs(father);
        SocialOtherProfileActivity mine = profileOf(me);
        assertTrue(mine.findViewById(R.id.relationship_layout).isShown());
        assertTrue(texts(mine.findViewById(R.id.relationship_layout)).contains("Xác nhận người này gọi bạn là Bố"));
        mine.findViewById(R.id.btn_relation_accept).performClick();
        await(() -> between(me, father).size() == 2);
        for (Store.Relation r : between(me, father)) assertEquals(Store.RELATION_ACCEPTED, r.status);
        await(() -> Long.valueOf(ConversationTag.RELATIVE.ordinal()).equals(value("production_conversations/" + father.id + "/" + room + "/tag")));

        // and his profile lists me as his child
        View relatives = profileOf(father).findViewById(R.id.rec_relationship_list);
        assertTrue(texts(row(relatives, "Me Child")).contains("Con"));
    }

    @Test
    public void aLongSearchLoadsEachPageOnce() {
        signIn("Me");
        for (int i = 0; i < 30; i++) server.store.addUser("Pagename " + i);
        AddRelationshipActivity screen = (AddRelationshipActivity) launch(
                new android.content.Intent(RuntimeEnvironment.getApplication(), AddRelationshipActivity.class));
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("pagename");
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rec_search);
        row(list, "Pagename 0");
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= 30;
        });
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            await(() -> true);
            names.add(texts(list.findViewHolderForAdapterPosition(i).itemView).get(0));
        }
        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals(30, names.size());
    }

    @Test
    public void aNewSearchIgnoresTheLatePageOfTheOldOne() {
        signIn("Me");
        for (int i = 0; i < 30; i++) server.store.addUser("Stalename " + i);
        for (int i = 0; i < 30; i++) server.store.addUser("Freshname " + i);
        AddRelationshipActivity screen = (AddRelationshipActivity) launch(
                new android.content.Intent(RuntimeEnvironment.getApplication(), AddRelationshipActivity.class));
        EditText box = screen.findViewById(R.id.edtSearch);
        box.setText("stalename");
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.rec_search);
        await(() -> list.getAdapter().getItemCount() == 25);

        CountDownLatch held = holdUseCases();
        try {
            showEnd(list);
            box.setText("freshname");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        } finally {
            held.countDown();
        }
        row(list, "Freshname 0");
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 30;
        });
    }

    /** Holds the app's single use case queue until the latch is counted down: what is asked meanwhile waits behind it. */
    private static CountDownLatch holdUseCases() {
        CountDownLatch latch = new CountDownLatch(1);
        UseCaseHandler.getSingleHandler().execute(new UseCase<UseCase.RequestValues, UseCase.ResponseValue>() {
            @Override
            protected void executeUseCase(UseCase.RequestValues values) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, null, null);
        return latch;
    }

    @Test
    public void typingAnotherNameDropsTheEarlierPick() {
        signIn("Me");
        Store.User him = server.store.addUser("Uncle");
        AddRelationshipActivity screen = (AddRelationshipActivity) launch(
                new android.content.Intent(RuntimeEnvironment.getApplication(), AddRelationshipActivity.class));
        EditText box = screen.findViewById(R.id.edtSearch);
        box.setText("uncle");
        row(screen.findViewById(R.id.rec_search), him.userName).performClick();
        assertTrue(screen.findViewById(R.id.btn_ok).isEnabled());

        box.setText("nobody");
        assertFalse(screen.findViewById(R.id.btn_ok).isEnabled());
    }

    @Test
    public void askingFromTheDialogAndHeAcceptsChoosingHisSide() {
        Store.User me = signIn("Me Parent");
        Store.User son = server.store.addUser("Son");
        followAndCallHim(son, 2);
        await(() -> between(me, son).size() == 1 && between(me, son).get(0).type == 3);

        signInAs(son);
        SocialOtherProfileActivity mine = profileOf(me);
        mine.findViewById(R.id.btn_relation_accept).performClick();
        // a child has a father or a mother: he says which I am
        await(() -> ShadowDialog.getLatestDialog() instanceof RelationshipSelectionDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Mẹ"));
        assertEquals("[Bạn gọi Me Parent là, Bố, Mẹ]", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        pick(1);
        await(() -> between(me, son).size() == 2);
        for (Store.Relation r : between(me, son)) {
            assertEquals(Store.RELATION_ACCEPTED, r.status);
            assertEquals(r.from == me.id ? 3 : 2, r.type);
        }
    }

    @Test
    public void heRejectsTheRequest() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Not Related");
        followAndCallHim(him, 0);
        await(() -> between(me, him).size() == 1);

        signInAs(him);
        SocialOtherProfileActivity mine = profileOf(me);
        mine.findViewById(R.id.btn_relation_reject).performClick();
        assertTrue(!mine.findViewById(R.id.relationship_layout).isShown());
        await(() -> between(me, him).isEmpty());
    }

    @Test
    public void askingAgainWhilePendingReplacesTheRequest() {
        Store.User me = signIn("Me");
        Store.User him = server.store.addUser("Uncle");
        followAndCallHim(him, 0);
        await(() -> between(me, him).size() == 1);
        // still pending, I ask again: he is my uncle (Chú)
        askFromAddRelationship(him, 7);
        await(() -> between(me, him).get(0).type == 8);
        assertEquals(1, between(me, him).size());
        assertEquals(Store.RELATION_PENDING, between(me, him).get(0).status);

        signInAs(him);
        assertTrue(texts(profileOf(me).findViewById(R.id.relationship_layout)).contains("Xác nhận người này gọi bạn là Chú"));
    }
}
