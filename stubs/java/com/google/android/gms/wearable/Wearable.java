// Stand-in for Google Play services' Wear OS Data Layer (play-services-wearable). There are no Play
// services and no watch here: this keeps the phone's side of the link in the process, and
// SimulatedWatch is the watch at its other end.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wearable {
    static final List<Node> connectedNodes = new CopyOnWriteArrayList<>();
    static final List<ChannelClient.ChannelCallback> channelCallbacks = new CopyOnWriteArrayList<>();
    /**
     * The phone app that takes remote intents for a watch (the Wear OS companion).
     */
    static final String COMPANION_PACKAGE = "com.google.android.wearable.app";

    private static final NodeClient nodeClient = new NodeClient() {
        @Override
        public Task<List<Node>> getConnectedNodes() {
            return Tasks.forResult(new ArrayList<>(connectedNodes));
        }

        @Override
        public Task<String> getCompanionPackageForNode(String nodeId) {
            for (Node node : connectedNodes) {
                if (node.getId().equals(nodeId))
                    return Tasks.forResult(COMPANION_PACKAGE);
            }
            return Tasks.forException(new IllegalStateException("node " + nodeId + " is not connected"));
        }
    };

    private static final ChannelClient channelClient = new ChannelClient() {
        @Override
        public Task<Void> registerChannelCallback(ChannelCallback callback) {
            channelCallbacks.add(callback);
            return Tasks.forResult(null);
        }

        @Override
        public Task<Boolean> unregisterChannelCallback(ChannelCallback callback) {
            return Tasks.forResult(channelCallbacks.remove(callback));
        }

        @Override
        public Task<InputStream> getInputStream(Channel channel) {
            return Tasks.forResult(((SimulatedWatch.WatchChannel) channel).phoneIn);
        }

        @Override
        public Task<OutputStream> getOutputStream(Channel channel) {
            return Tasks.forResult(((SimulatedWatch.WatchChannel) channel).phoneOut);
        }
    };

    /**
     * The context is ignored and one shared client is returned, where the library builds its
     * client from the context given.
     */
    public static NodeClient getNodeClient(Context context) {
        return nodeClient;
    }

    public static ChannelClient getChannelClient(Context context) {
        return channelClient;
    }
}
