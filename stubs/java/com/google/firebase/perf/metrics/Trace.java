// Stand-in for Firebase Performance Monitoring's Trace (com.google.firebase:firebase-perf is not served by the
// registry): measures the time between start and stop and writes it to the log.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {

    private static final String TAG = "FirebasePerformance";

    private final String name;
    private long startedAt = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt < 0) {
            Log.w(TAG, "trace " + name + " stopped before it was started");
            return;
        }
        Log.d(TAG, "trace " + name + " took " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
        startedAt = -1;
    }
}
