// Stand-in for Google Play services' Wear OS Data Layer: the channel client (see Wearable).
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class ChannelClient {

    /**
     * Channel declares no methods here, unlike Play services' ChannelClient.Channel, which has
     * getNodeId and getPath.
     */
    public interface Channel {
    }

    public abstract static class ChannelCallback {
        public void onChannelOpened(Channel channel) {
        }

        public void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        }

        public void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        }

        public void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        }
    }

    public abstract Task<Void> registerChannelCallback(ChannelCallback callback);

    public abstract Task<Boolean> unregisterChannelCallback(ChannelCallback callback);

    public abstract Task<InputStream> getInputStream(Channel channel);

    public abstract Task<OutputStream> getOutputStream(Channel channel);
}
