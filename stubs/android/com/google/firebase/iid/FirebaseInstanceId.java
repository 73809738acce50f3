// Stand-in for Firebase Instance ID (firebase-iid): the real one registers the device with Google's
// push server, which cannot be reached here. This one makes a token on the device the first time it
// is asked, keeps it in the app's SharedPreferences ("firebase_iid"/"token") and completes every
// getInstanceId() with it.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Like the real one, bound to the running application (no Context is passed in). */
    public static synchronized FirebaseInstanceId getInstance() {
        Context app = ActivityThread.currentApplication();
        if (instance == null || instance.context != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            SharedPreferences store = context.getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
            String token = store.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                store.edit().putString("token", token).commit();
            }
            return new Task<>(new InstanceIdResult(token), null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }
}
