// Stand-in for the far end of a transfer, the watch app or the desktop "MFT IP Tool", which can't
// be had here. It speaks the app's own packet protocol, built with FileTransferBase, over a pair of
// streams: the Wear OS channel of SimulatedWatch, or a TCP connection to the app's IP server.
package pl.velleto.voicerecorder;

import android.content.Context;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pl.velleto.voicerecorder.enums.ECmd;
import pl.velleto.voicerecorder.models.AppInfo;
import pl.velleto.voicerecorder.models.BodyFileInfo;
import pl.velleto.voicerecorder.models.Device;
import pl.velleto.voicerecorder.models.HostInfo;
import pl.velleto.voicerecorder.models.PacketData;

public class TransferPeer extends FileTransferBase {
    private static final int CHUNK_SIZE = 4096;

    private final InputStream in;
    private final OutputStream out;
    private final File dirForReceivedFiles;
    private final byte[] readBuffer = new byte[Short.MAX_VALUE];
    private final byte[] sendBuffer = new byte[Short.MAX_VALUE];
    private FileOutputStream receivedFile;
    private File receivedFilePath;
    private boolean aborted;

    /**
     * Every command the phone sent, in order.
     */
    public final List<ECmd> receivedCommands = new CopyOnWriteArrayList<>();
    /**
     * The phone's HELLO answer.
     */
    public volatile HostInfo phoneHostInfo;
    private final CountDownLatch finished = new CountDownLatch(1);
    /**
     * Pause before each data chunk, for a link as slow as Bluetooth.
     */
    public volatile long chunkDelayMillis;
    /**
     * When above zero, each data packet goes out in two writes, the first this long, as a stream
     * may deliver it.
     */
    public volatile int splitAt;

    public TransferPeer(Context context, String deviceName, String systemName, String ipAddress,
                        InputStream in, OutputStream out, File dirForReceivedFiles) {
        super(context, CHUNK_SIZE + HEADER_SIZE, deviceName);
        this.in = in;
        this.out = out;
        this.dirForReceivedFiles = dirForReceivedFiles;
        localDevice = new Device(ipAddress, deviceName, ipAddress == null ? "watch" : "desktop", "simulated");
        localDevice.sys = systemName;
        localHostInfo = new HostInfo(localDevice, new AppInfo(deviceName, "simulated." + systemName, 1), ipAddress);
        localHostInfo.acceptedPacketSize = CHUNK_SIZE + HEADER_SIZE;
        localHostInfo.canSendFile = true;
        localHostInfo.canReceiveFile = true;
    }

    /**
     * Connects to the app's IP server on this machine, as the desktop tool does.
     */
    public static TransferPeer connectToIPServer(Context context, int port, File dirForReceivedFiles) throws IOException {
        Socket socket = new Socket("127.0.0.1", port);
        return new TransferPeer(context, Consts.FILETRANSFER_DESKTOP_IP_TOOL_NAME, "windows", "127.0.0.1",
                socket.getInputStream(), socket.getOutputStream(), dirForReceivedFiles);
    }

