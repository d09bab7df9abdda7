/*
 * Collects device details: the secure Android ID, the device name, an OS release label, a fixed
 * host mode and a fixed app version string.
 */
package app.launcher

import android.content.Context
import android.os.Build
import android.provider.Settings

class DeviceInfo(context: Context) {
    val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    val device = Build.DEVICE
    val hostType: HostMode
        get() = HostMode.HOST
    val appVersion = "1.17.2"
    val platform = "Android - ${Build.VERSION.RELEASE}"
}
