// Stand-in for Google Play services' Wear OS Data Layer: the node client (see Wearable).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * No getLocalNode() here, unlike the library's NodeClient.
 */
public abstract class NodeClient {
    public abstract Task<List<Node>> getConnectedNodes();

    public abstract Task<String> getCompanionPackageForNode(String nodeId);
}
