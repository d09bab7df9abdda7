// Stand-in for Firebase Performance Monitoring's FirebasePerformance (com.google.firebase:firebase-perf is not
// served by the registry). There is no monitoring service here: a trace measures its time and logs it when stopped.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private FirebasePerformance() {
    }

    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
