/*
 * Describes an app offered on the more-apps screen and carries it between screens as a Parcelable.
 * writeToParcel and the Parcel constructor (through CREATOR) must handle the five fields in the
 * same order, or the values come back in the wrong fields.
 */
package pl.velleto.voicerecorder.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An advertised app, passed to MoreAppsActivity as a Parcelable extra.
 */
public class AppItem implements Parcelable {
    public String appPackageName;
    public String appName;
    public String appDesc;
    public int iconResId;
    /**
     * May be null: writeIntArray writes null as a marker, and createIntArray gives null back.
     */
    public int[] screenshots_arr;

    public AppItem(String appPackageName, String appName, String appDesc, int iconResId, int[] screenshots_arr) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.appDesc = appDesc;
        this.iconResId = iconResId;
        this.screenshots_arr = screenshots_arr;
    }

    protected AppItem(Parcel in) {
        // Argument evaluation is left to right, so the reads run in the order writeToParcel wrote
        // the fields. Two strings, then the two strings and int that follow, then the array.
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.createIntArray());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appPackageName);
        dest.writeString(appName);
        dest.writeString(appDesc);
        dest.writeInt(iconResId);
        dest.writeIntArray(screenshots_arr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppItem> CREATOR = new Creator<AppItem>() {
        @Override
        public AppItem createFromParcel(Parcel in) {
            return new AppItem(in);
        }

        @Override
        public AppItem[] newArray(int size) {
            return new AppItem[size];
        }
    };
}
