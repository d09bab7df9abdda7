/*
 * Dumps the current logcat buffer, keeps only the lines containing this process's id, writes them
 * to a dated file in the cache directory and passes that file to the callback. The callback gets
 * null instead when the context has been collected or a step throws.
 */
package app.logcat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Process
import app.logging.AppLogger
import br.com.obnelia.appmail.model.helper.DateFormat
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.GregorianCalendar

class LogcatWriter(
    context: Context
) {
    /**
     * Because the name is lazy, it is fixed at first use, so later writes from this instance
     * delete and rewrite the same file.
     */
    private val fileName by lazy { "logcat-${currentDate}.txt" }
    @SuppressLint("DefaultLocale")
    private val logcatCommand = String.format("logcat -d -v threadtime *:*")
    private val contextRef = WeakReference(context)

    private val currentDate get() = DateFormat().formatUolDate(GregorianCalendar())

    fun writeLogcat(action: (File?) -> Unit) {
        val context = contextRef.get() ?: return action(null)
        try {
            val logcatFile = File(context.cacheDir, fileName)
            if (logcatFile.exists()) {
                logcatFile.delete()
            }
            val process = Runtime.getRuntime().exec(logcatCommand)
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val sb = StringBuilder()
            try {
                var line: String? = reader.readLine()
                // The threadtime format puts the pid on each line, so matching its text keeps this
                // process's entries.
                val pid = Process.myPid().toString()
                while (line != null) {
                    if (line.contains(pid)) {
                        sb.append(line).append("\n")
                    }
                    line = reader.readLine()
                }
            } finally {
                // Runs in finally so the reader and the process are released even if reading
                // fails.
                reader.close()
                process.destroy()
            }
            FileWriter(logcatFile).use {
                it.write(sb.toString())
            }
            action(logcatFile)
        } catch (err: Throwable) {
            AppLogger.error("writeFile", "Error to load logcat", err)
            action(null)
        }
    }
}
