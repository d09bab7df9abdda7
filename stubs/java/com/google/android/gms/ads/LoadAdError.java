// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms:play-services-ads is not served by the
// registry): why an ad request brought no ad.
package com.google.android.gms.ads;

public final class LoadAdError {

    public static final String DOMAIN = "com.google.android.gms.ads";

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + ", domain=" + DOMAIN + "}";
    }
}
