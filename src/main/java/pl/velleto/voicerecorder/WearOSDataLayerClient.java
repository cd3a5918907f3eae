/*
 * Runs a Wear OS Data Layer file-transfer engine over a ChannelClient channel, exchanging framed
 * command packets with a remote node. initWearOSDataLayerEngine looks up connected nodes on a
 * background thread, start registers a channel callback for the chosen node, and when the remote
 * side opens a channel the callback fetches both streams and launches CommunicationThread. That
 * thread reads one packet at a time, acts on its command and confirms each packet that is not
 * itself a confirmation. It also drives sending one step at a time: each CMD_CONFIRM from the
 * remote triggers the next start, data or end packet. Connection, mode and progress state lives in
 * fields inherited from FileTransferBase and is shared between that thread and the public methods,
 * which do their work on short-lived threads of their own.
 */
package pl.velleto.voicerecorder;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pl.velleto.voicerecorder.enums.ECmd;
import pl.velleto.voicerecorder.enums.ETransferEngineType;
import pl.velleto.voicerecorder.enums.ETransferFileMode;
import pl.velleto.voicerecorder.interfaces.IFileTransferClientListener;
import pl.velleto.voicerecorder.interfaces.IFileTransferHandler;
import pl.velleto.voicerecorder.interfaces.IFileTransferReceiverClientListener;
import pl.velleto.voicerecorder.models.AppInfo;
import pl.velleto.voicerecorder.models.BodyFileInfo;
import pl.velleto.voicerecorder.models.Device;
import pl.velleto.voicerecorder.models.HostInfo;
import pl.velleto.voicerecorder.models.PacketData;

/**
 * Implements IFileTransferHandler for the Data Layer; this device advertises itself as able to
 * receive but not send, while sendFiles still drives outgoing transfers through the same packet
 * protocol.
 */
public class WearOSDataLayerClient extends FileTransferBase implements IFileTransferHandler {
    public static final String LOG = "WearOSDataLayerClient";

    /**
     * Default packet size for outgoing file data, passed to the base constructor and advertised to
     * the remote as acceptedPacketSize; 16384 is well below CommunicationThread.BUFFER_SIZE, so a
     * full packet fits the shared buffer.
     */
    private static final int BUFFER_SIZE_TRANSMITTING_FILE_BYTES = 16384;

    /**
     * Set by initWearOSDataLayerEngine and read later from the channel callback, so that method
     * must run before start() for channel errors and success to be reported.
     */
    private ILayerDataEngineInitializationCallback initListener;

    /**
     * Null until the remote opens a channel; sendFiles and close reach it only after isConnected()
     * is true, which the thread itself sets on HELLO or on its confirmation.
     */
    private CommunicationThread communicationThread;

    /**
     * Node chosen by the caller in start(); it is only handed back through onDataLayerInitSuccess
     * once both channel streams exist.
     */
    private Node dataLayerNode;

