/*
 * Publishes or removes one dynamic launcher shortcut labelled for writing a new e-mail, whose
 * intent action is built from the package name.
 */
package app.cache

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import br.com.obnelia.mail.uolhost.R
import java.lang.ref.WeakReference

class WriteMailShortcuts(context: Context) {
    private val contextRef = WeakReference(context)
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private val shortcutManager: ShortcutManager? = context.getSystemService(ShortcutManager::class.java)
    private val packageName: String = context.packageName

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun publishShortcuts() {
        val context = contextRef.get()

        if(context != null) {
            val intentShortcut = Intent()
            intentShortcut.action = "$packageName.SHORTCUT_WRITE"

            val shortcut = ShortcutInfo.Builder(context, "new_msg").apply {
                setShortLabel("Escrever")
                setLongLabel("Escrever novo e-mail")
                setIcon(Icon.createWithResource(context, R.drawable.layer_pencil))
                setIntent(intentShortcut)
            }.build()

            // Assigning dynamicShortcuts replaces all existing dynamic shortcuts, so repeated
            // calls leave only new_msg.
            shortcutManager?.dynamicShortcuts = listOf(shortcut)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun removeShortcuts() {
        // Needs no Context, so it still works after the weak reference is cleared.
        shortcutManager?.removeAllDynamicShortcuts()
    }
}
