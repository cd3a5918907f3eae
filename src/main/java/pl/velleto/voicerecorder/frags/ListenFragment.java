/*
 * Shows the recordings from the host's files manager in a list and plays the tapped one in a
 * single MediaPlayer, with a seek bar, play/pause and prev/next controls. Tapping a row goes
 * through playNewFile, which replaces the player, prepares it synchronously and starts it through
 * the playOpenedFile toggle. Prev and next pick a wrapped index in fileItemsList and take the same
 * path. A handler loop runs from onResume to onPause and moves the seek bar once a second while
 * playing. Long-press multi-selection, the options menu and per-row adapter callbacks share,
 * delete or describe files, and files-manager change events refresh the list on the UI thread,
 * while audio focus, requested once when the view is created, drives pausing, ducking and
 * resuming.
 */
package pl.velleto.voicerecorder.frags;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.velleto.voicerecorder.Consts;
import pl.velleto.voicerecorder.R;
import pl.velleto.voicerecorder.adapters.FileItemsAdapter;
import pl.velleto.voicerecorder.data.FileItem;
import pl.velleto.voicerecorder.interfaces.IFileItemChangesListener;
import pl.velleto.voicerecorder.interfaces.IFragmentListener;
import pl.velleto.voicerecorder.tools.Dialogs;
import pl.velleto.voicerecorder.tools.L;
import pl.velleto.voicerecorder.tools.Tools;
import pl.velleto.voicerecorder.tools.Utils;

/**
 * Acts as its own listener for files-manager changes, adapter row actions and audio focus changes,
 * so all three reach the same player and list state.
 */
public class ListenFragment extends RootFragment implements IFragmentListener, IFileItemChangesListener, AudioManager.OnAudioFocusChangeListener {

    //misc
    private static final String LOG = "ListenFragment";


    /**
     * Period in milliseconds between seek-bar refreshes by LooperClass.
     */
    private final long INTERVAL_LOOP_DURATION = 1000;
    /**
     * Replaced by a fresh Handler on every tick and nulled by stopLoopHandler; removing the
     * callbacks of the current one stops the loop.
     */
    private Handler handler;

    //audio
    private MediaPlayer mPlayer;
    /**
     * File currently loaded in mPlayer; tapping the file name shows its details, and it stays null
     * until the first file is opened.
     */
    private FileItem selectedFileItem;
    /**
     * Index in fileItemsList from which playNextFile steps; it starts at 0, so before anything is
     * played next opens index 1 and prev opens the last item.
     */
    private int selectedPosition;
    private AudioManager audioManager;
    /**
     * Set on focus loss to whether playback was running, so regaining focus resumes only what the
     * loss paused.
     */
    private boolean wasPlayingOnAudioInterrupt;

    //other views
    private TextView txtCurrentPosition, txtDuration, txtFileName;
    private View layoutPlayer;
    private SeekBar seekBar;
    private ImageButton btnPrev, btnNext, btnPlay;

    //list view
    private ListView list;
    /**
     * Last multi-select action mode, kept so deselectListViewItems can end it from the menu and
     * row callbacks.
     */
    private ActionMode multiSelectActionBar;
    private FileItemsAdapter listviewAdapter;
    /**
     * Sort order handed to the files manager when initView builds the list; it is set before
     * initView runs.
     */
    private int sortingMethod;
    /**
     * Same list instance given to the adapter, so notifyDataSetChanged in refreshList shows
     * whatever it holds now; the delete-all and share-all menu actions also act on it.
     */
    private List<FileItem> fileItemsList = new ArrayList<>();


