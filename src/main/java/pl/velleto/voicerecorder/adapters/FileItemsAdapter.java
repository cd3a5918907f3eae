/*
 * List adapter that renders each FileItem as a row with name, date and size, plus a more icon that
 * opens a Popup of info, share and delete actions. Each chosen action is forwarded, with the item
 * and its position, to the RootFragment given through setFragment, cast to IFragmentListener. For
 * that reason setFragment must be called before any row's menu is used. Row selection is kept
 * apart from the items, in a SparseBooleanArray keyed by position, and every selection change
 * redraws the list.
 */
package pl.velleto.voicerecorder.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

import pl.velleto.voicerecorder.R;
import pl.velleto.voicerecorder.data.FileItem;
import pl.velleto.voicerecorder.enums.EMenuAction;
import pl.velleto.voicerecorder.frags.RootFragment;
import pl.velleto.voicerecorder.interfaces.IFragmentListener;
import pl.velleto.voicerecorder.popup.Popup;

public class FileItemsAdapter extends ArrayAdapter<FileItem>
{
    /**
     * This is the same list handed to ArrayAdapter, so changes made to it are what the adapter
     * displays after notifyDataSetChanged.
     */
    private List<FileItem> FileItemlist;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only selected positions, each with value true; deselected positions are deleted, so
     * size() equals the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    private RootFragment fragment;
    private Popup mainMenuPopup;

    public FileItemsAdapter(Context context, int resource, List<FileItem> objects)
    {
        super(context, resource, objects);
        this.context = context;
        this.FileItemlist = objects;
        inflater = LayoutInflater.from(context);
    }

    public void setFragment(RootFragment fragment)
    {
        this.fragment = fragment;
    }


    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder
    {
        TextView txtFileName;
        TextView txtFileDate;
        TextView txtFileSize;
        ImageView imMore;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflated without a parent, so the row root's layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.fileitem_row, null);
            holder.txtFileName = convertView.findViewById(R.id.txtFilenameId);
            holder.txtFileDate = convertView.findViewById(R.id.txtFileDateId);
            holder.txtFileSize = convertView.findViewById(R.id.txtFileSizeId);
            holder.imMore = convertView.findViewById(R.id.imMoreId);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileItem fileItem = FileItemlist.get(position);
        holder.txtFileName.setText(fileItem.getName());
        holder.txtFileDate.setText(fileItem.getFormattedFileDate());
        holder.txtFileSize.setText(fileItem.getFormattedFileSize());

        // The listener is replaced on every bind, because a recycled row would otherwise open the
        // menu for the position it showed before.
        holder.imMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPopup(v, position);
            }
        });

        return convertView;
    }

    @Override
    public void remove(FileItem object)
    {
        // Removes the item from the backing list directly and then redraws; selection entries
        // keyed by position are left unchanged.
        FileItemlist.remove(object);
        notifyDataSetChanged();
    }

    public List<FileItem> getFileItem()
    {
        return FileItemlist;
    }

    public void toggleSelection(int position)
    {
        // SparseBooleanArray.get returns false for a missing key, so the first toggle selects. For
        // example, toggling 3 twice puts 3=true and then deletes it, leaving the count at 0.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection()
    {
        // A new array replaces the old one, so an array previously returned by getSelectedIds
        // keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value)
    {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount()
    {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds()
    {
        // Returns the live array, not a copy, so callers see later selections until
        // removeSelection swaps it out.
        return mSelectedItemsIds;
    }

    private void showPopupMenu(View view, int position)
    {
        PopupMenu popup = new PopupMenu(context, view, Gravity.END);
        MenuInflater mi = popup.getMenuInflater();
        mi.inflate(R.menu.file_menu, popup.getMenu());
        final FileItem fileItem = FileItemlist.get(position);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.infoId:
                        ((IFragmentListener) fragment).onShowFileItemData(fileItem, position);
                        return true;

                    case R.id.shareId:
                        ((IFragmentListener) fragment).onShareFileItem(fileItem, position);
                        return true;

                    case R.id.deleteId:
                        ((IFragmentListener) fragment).onDeleteFileItem(fileItem, position);
                        return true;
                }
                return false;
            }
        });
        popup.show();
    }

    private void showPopup(View view, int position)
    {
        // The item is read when the popup opens, so the handler acts on the item held at that
        // position at that moment.
        final FileItem fileItem = FileItemlist.get(position);
        mainMenuPopup = new Popup(context, view);
        // Item ids come from EMenuAction values, and the click handler below compares against the
        // same values to choose the callback.
        mainMenuPopup.addItem(EMenuAction.E_ACTION_INFO.getValue(), R.string.cmd_info, R.drawable.ic_info);
        mainMenuPopup.addItem(EMenuAction.E_ACTION_SHARE.getValue(), R.string.cmd_share, R.drawable.ic_share);
        mainMenuPopup.addItem(EMenuAction.E_ACTION_DELETE.getValue(), R.string.cmd_delete, R.drawable.ic_delete);
        mainMenuPopup.setOnMenuItemClickListener(new Popup.OnPopupItemClickListener()
        {
            @Override
            public void onItemClick(int itemId)
            {
                if (itemId == EMenuAction.E_ACTION_INFO.getValue())
                    ((IFragmentListener) fragment).onShowFileItemData(fileItem, position);
                else if (itemId == EMenuAction.E_ACTION_SHARE.getValue())
                    ((IFragmentListener) fragment).onShareFileItem(fileItem, position);
                else if (itemId == EMenuAction.E_ACTION_DELETE.getValue())
                    ((IFragmentListener) fragment).onDeleteFileItem(fileItem, position);
            }
        });
        mainMenuPopup.show();
    }
}
