package callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the activities that are alive (created and not yet destroyed), so code running outside
 * an activity can tell whether the app has a screen to act on.
 */
class LifecycleTracker : Application.ActivityLifecycleCallbacks {

    private var liveActivities = 0

    @Synchronized
    fun activeCount(): Int = liveActivities

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        liveActivities++
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        if (liveActivities > 0) liveActivities--
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
