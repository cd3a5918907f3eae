/*
 * Binds the views of the fragment_home layout to typed fields, so callers reach them without
 * repeated lookups. An instance comes from one of the two inflate methods, which build the tree
 * and pass its root to bind, or from bind called on a root inflated elsewhere. bind looks up
 * twenty child views by id in a fixed order and builds the object only when all are found.
 * Otherwise it throws, naming the first id that was absent. The root must be a FrameLayout, and
 * every public field refers to a view beneath it.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.velleto.voicerecorder.R;

/**
 * The constructor is private, so instances come only from bind and no field is null once an
 * instance is returned.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, handed out by getRoot; every other field is a view found beneath
   * it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancelId;

  @NonNull
  public final ImageButton btnInfoId;

  @NonNull
  public final Button btnInstallWatchApp;

  @NonNull
  public final LinearLayout connectionStateContainerId;

  /**
   * Guidelines are ConstraintLayout helpers with no visible content, yet they are bound like the
   * others, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final Guideline guidelineVertical;

  @NonNull
  public final ImageView imgWatchAnimId;

  @NonNull
  public final LinearLayout layoutInstallWatchAppId;

  @NonNull
  public final ProgressBar pbFileTransferProgressBarId;

  @NonNull
  public final LinearLayout progressContainerId;

  @NonNull
  public final RadioButton radWEid;

  @NonNull
  public final RadioGroup radioGrupFileTransferEngineChooserId;

  @NonNull
  public final RadioButton readIPToolId;

  @NonNull
  public final TextView txtConnectionStateId;

  @NonNull
  public final TextView txtDeviceNameId;

  @NonNull
  public final TextView txtProgressFileBytesId;

  @NonNull
  public final TextView txtProgressFileNameId;

  @NonNull
  public final TextView txtProgressFilesCounterId;

  @NonNull
  public final TextView txtProgressPercentageId;

  @NonNull
  public final TextView txtRemoteAppNameId;

  /**
   * Only stores the references; all null and type checking has already happened in bind before
   * this runs.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancelId,
      @NonNull ImageButton btnInfoId, @NonNull Button btnInstallWatchApp,
      @NonNull LinearLayout connectionStateContainerId, @NonNull Guideline guidelineHorizontal,
      @NonNull Guideline guidelineVertical, @NonNull ImageView imgWatchAnimId,
      @NonNull LinearLayout layoutInstallWatchAppId, @NonNull ProgressBar pbFileTransferProgressBarId,
      @NonNull LinearLayout progressContainerId, @NonNull RadioButton radWEid,
      @NonNull RadioGroup radioGrupFileTransferEngineChooserId, @NonNull RadioButton readIPToolId,
      @NonNull TextView txtConnectionStateId, @NonNull TextView txtDeviceNameId,
      @NonNull TextView txtProgressFileBytesId, @NonNull TextView txtProgressFileNameId,
      @NonNull TextView txtProgressFilesCounterId, @NonNull TextView txtProgressPercentageId,
      @NonNull TextView txtRemoteAppNameId) {
    this.rootView = rootView;
    this.btnCancelId = btnCancelId;
    this.btnInfoId = btnInfoId;
    this.btnInstallWatchApp = btnInstallWatchApp;
    this.connectionStateContainerId = connectionStateContainerId;
    this.guidelineHorizontal = guidelineHorizontal;
    this.guidelineVertical = guidelineVertical;
    this.imgWatchAnimId = imgWatchAnimId;
    this.layoutInstallWatchAppId = layoutInstallWatchAppId;
    this.pbFileTransferProgressBarId = pbFileTransferProgressBarId;
    this.progressContainerId = progressContainerId;
    this.radWEid = radWEid;
    this.radioGrupFileTransferEngineChooserId = radioGrupFileTransferEngineChooserId;
    this.readIPToolId = readIPToolId;
    this.txtConnectionStateId = txtConnectionStateId;
    this.txtDeviceNameId = txtDeviceNameId;
    this.txtProgressFileBytesId = txtProgressFileBytesId;
    this.txtProgressFileNameId = txtProgressFileNameId;
    this.txtProgressFilesCounterId = txtProgressFilesCounterId;
    this.txtProgressPercentageId = txtProgressPercentageId;
    this.txtRemoteAppNameId = txtRemoteAppNameId;
  }

  /**
   * Returns the same root object on each call; nothing is inflated again.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the inflater has no parent to build layout parameters for the
   * root, and nothing is attached.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies the root's layout parameters. Attaching is done separately with
   * addView rather than by the inflater, so bind receives the layout root itself instead of
   * parent. attachToParent true with a null parent fails in addView with a NullPointerException.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree matches fragment_home, including one inflated elsewhere. The
   * lookups search beneath rootView, and rootView itself must be a FrameLayout, or the final cast
   * throws ClassCastException.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    // The order of the lookups below decides which id is reported when several are missing. For
    // example, with both btnInfoId and txtRemoteAppNameId absent, the error names btnInfoId.
    missingId: {
      id = R.id.btnCancelId;
      // findChildViewById returns null when the id is absent or rootView is not a ViewGroup, and
      // either case ends in the exception at the bottom. A view with this id but another class
      // fails with ClassCastException at this assignment instead.
      Button btnCancelId = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelId == null) {
        break missingId;
      }

      id = R.id.btnInfoId;
      ImageButton btnInfoId = ViewBindings.findChildViewById(rootView, id);
      if (btnInfoId == null) {
        break missingId;
      }

      id = R.id.btnInstallWatchApp;
      Button btnInstallWatchApp = ViewBindings.findChildViewById(rootView, id);
      if (btnInstallWatchApp == null) {
        break missingId;
      }

      id = R.id.connection_state_container_id;
      LinearLayout connectionStateContainerId = ViewBindings.findChildViewById(rootView, id);
      if (connectionStateContainerId == null) {
        break missingId;
      }

      // Resource ids here use snake_case while the fields use camelCase, so renaming one side does
      // not rename the other.
      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.imgWatchAnimId;
      ImageView imgWatchAnimId = ViewBindings.findChildViewById(rootView, id);
      if (imgWatchAnimId == null) {
        break missingId;
      }

      id = R.id.layoutInstallWatchAppId;
      LinearLayout layoutInstallWatchAppId = ViewBindings.findChildViewById(rootView, id);
      if (layoutInstallWatchAppId == null) {
        break missingId;
      }

      id = R.id.pbFileTransferProgressBarId;
      ProgressBar pbFileTransferProgressBarId = ViewBindings.findChildViewById(rootView, id);
      if (pbFileTransferProgressBarId == null) {
        break missingId;
      }

      id = R.id.progress_container_id;
      LinearLayout progressContainerId = ViewBindings.findChildViewById(rootView, id);
      if (progressContainerId == null) {
        break missingId;
      }

      id = R.id.radWEid;
      RadioButton radWEid = ViewBindings.findChildViewById(rootView, id);
      if (radWEid == null) {
        break missingId;
      }

      id = R.id.radioGrup_fileTransferEngineChooserId;
      RadioGroup radioGrupFileTransferEngineChooserId = ViewBindings.findChildViewById(rootView, id);
      if (radioGrupFileTransferEngineChooserId == null) {
        break missingId;
      }

      id = R.id.readIPToolId;
      RadioButton readIPToolId = ViewBindings.findChildViewById(rootView, id);
      if (readIPToolId == null) {
        break missingId;
      }

      id = R.id.txtConnectionStateId;
      TextView txtConnectionStateId = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectionStateId == null) {
        break missingId;
      }

      id = R.id.txtDeviceNameId;
      TextView txtDeviceNameId = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceNameId == null) {
        break missingId;
      }

      id = R.id.txtProgressFileBytesId;
      TextView txtProgressFileBytesId = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressFileBytesId == null) {
        break missingId;
      }

      id = R.id.txtProgressFileNameId;
      TextView txtProgressFileNameId = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressFileNameId == null) {
        break missingId;
      }

      id = R.id.txtProgressFilesCounterId;
      TextView txtProgressFilesCounterId = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressFilesCounterId == null) {
        break missingId;
      }

      id = R.id.txtProgressPercentageId;
      TextView txtProgressPercentageId = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressPercentageId == null) {
        break missingId;
      }

      id = R.id.txtRemoteAppNameId;
      TextView txtRemoteAppNameId = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoteAppNameId == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed. The arguments must follow the constructor's
      // parameter order, and many share a type (eight TextViews, three LinearLayouts), so a swap
      // would still compile but bind the wrong view.
      return new FragmentHomeBinding((FrameLayout) rootView, btnCancelId, btnInfoId,
          btnInstallWatchApp, connectionStateContainerId, guidelineHorizontal, guidelineVertical,
          imgWatchAnimId, layoutInstallWatchAppId, pbFileTransferProgressBarId,
          progressContainerId, radWEid, radioGrupFileTransferEngineChooserId, readIPToolId,
          txtConnectionStateId, txtDeviceNameId, txtProgressFileBytesId, txtProgressFileNameId,
          txtProgressFilesCounterId, txtProgressPercentageId, txtRemoteAppNameId);
    }
    // Turns the numeric id into its full resource name of the form package:id/entry, for example
    // one ending in id/btnCancelId, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers catching that type also catch a layout mismatch;
    // the message is the fixed prefix plus that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
