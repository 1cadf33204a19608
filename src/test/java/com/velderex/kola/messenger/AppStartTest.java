package com.velderex.kola.messenger;

import android.app.Activity;
import android.content.Intent;

import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: SplashActivity, the launcher, on the server replacement. Run alone
 * (mvn -B test -Dtest=AppStartTest) it is the README's start command and prints the screen reached.
 */
public class AppStartTest extends AppTest {

    @Test
    public void freshInstallReachesTheLoginScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        AuthenticateActivity login = follow(splash, AuthenticateActivity.class);

        List<String> texts = texts(login.getWindow().getDecorView());
        System.out.println("Screen reached: " + login.getClass().getName());
        System.out.println("Visible texts: " + texts);
        assertTrue(login.findViewById(R.id.button_facebook_login).isShown());
        assertTrue(login.findViewById(R.id.button_google_login).isShown());
        assertTrue(login.findViewById(R.id.button_trial).isShown());
        assertTrue(login.findViewById(R.id.button_sms_login).isShown());
        assertTrue(splash.isFinishing());
    }
}
