/*
 * Times app use in dark versus light appearance, and reports each as its own event.
 */
package tracking

class AppearanceTracker(
    enable: Boolean
) : EventTracker(
    enable,
    Event(
        activatedName = "app_aparencia_escuro",
        disabledName = "app_aparencia_claro",
        configName = "constants_seconds_event_track_appearance",
        trackingName = "theme"
    )
)
