package app.launcher

import android.Manifest

/**
 * The runtime permission groups the app asks for, each with the request code its answer comes
 * back with.
 */
enum class CalendarPermission(val requestCode: Int) {
    POST_NOTIFICATION(101),
    READ_WRITE_CALENDAR(102),
    READ_WRITE_EXTERNAL_STORAGE(103);

    /**
     * Read on every use: the notification and media lists depend on the running API level.
     */
    val permissions: Array<String>
        get() = when (this) {
            POST_NOTIFICATION -> NOTIFICATION_PERMISSIONS
            READ_WRITE_CALENDAR -> arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            READ_WRITE_EXTERNAL_STORAGE -> MEDIA_PERMISSIONS
        }
}
