// Stand-in for Google Play services' Wear OS Data Layer (play-services-wearable), which needs Play
// services and a paired watch: only the members that the app and androidx.wear call.
package com.google.android.gms.wearable;

/**
 * No isNearby() here, unlike the library's Node.
 */
public interface Node {
    String getId();

    String getDisplayName();
}
