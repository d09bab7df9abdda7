package app.util

import analytics2.AdErrorEvent
import analytics2.AdSuccessEvent
import analytics2.AnalyticsTracker
import app.launcher.BaseMailActivity
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import app.util.NativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import q9.c_2
import q9.e_2
import q9.m_2

/**
 * Delivers the ad to onAdResult only when it loads and the activity is still alive. Failures never
 * invoke the callback.
 */
fun BaseMailActivity.loadNativeAd(onAdResult: (NativeAd) -> Unit): e_2 {
    AppMail.getInstance()

    val remoteConfig = FirebaseRemoteConfig.getInstance()
    // The unit id is read only when remote config holds exactly the key "ad_unit_id". Otherwise it
    // stays null.
    val adNativeConfig: String? =
        if (remoteConfig.getKeysByPrefix("ad_unit_id").contains("ad_unit_id")) {
            remoteConfig.getValue("ad_unit_id").asString()
        } else {
            null
        }
    val adUnitId = adNativeConfig ?: ""

    val adLoader = e_2.a_2(this, adUnitId)
        .c {
            handleLoadedAd(
                baseMailActivity = this,
                onAdResult = onAdResult,
                nativeAd = it
            )
        }
        .e(object : c_2() {
            // The error path only tracks an error event and logs; onAdResult is not called.
            override fun j(adError: m_2) {
                super.j(adError)
                AnalyticsTracker.getInstance().trackEvent(AdErrorEvent())
                AppLogger.instance.debug("loadAd", "Error to load ad $adError")
            }
        })
        .a()
    return adLoader
}

private fun handleLoadedAd(
    baseMailActivity: BaseMailActivity,
    onAdResult: (NativeAd) -> Unit,
    nativeAd: NativeAd
) {
    AppLogger.instance.info("loadAd", "Success to load ad[$nativeAd]")

    // An ad that arrives after the activity is destroyed goes to nativeAd.a() instead, and no
    // success event is tracked.
    return if (baseMailActivity.isDestroyed) {
        nativeAd.a()
    } else {
        onAdResult.invoke(nativeAd)
        AnalyticsTracker.getInstance().trackEvent(AdSuccessEvent())
    }
}
