/*
 * Binds the ten child views of the fragment_listen layout to typed fields under a FrameLayout
 * root: three ImageButtons, a LinearLayout, a ListView, a SeekBar and four TextViews. Either
 * inflate method builds the tree and hands its root to bind. bind finds each view by id in
 * declaration order and constructs the holder only when none is missing; otherwise it throws,
 * naming the first missing id.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.velleto.voicerecorder.R;

/**
 * The constructor is private, so every instance comes from bind and each public field is non-null.
 */
public final class FragmentListenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnNextId;

  @NonNull
  public final ImageButton btnPlayId;

  @NonNull
  public final ImageButton btnPrevId;

  @NonNull
  public final LinearLayout layoutPlayerId;

  @NonNull
  public final ListView listview;

  /**
   * Typed as SeekBar, a ProgressBar subclass the user can drag, not a plain ProgressBar.
   */
  @NonNull
  public final SeekBar pbAudioCurrentTimeId;

  @NonNull
  public final TextView txtCurrentTimeId;

  @NonNull
  public final TextView txtEmptyListId;

  @NonNull
  public final TextView txtFilenameId;

  @NonNull
  public final TextView txtMaxTimeId;

  private FragmentListenBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnNextId,
      @NonNull ImageButton btnPlayId, @NonNull ImageButton btnPrevId,
      @NonNull LinearLayout layoutPlayerId, @NonNull ListView listview,
      @NonNull SeekBar pbAudioCurrentTimeId, @NonNull TextView txtCurrentTimeId,
      @NonNull TextView txtEmptyListId, @NonNull TextView txtFilenameId,
      @NonNull TextView txtMaxTimeId) {
    this.rootView = rootView;
    this.btnNextId = btnNextId;
    this.btnPlayId = btnPlayId;
    this.btnPrevId = btnPrevId;
    this.layoutPlayerId = layoutPlayerId;
    this.listview = listview;
    this.pbAudioCurrentTimeId = pbAudioCurrentTimeId;
    this.txtCurrentTimeId = txtCurrentTimeId;
    this.txtEmptyListId = txtEmptyListId;
    this.txtFilenameId = txtFilenameId;
    this.txtMaxTimeId = txtMaxTimeId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent and stays
   * detached.
   */
  @NonNull
  public static FragmentListenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so bind receives the layout root. Attaching, when asked, is a
   * separate addView, which needs a non-null parent.
   */
  @NonNull
  public static FragmentListenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_listen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout with all ten ids beneath it. The final cast and each typed
   * lookup throw ClassCastException on a type mismatch.
   */
  @NonNull
  public static FragmentListenBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    // The order of these lookups fixes which id is reported when more than one is absent; for
    // example, with listview and txtMaxTimeId both missing, listview is reported.
    missingId: {
      id = R.id.btnNextId;
      ImageButton btnNextId = ViewBindings.findChildViewById(rootView, id);
      if (btnNextId == null) {
        break missingId;
      }

      id = R.id.btnPlayId;
      ImageButton btnPlayId = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayId == null) {
        break missingId;
      }

      id = R.id.btnPrevId;
      ImageButton btnPrevId = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevId == null) {
        break missingId;
      }

      id = R.id.layoutPlayerId;
      LinearLayout layoutPlayerId = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerId == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      id = R.id.pbAudioCurrentTimeId;
      SeekBar pbAudioCurrentTimeId = ViewBindings.findChildViewById(rootView, id);
      if (pbAudioCurrentTimeId == null) {
        break missingId;
      }

      id = R.id.txtCurrentTimeId;
      TextView txtCurrentTimeId = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentTimeId == null) {
        break missingId;
      }

      id = R.id.txtEmptyListId;
      TextView txtEmptyListId = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyListId == null) {
        break missingId;
      }

      id = R.id.txtFilenameId;
      TextView txtFilenameId = ViewBindings.findChildViewById(rootView, id);
      if (txtFilenameId == null) {
        break missingId;
      }

      id = R.id.txtMaxTimeId;
      TextView txtMaxTimeId = ViewBindings.findChildViewById(rootView, id);
      if (txtMaxTimeId == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameters. The three ImageButtons and four
      // TextViews share types, so a swap would still compile.
      return new FragmentListenBinding((FrameLayout) rootView, btnNextId, btnPlayId, btnPrevId,
          layoutPlayerId, listview, pbAudioCurrentTimeId, txtCurrentTimeId, txtEmptyListId,
          txtFilenameId, txtMaxTimeId);
    }
    // Resolves the id to its full resource name, for example one ending in id/listview, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
