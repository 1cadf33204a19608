package com.velderex.kola.messenger.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the social screens' tests share: reading the database, answering dialogs and menus. */
abstract class SocialAppTest extends AppTest {

    /** Signs this device in as a user already on the server, as after his login. */
    static void signInAs(Store.User user) {
        Pref.putString(Constants.PREF_COOKIE, server.cookie(user));
        try {
            RemoteProfileManager.getInstance().getProfile();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the app asked to open next, which must be of the given type, started. */
    static <A extends Activity> A opened(Class<A> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return type.cast(launch(next));
    }

    /** The screen the app asked to open next, which must be of the given type, not started. */
    static Intent next(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the positive button of the confirmation the app showed last (DialogUtils.commonDialogDimond). */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.btnPositive).performClick();
    }

    /** Taps the item at the position of the popup menu the app showed last. */
    static void choose(int position) {
        ListView list = menu();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The list of the popup menu the app showed last. */
    static ListView menu() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return find(popup.getContentView());
    }

    private static ListView find(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list that shows the name, once the list shows it. */
    static android.view.View row(android.view.View list, String name) {
        final android.view.View[] found = {null};
        await(() -> {
            android.view.ViewGroup group = (android.view.ViewGroup) list;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (texts(group.getChildAt(i)).contains(name)) found[0] = group.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The conversation id both users of a 1:1 chat build: the smaller id first. */
    static String room(int a, int b) {
        return Math.min(a, b) + "_" + Math.max(a, b);
    }
}
