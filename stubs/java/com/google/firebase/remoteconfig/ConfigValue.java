// Part of the Firebase Remote Config stand-in (com.google.firebase:firebase-config is not served by the registry):
// the value FirebaseRemoteConfig hands out, one string read as the type the caller asks for.
package com.google.firebase.remoteconfig;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

final class ConfigValue implements FirebaseRemoteConfigValue {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final Set<String> TRUE_TEXTS = new HashSet<>(Arrays.asList("1", "true", "t", "yes", "y", "on"));
    private static final Set<String> FALSE_TEXTS = new HashSet<>(Arrays.asList("0", "false", "f", "no", "n", "off"));

    private final String value;
    private final int source;

    ConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    @Override
    public long asLong() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return FirebaseRemoteConfig.DEFAULT_VALUE_FOR_LONG;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }

    @Override
    public double asDouble() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return FirebaseRemoteConfig.DEFAULT_VALUE_FOR_DOUBLE;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a double.", e);
        }
    }

    @Override
    public String asString() {
        return value;
    }

    @Override
    public boolean asBoolean() {
        if (source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
            return FirebaseRemoteConfig.DEFAULT_VALUE_FOR_BOOLEAN;
        }
        String text = value.trim().toLowerCase(Locale.ROOT);
        if (TRUE_TEXTS.contains(text)) {
            return true;
        }
        if (FALSE_TEXTS.contains(text)) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
    }

    @Override
    public String toString() {
        return value;
    }
}
