package pl.velleto.voicerecorder.data;

/**
 * One screenshot of an advertised app, given by its drawable resource id.
 */
public class ScreenshotItem {
    /**
     * A drawable id, handed to ImageView.setImageResource by AppScreenshotsAdapter.
     */
    public int resId;

    public ScreenshotItem(int resId) {
        this.resId = resId;
    }
}