    public ListenFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the name in the arguments bundle, which the framework keeps when it re-creates the
     * fragment, and onCreate reads it back into fragmentName.
     */
    public static ListenFragment newInstance(String fragmentName) {
        ListenFragment fragment = new ListenFragment();
        Bundle args = new Bundle();
        args.putString(RootFragment.FRAGMENT_ARGS_KEY_NAME, fragmentName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentName = getArguments().getString(RootFragment.FRAGMENT_ARGS_KEY_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables this fragment's options menu; refreshList later turns it off while the list is
        // empty.
        setHasOptionsMenu(true);
        rootView = inflater.inflate (R.layout.fragment_listen, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call fills context and activity, which initView and registerAudioFocus use, so
        // it must come first.
        super.onViewCreated(view, savedInstanceState);
        // Needed before initView, which builds the list from it and registers this fragment as its
        // listener.
        filesManager = getHostActivity().getFilesManager();

        //init values
        sortingMethod = Consts._SORT_METHOD_DATETIME;
        selectedPosition = 0;
        // initView looks up every view and builds the list; the view updates below need those
        // references.
        initView();

        //reset views
        updateAudioProgress(0, 0);
        // A null name shows the no-file text until a file is opened.
        updateFileName(null);

        //register audioFocus
        registerAudioFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the player and abandoning focus here ties both to the fragment's lifetime, not
        // to its visibility, so playback can go on after onPause.
        releaseMediaPlayer();
        unregisterAudioFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the progress loop stopped in onPause, then refreshes the list views.
        startLoopHandler();
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops progress updates while hidden; playback itself is not paused here.
        stopLoopHandler();
    }

    private void initView() {
        //the player's seekbar
        seekBar = rootView.findViewById(R.id.pbAudioCurrentTimeId);
        // Seeks only when the user lets go of the thumb, not on every progress change. Progress is
        // in milliseconds because the max is the player's duration.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setNewMediaPosition(seekBar.getProgress());
            }
        });

        //text views
        txtCurrentPosition = rootView.findViewById(R.id.txtCurrentTimeId);
        txtDuration = rootView.findViewById(R.id.txtMaxTimeId);
        txtFileName = rootView.findViewById(R.id.txtFilenameId);
        // Tapping the name shows details of the loaded file; showFileInfo ignores the tap when
        // none is loaded.
        txtFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileInfo(selectedFileItem);
            }
        });

        //various buttons
        btnPrev = rootView.findViewById(R.id.btnPrevId);
        // Prev and next step -1 and +1 through fileItemsList, wrapping at the ends.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { playNextFile(-1); }
        });
        btnNext = rootView.findViewById(R.id.btnNextId);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { playNextFile(1); }
        });
        btnPlay = rootView.findViewById(R.id.btnPlayId);
        // Toggles play and pause of the loaded file; with no player the tap changes nothing.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOpenedFile();
            }
        });

        //list view
        list = rootView.findViewById(R.id.listview);
        // The list built here is the one the adapter shows for the fragment's lifetime;
        // refreshList only notifies the adapter and never rebuilds it.
        fileItemsList = filesManager.getAllFilesAsSortedList(sortingMethod);
        listviewAdapter = new FileItemsAdapter(getContext(), R.layout.fileitem_row, fileItemsList);
        // Lets the adapter call back into this fragment for the per-row share, delete and info
        // actions.
        listviewAdapter.setFragment(this);

        list.setEmptyView(rootView.findViewById(R.id.txtEmptyListId));
        list.setAdapter(listviewAdapter);
        // Modal multiple choice starts an action mode on long press, and the listener below tracks
        // the checked rows.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Keeps the mode so deselectListViewItems can finish it later; the adapter mirrors
                // each toggle in its own selection record, which onActionItemClicked reads.
                multiSelectActionBar = mode;
                mode.setTitle(list.getCheckedItemCount() + " " + context.getString(R.string.selected));
                listviewAdapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                SparseBooleanArray selectedList = listviewAdapter.getSelectedIds();
                List<FileItem> selectedFileItems =  new ArrayList<>(selectedList.size());
                // Keys of the sparse array are adapter positions; only entries still true are
                // taken, from the highest key down, so the items end up in descending position
                // order.
                for (int i=selectedList.size()-1; i>=0; i--) {
                    if (selectedList.valueAt(i))
                        selectedFileItems.add(listviewAdapter.getItem(selectedList.keyAt(i)));
                }

                int id = item.getItemId();
                switch (id) {
                    case R.id.deleteId:
                        deleteSelectedItems(selectedFileItems, getString(R.string.deletion_confirmation_selected_files));
                        // Finishing the mode at once clears the checks through
                        // onDestroyActionMode, while the deletion itself waits for the dialog
                        // answer.
                        mode.finish();
                        return true;
                    case R.id.shareId:
                        shareSelectedItems(selectedFileItems);
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.listfile_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the adapter's selection whenever the mode ends, whether by an action, by
                // back press or by deselectListViewItems.
                listviewAdapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
        });


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position becomes selectedPosition, so prev and next continue from
                // the tapped row.
                FileItem fileItem = (FileItem) parent.getItemAtPosition(position);
                playNewFile(fileItem, position);
            }
        });

        //layout player
        layoutPlayer = rootView.findViewById(R.id.layoutPlayerId);

        //listeners
        filesManager.addNewListener(this);
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // Clearing first means only the listen menu shows while this fragment supplies the menu.
        menu.clear();
        inflater.inflate(R.menu.listen, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any open multi-selection is ended first, because both actions below use the whole list
        // rather than the checked rows.
        deselectListViewItems();
        int id = item.getItemId();
        switch (id) {
            case R.id.action_delete:
                //delete all files
                deleteSelectedItems(fileItemsList, getString(R.string.deletion_confirmation_all_files));
                return true;
            case R.id.action_share:
                //share all files
                shareSelectedItems(fileItemsList);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }




    private void refreshList() {
        // With no files the options menu is hidden, the play button stops reacting and the player
        // area is dimmed to half opacity; prev and next show only with two or more files, so one
        // file hides both.
        boolean showPlayerLayout = fileItemsList.size() > 0;
        listviewAdapter.notifyDataSetChanged();
        setHasOptionsMenu(showPlayerLayout);

        btnPlay.setClickable(showPlayerLayout);
        layoutPlayer.setAlpha(showPlayerLayout ? 1 : 0.5f);
        btnPrev.setVisibility(fileItemsList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        btnNext.setVisibility(fileItemsList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateFileName(String filename) {
        txtFileName.setText(filename == null ? context.getString(R.string.no_file) : filename);
    }
    /**
     * Sets progress before max, then shows the duration and the current position as text; both
     * values are milliseconds cast to int.
     */
    private void updateAudioProgress(long curr, long max) {
        seekBar.setProgress((int) curr);
        seekBar.setMax((int) max);
        txtDuration.setText(Utils.durationToHHMMSS(max));

        updateCurrentAudioPosition(curr);
    }

    private void updateCurrentAudioPosition(long milisec) {
        txtCurrentPosition.setText(Utils.durationToHHMMSS(milisec));
    }

    /**
     * Each call makes a new Handler on the calling thread's looper, the main thread for lifecycle
     * and handler callbacks, and posts one LooperClass run after one second.
     */
    void startLoopHandler() {
        handler = new Handler();
        handler.postDelayed(new LooperClass(), INTERVAL_LOOP_DURATION);
    }

    /**
     * Removing every callback and message on the current handler ends the loop, because the
     * pending tick lives only on the latest handler.
     */
    void stopLoopHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Clears the list view's multi-selection by finishing the action mode.
     */
    void deselectListViewItems() {
        if (multiSelectActionBar != null) {
            multiSelectActionBar.finish();
        }
    }

    class LooperClass implements Runnable {
        @Override
        public void run() {
            // Reads position and duration only while playing, so a paused or finished file keeps
            // its last shown progress; calling startLoopHandler then schedules the next tick until
            // stopLoopHandler clears it.
            if (mPlayer != null && mPlayer.isPlaying()) {
                updateAudioProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
            startLoopHandler();
        }
    }

    private void deleteSelectedItems(final List<FileItem> selected, String message) {
        Dialogs.showCustomConfirmDialog(context, message, getString(R.string.cmd_yes), getString(R.string.cmd_no), new Dialogs.DialogListener() {
                @Override
                public void onClickOK(String input) {
                    // Runs only after the user confirms; items go from last to first, and each
                    // deletion refreshes the list.
                    for (int i = selected.size() - 1; i >= 0; i--) {
                        FileItem fi = selected.get(i);
                        deleteFileItem(fi);
                    }
                }
                @Override
                public void onAbort() {}
            });
    }

    /**
     * Deletes through the files manager, then refreshes the views from whatever the shared list
     * holds now.
     */
    private void deleteFileItem(FileItem fileitem) {
        filesManager.deleteFile(fileitem);
        refreshList();
    }

    /**
     * Turns each item's path into a File and hands all of them to the system share in one call; an
     * empty selection gives an empty list.
     */
    private void shareSelectedItems(List<FileItem> selected) {
        ArrayList<File> files = new ArrayList<>();
        for (FileItem fi : selected)
            files.add(new File(fi.path));

        Tools.shareMultipleFileBySystemApp(context, files);
    }

    /*******************************************************************************************/
    //AUDIO
    /*******************************************************************************************/


    private void playNewFile(FileItem newFileItem, int newPosition) {
        // The selection is recorded before opening, so it already points at this file even when
        // opening fails below.
        L.d(LOG,"playFile() file-path: " + newFileItem.path);

        this.selectedFileItem = newFileItem;
        this.selectedPosition = newPosition;
        // The previous player is stopped and released before the field is overwritten by the new
        // one.
        stopAndReleaseMediaFile();
        mPlayer = new MediaPlayer();

        // Before API 26 the stream type is set directly; later versions describe the content with
        // audio attributes instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        }

        // A failed setDataSource or prepare is logged and the player released, so nothing is
        // opened.
        try {
            mPlayer.setDataSource(newFileItem.path);
            // prepare is synchronous, so the duration read below is valid once it returns.
            mPlayer.prepare();
        } catch (IOException ex) {
            ex.printStackTrace();
            releaseMediaPlayer();
            return;
        }
        // At the end of a file the progress shows the final position and the icon switches back to
        // play; no next file is started.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                updateAudioProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                updatePlayerUI();
            }
        });
        updateAudioProgress(0, mPlayer.getDuration());
        updateFileName(newFileItem.name);
        // A freshly prepared player is not playing, so the toggle starts it.
        playOpenedFile();
    }

    /**
     * Toggles between Playing/Paused mode of MediaPlayer
     */
    private void playOpenedFile() {
        // With no player nothing is opened yet, and only the icon refresh runs.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                // Full volume is restored before each start, undoing any ducking left from a focus
                // change.
                setMediaPlayerVolume(1);
                mPlayer.start();
            }
        }
        updatePlayerUI();
    }

    /**
     * Pauses without toggling, so a focus loss never starts playback.
     */
    private void pausePlayback() {
        if (mPlayer != null)
            mPlayer.pause();
        updatePlayerUI();
    }
    /**
     * Used on focus regain; the toggle resumes only because the player was left paused.
     */
    private void resumePlayingOpenedFileByUI() {
        playOpenedFile();
    }


    /**
     * stop is called only while playing; stopAndReleaseMediaFile releases a paused player as it
     * is.
     */
    private void stopPlayingFile() {
        if (mPlayer != null && mPlayer.isPlaying())
            mPlayer.stop();
        updatePlayerUI();
    }


    /**
     * Leaves the field pointing at the released player; callers either replace it right away, as
     * playNewFile does, or null it, as releaseMediaPlayer does.
     */
    private void stopAndReleaseMediaFile() {
        if (mPlayer != null) {
            stopPlayingFile();
            mPlayer.release();
        }
    }


    /**
     * Same level on both channels: 1 is full volume and 0.2 is used while ducking.
     */
    private void setMediaPlayerVolume(float percent) {
        if (mPlayer != null)
            mPlayer.setVolume(percent, percent);
    }
    /**
     * Play a next-file from the (prev, next) direction
     */
    private void playNextFile(int direction) {
        // An empty list has nothing to step through.
        if (fileItemsList.size() == 0)
            return;

        // The index wraps at both ends, so prev on the first item plays the last and next on the
        // last plays the first. With 3 files, position 0 minus 1 becomes 2, and 2 plus 1 becomes
        // 0. A position past the end, as after rows were deleted, also wraps to 0.
        selectedPosition += direction; //(+1; -1);
        //overflow under the boundaries:
        if (selectedPosition < 0)  //[lower boudary]
            selectedPosition = fileItemsList.size() - 1;
        else if (selectedPosition >= fileItemsList.size()) //[upper boudary]
            selectedPosition = 0;

        // Goes through playNewFile, which stores the new position again.
        playNewFile(fileItemsList.get(selectedPosition), selectedPosition);
    }


    /**
     * pos is in milliseconds, matching the seek bar's max set from the player's duration; the time
     * text updates at once instead of waiting for the next tick.
     */
    private void setNewMediaPosition(int pos) {
        if (mPlayer != null) {
            mPlayer.seekTo(pos);
            updateCurrentAudioPosition(pos);
        }
    }


    /**
     * The icon shows what the button will do: pause while playing, play otherwise; with no player
     * it keeps its current image.
     */
    private void updatePlayerUI() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying())
                btnPlay.setImageResource(R.drawable.ic_pause_circle);
            else
                btnPlay.setImageResource(R.drawable.ic_play_circle);
        }
    }


    /**
     * Nulling the field after release makes the later null checks treat the player as absent.
     */
    private void releaseMediaPlayer() {
        stopAndReleaseMediaFile();
        mPlayer = null;
    }


    void showFileInfo(FileItem fileitem) {
        if (fileitem == null)
            return;

        // The file_details resource receives the path, the formatted size and the raw size, in
        // that order.
        String msg = String.format(getString(R.string.file_details), fileitem.getPath(), fileitem.getFormattedFileSize(), fileitem.getSize());
        Dialogs.showCustomInfoDialog(context, msg);
    }
    /*******************************************************************************************/
    // Listeners
    /*******************************************************************************************/
    @Override
    public void onShareFileItem(FileItem fileItem, int position) {
        // Row share action; any open multi-selection is ended afterwards.
        Tools.shareFileBySystemApp(context, fileItem.getPath());
        deselectListViewItems();
    }

    @Override
    public void onDeleteFileItem(final FileItem fileItem, final int position) {
        // The deletion waits for confirmation, while the selection is cleared at once below,
        // whatever the answer.
        Dialogs.showCustomConfirmDialog(context, getString(R.string.deletion_confirmation_file), getString(R.string.cmd_yes), getString(R.string.cmd_no), new Dialogs.DialogListener() {
            @Override
            public void onClickOK(String input) {
                deleteFileItem(fileItem);
            }
            @Override
            public void onAbort() {}
        });

        deselectListViewItems();
    }

    @Override
    public void onShowFileItemData(FileItem fileItem, int position) {
        showFileInfo(fileItem);
        deselectListViewItems();
    }

    @Override
    public void onNewFilesManagerChanged(FileItem fileItem, int changingType) {
        L.d(LOG, "onNewFilesManagerChanged() fileItem-name: " + (fileItem != null ? fileItem.name : null) + ", changingType: " + changingType);
        // runOnUiThread runs the refresh, which touches views, on the UI thread whichever thread
        // reports the change.
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }


    private void registerAudioFocus() {
        // Starts as failed, so the log reports failure unless a request returns granted.
        int status = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            builder.setUsage(AudioAttributes.USAGE_MEDIA);
            // On API 26 and later, focus is requested with media attributes and may be granted
            // later; a delayed answer is logged as not obtained, and the later gain arrives
            // through onAudioFocusChange.
            AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(builder.build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this).build();
            status = audioManager.requestAudioFocus(request);
        } else {
            status = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.d(LOG, "App obtained requested audio-focus OK");
        } else {
            L.d(LOG, "App NOT obtained requested audio-focus");
        }
    }

    private void unregisterAudioFocus() {
        if (audioManager != null) {
            try {
                // Gives up focus for this listener; a failure is only printed, so teardown in
                // onDestroy goes on.
                audioManager.abandonAudioFocus(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                L.d(LOG,"AudioManager.AUDIOFOCUS_GAIN");
                if (mPlayer != null) {
                    // Resuming goes through the play toggle, so it restarts only because
                    // pausePlayback left the player paused; the flag is used once.
                    if (wasPlayingOnAudioInterrupt)
                        resumePlayingOpenedFileByUI();
                    wasPlayingOnAudioInterrupt = false;
                    // Volume returns to full after a duck, whether or not playback resumed.
                    setMediaPlayerVolume(1);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                L.d(LOG,"AudioManager.AUDIOFOCUS_LOSS");
                // Remembers whether it was playing before pausing, so a later gain resumes only in
                // that case.
                if (mPlayer != null)
                    wasPlayingOnAudioInterrupt = mPlayer.isPlaying();
                pausePlayback();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                L.d(LOG,"AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                // A transient loss is handled like a full loss: remember the state, then pause.
                if (mPlayer != null)
                    wasPlayingOnAudioInterrupt = mPlayer.isPlaying();
                pausePlayback();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking lowers the volume to 20 percent instead of pausing; the next gain
                // restores it.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    setMediaPlayerVolume(0.2f);
                }
                break;
        }
    }

}
