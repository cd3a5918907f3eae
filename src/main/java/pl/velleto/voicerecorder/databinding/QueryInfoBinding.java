/*
 * Wraps the query_info layout: inflate creates the view tree, and bind finds the infoTxt text view
 * and stores the root LinearLayout in two fields. An instance exists only when the child was
 * found; otherwise bind throws a NullPointerException naming the missing id.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.velleto.voicerecorder.R;

public final class QueryInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView infoTxt;

  /**
   * Refers to the root itself, not a child, so it is never looked up by id.
   */
  @NonNull
  public final LinearLayout toastLayoutRoot;

  private QueryInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView infoTxt,
      @NonNull LinearLayout toastLayoutRoot) {
    this.rootView = rootView;
    this.infoTxt = infoTxt;
    this.toastLayoutRoot = toastLayoutRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QueryInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QueryInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated root rather than the parent, which bind
    // requires; addView then attaches it when asked.
    View root = inflater.inflate(R.layout.query_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QueryInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.infoTxt;
      TextView infoTxt = ViewBindings.findChildViewById(rootView, id);
      if (infoTxt == null) {
        break missingId;
      }

      // If rootView is not a LinearLayout, this cast throws ClassCastException rather than the
      // NullPointerException used for a missing child.
      LinearLayout toastLayoutRoot = (LinearLayout) rootView;

      return new QueryInfoBinding((LinearLayout) rootView, infoTxt, toastLayoutRoot);
    }
    // Reached only through break, with id holding the resource that findChildViewById did not
    // find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
