/*
 * Receives each chunk of incoming file data along with overall and per-file progress.
 */
package pl.velleto.voicerecorder.interfaces;

public interface IFileTransferReceiverClientListener {
    void onReceivingFileData( String filePath, byte[] data, long allFilesProgressLength, long currentFileProgressLength);
}
