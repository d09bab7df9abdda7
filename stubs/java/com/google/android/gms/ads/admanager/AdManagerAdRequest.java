// Stand-in for Google Mobile Ads' AdManagerAdRequest (com.google.android.gms:play-services-ads is not served by the
// registry): an ad request. The custom targeting pairs the app adds are taken and not kept, as there is no ad server.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
