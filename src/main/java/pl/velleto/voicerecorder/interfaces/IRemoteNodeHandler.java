/*
 * Exposes the watch node and connection state; WatchFragment casts its activity to this interface.
 */
package pl.velleto.voicerecorder.interfaces;

import com.google.android.gms.wearable.Node;

public interface IRemoteNodeHandler {
    Node getWatchNode();
    boolean isPhoneConnectedToWatch();
}
