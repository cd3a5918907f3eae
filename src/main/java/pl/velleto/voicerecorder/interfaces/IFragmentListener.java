/*
 * Actions on a file item at a given list position: delete it, show its data, or share it.
 */
package pl.velleto.voicerecorder.interfaces;

import pl.velleto.voicerecorder.data.FileItem;

public interface IFragmentListener {
    void onDeleteFileItem(FileItem fileItem, int position);
    void onShowFileItemData(FileItem fileItem, int position);
    void onShareFileItem(FileItem fileItem, int position);
}
