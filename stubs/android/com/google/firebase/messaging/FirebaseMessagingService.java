// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the real one receives messages
// from Google's push server, which cannot be reached here. This is a plain Service: a start intent
// (action com.google.firebase.MESSAGING_EVENT, the message's data as string extras) is handed to
// onMessageReceived as a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
