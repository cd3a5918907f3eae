/*
 * Binds the popup_view layout, a LinearLayout root with one required LinearLayout child found by
 * id. inflate creates the tree and hands its root to bind. bind throws a NullPointerException
 * naming popupMainId when that child is absent.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.velleto.voicerecorder.R;

public final class PopupViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout popupMainId;

  private PopupViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout popupMainId) {
    this.rootView = rootView;
    this.popupMainId = popupMainId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    // There is a single lookup, so popupMainId is the only id that can be reported. It is searched
    // beneath rootView, so a root carrying that id itself does not satisfy it.
    missingId: {
      id = R.id.popupMainId;
      LinearLayout popupMainId = ViewBindings.findChildViewById(rootView, id);
      if (popupMainId == null) {
        break missingId;
      }

      // Root and child are both LinearLayouts but are distinct views; a root that is not a
      // LinearLayout fails this cast.
      return new PopupViewBinding((LinearLayout) rootView, popupMainId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
