// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastPushRandom = new int[12];

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, Repo.concat(path, pathString));
    }

    /**
     * A child under a new key: 8 characters of the current time, then 12 random ones, so keys sort
     * in the order they were made. Within one millisecond the random part counts up.
     */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == PUSH_CHARS.length() - 1) {
                lastPushRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            }
        } else {
            lastPushTime = now;
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = RANDOM.nextInt(PUSH_CHARS.length());
            }
        }
        char[] key = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % PUSH_CHARS.length()));
            time /= PUSH_CHARS.length();
        }
        for (int i = 0; i < lastPushRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    /**
     * The last segment of the path; null at the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        repo.set(path, ValueMapper.toNode(value));
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    public void setValue(Object value, final CompletionListener listener) {
        repo.set(path, ValueMapper.toNode(value));
        Repo.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    public void runTransaction(Transaction.Handler handler) {
        repo.runTransaction(this, handler);
    }
}
