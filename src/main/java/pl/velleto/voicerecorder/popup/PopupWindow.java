/*
 * Extends the platform popup window to play a slide-in-from-top animation on its content each time
 * it is shown at a location. Both animations are loaded once in the constructor, and
 * showAtLocation starts only currentAnimIn.
 */
package pl.velleto.voicerecorder.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import pl.velleto.voicerecorder.R;

public class PopupWindow extends android.widget.PopupWindow {

	private Animation slideInTop;
	private Animation slideOutBottom;

	private Animation currentAnimIn;
	private Animation currentAnimOut;
	private Animation unusedAnimOut;
	private Animation unusedAnimIn;

	public PopupWindow(Context context) {
		super(context);
		slideInTop = AnimationUtils.loadAnimation(context, R.anim.abc_slide_in_top);
		slideOutBottom = AnimationUtils.loadAnimation(context, R.anim.abc_slide_out_bottom);
		currentAnimIn = slideInTop;
		currentAnimOut = slideOutBottom;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Repeat count and 500 ms duration are set again on each show, on the same shared
		// Animation object.
		currentAnimIn.setRepeatCount(0);
		currentAnimIn.setDuration(500);
		// getContentView must already be set, as Popup.show does before calling this.
		getContentView().startAnimation(currentAnimIn);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
