package com.velderex.kola.messenger;

import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.KolaServer;
import com.velderex.kola.server.Store;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app under Robolectric, pointed at the server replacement
 * (started once for the run on a free port of this machine).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static KolaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new KolaServer();
            server.start();
        }
    }

    /** MolaApplication sets Picasso's singleton once per process; each test starts a new application. */
    @After
    public void resetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** A new user on the server, signed in on this device. */
    protected Store.User signIn(String name) {
        Store.User user = server.store.addUser(name);
        Pref.putString(Constants.PREF_COOKIE, server.cookie(user));
        return user;
    }

    /** Runs the main looper until the condition holds (use cases and the server answer on other threads). */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
