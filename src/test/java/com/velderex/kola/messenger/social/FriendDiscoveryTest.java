package com.velderex.kola.messenger.social;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.social.follow.FriendDiscoveryActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;

/** Friend discovery: FriendDiscoveryActivity. */
public class FriendDiscoveryTest extends SocialAppTest {

    @Test
    public void visiblePeopleCanBeFollowedOrRemovedAndIBecomeVisible() {
        Store.User me = signIn("Me");
        Store.User visible = server.store.addUser("Visible Person");
        visible.available = true;
        Store.User hidden = server.store.addUser("Hidden Person");

        FriendDiscoveryActivity screen = (FriendDiscoveryActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), FriendDiscoveryActivity.class));
        View list = screen.findViewById(R.id.rec_discovery);
        View row = row(list, "Visible Person");
        assertFalse(texts(list).contains(hidden.userName));
        SwitchCompat visibleSwitch = screen.findViewById(R.id.sw_set_visible);
        assertFalse(visibleSwitch.isChecked());

        visibleSwitch.performClick();
        await(() -> me.available);

        row.findViewById(R.id.tvFollowState).performClick();
        await(() -> me.following.contains(visible.id));
        ShadowDialog.getLatestDialog().dismiss();

        row(list, "Visible Person").findViewById(R.id.imgMore).performClick();
        choose(0);
        await(() -> me.hiddenFromDiscovery.contains(visible.id));
        assertFalse(texts(list).contains("Visible Person"));

        // opened again, the screen shows me visible
        FriendDiscoveryActivity again = (FriendDiscoveryActivity) launch(
                new Intent(RuntimeEnvironment.getApplication(), FriendDiscoveryActivity.class));
        await(() -> ((SwitchCompat) again.findViewById(R.id.sw_set_visible)).isChecked());
    }
}
