// Stand-in for comScore's Analytics (com.comscore:android-analytics is not served by the registry). There is no
// measurement service here: the configuration the app builds is kept, and starting writes it to the log.
package com.comscore;

import android.content.Context;
import android.util.Log;

public final class Analytics {

    private static final Configuration CONFIGURATION = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return CONFIGURATION;
    }

    public static void start(Context context) {
        Log.d("comScore", "started: " + CONFIGURATION);
    }
}
