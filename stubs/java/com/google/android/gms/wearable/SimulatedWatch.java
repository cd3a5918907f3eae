// Stand-in for a paired Wear OS watch with the recorder's watch app, and for the phone's Wear OS
// companion that takes remote intents for it. A test or the start command pairs it; it opens a
// channel to the phone and speaks the app's own packet protocol there (TransferPeer).
package com.google.android.gms.wearable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import pl.velleto.voicerecorder.TransferPeer;

public class SimulatedWatch implements Node {
    static final String ACTION_REMOTE_INTENT = "com.google.android.wearable.intent.action.REMOTE_INTENT";
    static final String EXTRA_INTENT = "com.google.android.wearable.intent.extra.INTENT";
    static final String EXTRA_RESULT_RECEIVER = "com.google.android.wearable.intent.extra.RESULT_RECEIVER";

    private final String id;
    private final String displayName;
    /**
     * What the watch reports as its system in HELLO ("harmonyos" for a HarmonyOS watch).
     */
    public String systemName = "wearos";
    /**
     * The deep links that were opened on the watch, oldest first.
     */
    public final List<Uri> openedOnWatch = new CopyOnWriteArrayList<>();
    private Context context;

    private final BroadcastReceiver companion = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent target = intent.getParcelableExtra(EXTRA_INTENT);
            openedOnWatch.add(target.getData());
            ResultReceiver result = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
            if (result != null)
                answerOk(result);
        }
    };

    /**
     * Sends RESULT_OK through the receiver's binder, as ResultReceiver.send does on a phone;
     * Robolectric's shadow of send would call the parcelled copy's own onReceiveResult instead.
     */
    private static void answerOk(ResultReceiver result) {
        try {
            Field receiver = ResultReceiver.class.getDeclaredField("mReceiver");
            receiver.setAccessible(true);
            Object binder = receiver.get(result);
            binder.getClass().getMethod("send", int.class, Bundle.class).invoke(binder, 0, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public SimulatedWatch(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public void pair(Context context) {
        this.context = context.getApplicationContext();
        Wearable.connectedNodes.add(this);
        this.context.registerReceiver(companion, new IntentFilter(ACTION_REMOTE_INTENT), Context.RECEIVER_EXPORTED);
    }

    /**
     * True while the phone's engine has a channel callback registered.
     */
    public static boolean isPhoneListening() {
        return !Wearable.channelCallbacks.isEmpty();
    }

    /**
     * Opens a channel to the phone, as the watch app does, and returns the protocol peer on it;
     * received files go to dirForReceivedFiles.
     */
    public TransferPeer openChannel(File dirForReceivedFiles) {
        if (!isPhoneListening())
            throw new IllegalStateException("the phone does not listen for channels");
        PacketPipe toPhone = new PacketPipe();
        PacketPipe toWatch = new PacketPipe();
        WatchChannel channel = new WatchChannel(toPhone.in, toWatch.out);
        for (ChannelClient.ChannelCallback callback : Wearable.channelCallbacks)
            callback.onChannelOpened(channel);
        return new TransferPeer(context, displayName, systemName, null, toWatch.in, toPhone.out, dirForReceivedFiles);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    static class WatchChannel implements ChannelClient.Channel {
        final InputStream phoneIn;
        final OutputStream phoneOut;

        WatchChannel(InputStream phoneIn, OutputStream phoneOut) {
            this.phoneIn = phoneIn;
            this.phoneOut = phoneOut;
        }
    }

    /**
     * One direction of a channel: each write arrives whole at the other end, as one read.
     */
    static final class PacketPipe {
        private static final byte[] EOF = new byte[0];
        private final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

        final InputStream in = new InputStream() {
            private byte[] current = EOF;
            private int pos;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (pos == current.length) {
                    try {
                        current = queue.take();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    pos = 0;
                    if (current == EOF) {
                        queue.offer(EOF);
                        return -1;
                    }
                }
                int n = Math.min(len, current.length - pos);
                System.arraycopy(current, pos, b, off, n);
                pos += n;
                return n;
            }

            @Override
            public void close() {
                queue.offer(EOF);
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                queue.offer(Arrays.copyOfRange(b, off, off + len));
            }

            @Override
            public void close() {
                queue.offer(EOF);
            }
        };
    }
}
