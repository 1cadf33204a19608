package com.velderex.kola.messenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.messenger.GroupMessageActivity;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.messenger.SingleDatabaseReference;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.velderex.kola.server.KolaServer;
import com.velderex.kola.server.Store;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /**
     * Singletons that live for a process, and so for a run of tests, while each test starts a new
     * application: MolaApplication sets Picasso's once, RemoteProfileManager keeps the profile,
     * the chat screens their open flags, SingleDatabaseReference its listeners. SugarContext is
     * cleared too: nothing in a test stores through Sugar, and the onTerminate that ends each test
     * would otherwise create its database in native SQLite only to close it.
     */
    @After
    public void resetSingletons() throws Exception {
        clear(Picasso.class, "singleton");
        clear(RemoteProfileManager.class, "instance");
        clear(SingleDatabaseReference.class, "referenceMap");
        clear(SugarContext.class, "instance");
        SecretMessageActivity.active = false;
        GroupMessageActivity.active = false;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** A new user on the server, signed in on this device with the profile loaded, as after a login. */
    protected Store.User signIn(String name) {
        Store.User user = server.store.addUser(name);
        Pref.putString(Constants.PREF_COOKIE, server.cookie(user));
        try {
            RemoteProfileManager.getInstance().getProfile();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return user;
    }

    /** Starts an activity the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the screens the app opens from this one until a screen of the given type is up. */
    protected static <A extends Activity> A follow(Activity from, Class<A> expected) {
        final Activity[] current = {from};
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) current[0] = launch(next);
            return expected.isInstance(current[0]);
        });
        return expected.cast(current[0]);
    }

    /** The texts of the visible text views of a screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Scrolls the list to its last row and lays it out at once, as a fling to the end does: the
     * page that this asks for is still unanswered when the call returns.
     */
    protected static void showEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The value stored at a path of the Firebase Database stand-in, as the app would read it once. */
    protected static Object value(String path) {
        final Object[] result = {null};
        final boolean[] read = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        await(() -> read[0]);
        return result[0];
    }

    /** Runs the main looper, its clock going on, until the condition holds (use cases and the server answer on other threads). */
    protected static void await(Callable<Boolean> condition) {
        // generous: the first screens of a run wait for Robolectric to load their classes
        long end = System.currentTimeMillis() + 60000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
