/*
 * Binds the simple_confirmdialog layout, whose LinearLayout root holds a cancel and an OK button,
 * a message text, an image and a second text view. bind looks up the five children in a fixed
 * order and stops at the first one missing, so the exception names only that id. The root itself
 * is stored both as rootView and as customInfoDlg. Callers get an instance only through bind,
 * either directly or via inflate.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.velleto.voicerecorder.R;

public final class SimpleConfirmdialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDlgCancel;

  @NonNull
  public final Button btnDlgOK;

  /**
   * Not a child: bind assigns the cast root view, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout customInfoDlg;

  @NonNull
  public final TextView customInfoDlgMessage;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView textView1;

  private SimpleConfirmdialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDlgCancel, @NonNull Button btnDlgOK,
      @NonNull LinearLayout customInfoDlg, @NonNull TextView customInfoDlgMessage,
      @NonNull ImageView imageView1, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.btnDlgCancel = btnDlgCancel;
    this.btnDlgOK = btnDlgOK;
    this.customInfoDlg = customInfoDlg;
    this.customInfoDlgMessage = customInfoDlgMessage;
    this.imageView1 = imageView1;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleConfirmdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleConfirmdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the layout root instead of parent, which bind needs;
    // attaching, if asked, is done by addView and requires parent to be non-null.
    View root = inflater.inflate(R.layout.simple_confirmdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleConfirmdialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order: if both btnDlgOK and imageView1 are absent, the break
    // after btnDlgOK leaves id = R.id.btnDlgOK, so the message names that view and imageView1 is
    // never checked.
    missingId: {
      id = R.id.btnDlgCancel;
      Button btnDlgCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDlgCancel == null) {
        break missingId;
      }

      id = R.id.btnDlgOK;
      Button btnDlgOK = ViewBindings.findChildViewById(rootView, id);
      if (btnDlgOK == null) {
        break missingId;
      }

      LinearLayout customInfoDlg = (LinearLayout) rootView;

      id = R.id.customInfoDlgMessage;
      TextView customInfoDlgMessage = ViewBindings.findChildViewById(rootView, id);
      if (customInfoDlgMessage == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      return new SimpleConfirmdialogBinding((LinearLayout) rootView, btnDlgCancel, btnDlgOK,
          customInfoDlg, customInfoDlgMessage, imageView1, textView1);
    }
    // getResourceName gives the symbolic package, type and entry name of the missing id instead of
    // its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
