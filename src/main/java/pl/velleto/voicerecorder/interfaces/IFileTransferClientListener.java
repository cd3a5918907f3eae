/*
 * Callbacks that follow one file-transfer session: initialization result, connection opened,
 * per-file start, progress and end, completion of all files, and finally abort, error or closing.
 */
package pl.velleto.voicerecorder.interfaces;

import pl.velleto.voicerecorder.enums.ETransferFileMode;
import pl.velleto.voicerecorder.models.AppInfo;
import pl.velleto.voicerecorder.models.Device;

public interface IFileTransferClientListener {
    void onInitializationResult(int errorCode, String errorMessage);
    void onConnectionOpened(ETransferFileMode transferFileMode, Device device, AppInfo appInfo, int maxPacketSize);
    void onFileTransferStart(ETransferFileMode transferFileMode, String fileName, long fileSize, int currentItem, int numberOfItems, String relativeDir);
    /**
     * Reports the current part number, the current file's progress and a running total across all
     * files, plus the item index and the item count.
     */
    void onFileTransferProgress(int currentPartNumber, long currentFileSize, long allFilesProgressSize, int currentItem, int numberOfItems);
    void onFileTransferEnd(ETransferFileMode transferFileMode, String fileName, long fileSize, long time, String filePath);
    void onFileTransferAllFilesCompleted(ETransferFileMode transferFileMode, int filesNumber, int filesSize);
    void onFileTransferAborted();
    void onFileTransferError(int errorCode, String errorMessage);
    void onConnectionClosedByRemoteClient();
    void onConnectionClosed();
}
