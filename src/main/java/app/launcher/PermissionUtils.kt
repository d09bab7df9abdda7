/*
 * Provides helpers for Android runtime permissions, built around CalendarPermission values that
 * carry a permission list and a request code. The two arrays are recomputed from the running API
 * level on every read. The extensions check grants, read request results, and request permissions
 * or query rationale from an Activity or a Fragment.
 */
@file:JvmName("PermissionUtils")

package app.launcher

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

val NOTIFICATION_PERMISSIONS: Array<String>
    get() = buildNotificationPermissions()
val MEDIA_PERMISSIONS: Array<String>
    get() = buildMediaPermissions()

/**
 * True only when every listed permission is granted; an empty list yields true.
 */
fun Context.hasPermissions(type: CalendarPermission): Boolean = type.permissions.all {
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
}

fun Context.isGranted(
        type: CalendarPermission,
        permissions: Array<String>,
        grantResults: IntArray
): Boolean {
    // Only the type's first permission is checked. first() throws on an empty list, and a result
    // array that does not contain the permission gives false.
    val perm = type.permissions.first()
    val index = permissions.indexOf(perm)
    return index >= 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED
}

private fun buildNotificationPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            emptyArray()
        }

private fun buildMediaPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            arrayOf(
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

fun Activity.requestPermissions(type: CalendarPermission) {
    requestPermissionsFor(this@requestPermissions, type)
}

@Suppress("SpreadOperator")
fun Context.requestPermissionsFor(activity: Activity, type: CalendarPermission) {
    ActivityCompat.requestPermissions(
            activity,
            type.permissions,
            type.requestCode
    )
}

fun Fragment.requestPermissionsFromFragment(type: CalendarPermission) {
    requestPermissions(type.permissions, type.requestCode)
}

/**
 * True only if the rationale should be shown for every permission in the list.
 */
fun Activity.shouldShowRationale(type: CalendarPermission): Boolean = type
        .permissions
        .all { shouldShowRequestPermissionRationale(it) }

fun Fragment.shouldShowRationaleFromFragment(type: CalendarPermission): Boolean = type
        .permissions.all {
            shouldShowRequestPermissionRationale(it)
        }
