/*
 * Static helpers that build or show alert, progress, toast and borderless custom dialogs. Two
 * static fields carry state between calls: toast keeps the latest toast so hideToast can cancel
 * it, and alert keeps the latest custom info or confirm dialog for hideDialog and
 * isCustomDialogShown. The info and confirm dialogs close the tracked one before replacing it. The
 * edit dialog and showCustomInfoDialog2 use local dialogs that these helpers do not track. Toasts
 * inflate their views with the application context from MyApplication, so they need no caller
 * context.
 */
package pl.velleto.voicerecorder.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pl.velleto.voicerecorder.MyApplication;
import pl.velleto.voicerecorder.R;

public class Dialogs {

	private static Dialog	mProgressDialog	= null;
	/**
	 * Overwritten by every toast call, so only the most recent toast can be cancelled.
	 */
	private static Toast		toast;
	/**
	 * Only showCustomInfoDialog and showCustomConfirmDialog assign it; showEditDialog's local of
	 * the same name shadows it.
	 */
	private static AlertDialog	alert;

	/**
	 * Uses an empty title.
	 */
	public static Dialog getSimpleDialog(Context context, String message) {
		return getSimpleDialog(context, "", message);

	}

	/**
	 * The default OK listener only dismisses the dialog.
	 */
	public static Dialog getSimpleDialog(Context context, String title, String message) {
		return getSimpleDialog(context, title, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Returns the dialog without showing it. The neutral button carries the platform's localized
	 * OK label, and back or an outside touch can cancel it.
	 */
	public static Dialog getSimpleDialog(Context context, String title, String message, DialogInterface.OnClickListener ok) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setCancelable(true).setNeutralButton(context.getResources().getString(android.R.string.ok), ok);
		return builder.create();

	}

	/**
	 * Like getWaitingDialog, this returns a new spinner dialog without calling show, so the caller
	 * must show and later dismiss it.
	 */
	public static Dialog showWaitingDialog(Context context, int messageResId) {
		Resources resources = context.getResources();
		return showWaitingDialog(context, resources.getString(messageResId));
	}

	public static Dialog showWaitingDialog(Context context, String message) {
		return getWaitingDialog(context, message);
	}

	/**
	 * Creates a new cancelable spinner dialog on every call. It is not stored, so the caller owns
	 * it.
	 */
	public static Dialog getWaitingDialog(Context context, String message) {
		ProgressDialog mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(true);
		return mProgressDialog;
	}

	public static Dialog getWaitingDialog(Context context, int messageResId) {
		Resources resources = context.getResources();
		return getWaitingDialog(context, resources.getString(messageResId));
	}

	public static void showInfoToast(String info) {
		showInfoToast(info, Toast.LENGTH_SHORT);
	}

	/**
	 * A null info leaves whatever text the query_info layout defines. The toast is centred and
	 * stored so hideToast can cancel it.
	 */
	public static void showInfoToast(String info, int duration) {
		LayoutInflater inflater = (LayoutInflater) MyApplication.getMyApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.query_info, null);
		TextView textView = v.findViewById(R.id.infoTxt);
		if (info != null) {
			textView.setText(info);
		}

		toast = new Toast(MyApplication.getMyApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(v);
		toast.show();
	}

	/**
	 * Same as showInfoToast but uses the error layout and always shows for LENGTH_LONG.
	 */
	public static void showErrorToast(String info) {
		LayoutInflater inflater = (LayoutInflater) MyApplication.getMyApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.query_error, null);
		TextView textView = v.findViewById(R.id.infoTxt);
		if (info != null) {
			textView.setText(info);
		}

		toast = new Toast(MyApplication.getMyApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(v);
		toast.show();
	}

	/**
	 * Cancels only the last toast created through this class.
	 */
	public static void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void showCustomInfoDialog(Context context, final String text) {
		showCustomInfoDialog(context, text, null);
	}

	public static void showCustomInfoDialog(Context context, final String text, final DialogListener observer) {
		// Closes the tracked dialog before alert is reassigned; otherwise the old one would stay
		// on screen with no reference left for hideDialog.
		hideDialog();

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.simple_dialog, null);

		ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw, R.style.AlertDialogCustom);

		alertDialogBuilder.setCancelable(true);
		alert = alertDialogBuilder.create();

		// this is necessary in order to get dialog without any borders
		alert.setView(layout, 0, 0, 0, 0);

