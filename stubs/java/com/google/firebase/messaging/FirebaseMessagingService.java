// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (see FirebaseMessaging in this folder for why
// the served artifact is not used). A plain Service: nothing delivers push messages here, so onMessageReceived
// and onNewToken run only when something calls them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
