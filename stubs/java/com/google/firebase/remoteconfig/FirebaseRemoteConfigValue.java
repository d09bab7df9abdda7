// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (com.google.firebase:firebase-config is not
// served by the registry). One value held by the stand-in FirebaseRemoteConfig, read as the type the caller asks for.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    /** @throws IllegalArgumentException when the value is not a whole number */
    long asLong() throws IllegalArgumentException;

    /** @throws IllegalArgumentException when the value is not a number */
    double asDouble() throws IllegalArgumentException;

    String asString();

    /** @throws IllegalArgumentException when the value is not a truth value */
    boolean asBoolean() throws IllegalArgumentException;
}
