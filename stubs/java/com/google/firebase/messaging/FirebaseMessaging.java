// Stand-in for Firebase Cloud Messaging's FirebaseMessaging. The registry serves firebase-messaging, but the real
// one needs a FirebaseApp set up from the build's google-services values and Google's push servers, neither of
// which exists here. This one gives each run of the app its own registration token, made up on first request.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        synchronized (this) {
            if (token == null) {
                token = UUID.randomUUID().toString();
            }
            return Tasks.forResult(token);
        }
    }
}
