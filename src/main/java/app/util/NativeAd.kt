/*
 * Builds a native-ad loader for an activity. The ad unit id is read from the Remote Config key
 * ad_unit_id, and an empty string is used when that key is absent. The loader is returned without
 * starting a load, so the caller must start it. Each loaded ad goes to handleLoadedAd, which
 * passes it to onAdResult and tracks a success event. A failed load tracks an error event and logs
 * a debug line.
 */
package app.util

import analytics2.AdErrorEvent
import analytics2.AdSuccessEvent
import analytics2.AnalyticsTracker
import app.launcher.BaseMailActivity
import app.logging.AppLogger
import br.com.obnelia.appmail.AppMail
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError

fun BaseMailActivity.loadNativeAd(onAdResult: (NativeAd) -> Unit): AdLoader {
    AppMail.configFirebaseManager

    val remoteConfig = FirebaseRemoteConfig.getInstance()
    val adNativeConfig: String? =
        if (remoteConfig.getKeysByPrefix("ad_unit_id").contains("ad_unit_id")) {
            remoteConfig.getValue("ad_unit_id").asString()
        } else {
            null
        }
    val adUnitId = adNativeConfig ?: ""

    val adLoader = AdLoader.Builder(this, adUnitId)
        .forNativeAd {
            handleLoadedAd(
                baseMailActivity = this,
                onAdResult = onAdResult,
                nativeAd = it
            )
        }
        .withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                AnalyticsTracker.instance.trackEvent(AdErrorEvent())
                AppLogger.debug("loadAd", "Error to load ad $adError")
            }
        })
        .build()
    return adLoader
}

/**
 * Runs on every loaded ad and uses the activity's state at arrival time to decide whether to
 * deliver the ad or destroy it.
 */
private fun handleLoadedAd(
    baseMailActivity: BaseMailActivity,
    onAdResult: (NativeAd) -> Unit,
    nativeAd: NativeAd
) {
    AppLogger.info("loadAd", "Success to load ad[$nativeAd]")

    // An ad that arrives after the activity is destroyed goes to nativeAd.destroy() instead, and no
    // success event is tracked.
    return if (baseMailActivity.isDestroyed) {
        nativeAd.destroy()
    } else {
        onAdResult.invoke(nativeAd)
        AnalyticsTracker.instance.trackEvent(AdSuccessEvent())
    }
}