    /**
     * On its own thread: HELLO, then each file (STFT, TRANS chunks, ENFT, each waiting for the
     * phone's CONFIRM); then CLOSEC when closeWhenDone and the phone did not abort, else it takes
     * what the phone sends until the phone or close() ends the connection.
     */
    public TransferPeer start(final File[] files, final boolean closeWhenDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendText(ECmd.CMD_HELLO, createBodyPart_helloData());
                    if (waitForConfirmation()) {
                        files_length = files.length;
                        for (curr_file_count = 0; curr_file_count < files.length && !aborted; curr_file_count++)
                            sendFile(files[curr_file_count]);
                        if (closeWhenDone && !aborted)
                            close();
                        receiveFiles();
                    }
                } catch (IOException e) {
                    Ld("connection ended: " + e);
                } finally {
                    closeQuietly();
                    finished.countDown();
                }
            }
        }).start();
        return this;
    }

    public boolean awaitFinished(long seconds) throws InterruptedException {
        return finished.await(seconds, TimeUnit.SECONDS);
    }

    public boolean wasAborted() {
        return aborted;
    }

    /**
     * Asks the phone to close the connection.
     */
    public void close() throws IOException {
        sendEmpty(ECmd.CMD_CLOSEC);
    }

    private void sendFile(File file) throws IOException {
        curr_file_size = file.length();
        sendText(ECmd.CMD_STFT, createBodyPart_fileInfoData(file.getName(), file.length()));
        if (!waitForConfirmation())
            return;
        int maxBody = Math.min(CHUNK_SIZE, phoneHostInfo.acceptedPacketSize - HEADER_SIZE);
        try (FileInputStream fileIn = new FileInputStream(file)) {
            int n;
            while ((n = fileIn.read(sendBuffer, BODY_OFFSET, maxBody)) > 0) {
                pause();
                synchronized (this) {
                    createHeader((byte) ECmd.CMD_TRANS.code, sendBuffer, n);
                    int first = splitAt > 0 && splitAt < HEADER_SIZE + n ? splitAt : HEADER_SIZE + n;
                    out.write(sendBuffer, 0, first);
                    if (first < HEADER_SIZE + n) {
                        out.flush();
                        pause();
                        out.write(sendBuffer, first, HEADER_SIZE + n - first);
                    }
                }
                if (!waitForConfirmation())
                    return;
            }
        }
        sendEmpty(ECmd.CMD_ENFT);
        waitForConfirmation();
    }

    private void pause() throws IOException {
        try {
            Thread.sleep(chunkDelayMillis);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    /**
     * Reads up to the phone's CONFIRM. An ABORT from the phone is confirmed and stops the files;
     * CLOSEC ends the connection.
     */
    private boolean waitForConfirmation() throws IOException {
        while (true) {
            PacketData packet = readPacket();
            switch (packet.header.Ecmd) {
                case CMD_CONFIRM:
                    if (packet.header.confirmedCmd == ECmd.CMD_HELLO.code)
                        phoneHostInfo = getBodyPart_helloData(readBuffer, packet.header);
                    return !aborted;
                case CMD_ABORT:
                    aborted = true;
                    sendConfirmation(packet);
                    break;
                case CMD_CLOSEC:
                    sendConfirmation(packet);
                    throw new IOException("closed by the phone");
                default:
                    sendConfirmation(packet);
            }
        }
    }

    /**
     * Takes the files the phone sends, confirming each packet, until CLOSEC either way.
     */
    private void receiveFiles() throws IOException {
        while (true) {
            PacketData packet = readPacket();
            switch (packet.header.Ecmd) {
                case CMD_STFT:
                    BodyFileInfo info = getBodyPart_transferFileStart(readBuffer, packet.header);
                    receivedFilePath = new File(dirForReceivedFiles, new File(info.fileName).getName());
                    receivedFile = new FileOutputStream(receivedFilePath);
                    break;
                case CMD_TRANS:
                    receivedFile.write(readBuffer, BODY_OFFSET, packet.header.bodyPartSize);
                    break;
                case CMD_ENFT:
                    receivedFile.close();
                    receivedFile = null;
                    break;
                case CMD_ABORT:
                    if (receivedFile != null) {
                        receivedFile.close();
                        receivedFile = null;
                        receivedFilePath.delete();
                    }
                    aborted = true;
                    break;
                case CMD_CONFIRM:
                    if (packet.header.confirmedCmd == ECmd.CMD_CLOSEC.code)
                        return;
                    continue;
                case CMD_CLOSEC:
                    sendConfirmation(packet);
                    return;
                default:
                    break;
            }
            sendConfirmation(packet);
        }
    }

    private PacketData readPacket() throws IOException {
        if (readPacket(in, readBuffer) < 0)
            throw new EOFException();
        PacketData packet = parseBytesReadFromSocket(readBuffer);
        receivedCommands.add(packet.header.Ecmd);
        return packet;
    }

    private synchronized void sendText(ECmd cmd, String body) throws IOException {
        clearSendingBuffer(sendBuffer);
        createHeader((byte) cmd.code, sendBuffer);
        short size = copyTextBodyToBytesArray(body, sendBuffer);
        out.write(sendBuffer, 0, HEADER_SIZE + size);
    }

    private synchronized void sendEmpty(ECmd cmd) throws IOException {
        clearSendingBuffer(sendBuffer);
        createHeader((byte) cmd.code, sendBuffer);
        out.write(sendBuffer, 0, HEADER_SIZE);
    }

    private synchronized void sendConfirmation(PacketData packet) throws IOException {
        clearSendingBuffer(sendBuffer);
        createConfirmationHeader((byte) ECmd.CMD_CONFIRM.code, sendBuffer, (short) 0, (byte) packet.header.cmd, packet.header.ack);
        out.write(sendBuffer, 0, HEADER_SIZE);
    }

    private void closeQuietly() {
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            Ld("close: " + e);
        }
    }
}
