/*
 * Holds a menu entry's id, title and drawable resource id, set once in the constructor. Popup
 * reads them when it inflates a row and reports the id on tap.
 */
package pl.velleto.voicerecorder.popup;

public class PopupItem  {
	private int		itemId;
	private String	titleText;
	private int		drawableId;

	public PopupItem(int itemId, String titleText, int drawableId) {
		this.itemId = itemId;
		this.titleText = titleText;
		this.drawableId = drawableId;
	}

	public int getItemId() {
		return itemId;
	}

	public String getTitleText() {
		return titleText;
	}

	public int getDrawableId() {
		return drawableId;
	}
}
