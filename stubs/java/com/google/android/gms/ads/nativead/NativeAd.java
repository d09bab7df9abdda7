// Stand-in for Google Mobile Ads' NativeAd (com.google.android.gms:play-services-ads is not served by the registry):
// the loaded ad the list shows. The stand-in AdLoader never loads one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
