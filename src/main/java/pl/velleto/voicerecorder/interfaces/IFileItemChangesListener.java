/*
 * Callback reporting a changed file item together with its list position.
 */
package pl.velleto.voicerecorder.interfaces;

import pl.velleto.voicerecorder.data.FileItem;

public interface IFileItemChangesListener {
    void onNewFilesManagerChanged(FileItem fileItem, int position);
}
