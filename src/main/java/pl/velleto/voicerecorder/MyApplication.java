/*
 * Creates, when the process starts, the application context and the settings object that other
 * classes reach through static getters. It also offers helpers for version text, the web user
 * agent, an about dialog and the screen that promotes another app. The static fields are set in
 * onCreate, so the getters depend on it having run.
 */
package pl.velleto.voicerecorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import pl.velleto.voicerecorder.data.AppItem;
import pl.velleto.voicerecorder.tools.Dialogs;
import pl.velleto.voicerecorder.tools.L;

public class MyApplication extends Application{

	private static Context ctx;
    /**
     * Read by FilesManager to decide whether files with no database entry are deleted.
     */
    private static AppSettings appSetings;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = getApplicationContext();

        appSetings = new AppSettings(ctx);
	}

	public static AppSettings getAppSettings(){
	    return appSetings;
    }
	
	public static Context getMyApplicationContext() { return ctx; }
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {		
		super.onTerminate();		
		// Clears the context, so getMyApplicationContext returns null after this point.
		ctx = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public String getSoftwareVersion() {
		// Falls back to fixed text instead of null when the package lookup fails.
		String versionName;
		try {
			versionName = getPackageManager().getPackageInfo(
				    getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("MyApplication", "Package name not found!");
			versionName = "version not found";
		}
		return versionName;
	}
	
	public String getUserAgent() {
		// the WebView is never displayed, it is only used to read the default user agent string
		WebView webView = new WebView(this);
		String ua = webView.getSettings().getUserAgentString();
		// The temporary WebView is destroyed as soon as the string has been read.
		webView.destroy();
		return ua;
	}
	
	public static String getResText(int res_id){
		return ctx.getString(res_id);
	}

    /**
     * Builds the about text line by line. The version string is the build's, not read from the
     * package info.
     */
    public static void ShowAboutPopup(Activity activity){
        String txt = activity.getString(R.string.app_name)+"\n";
        txt += String.format(activity.getString(R.string.app_about_version), BuildConfig.VERSION_NAME)+"\n";
        txt += String.format(activity.getString(R.string.app_about_copyright), activity.getString(R.string.app_about_vendor))+"\n";
        txt += "All rights reserved"+"\n";
        txt += activity.getString(R.string.app_about_support_email)+"\n";
        // Premium state is read from MainActivity at the moment the popup is built.
        txt += "*** "+(MainActivity.isBoughtWatchPremiumLicense()?"PREMIUM":"FREE")+" ***"+"\n";
        txt += "OS ver. "+Build.VERSION.RELEASE+"\n";
        Dialogs.showCustomInfoDialog(activity, txt);
    }

    public static void showMoreApps(Context context) {
        // The description comes from resources, and the icon and four screenshots are drawable
        // ids. The item travels to MoreAppsActivity as an intent extra under PARAM_APPINFO.
        AppItem app_item = new AppItem("pl.velleto.compassnavigation",
                                        "Compass Navigation",
                context.getString(R.string.app_advert_cn_desc),
                R.drawable.cn_icon,
                new int[]{
                        R.drawable.cn_shot_0,
                        R.drawable.cn_shot_1,
                        R.drawable.cn_shot_2,
                        R.drawable.cn_shot_3
                }
        );

        Intent intent = new Intent(context, MoreAppsActivity.class);
        intent.putExtra(MoreAppsActivity.PARAM_APPINFO, app_item);
        context.startActivity(intent);
    }

}
