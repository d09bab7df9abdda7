/*
 * Logs a verbose line when any activity is created and when it is destroyed, tagged with the event
 * and carrying the activity's simple class name. The other lifecycle callbacks do nothing.
 */
package callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.logging.AppLogger

/**
 * Registered by AppMail for every activity; it records the activity lifecycle in the log.
 */
class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLogger.verbose("ACTIVITY_CREATED", activity.javaClass.simpleName)
    }

    /**
     * These empty bodies are here only because the interface requires each of these callbacks.
     */
    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        AppLogger.verbose("ACTIVITY_DESTROYED", activity.javaClass.simpleName)
    }
}
