package com.velderex.kola.messenger;

import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.velderex.kola.messenger.customview.picker.EasyImage;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Logger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.network.ApiService;
import com.tenor.android.core.network.IApiClient;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MolaApplication extends MultiDexApplication {

    private static MolaApplication sInstance;
    private static Cache cache;
    private static Picasso picasso;

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fonts are configured before anything else so every later screen picks up the default
        // font path.
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/utm_avo.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        // Pref is initialised ahead of the remaining setup so later steps can read preferences.
        Pref.init(this);
        Fabric.with(this, new Crashlytics());

        // Crashlytics is started before this check; on an emulator the process ends here and
        // nothing below runs.
        if (ActivityUtils.isEmulator(this)) {
            //Exit the process on emulator
            System.exit(0);
        }
        SugarContext.init(this);

        // The instance is stored before getCache runs, because getCache reads it through
        // getInstance to find the cache directory.
        sInstance = this;
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
        if (Profile.getCurrentProfile() != null) AppEventsLogger.newLogger(this).logEvent("sdkInitialize");

        // The same 25 MB cache (25 * 1024 * 1024 = 26214400 bytes) is shared by the singleton
        // Picasso and the one from getPicasso.
        Cache httpCache = getCache();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(httpCache);
        com.jakewharton.picasso.OkHttp3Downloader okHttp3Downloader = new com.jakewharton.picasso.OkHttp3Downloader(builder.build());
        Picasso picasso = new Picasso.Builder(this).downloader(okHttp3Downloader).build();
        Picasso.setSingletonInstance(picasso);

        sAnalytics = GoogleAnalytics.getInstance(this);
        Tracker t = getDefaultTracker();
        t.setScreenName("Application_onCreate");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Persistence is enabled after the log level and topic calls; Firebase only accepts it
        // before the database instance is otherwise used.
        FirebaseApp.initializeApp(MolaApplication.this);
        FirebaseDatabase.getInstance().setLogLevel(Logger.Level.DEBUG);
        FirebaseMessaging.getInstance().subscribeToTopic("android_all");
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        EasyImage.configuration(this).setImagesFolderName("Kola").setAllowMultiplePickInGallery(true);

        // Directories are created only when absent; a failed mkdirs is not reported.
        File kolaDir = new File(Constants.KOLA_FILE_DIR);
        if (!kolaDir.exists()) kolaDir.mkdirs();

        File kolaImgDir = new File(Constants.KOLA_IMAGES_DIR);
        if (!kolaImgDir.exists()) kolaImgDir.mkdirs();

        ApiService.IBuilder tenorBuilder = new ApiService.Builder<>(this, IApiClient.class);
        tenorBuilder.apiKey("YOUR_TENOR_API_KEY");
        ApiClient.init(this, tenorBuilder);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static MolaApplication getInstance(){
        return sInstance;
    }

    /**
     * Lazily built and not synchronized; it needs onCreate to have set the instance first.
     */
    private static Cache getCache() {
        if (null == cache) {
            cache = new Cache(getInstance().getCacheDir(), 25 * 1024 * 1024);
        }
        return cache;
    }

    /**
     * Returns a separate Picasso from the singleton set in onCreate, though both use the same disk
     * cache.
     */
    public static Picasso getPicasso() {
        if (null == picasso) {
            Cache httpCache = getCache();
            OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(httpCache);
            com.jakewharton.picasso.OkHttp3Downloader okHttp3Downloader = new com.jakewharton.picasso.OkHttp3Downloader(builder.build());
            Picasso picasso = new Picasso.Builder(getInstance()).downloader(okHttp3Downloader).build();
            MolaApplication.picasso = picasso;
        }
        return picasso;
    }

    /**
     * Synchronized so concurrent callers get one tracker; sAnalytics must be set in onCreate
     * first.
     */
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker("YOUR_TRACKING_ID");
            sTracker.enableAdvertisingIdCollection(true);
        }
        return sTracker;
    }
}
