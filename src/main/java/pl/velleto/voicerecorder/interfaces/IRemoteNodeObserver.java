/*
 * Notified when a watch node is found; WatchFragment's implementation accepts a null node.
 */
package pl.velleto.voicerecorder.interfaces;

import com.google.android.gms.wearable.Node;

public interface IRemoteNodeObserver {
    void onFoundRemoteNode(Node node);
}
