/*
 * Binds the popup_item layout: a LinearLayout root holding an ImageView, a ConstraintLayout and a
 * TextView, each found by id. inflate creates the tree and passes its root to bind. bind returns a
 * holder only when all three views exist, and otherwise throws, naming the first one missing.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.velleto.voicerecorder.R;

/**
 * Only bind calls the private constructor, so all three child fields are non-null in any instance.
 */
public final class PopupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView popupItemIconId;

  @NonNull
  public final ConstraintLayout popupItemMainId;

  @NonNull
  public final TextView popupItemTextId;

  private PopupItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView popupItemIconId,
      @NonNull ConstraintLayout popupItemMainId, @NonNull TextView popupItemTextId) {
    this.rootView = rootView;
    this.popupItemIconId = popupItemIconId;
    this.popupItemMainId = popupItemMainId;
    this.popupItemTextId = popupItemTextId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so bind gets the item root, not parent. With attachToParent true,
   * parent must be non-null for addView.
   */
  @NonNull
  public static PopupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    // Lookups run icon, main, text; if both popupItemMainId and popupItemTextId are missing,
    // popupItemMainId is the one reported.
    missingId: {
      id = R.id.popupItemIconId;
      ImageView popupItemIconId = ViewBindings.findChildViewById(rootView, id);
      if (popupItemIconId == null) {
        break missingId;
      }

      id = R.id.popupItemMainId;
      ConstraintLayout popupItemMainId = ViewBindings.findChildViewById(rootView, id);
      if (popupItemMainId == null) {
        break missingId;
      }

      id = R.id.popupItemTextId;
      TextView popupItemTextId = ViewBindings.findChildViewById(rootView, id);
      if (popupItemTextId == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PopupItemBinding((LinearLayout) rootView, popupItemIconId, popupItemMainId,
          popupItemTextId);
    }
    // Converts the id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