    /**
     * onChannelOpened moves the blocking Tasks.await calls onto a new thread, so the callback
     * itself returns at once.
     */
    ChannelClient.ChannelCallback channelCallback = new ChannelClient.ChannelCallback() {
        @Override
        public void onChannelOpened(final ChannelClient.Channel channel) {
            super.onChannelOpened(channel);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Tasks.await blocks this worker until the stream task finishes and throws
                        // if it fails, which the catch turns into an init error; the field is then
                        // left unassigned by this call.
                        inputStream = Tasks.await(Wearable.getChannelClient(context)
                                .getInputStream(channel));
                    } catch (Exception e) {
                        initListener.onDataLayerInitError(e.getMessage(), ErrorCodes.ERROR_SOCKET_NOT_INPUT_CREATED);
                    }

                    try {
                        outputStream = Tasks.await(Wearable.getChannelClient(context)
                                .getOutputStream(channel));
                    } catch (Exception e) {
                        initListener.onDataLayerInitError(e.getMessage(), ErrorCodes.ERROR_SOCKET_NOT_OUTPUT_CREATED);
                    }

                    // The communication thread starts only if both channel streams were obtained.
                    // A failure on either side has already been reported with its error code.
                    if (inputStream != null && outputStream != null) {
                        // packetSize4SendingFile is passed in, but the size of each outgoing chunk
                        // is chosen per read in readRAWDataFromFile from the remote's advertised
                        // size.
                        communicationThread = new CommunicationThread(packetSize4SendingFile);
                        Thread thread = new Thread(communicationThread);
                        thread.start();

                        // Success is reported only after the reader thread has started, so a
                        // listener reacting to it already finds communicationThread set.
                        initListener.onDataLayerInitSuccess(dataLayerNode);
                    }
                }
            });
            thread.start();
        }

        // The close callbacks only log; stream teardown happens when the reader loop ends on end
        // of stream or an error and runs closeAllResources.
        @Override
        public void onChannelClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
            super.onChannelClosed(channel, closeReason, appSpecificErrorCode);

            Ld("onChannelClosed()");
        }

        @Override
        public void onInputClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
            super.onInputClosed(channel, closeReason, appSpecificErrorCode);

            Ld("onInputClosed()");
        }

        @Override
        public void onOutputClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
            super.onOutputClosed(channel, closeReason, appSpecificErrorCode);

            Ld("onOutputClosed()");
        }
    };


    /**
     * Owns the read loop and all packet building; one instance is created per opened channel,
     * holding the buffer that received and outgoing packets share.
     */
    class CommunicationThread implements Runnable {
        /**
         * Size of the shared packet buffer, 32767 bytes; readRAWDataFromFile only honours a remote
         * packet size strictly below this, so header plus body fit.
         */
        static final int BUFFER_SIZE = 32767;

        private PacketData packetData;
        private int packet_size_accepted_by_remote_device;
        private byte[] buffer;
        /**
         * Loop flag; cleared by closeConnection, after which the current iteration finishes and
         * the loop exits into cleanup.
         */
        private boolean running;

        /**
         * True from the start of run() until its finally block, exposed through the outer
         * isEngineInitialized().
         */
        private boolean isInitialized;

        /**
         * Bytes read from the file being sent so far; reset to 0 for each file by
         * startSendingNextFile and used for sending progress.
         */
        private long curr_file_read_bytes;
        /**
         * Bytes of the incoming file counted so far, reset on each CMD_STFT; counted even when no
         * file stream is open.
         */
        private long curr_file_written_bytes;
        private int bytesRead;

        /**
         * Starts in receiving mode, since the remote normally opens with HELLO and file starts;
         * initSendingFiles switches to sending.
         */
        CommunicationThread(int packet_size_accepted_by_remote_device) {
            this.packet_size_accepted_by_remote_device = packet_size_accepted_by_remote_device;
            setDefaultTransferMode();
        }

        public void setRunningFlag(boolean flag) {
            this.running = flag;
        }

        private void setDefaultTransferMode() {
            setTransferMode(ETransferFileMode.E_RECEIVING_FILE);
        }

        /**
         * Called from the sendFiles worker thread: resets the file index and abort flag, switches
         * to sending mode and sends the first CMD_STFT; every later packet is sent by the read
         * loop as confirmations arrive. Relies on buffer having been allocated by run().
         */
        private void initSendingFiles() throws Exception {
            curr_file_count = 0;
            isTransferAborted = false;
            setTransferMode(ETransferFileMode.E_SENDING_FILE);
            startSendingNextFile(buffer);
        }

        /**
         * Returns to the idle receiving state after an abort and clears isTransferAborted so the
         * next transfer is not cancelled at once.
         */
        private void stopFileTransfer() {
            setSendingState(false);
            setReceivingState(false);
            setDefaultTransferMode();
            isTransferAborted = false;
        }

        /**
         * Tells the remote with CMD_CLOSEC only while connected, then stops the loop; the streams
         * are released later by closeAllResources, not here.
         */
        private void closeConnection() throws Exception {
            if (isConnected) {
                sendCloseConnectionMethod(buffer);
            }

            setRunningFlag(false);
        }

        private boolean isEngineInitialized() {
            return isInitialized;
        }

        @Override
        public void run() {
            // Allocated here, on the thread that owns the loop, rather than in the constructor.
            buffer = new byte[BUFFER_SIZE];
            curr_file_read_bytes = 0;
            curr_file_written_bytes = 0;

            // Reported as initialized before any packet arrives; the connection itself counts as
            // open only after a HELLO or its confirmation.
            isInitialized = true;
            clientListener.onInitializationResult(ErrorCodes.OK, "success");

            setRunningFlag(true);

            int confirmPacketSize;
            short confirmBodySize;

            try {
                while (running) {
                    // Each packet is read whole to the start of the buffer, at most BUFFER_SIZE
                    // bytes; the end of the stream means the watch closed the channel.
                    bytesRead = readPacket(inputStream, buffer);
                    // A negative count ends the loop and falls through to the finally cleanup; a
                    // zero count skips the iteration without replying.
                    if (bytesRead < 0)
                        break;
                    if (bytesRead > 0) {
                        // An unparsable packet or an unknown command closes the connection;
                        // continue then rechecks running, which closeConnection cleared, so the
                        // loop ends.
                        packetData = parseBytesReadFromSocket(buffer);
                        if (packetData == null || !ECmd.isThisCmdRecoginized(packetData.header.cmd)) {
                            closeConnection();
                            continue;
                        }

                        Ld("received cmd " + packetData.header.Ecmd);

                        // Replies default to a bare header; only the HELLO reply below adds a
                        // body.
                        confirmBodySize = 0;
                        confirmPacketSize = HEADER_SIZE;

                        switch (packetData.header.Ecmd) {
                            case CMD_HELLO:
                                // The remote's HELLO body carries its HostInfo, including
                                // acceptedPacketSize, which readRAWDataFromFile uses to size
                                // outgoing file chunks.
                                remoteHostInfo = getBodyPart_helloData(buffer, packetData.header);

                                setConnectionState(true);

                                // create local Hello response to confirm Host-Info of remote device
                                String localHelloJSON = createBodyPart_helloData();

                                // to accept whole packet on the server side, need to assign correct bodypart size
                                confirmBodySize = copyTextBodyToBytesArray(localHelloJSON, buffer);
                                // confirmation packet has 8 bytes of header + payload body
                                confirmPacketSize = HEADER_SIZE + confirmBodySize;

                                Ld("to response with local Hello >> confirmPacketSize " + confirmPacketSize + ", bodySize: " + confirmBodySize);
                                clientListener.onConnectionOpened(transferFileMode, remoteHostInfo.device, remoteHostInfo.appInfo, packetData.header.filesLength);
                                break;
                            // Incoming file start: the header supplies file index and total count,
                            // the body supplies name and size; a new output file is opened before
                            // any CMD_TRANS data arrives.
                            case CMD_STFT:
                                setTransferMode(ETransferFileMode.E_RECEIVING_FILE);

                                BodyFileInfo bodyPartFileInfoData = getBodyPart_transferFileStart(buffer, packetData.header);
                                curr_file_name = bodyPartFileInfoData.fileName;
                                curr_file_size = bodyPartFileInfoData.fileSize;
                                curr_file_count = packetData.header.currFileCounter;
                                files_length = packetData.header.filesLength;
                                curr_file_written_bytes = 0;// reset field

                                Ld("CMD_STFT: curr_file_name: " + curr_file_name + ", curr_file_size: " + curr_file_size +
                                        ", curr_file_count: " + curr_file_count + ", files_length: " + files_length);

                                setReceivingState(true);

                                // The boolean result is ignored: with no directory or a failed
                                // open, data is still counted and passed to the receiver listener.
                                createNewFile(curr_file_name, curr_file_size);
                                notifyFileTransferStart(transferFileMode, curr_file_name, curr_file_size, curr_file_count, files_length);

                                Ld("CMD_STFT >> curr_file_written_bytes " + curr_file_written_bytes);
                                break;
                            case CMD_TRANS:
                                // Cancellation on the receiving side is noticed only when the next
                                // data packet arrives; that packet is dropped, CMD_ABORT is sent
                                // and local state resets.
                                if (!isTransferAborted) {
                                    writeRAWDataToFile(buffer, packetData.header.bodyPartSize);
                                    // Progress uses the header's zero-based counter plus one, e.g.
                                    // counter 0 of 3 files reports file 1 of 3.
                                    clientListener.onFileTransferProgress(getFileProgressPercentage(curr_file_written_bytes), curr_file_written_bytes, curr_file_size, packetData.header.currFileCounter + 1, packetData.header.filesLength);
                                } else {
                                    Ld("CMD_TRANS isTransferAborted is True");
                                    sendCancelMethod(buffer);
                                    stopFileTransfer();
                                    clientListener.onFileTransferAborted();
                                }
                                break;
                            // The file index advances on each end packet; when it reaches the
                            // count from CMD_STFT, e.g. 3 of 3, completion is reported before the
                            // file stream closes.
                            case CMD_ENFT:
                                curr_file_count++;
                                Ld("CMD_ENFT: curr_file_count " + curr_file_count + ", files_length " + files_length);
                                // The end notification carries the bytes counted for this file and
                                // curr_file_path, the path opened by createNewFile.
                                clientListener.onFileTransferEnd(transferFileMode, curr_file_name, curr_file_written_bytes, curr_file_size, curr_file_path);

                                if (curr_file_count == files_length) {
                                    setAllFilesTransmittedSuccessfully();
                                }

                                setReceivingState(false);
                                // Closing after each file flushes it to disk and lets the next
                                // CMD_STFT open a fresh stream.
                                closeFileStreams();
                                break;
                            // Remote cancelled: the listener is told first, then state returns to
                            // idle receiving.
                            case CMD_ABORT:
                                Ld("CMD_ABORT:");
                                clientListener.onFileTransferAborted();
                                stopFileTransfer();
                                break;
                            case CMD_PING:
                                Ld("CMD_PING:");
                                // a Confirmation packet will be sent to confirm the Ping
                                break;
                            // Only flags the disconnect and notifies; the loop keeps reading until
                            // the stream ends.
                            case CMD_CLOSEC:
                                setConnectionState(false);
                                clientListener.onConnectionClosedByRemoteClient();
                                break;
                            // A confirmation of our own HELLO carries the remote HostInfo in its
                            // body, so the connection opens here when this side spoke first.
                            case CMD_CONFIRM:
                                if (packetData.header.confirmedCmd == ECmd.CMD_PING.code) {
                                    Ld("ping confirmed by remote device");
                                } else if (packetData.header.confirmedCmd == ECmd.CMD_HELLO.code) {
                                    Ld("confirmation on Hello received OK");
                                    remoteHostInfo = getBodyPart_helloData(buffer, packetData.header);

                                    setConnectionState(true);
                                    clientListener.onConnectionOpened(transferFileMode, remoteHostInfo.device, remoteHostInfo.appInfo, packetData.header.filesLength);
                                }
                                break;
                            default:
                                break;
                        }

                        // Confirmations are never answered, which keeps the two sides from
                        // confirming each other forever; in sending mode each one instead advances
                        // the send sequence.
                        if (packetData.header.Ecmd == ECmd.CMD_CONFIRM) {
                            if (transferFileMode == ETransferFileMode.E_SENDING_FILE) {
                                if (!isTransferAborted) {
                                    // The confirmed command decides the next step, so only one
                                    // outgoing packet is waiting for confirmation at a time.
                                    stepSending(ECmd.getEnumForNumber(packetData.header.confirmedCmd), buffer);
                                } else {
                                    // An abort requested through cancelFileTransfer takes effect
                                    // on the next confirmation: CMD_ABORT replaces the next chunk.
                                    sendCancelMethod(buffer);
                                    stopFileTransfer();
                                }
                            }
                        } else {
                            // confirm all received messages except confirmation
                            createConfirmationHeader((byte) ECmd.CMD_CONFIRM.code, buffer, confirmBodySize, (byte) packetData.header.Ecmd.code, packetData.header.ack);
                            // The buffer is reused for the reply only after the received packet
                            // was fully handled, e.g. CMD_TRANS data is already written to the
                            // file. The confirmation echoes the received command code and its ack
                            // value.
                            writeDataToSocket(buffer, 0, confirmPacketSize);
                        }

                        updateConnectionStillAlive();
                    }
                }
            } catch (IOException e) {
                // Any failure, including a closed channel, ends the loop; cleanup in finally runs
                // either way.
                e.printStackTrace();
                Ld("exception 1 " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                Ld("exception 2 " + e.getMessage());
            } finally {
                /* clean & release all opened resources */
                closeAllResources();

                // Cleared after cleanup so isEngineInitialized() reports false once the streams
                // are gone.
                isInitialized = false;
            }

            Ld("finished streams thread");
        }

        /**
         * Synchronized so a packet written from the sendFiles worker or the close() thread is not
         * interleaved with one written by the loop.
         */
        synchronized void writeDataToSocket(byte[] buffer, int offset, int numBytes) throws IOException {
            outputStream.write(buffer, offset, numBytes);
        }

        synchronized int getFileProgressPercentage(long fileReadBytes) {
            // Integer percentage by multiplying first: 5000 of 20000 bytes gives 500000 / 20000 =
            // 25; the long product keeps large files from overflowing.
            return (int) ((fileReadBytes * 100) / curr_file_size);
        }

        /**
         * Reacts to a confirmation while sending: after STFT or TRANS the next chunk is read; a
         * non-positive read means end of file, so CMD_ENFT follows; after ENFT the file is
         * finished.
         */
        private void stepSending(ECmd cmd, byte[] buffer) throws IOException {
            switch (cmd) {
                case CMD_STFT:
                case CMD_TRANS:
                    // Progress is reported before the chunk is sent, counting bytes read so far.
                    int file_sent_read_bytes = readRAWDataFromFile(buffer);

                    if (file_sent_read_bytes > 0) {
                        clientListener.onFileTransferProgress(getFileProgressPercentage(curr_file_read_bytes), curr_file_read_bytes, curr_file_size, curr_file_count + 1, files_length);
                        sendFileDataTransferMethod(buffer, file_sent_read_bytes);
                    } else {
                        // if file end-of-stream then send CMD-End-of-File-Transfer
                        sendFileEndMethod(buffer);
                    }
                    break;
                case CMD_ENFT:
                    setFileSendingCompleted(buffer);
                    break;
                default:
                    break;
            }
        }

        /**
         * Resets the read counter before opening the next file; when the file is missing or cannot
         * be opened, nothing is sent and false is returned, leaving the sending flag as it was.
         */
        private boolean startSendingNextFile(byte[] buffer) throws IOException {
            curr_file_read_bytes = 0;

            boolean isNextFile = toSendNextFile();
            if (isNextFile) {
                setSendingState(true);
                sendFileStartMethod(buffer);
                notifyFileTransferStart(ETransferFileMode.E_SENDING_FILE, curr_file_name, curr_file_size, curr_file_count, files_length);
            }

            return isNextFile;
        }

        boolean toSendNextFile() {
            Ld("toNextFile() current file index: " + curr_file_count);

            // curr_file_count indexes the caller's path array; setFileSendingCompleted stops
            // calling this once the count reaches files_length, the array's length.
            curr_file_path = params_fullFilePathArr[curr_file_count];
            curr_file_name = getFileNameFromFilePath(curr_file_path);

            // A missing file is reported to the listener and stops the sequence; the remaining
            // files are not tried.
            if (isFileExistOnDisc(curr_file_path)) {
                curr_file_size = getFileSizeFromPath(curr_file_path);
            } else {
                String errMsg = "file " + curr_file_path + " not exists on disc!";
                Ld(errMsg);
                onFileTransferError(ErrorCodes.ERROR_FILE_NOT_EXIST);
                clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_EXIST, curr_file_path + " >> " + errMsg);
                return false;
            }

            try {
                // Closes any stream left from the previous file before opening the next one.
                closeFileStreams();
                fileInputStream = new FileInputStream(curr_file_path);
                Ld("file input-stream created OK");
                return true;
            } catch (IOException e) {
                onFileTransferError(ErrorCodes.ERROR_FILE_NOT_INPUTOUTPUT_CREATED);
                clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_INPUTOUTPUT_CREATED, "can't open stream for file " + curr_file_path + " >> " + e.getMessage());
                return false;
            }
        }

        /**
         * Called when the remote confirms CMD_ENFT. The final file is reported through
         * onFileTransferAllFilesCompleted instead of onFileTransferEnd; otherwise the next file
         * starts immediately.
         */
        void setFileSendingCompleted(byte[] buffer) throws IOException {
            setSendingState(false);
            curr_file_count++;

            if (curr_file_count == files_length) {
                setAllFilesTransmittedSuccessfully();
            } else {
                clientListener.onFileTransferEnd(ETransferFileMode.E_SENDING_FILE, curr_file_name, curr_file_read_bytes, curr_file_size, curr_file_path);
                startSendingNextFile(buffer);
            }
        }

        /**
         * Opens the output stream for an incoming file inside dirForIncomingFiles and returns true
         * only if it opened; with no directory set it returns false and received bytes go only to
         * the receiver listener.
         */
        boolean createNewFile(String fileName, long newFileSize) throws IOException {
            Ld("createNewFile() for fileName: " + fileName + " and fileSize: " + newFileSize);

            closeFileStreams();

            if (dirForIncomingFiles != null) {
                Ld("dirForIncomingFiles != null >> dirForIncomingFiles: " + dirForIncomingFiles.getPath());

                // keep only the last path segment so the remote name can't leave the target directory
                if (fileName != null) {
                    fileName = new File(fileName).getName();
                }

                curr_file_path = dirForIncomingFiles.getPath() + File.separator + fileName;
                Ld("createNewFile() filePath for new incoming file: " + curr_file_path);

                // On a name clash, overwrite mode deletes the old file; otherwise the data goes to
                // the name with FILE_PREFIX_FOR_EXISTED_FILE in front of it, and an older file
                // under that prefixed name is deleted first.
                if (isFileExistOnDisc(curr_file_path)) {
                    Ld("isFileExistOnDisc() file " + fileName + " already exists on disc");
                    File file = new File(curr_file_path);
                    if (overwriteFile) {
                        boolean answer = file.delete();
                        Ld("old file removed with result: " + answer);
                    } else {
                        curr_file_path = dirForIncomingFiles.getPath() + File.separator + FILE_PREFIX_FOR_EXISTED_FILE + fileName;
                        if (isFileExistOnDisc(curr_file_path)) {
                            boolean answer = new File(curr_file_path).delete();
                            Ld("old file with prefix removed with result: " + answer);
                        }
                    }
                }

                try {
                    // Opened with append false, so any content already at the path is truncated.
                    fileOutputStream = new FileOutputStream(curr_file_path, false);
                    return true;
                } catch (Exception e) {
                    Ld("FileInputStream for file " + curr_file_path + " throws exception: " + e.getMessage());
                    onFileTransferError(ErrorCodes.ERROR_FILE_NOT_INPUTOUTPUT_CREATED);
                    clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_NOT_INPUTOUTPUT_CREATED, "can't open stream for file " + curr_file_path + " >> error: " + e.getMessage());
                    return false;
                }
            } else {
                Ld("User didn't set target directory for incoming files. Bytes will be not written to disc but returned by onReceivingFileData().");
            }

            return false;
        }

        /**
         * Uses the remote's advertised size when it is in 1..32766, else packetSize4SendingFile;
         * e.g. an advertised 16384 gives reads of up to 16384 - HEADER_SIZE bytes placed at
         * BODY_OFFSET, leaving room for the header written afterwards.
         */
        private int readRAWDataFromFile(byte[] buffer) throws IOException {
            final int packetSize = (remoteHostInfo.acceptedPacketSize > 0 && remoteHostInfo.acceptedPacketSize < BUFFER_SIZE) ? remoteHostInfo.acceptedPacketSize : packetSize4SendingFile;
            int file_sent_read_bytes = fileInputStream.read(buffer, BODY_OFFSET, packetSize - HEADER_SIZE);
            if (file_sent_read_bytes > 0) {
                curr_file_read_bytes += file_sent_read_bytes;
            }
            return file_sent_read_bytes;
        }

        /**
         * Counts the body size before writing, so progress includes data even when there is no
         * output stream; the body starts at BODY_OFFSET in the packet buffer.
         */
        void writeRAWDataToFile(byte[] socketRAWData, int bodyPartSize) throws IOException {
            if (bodyPartSize > 0) {
                curr_file_written_bytes += bodyPartSize;

                if (fileOutputStream != null) {
                    fileOutputStream.write(socketRAWData, BODY_OFFSET, bodyPartSize);
                }
                if (clientReceiverListener != null) {
                    clientReceiverListener.onReceivingFileData(curr_file_name, socketRAWData, 8L, bodyPartSize);
                }
            }
        }

        /**
         * Builds a HELLO packet: header, then the local HostInfo JSON copied into the body,
         * sending header plus body length bytes.
         */
        private void sendHelloMethod(byte[] buffer) throws IOException {
            createHeader((byte) ECmd.CMD_HELLO.code, buffer);
            String deviceInfoJSON = createBodyPart_helloData();
            short bodySize = copyTextBodyToBytesArray(deviceInfoJSON, buffer);
            int sendPacketSize = HEADER_SIZE + bodySize;
            writeDataToSocket(buffer, 0, sendPacketSize);
        }

        private void sendFileStartMethod(byte[] buffer) throws IOException {
            // update header data with Start-File-Transfer command information
            createHeader((byte) ECmd.CMD_STFT.code, buffer);

            // update body with file data: file-name and file-size
            String fileInfoJSON = createBodyPart_fileInfoData(curr_file_name, curr_file_size);
            short bodySize = copyTextBodyToBytesArray(fileInfoJSON, buffer);

            // full packet size is Header-size and Body-size together
            int sendPacketSize = HEADER_SIZE + bodySize;

            // send data
            writeDataToSocket(buffer, 0, sendPacketSize);
        }

        /**
         * The body was already read into the buffer at BODY_OFFSET by readRAWDataFromFile; only
         * the header, carrying the body length, is written here.
         */
        private void sendFileDataTransferMethod(byte[] buffer, int file_sent_read_bytes) throws IOException {
            // update header data with file transfer data command information
            createHeader((byte) ECmd.CMD_TRANS.code, buffer, file_sent_read_bytes);

            // full packet size is Header-size and Body-size together
            int sendPacketSize = HEADER_SIZE + file_sent_read_bytes;
            // send data
            writeDataToSocket(buffer, 0, sendPacketSize);
        }

        private void sendFileEndMethod(byte[] buffer) throws IOException {
            // update header data with End-File-Transfer command information
            createHeader((byte) ECmd.CMD_ENFT.code, buffer);
            // End, confirmation, ping, abort and close packets carry no body, so only HEADER_SIZE
            // bytes are sent.
            writeDataToSocket(buffer, 0, HEADER_SIZE);
        }

        private void sendConfirmationMethod(byte[] buffer) throws IOException {
            // update header data with Confirmation command information
            createHeader((byte) ECmd.CMD_CONFIRM.code, buffer);
            writeDataToSocket(buffer, 0, HEADER_SIZE);
        }

        private void sendPingMethod(byte[] buffer) throws IOException {
            // update header data with Ping command information
            createHeader((byte) ECmd.CMD_PING.code, buffer);
            writeDataToSocket(buffer, 0, HEADER_SIZE);
        }

        private void sendCancelMethod(byte[] buffer) throws IOException {
            // update header data with Cancel command information
            createHeader((byte) ECmd.CMD_ABORT.code, buffer);
            writeDataToSocket(buffer, 0, HEADER_SIZE);
        }

        private void sendCloseConnectionMethod(byte[] buffer) throws IOException {
            // update header data with Close-Connection command information
            createHeader((byte) ECmd.CMD_CLOSEC.code, buffer);
            writeDataToSocket(buffer, 0, HEADER_SIZE);
        }

        /**
         * Listeners get one-based file numbers: internal index 0 is reported as file 1.
         */
        private void notifyFileTransferStart(ETransferFileMode mode, String fileName, long fileSize, int currentFileTransferred, int filesLength) {
            clientListener.onFileTransferStart(mode, fileName, fileSize, currentFileTransferred + 1, filesLength, curr_file_path);
        }

        public void onFileTransferError(int errorInt) {
        }
    }

    /**
     * Constructs a WearOSDataLayerClient
     *
     * @param ctx            Context
     * @param localHostInfo  information about this device
     * @param fileTransferListener listener notified about connection and file transfer events
     */
    public WearOSDataLayerClient(Context ctx, Device localHostInfo, AppInfo appInfo, IFileTransferClientListener fileTransferListener) {
        // The sending packet size matches the accepted packet size advertised below.
        super(ctx, BUFFER_SIZE_TRANSMITTING_FILE_BYTES, "DataLayer");
        // The passed Device is both kept as localDevice and wrapped in the HostInfo sent in HELLO
        // packets, together with the address from the tools helper.
        localDevice = localHostInfo;
        clientListener = fileTransferListener;
        this.localHostInfo = new HostInfo(localHostInfo, appInfo, pl.velleto.voicerecorder.tools.Device.getWifiIPAddress(ctx));
        this.localHostInfo.canSendFile = false;
        this.localHostInfo.canReceiveFile = true;
        this.localHostInfo.acceptedPacketSize = BUFFER_SIZE_TRANSMITTING_FILE_BYTES;

        eTransferEngineType = ETransferEngineType.WEAROS_ENGINE;
    }

    /**
     * Stores the listener for later channel events and looks up connected nodes on a new thread,
     * since Tasks.await blocks. The listener always receives onDataLayerNodesFound: with the list
     * when nodes exist, or null when none are connected or the lookup failed, in which case
     * onDataLayerInitError is reported first.
     */
    public void initWearOSDataLayerEngine(ILayerDataEngineInitializationCallback listener) {
        initListener = listener;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<Node> nodes = null;

                try {
                    listener.onDataLayerLookingForNodes();

                    nodes = Tasks.await(Wearable.getNodeClient(context).getConnectedNodes());
                    Ld("found nodes size " + nodes.size());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDataLayerInitError(e.getLocalizedMessage(), ErrorCodes.ERROR_WEAROS_DATALAYER_LOOKING4NODE);
                }

                if (nodes != null) {
                    if (nodes.size() > 0) {
                        for (Node node : nodes) {
                            Ld("########## node-name: " + node.getDisplayName() + ", mode-id: " + node.getId());
                        }

                        listener.onDataLayerNodesFound(nodes);
                    } else {
                        listener.onDataLayerNodesFound(null);
                    }
                } else {
                    listener.onDataLayerNodesFound(null);
                }
            }
        });

        thread.start();
    }

    @Override
    public void start(Object node) {
        // set to listen for channel events
        dataLayerNode = (Node) node;
        // Only registers the callback; the engine starts when a channel is opened, and the node
        // argument must be a Node or the cast throws.
        Wearable.getChannelClient(context).registerChannelCallback(channelCallback);
    }

    /**
     * Validates the path list and stores it, then starts sending on a new thread; the call returns
     * before any file is sent and reports later failures through the listener.
     */
    @Override
    public void sendFiles(String[] fullFilePathArr) throws IllegalArgumentException {
        if (fullFilePathArr == null)
            throw new IllegalArgumentException("files path can't be null");
        if (fullFilePathArr.length == 0)
            throw new IllegalArgumentException("incorrect files length (length == 0)");

        if (fullFilePathArr.length > MAX_FILES_TO_SENT_NUMBER)
            throw new IllegalArgumentException("incorrect files length (length > " + MAX_FILES_TO_SENT_NUMBER + ")");

        // The array is kept by reference and indexed by the send sequence.
        params_fullFilePathArr = fullFilePathArr;
        // The count is sent as one signed byte, hence at most 127 paths. Completion checks compare
        // the running file counter against this value.
        files_length = params_fullFilePathArr.length;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The transfer starts on a new thread after a one-second pause. A missing
                // connection is reported through onFileTransferError and does not throw.
                try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
                try {
                    if (isConnected()) {
                        // initSendingFiles sends the first start packet from this thread;
                        // everything after it is driven by the read loop.
                        communicationThread.initSendingFiles();
                    } else {
                        clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_CANT_SEND_FILES_NOT_CONNECTED_YET,
                                "unable to send passed files: not connected to remote device");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clientListener.onFileTransferError(ErrorCodes.ERROR_FILE_CANT_SEND_FILES_NOT_CONNECTED_YET, "unable to send passed files: " + e.getMessage());
                }
            }
        });

        thread.start();
    }

    /**
     * Sets where and how incoming files are received
     *
     * @param dirForIncomingFiles         specifies folder full-path, where received file(s) should be stored
     * @param receiverDataListener        listener which provide methods to be called during receiving file(s)
     * @param needsOverwriteSameFileFlag  flag to overwrite incoming file when file of same name already exists
     */
    public void setReceiverListener(String dirForIncomingFiles, IFileTransferReceiverClientListener receiverDataListener, boolean needsOverwriteSameFileFlag) throws IllegalArgumentException {
        // Delegates to the File overload, which validates the arguments.
        setReceiverListener(new File(dirForIncomingFiles), receiverDataListener, needsOverwriteSameFileFlag);
    }

    /**
     * Sets where and how incoming files are received
     *
     * @param dirForIncomingFiles         specifies folder, where received file(s) should be stored
     * @param receiverDataListener        listener which provide methods to be called during receiving file(s)
     * @param needsOverwriteSameFileFlag  flag to overwrite incoming file when file of same name already exists
     */
    @Override
    public void setReceiverListener(File dirForIncomingFiles, IFileTransferReceiverClientListener receiverDataListener, boolean needsOverwriteSameFileFlag) {
        // Rejects null arguments; afterwards incoming files are written into this directory and
        // every data chunk is also passed to the listener.
        if (dirForIncomingFiles == null)
            throw new IllegalArgumentException("destination directory to write received file can't be null");
        if (receiverDataListener == null)
            throw new IllegalArgumentException("receiving files listener can't be null");

        this.dirForIncomingFiles = dirForIncomingFiles;
        clientReceiverListener = receiverDataListener;
        overwriteFile = needsOverwriteSameFileFlag;
        setTransferMode(ETransferFileMode.E_RECEIVING_FILE);
    }

    /**
     *
     * @return: engine type
     */
    @Override
    public ETransferEngineType getEngineType() {
        return eTransferEngineType;
    }

    @Override
    public void cancelFileTransfer() {
        // Only raises a flag; the read loop acts on it at the next data packet received, or at the
        // next confirmation while sending.
        isTransferAborted = true;
    }

    @Override
    public void close() {
        // Runs on a new thread because closing sends a packet and releases streams;
        // closeConnection stops the read loop, and closeAllResources runs here as well as in the
        // loop's cleanup.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isConnected()) {
                        communicationThread.closeConnection();
                    }

                    closeAllResources();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * @param preferablePacketSize4SendingFile: minimum value is 1024 bytes, maximum is 32766 bytes
     * @return: value which will be used during file transfer
     */
    @Override
    public int setPreferablePacketSize(int preferablePacketSize4SendingFile) {
        // Accepts 1024 to 32766 inclusive: 4096 is stored, while 512 or 32767 leave the old value,
        // which is returned either way.
        if (preferablePacketSize4SendingFile >= 1024 && preferablePacketSize4SendingFile < Short.MAX_VALUE) {
            this.packetSize4SendingFile = preferablePacketSize4SendingFile;
        }

        return this.packetSize4SendingFile;
    }

    /**
     * @return: used value for packet size
     */
    @Override
    public int getUsedPacketSize() {
        return packetSize4SendingFile;
    }

    /**
     * @return Information about this device or null if has been not set
     */
    public Device getLocalDeviceInfoOrNull() {
        return localDevice;
    }

    /**
     * @return Information about remote device or null if is not connected yet
     */
    public Device getRemoteDeviceInfoOrNull() {
        // remoteHostInfo is set from HELLO data, so this stays null until the handshake.
        return (remoteHostInfo != null) ? remoteHostInfo.device : null;
    }

    /**
     * @return Information about connected remote device or null if not connected
     */
    public HostInfo getRemoteHostInfo() {
        return remoteHostInfo;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * @return true if cancel method has been called for current file transferring.
     */
    @Override
    public boolean isFileTransferAborted() {
        return isTransferAborted;
    }

    /**
     * @return true if connected and a file is being sent or received now.
     */
    @Override
    public boolean isTransferringFileNow() {
        // Needs both the connection and an active transfer flag; both are cleared by
        // closeAllResources.
        return isConnected && isTransferringFileNow;
    }

    /**
     * @return true if current one is sending a file now.
     */
    @Override
    public boolean isSendingFileNow() {
        return isSendingFile();
    }

    /**
     * @return true if current one is receiving a file now.
     */
    @Override
    public boolean isReceivingFileNow() {
        return isReceivingFile();
    }

    /**
     * @return true if all files from last job have been sent or received successfully, otherwise false
     */
    @Override
    public boolean isFileTransferCompleted() {
        return isTransferCompleted;
    }

    /**
     * @return sequence number of currently transferred file.
     * It tells, how many files have been already transferred from all which are to send/receive:
     * files_length (for last job)
     */
    @Override
    public int getCurrentFileTransferred() {
        // One-based numbering: index 0 gives 1. After the last file completes, the index equals
        // the file count, so for 3 files this returns 4.
        return curr_file_count + 1;
    }

    public int getFilesLengthToTransmit() {
        return files_length;
    }

    public boolean isEngineInitialized() {
        // Reads the flag of the current communication thread, which exists only after a channel
        // was opened.
        return communicationThread.isInitialized;
    }

    /**
     *
     * @param key
     * use key= "port" to get Socket-Port used for connection
     * use key= "engine_name" to get Engine name used initialized Communication Engine
     * @return -1 for "port", the engine name for "engine_name", otherwise null
     */
    @Override
    public Object getExtraDataByKey(String key) {
        // Returns a fixed -1 for the port key, engineName for the engine-name key, and null for
        // any other key.
        if (key.equals(EXTRA_DATA_KEY__PORT))
            return -1;
        else if (key.equals(EXTRA_DATA_KEY__ENGINE_NAME))
            return engineName;
        else
            return null;
    }

    private void setStartFilesTransmission() {
        isTransferCompleted = false;
    }

    /**
     * Marks the job complete, reports index and count, e.g. 3 of 3, and clears both transfer
     * flags.
     */
    private void setAllFilesTransmittedSuccessfully() {
        isTransferCompleted = true;
        clientListener.onFileTransferAllFilesCompleted(transferFileMode, curr_file_count, files_length);

        setSendingState(false);
        setReceivingState(false);
    }

    private void updateConnectionStillAlive() {

    }

    /**
     * Nulling the field after closing makes a repeat call a no-op.
     */
    private void closeInputStream() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }

        inputStream = null;
    }

    private void closeOutputStream() throws IOException {
        if (outputStream != null) {
            outputStream.close();
        }

        outputStream = null;
    }

    /**
     * Unregisters the callback, so a later channel opening no longer starts a communication
     * thread, and marks the connection down.
     */
    private void closeChannel() throws IOException {
        Wearable.getChannelClient(context).unregisterChannelCallback(channelCallback);

        isConnected = false;
    }

    /**
     * Closes both file streams; the input one is used when sending and the output one when
     * receiving.
     */
    private void closeFileStreams() throws IOException {
        if (fileInputStream != null) {
            fileInputStream.close();
        }

        fileInputStream = null;

        if (fileOutputStream != null) {
            fileOutputStream.close();
        }

        fileOutputStream = null;
    }

    /**
     * Releases file streams, then channel streams, then the callback; an IOException skips the
     * remaining closes in that chain, but the state flags are still reset and onConnectionClosed
     * is still sent.
     */
    private void closeAllResources() {
        try {
            closeFileStreams();
            closeInputStream();
            closeOutputStream();
            closeChannel();
        } catch (IOException e) {
            e.printStackTrace();
        }

        setConnectionState(false);
        setSendingState(false);
        setReceivingState(false);

        if (clientListener != null)
            clientListener.onConnectionClosed();
    }

    private void setConnectionState(boolean connected) {
        isConnected = connected;
    }

    private void setTransferMode(ETransferFileMode newMode) {
        transferFileMode = newMode;
    }

    public ETransferFileMode getTransferMode() {
        return transferFileMode;
    }

    /**
     * Both this and setReceivingState write the shared isTransferringFileNow, so the last one
     * called decides its value.
     */
    private void setSendingState(boolean sending) {
        isSendingNow = sending;
        isTransferringFileNow = isSendingNow;
    }

    private boolean isSendingFile() {
        return isSendingNow;
    }

    private void setReceivingState(boolean receiving) {
        isReceivingNow = receiving;
        isTransferringFileNow = isReceivingNow;
    }

    private boolean isReceivingFile() {
        return isReceivingNow;
    }


    /**
     * Setup callbacks in order: looking for nodes, nodes found or null, then success once a
     * channel to the node is open; errors may be reported at either stage.
     */
    public interface ILayerDataEngineInitializationCallback {
        void onDataLayerLookingForNodes();
        void onDataLayerNodesFound(List<Node> nodeList);
        void onDataLayerInitError(String message, int id);
        void onDataLayerInitSuccess(Node node);
    }
}
