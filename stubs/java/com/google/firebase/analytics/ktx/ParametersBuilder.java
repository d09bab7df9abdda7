// Stand-in for Firebase Analytics' Kotlin ParametersBuilder (com.google.firebase:firebase-analytics-ktx is not
// served by the registry): collects an event's parameters into the Bundle that FirebaseAnalytics.logEvent takes.
package com.google.firebase.analytics.ktx;

import android.os.Bundle;

public final class ParametersBuilder {

    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    public void param(String key, String value) {
        bundle.putString(key, value);
    }
}
