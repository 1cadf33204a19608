package com.velderex.kola.messenger.home;

import com.velderex.kola.messenger.AppTest;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.diamond.myprofile.HomeDiamondFragment;
import com.velderex.kola.messenger.home.profile.ProfileShowFragment;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1/B3: HomeActivity's pages: the diamond home from the Me tab, the points page from the settings. */
public class HomeTabsTest extends AppTest {

    /** Opens MainActivity's Me tab and taps one of its views; returns the screen that opens. */
    public static <A extends android.app.Activity> A fromMeTab(int view, Class<A> expected) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.tabLayout.getTabCount() == 4);
        main.tabLayout.getTabAt(3).select();
        main.findViewById(view).performClick();
        return follow(main, expected);
    }

    @Test
    public void meTabOpensTheDiamondHomeAndThePointsPageShowsThePoints() {
        Store.User me = signIn("lam");
        server.store.givePoints(me.id, 1234567);

        HomeActivity diamond = fromMeTab(R.id.lnlTotalMoney, HomeActivity.class);
        assertTrue(diamond.getSupportFragmentManager().findFragmentById(R.id.frame_fragment) instanceof HomeDiamondFragment);

        // the points page, from the settings page's "Point history"
        HomeActivity settings = fromMeTab(R.id.imgMenu, HomeActivity.class);
        settings.findViewById(R.id.tv_point_history).performClick();
        HomeActivity points = (HomeActivity) launch(shadowOf(settings).getNextStartedActivity());
        assertTrue(points.getSupportFragmentManager().findFragmentById(R.id.frame_fragment) instanceof ProfileShowFragment);
        await(() -> texts(points.getWindow().getDecorView()).contains("1.234.567 đ"));

    }
}
