/*
 * Wraps the root of the list_headershadow layout, a LinearLayout with no child views bound, so the
 * holder exposes only that root through getRoot.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import pl.velleto.voicerecorder.R;

public final class ListHeadershadowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ListHeadershadowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeadershadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeadershadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_headershadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeadershadowBinding bind(@NonNull View rootView) {
    // Needed because casting null to LinearLayout succeeds, so without this check a holder with a
    // null root could be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout throws ClassCastException here.
    return new ListHeadershadowBinding((LinearLayout) rootView);
  }
}
