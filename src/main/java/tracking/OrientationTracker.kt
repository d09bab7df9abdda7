/*
 * Times portrait versus landscape use through EventTracker. For each landscape span that gets
 * reported, it also sends a LandscapeEvent to AnalyticsTracker.
 */
package tracking

import analytics2.AnalyticsTracker
import analytics2.LandscapeEvent

/**
 * Class for orientation tracking
 */
class OrientationTracker(enable: Boolean) : EventTracker(
    enable,
    Event(
        activatedName = "app_vertical",
        disabledName = "app_horizontal",
        configName = "constants_seconds_event_track_orientation",
        trackingName = "orientation"
    )
) {

    override fun trackEventTime(intervalTotal: Long) {
        super.trackEventTime(intervalTotal)

        // isEnabled false is the horizontal state, the one named by disabledName.
        if (isEnabled.not()) {
            AnalyticsTracker.instance.trackEvent(LandscapeEvent())
        }
    }

}
