// Stand-in for Firebase Remote Config (Google's servers): one remote value.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
