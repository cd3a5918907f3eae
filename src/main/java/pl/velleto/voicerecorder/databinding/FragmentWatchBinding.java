/*
 * Binds nine child views of the fragment_watch layout to typed fields under a FrameLayout root:
 * three Buttons, two ConstraintLayout Guidelines, a LinearLayout and three TextViews. Either
 * inflate method builds the tree and passes its root to bind. bind looks each view up by id in
 * declaration order and returns a holder only when every lookup succeeds; otherwise it reports the
 * first missing id in a NullPointerException.
 */
package pl.velleto.voicerecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.velleto.voicerecorder.R;

/**
 * Constructed only by bind, so every field refers to an existing view inside rootView.
 */
public final class FragmentWatchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnBuyLicense;

  @NonNull
  public final Button btnInstallWatchApp;

  @NonNull
  public final Button btnUpgradeLicense;

  /**
   * Guidelines have no visible content but are still required; a layout without
   * guideline_horizontal makes bind throw.
   */
  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final Guideline guidelineVertical;

  @NonNull
  public final LinearLayout layoutPurchaseDetails;

  @NonNull
  public final TextView txtConnectWatchAndPhone;

  @NonNull
  public final TextView txtPurchaseDate;

  @NonNull
  public final TextView txtPurchaseInfo;

  private FragmentWatchBinding(@NonNull FrameLayout rootView, @NonNull Button btnBuyLicense,
      @NonNull Button btnInstallWatchApp, @NonNull Button btnUpgradeLicense,
      @NonNull Guideline guidelineHorizontal, @NonNull Guideline guidelineVertical,
      @NonNull LinearLayout layoutPurchaseDetails, @NonNull TextView txtConnectWatchAndPhone,
      @NonNull TextView txtPurchaseDate, @NonNull TextView txtPurchaseInfo) {
    this.rootView = rootView;
    this.btnBuyLicense = btnBuyLicense;
    this.btnInstallWatchApp = btnInstallWatchApp;
    this.btnUpgradeLicense = btnUpgradeLicense;
    this.guidelineHorizontal = guidelineHorizontal;
    this.guidelineVertical = guidelineVertical;
    this.layoutPurchaseDetails = layoutPurchaseDetails;
    this.txtConnectWatchAndPhone = txtConnectWatchAndPhone;
    this.txtPurchaseDate = txtPurchaseDate;
    this.txtPurchaseInfo = txtPurchaseInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters are not built from a parent and the view is
   * returned unattached.
   */
  @NonNull
  public static FragmentWatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false so bind sees the layout root rather than parent.
   * attachToParent true requires a non-null parent for addView.
   */
  @NonNull
  public static FragmentWatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_watch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout. Each lookup searches beneath it, and a view found with the
   * wrong class fails with ClassCastException rather than the missing-id exception.
   */
  @NonNull
  public static FragmentWatchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view, leaving its id in id.
    int id;
    // When several ids are absent, the earliest in this sequence is reported; for example,
    // btnUpgradeLicense is named before txtPurchaseInfo.
    missingId: {
      id = R.id.btnBuyLicense;
      Button btnBuyLicense = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyLicense == null) {
        break missingId;
      }

      id = R.id.btnInstallWatchApp;
      Button btnInstallWatchApp = ViewBindings.findChildViewById(rootView, id);
      if (btnInstallWatchApp == null) {
        break missingId;
      }

      id = R.id.btnUpgradeLicense;
      Button btnUpgradeLicense = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeLicense == null) {
        break missingId;
      }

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

      id = R.id.layoutPurchaseDetails;
      LinearLayout layoutPurchaseDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutPurchaseDetails == null) {
        break missingId;
      }

      id = R.id.txtConnectWatchAndPhone;
      TextView txtConnectWatchAndPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtConnectWatchAndPhone == null) {
        break missingId;
      }

      id = R.id.txtPurchaseDate;
      TextView txtPurchaseDate = ViewBindings.findChildViewById(rootView, id);
      if (txtPurchaseDate == null) {
        break missingId;
      }

      id = R.id.txtPurchaseInfo;
      TextView txtPurchaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtPurchaseInfo == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. Arguments must stay in constructor
      // order, since the three Buttons and three TextViews are interchangeable by type.
      return new FragmentWatchBinding((FrameLayout) rootView, btnBuyLicense, btnInstallWatchApp,
          btnUpgradeLicense, guidelineHorizontal, guidelineVertical, layoutPurchaseDetails,
          txtConnectWatchAndPhone, txtPurchaseDate, txtPurchaseInfo);
    }
    // Builds the message from the resource name rather than the raw integer, for example one
    // ending in id/txtPurchaseDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
