/*
 * Transfer engine contract: start it, tune the packet size, send files or register a receiving
 * listener, poll the sending, receiving, abort and completion state, then cancel or close.
 */
package pl.velleto.voicerecorder.interfaces;

import java.io.File;

import pl.velleto.voicerecorder.enums.ETransferEngineType;

public interface IFileTransferHandler {
    void start(Object extras);
    ETransferEngineType getEngineType();
    int getUsedPacketSize();
    int setPreferablePacketSize(int preferablePacketSize);
    void setReceiverListener(File outputFile, IFileTransferReceiverClientListener fileTransferRemoteClientListener, boolean slotPerExtension);
    boolean isReceivingFileNow();
    boolean isConnected();
    void sendFiles( String[] filesStr);
    boolean isFileTransferAborted();
    boolean isSendingFileNow();
    boolean isTransferringFileNow();
    int getCurrentFileTransferred();
    void cancelFileTransfer();
    Object getExtraDataByKey( String keyExtra );
    boolean isFileTransferCompleted();
    void close();
}
