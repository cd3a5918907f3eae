package pl.velleto.voicerecorder.enums;

/**
 * The file transfer engines: Wear OS Data Layer (watch) and the IP server for the desktop tool.
 */
public enum ETransferEngineType {
    WEAROS_ENGINE,
    MTF_IP_TOOL
}
