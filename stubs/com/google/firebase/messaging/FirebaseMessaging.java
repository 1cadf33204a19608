// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscription and delivery of pushes to this install.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.Map;

public class FirebaseMessaging {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds at once: no sender in this setup addresses topics.
     */
    public Task<Void> subscribeToTopic(String topic) {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /**
     * The push transport: hands data addressed to token to the app's messaging service (the one
     * its manifest declares for com.google.firebase.MESSAGING_EVENT), whose onMessageReceived runs
     * on the main looper. Returns false when token is not this install's or no service is declared.
     */
    public static boolean deliver(String token, Map<String, String> data) {
        final Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException notInitialized) {
            return false;
        }
        if (token == null || !token.equals(FirebaseInstanceId.getInstance().getToken())) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        final String serviceName = services.get(0).serviceInfo.name;
        final RemoteMessage message = new RemoteMessage(data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FirebaseMessagingService service;
                try {
                    service = (FirebaseMessagingService) context.getClassLoader().loadClass(serviceName).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + serviceName, e);
                }
                service.attach(context);
                service.onCreate();
                service.onMessageReceived(message);
            }
        });
        return true;
    }
}
