/*
 * Builds a drop-down menu from inflated rows inside the animated PopupWindow subclass, places it
 * right-aligned just below an anchor view, and reports each tap by item id to an optional
 * listener. The constructor inflates the root layout once. Each addItem call appends one row to
 * mainView in call order. show() sets up and positions the window. The visible flag is set by
 * show() and cleared by dismiss() or by the window's own dismiss listener. dismiss() sets the
 * window field to null, so items and show() belong before it on a given instance.
 */
package pl.velleto.voicerecorder.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.velleto.voicerecorder.R;

public class Popup {

	private boolean					visible;
	private PopupWindow				popupWindow;
	private Context					context;
	private LayoutInflater			layoutInflater;
	private LinearLayout			rootView;
	private LinearLayout			mainView;
	private View					anchorView;
	private OnPopupItemClickListener onPopupItemClickListener;

	public Popup(Context context, View anchorView) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		this.anchorView = anchorView;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = (LinearLayout) layoutInflater.inflate(R.layout.popup_view, null);
		mainView = rootView.findViewById(R.id.popupMainId);
	}

	public void addItem(int itemId, int titleTextId, int drawableId) {
		addItem(new PopupItem(itemId, context.getString(titleTextId), drawableId));
	}

	/**
	 * Passes -1 as the drawable id; addItem hands it to setImageResource as it is.
	 */
	public void addItem(int itemId, String titleText) {
		addItem(new PopupItem(itemId, titleText, -1));
	}

	/**
	 * The null check lets dismiss() run more than once. Clearing the field here also drops the
	 * window for good.
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		popupWindow = null;
		visible = false;
	}

	/**
	 * Inflates one row, fills its title and icon, and appends it under mainView. A tap first
	 * reports the item's id, then closes the window.
	 */
	public void addItem(PopupItem item) {
		View itemView = layoutInflater.inflate(R.layout.popup_item, null);
		View itemMainView = itemView.findViewById(R.id.popupItemMainId);
		TextView textView = itemView.findViewById(R.id.popupItemTextId);
		textView.setText(item.getTitleText());
		ImageView imageView = itemView.findViewById(R.id.popupItemIconId);
		imageView.setImageResource(item.getDrawableId());

		mainView.addView(itemView);

		itemMainView.findViewById(R.id.popupItemMainId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onPopupItemClickListener != null) {
					onPopupItemClickListener.onItemClick(item.getItemId());
				}
				// Closing through the window fires the dismiss listener registered in show(),
				// which resets visible.
				popupWindow.dismiss();
			}
		});
	}

	public boolean isVisible() {
		return visible;
	}

	public void show() {
		popupWindow.setContentView(rootView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.update();

		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);

		// UNSPECIFIED lets the content take its natural size, so getMeasuredWidth is filled in
		// before layout and can be used for xPos.
		rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		// align the popup's right edge with the anchor's right edge, just below it
		int xPos = location[0] + anchorView.getWidth() - rootView.getMeasuredWidth();
		// Example: an anchor at screen (600, 200) sized 100x80 with a 250-wide popup gives x = 600
		// + 100 - 250 = 450 and y = 200 + 80 + 1 = 281.
		int yPos = location[1] + anchorView.getMeasuredHeight() + 1;

		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
		visible = true;

		// Registered after showing. An outside touch (setOutsideTouchable) or an item tap closes
		// the window and clears visible here, without going through dismiss().
		popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				visible = false;
			}
		});
	}

	/**
	 * A null listener is allowed; taps then only close the window.
	 */
	public void setOnMenuItemClickListener(OnPopupItemClickListener onPopupItemClickListener) {
		this.onPopupItemClickListener = onPopupItemClickListener;
	}

	public interface OnPopupItemClickListener {
		public void onItemClick(int itemId);
	}
}
