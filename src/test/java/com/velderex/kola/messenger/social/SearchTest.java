package com.velderex.kola.messenger.social;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.social.profile.SocialOtherProfileActivity;
import com.velderex.kola.messenger.social.search.SearchActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching users: SearchActivity with SocialSearchFragment. */
public class SearchTest extends SocialAppTest {

    private static SearchActivity openSearch(Store.User from) {
        SocialOtherProfileActivity profile = (SocialOtherProfileActivity) launch(
                SocialOtherProfileActivity.getIntent(RuntimeEnvironment.getApplication(), from.id, from.userName));
        profile.findViewById(R.id.tvSearch).performClick();
        return opened(SearchActivity.class);
    }

    private static void search(SearchActivity screen, String text) {
        EditText box = screen.findViewById(R.id.edt_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchingByNameOpensTheProfile() {
        signIn("Me");
        Store.User him = server.store.addUser("Him");
        Store.User found = server.store.addUser("Quynh Tìmthấy");

        SearchActivity screen = openSearch(him);
        search(screen, "timthay");
        row(screen.findViewById(R.id.recycler_view), "Quynh Tìmthấy").performClick();
        SocialOtherProfileActivity profile = opened(SocialOtherProfileActivity.class);
        assertEquals(found.id, profile.getIntent().getLongExtra(SocialOtherProfileActivity.EXTRA_ID, 0));
        await(() -> texts(profile.getWindow().getDecorView()).contains("Quynh Tìmthấy"));
    }

    @Test
    public void aNewSearchDropsTheLatePageOfTheOldOne() {
        signIn("Me");
        for (int i = 0; i < 30; i++) server.store.addUser("Oldquery " + i);
        Store.User fresh = server.store.addUser("Newquery Solo");
        SearchActivity screen = openSearch(fresh);
        search(screen, "oldquery");
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);

        showEnd(list);
        search(screen, "newquery");
        row(list, "Newquery Solo");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchThatFindsNoOneSaysSoAndAnEmptyOneListsEveryone() {
        signIn("Me");
        Store.User him = server.store.addUser("Him");
        SearchActivity screen = openSearch(him);
        TextView notice = screen.findViewById(R.id.tv_notice_no_result);

        search(screen, "nobody-by-this-name");
        await(() -> notice.isShown());
        assertEquals("No results for \"nobody-by-this-name\"", notice.getText().toString());

        search(screen, "");
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == Math.min(25, server.store.users.size() - 1));
        assertTrue(!notice.isShown());
    }
}
