// Stand-in for comScore's PublisherConfiguration (com.comscore:android-analytics is not served by the registry):
// the publisher id, its persistent labels and whether to send over TLS.
package com.comscore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PublisherConfiguration {

    private final String publisherId;
    private final Map<String, String> persistentLabels;
    private final boolean secureTransmission;

    private PublisherConfiguration(Builder builder) {
        this.publisherId = builder.publisherId;
        this.persistentLabels = Collections.unmodifiableMap(new HashMap<>(builder.persistentLabels));
        this.secureTransmission = builder.secureTransmission;
    }

    @Override
    public String toString() {
        return "PublisherConfiguration{publisherId=" + publisherId + ", persistentLabels=" + persistentLabels
                + ", secureTransmission=" + secureTransmission + "}";
    }

    public static final class Builder {
        private String publisherId;
        private final Map<String, String> persistentLabels = new HashMap<>();
        private boolean secureTransmission;

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder persistentLabels(Map<String, String> labels) {
            persistentLabels.putAll(labels);
            return this;
        }

        public Builder secureTransmission(boolean secure) {
            this.secureTransmission = secure;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
