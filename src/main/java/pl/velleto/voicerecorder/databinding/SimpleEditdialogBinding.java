/*
 * Binds the simple_editdialog layout, a LinearLayout root with an OK button, an editable text
 * field, an image and a title text view. The root is exposed twice, through getRoot and as
 * customEditDlg. bind verifies the four children in a fixed order and throws on the first absent
 * one, so any instance it returns has all fields set.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.velleto.voicerecorder.R;

public final class SimpleEditdialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDlgOK;

  /**
   * Same object as rootView, assigned by cast in bind.
   */
  @NonNull
  public final LinearLayout customEditDlg;

  @NonNull
  public final EditText editField;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView titleText;

  private SimpleEditdialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnDlgOK,
      @NonNull LinearLayout customEditDlg, @NonNull EditText editField,
      @NonNull ImageView imageView1, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.btnDlgOK = btnDlgOK;
    this.customEditDlg = customEditDlg;
    this.editField = editField;
    this.imageView1 = imageView1;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleEditdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleEditdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate must not attach here, because with attachToRoot true it would return parent rather
    // than the layout root that bind expects.
    View root = inflater.inflate(R.layout.simple_editdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleEditdialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup and on break holds the last id tried, so a missing
    // editField yields a message naming editField while imageView1 and titleText stay unchecked.
    missingId: {
      id = R.id.btnDlgOK;
      Button btnDlgOK = ViewBindings.findChildViewById(rootView, id);
      if (btnDlgOK == null) {
        break missingId;
      }

      LinearLayout customEditDlg = (LinearLayout) rootView;

      id = R.id.editField;
      EditText editField = ViewBindings.findChildViewById(rootView, id);
      if (editField == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new SimpleEditdialogBinding((LinearLayout) rootView, btnDlgOK, customEditDlg,
          editField, imageView1, titleText);
    }
    // The name is looked up through the root's resources, so the message shows the symbolic name
    // instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
