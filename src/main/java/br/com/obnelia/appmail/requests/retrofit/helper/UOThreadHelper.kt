/*
 * Runs a block on the main thread: directly when already on it, otherwise posted to the main
 * looper to run later.
 */
package br.com.obnelia.appmail.requests.retrofit.helper

import android.os.Handler
import android.os.Looper

object UOThreadHelper {

    private val handler = Handler(Looper.getMainLooper())

    fun runOnMainThread(exec: () -> Unit) {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            handler.post { exec() }
        } else {
            exec()
        }
    }
}
