/*
 * Shows an indefinite offline Snackbar while the network is down and dismisses it when the network
 * returns. Two paths drive it: NetworkStatus events from the bus, or a delayed poll of the network
 * monitor. Both paths end in updateStatus, which keeps at most one tracked Snackbar through
 * snackbarRef. Bus events arrive only between registerBus and unregisterBus.
 */
package app.mail.ui2

import android.os.Handler
import android.view.View
import app.mail.holder.NetworkStatus
import br.com.obnelia.mail.uolhost.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import network.NetworkMonitor
import org.greenrobot.eventbus.ThreadMode
import androidx.core.content.ContextCompat

/**
 * Manages network status monitoring and displays offline Snackbar.
 * Handles EventBus subscriptions for network status changes.
 */
class NetworkStatusBanner(
    rootView: View,
    networkStatusObserverService: NetworkMonitor,
    handler: Handler
) {
    
    private val rootViewRef = WeakReference(rootView)
    private val networkObserver = networkStatusObserverService
    private val handler = handler
    private val delayMs: Long = 1000  // delay before checking the connection
    /**
     * Null whenever no offline Snackbar is tracked. It is cleared by the action, by dismissal and
     * by dismissSnackbar, so a later offline status can show a new Snackbar.
     */
    private var snackbarRef: WeakReference<Snackbar>? = null
    private val eventBusLazy = lazy { EventBus.getDefault() }
    
    private fun getEventBus(): EventBus {
        return eventBusLazy.value
    }
    
    fun scheduleCheck() {
        // The posted runnable holds this banner until it runs, then reads the monitor after
        // delayMs on the handler's thread.
        handler.postDelayed({
            checkConnectionDelayed(this)
        }, delayMs)
    }
    
    private fun updateStatus(available: Boolean) {
        if (!available) {
            showOfflineSnackbar()
        } else {
            dismissSnackbar()
        }
    }
    
    fun registerBus() {
        getEventBus().register(this)
    }
    
    fun unregisterBus() {
        getEventBus().unregister(this)
    }
    
    private fun showOfflineSnackbar() {
        // Repeated offline statuses are ignored while a Snackbar is tracked, so they do not stack.
        if (snackbarRef != null) {
            return
        }
        
        val rootView = rootViewRef.get() ?: return
        
        val snackbar = Snackbar.make(rootView, R.string.snack_sem_conexao, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.ok) { view ->
            snackbarRef = null
        }
        snackbar.setActionTextColor(ContextCompat.getColor(rootView.context, R.color.colorUndo))
        snackbar.show()
        snackbarRef = WeakReference(snackbar)
        
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                snackbarRef = null
            }
        })
    }
    
    private fun dismissSnackbar() {
        // Nothing visible happens when no Snackbar is tracked or it was already collected, and the
        // reference is cleared either way.
        snackbarRef?.get()?.dismiss()
        snackbarRef = null
    }
    
    /**
     * MAIN delivers on the main thread, calling the handler directly when the event is posted from
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(status: NetworkStatus) {
        updateStatus(status.available)
    }
    
    companion object {
        private fun checkConnectionDelayed(holder: NetworkStatusBanner) {
            val isConnected = holder.networkObserver.isConnected()
            holder.updateStatus(isConnected)
        }
    }
}
