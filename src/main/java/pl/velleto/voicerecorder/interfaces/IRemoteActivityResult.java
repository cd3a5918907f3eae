/*
 * Result of a remote request; WatchFragment acts only when resultNumber is 0.
 */
package pl.velleto.voicerecorder.interfaces;

public interface IRemoteActivityResult {
    void onRemoteActivityCallback(int requestType, int resultNumber, String data);
}