		TextView textView = layout.findViewById(R.id.customInfoDlgMessage);
		textView.setText(text);

		// Dismiss follows every cancel, so observer.onAbort runs once for a cancel or any other
		// close except OK, which takes the dismiss listener off first.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				if (observer != null) {
					observer.onAbort();
				}
			}
		});

		Button button = layout.findViewById(R.id.btnDlgOK);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the dismiss listener first keeps the dismiss below from also firing
				// onAbort, so OK reports only onClickOK, with null text.
				alert.setOnDismissListener(null);
				alert.dismiss();

				if (observer != null) {
					observer.onClickOK(null);
				}
			}
		});

		// Window features must be requested before the dialog is shown, so this comes before
		// show().
		alert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alert.show();
	}

	/**
	 * The observer must be non-null, because both buttons call it without a check. Cancelling with
	 * back or an outside touch closes the dialog without calling either method.
	 */
	public static void showCustomConfirmDialog(Context context, final String text, String okString, String cancelString, final DialogListener observer) {
		// As for the info dialog, a previous custom dialog is closed first, since alert is
		// overwritten below.
		hideDialog();

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.simple_confirmdialog, null);

		ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);

		alertDialogBuilder.setCancelable(true);
		alert = alertDialogBuilder.create();

		// this is necessary in order to get dialog without any borders
		alert.setView(layout, 0, 0, 0, 0);
		TextView textView = layout.findViewById(R.id.customInfoDlgMessage);
		textView.setText(text);

		Button button = layout.findViewById(R.id.btnDlgOK);
		button.setText(okString);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();

				observer.onClickOK(null);
			}
		});

		button = layout.findViewById(R.id.btnDlgCancel);
		button.setText(cancelString);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();

				observer.onAbort();
			}
		});

		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alert.show();
	}

	/**
	 * Affects only the dialog held in alert, not edit dialogs or showCustomInfoDialog2 dialogs.
	 */
	public static void hideDialog() {
		if ((alert != null) && alert.isShowing()) {
			alert.dismiss();
		}
	}

	public static boolean isCustomDialogShown() {
		return (alert != null && alert.isShowing());
	}

	/**
	 * onClickOK gets the typed text from the edit dialog and null from the other dialogs.
	 */
	public interface DialogListener {
		void onClickOK(String text);

		void onAbort();
	}

	/**
	 * The dialog is local, so hideDialog and isCustomDialogShown do not see it. OK passes the
	 * field's text to the callback and then closes; cancelling with back or an outside touch calls
	 * nothing.
	 */
	public static void showEditDialog(Context context, String title, String okButtonText, final DialogListener callback, String initialText,
			int maxLength) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.simple_editdialog, null);

		ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AlertDialogCustom);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);

		alertDialogBuilder.setCancelable(true);
		final AlertDialog alert = alertDialogBuilder.create();

		alert.setView(layout, 0, 0, 0, 0);

		TextView titleText = layout.findViewById(R.id.titleText);
		// Null or whitespace-only initial text leaves the field as the layout defines it.
		if ((initialText != null) && (initialText.trim().length() > 0)) {
			EditText inputName = layout.findViewById(R.id.editField);
			inputName.setText(initialText);
		}

		titleText.setText(title);
		final EditText inputName = layout.findViewById(R.id.editField);
		InputFilter[] filterArray = new InputFilter[1];
		// A LengthFilter limits typed input to maxLength characters.
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		inputName.setFilters(filterArray);

		Button button = layout.findViewById(R.id.btnDlgOK);
		button.setText(okButtonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputName.getText().toString();
				if (callback != null) {
					callback.onClickOK(text);
				}

				alert.dismiss();
			}
		});

		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alert.show();

	}

	/**
	 * Uses a plain Dialog with the simple_dialog layout and no theme wrapper, and keeps no static
	 * reference to it. The observer is notified before the dialog closes, and a null text keeps
	 * the layout's own message.
	 */
	public static void showCustomInfoDialog2(Context context, final DialogListener observer, final String text) {
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.simple_dialog);
		Button mButton = dialog.findViewById(R.id.btnDlgOK);
		TextView infoText = dialog.findViewById(R.id.customInfoDlgMessage);
		if (text != null) {
			infoText.setText(text);
		}

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (observer != null) {
					observer.onClickOK(null);
				}

				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
