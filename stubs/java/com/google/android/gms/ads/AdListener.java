// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms:play-services-ads is not served by the
// registry): the callbacks an AdLoader reports to. The stand-in AdLoader loads no ad, so it only ever calls
// onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
