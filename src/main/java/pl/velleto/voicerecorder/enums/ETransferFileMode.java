package pl.velleto.voicerecorder.enums;

/**
 * Direction of the transfer an engine is running: receiving files from the remote device or
 * sending files to it.
 */
public enum ETransferFileMode {
    E_RECEIVING_FILE,
    E_SENDING_FILE
}
