// The start command's launcher, the phone launcher's part only: starts the app in its host,
// Robolectric, runs it for some seconds, prints what the screen shows and writes a screenshot to
// target/screenshot.png. The normal test run leaves it out; README's start command runs it:
//   mvn -q test -Dtest=StartApp [-Dtab=0|1|2[,...]] [-Dengine=ip] [-Dwatch.files=a.m4a,b.m4a]
//       [-Dpeer.files=a.m4a,b.m4a] [-Dseconds=3] [-Dmenu=action_about] [-Dclick=btnBuyLicense]
package pl.velleto.voicerecorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.SimulatedWatch;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * NATIVE graphics makes draw produce real pixels for the screenshot, on a fixed 411 by 891 dp
 * screen at xhdpi (2 px per dp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PhoneHost.prepare();
        Context app = RuntimeEnvironment.getApplication();
        File[] watchFiles = files(System.getProperty("watch.files", ""));
        File[] peerFiles = files(System.getProperty("peer.files", ""));
        SimulatedWatch watch = new SimulatedWatch("watch-1", "Simulated Watch");
        // The watch is paired only when watch files are given; otherwise the app finds no watch
        // and shows its not-found error.
        if (watchFiles.length > 0)
            watch.pair(app);

        MainActivity activity = PhoneHost.startMainActivity();
        PhoneHost.runFor(1500);
        // -Dengine=ip presses the control that switches to the IP engine before any desktop peer
        // connects.
        if ("ip".equals(System.getProperty("engine"))) {
            activity.findViewById(R.id.readIPToolId).performClick();
            PhoneHost.runFor(1000);
        }
        File peerDir = Files.createTempDirectory("peer").toFile();
        TransferPeer peer = null;
        // If the phone does not listen within 5 s, no watch peer is started and the run goes on
        // without a transfer.
        if (watchFiles.length > 0 && PhoneHost.runUntil(SimulatedWatch::isPhoneListening, 5000))
            peer = watch.openChannel(peerDir).start(watchFiles, true);
        // When both lists are given, the IP peer replaces the watch peer in this variable, so only
        // the IP peer is waited for below.
        if (peerFiles.length > 0)
            peer = TransferPeer.connectToIPServer(app, MyApplication.getAppSettings().prefs.read_ipPortAsInteger(), peerDir).start(peerFiles, true);
        final TransferPeer running = peer;
        // The result of this up-to-60 s wait is not checked, so an unfinished transfer still leads
        // on to the screen dump.
        if (running != null)
            PhoneHost.runUntil(() -> finished(running), 60000);
        // -Dseconds is in seconds; the default 3 runs the app for 3000 ms more.
        PhoneHost.runFor(1000 * Long.parseLong(System.getProperty("seconds", "3")));

        TabLayout tabs = activity.findViewById(R.id.tabLayoutId);
        // Tabs are selected in the given order, so -Dtab=1,2 ends on the third tab; a value that
        // is not a number makes parseInt throw.
        for (String tab : System.getProperty("tab", "0").split(",")) {
            tabs.getTabAt(Integer.parseInt(tab)).select();
            PhoneHost.runFor(100);
        }
        PhoneHost.runFor(500);
        if (System.getProperty("menu") != null)
            shadowOf(activity).clickMenuItem(id(activity, System.getProperty("menu")));
        if (System.getProperty("click") != null)
            activity.findViewById(id(activity, System.getProperty("click"))).performClick();
        PhoneHost.runFor(500);
        Activity shown = activity;
        // An explicit intent started by the menu or click is built and set up so its screen is the
        // one printed and drawn; an implicit one is only printed.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            PhoneHost.runFor(500);
        } else if (started != null) {
            System.out.println("Started: " + started);
        }

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++)
            names.append(i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "] " : tabs.getTabAt(i).getText() + " ");
        System.out.println("Tabs: " + names.toString().trim());
        System.out.println("Screen" + (shown != activity ? " (" + shown.getClass().getSimpleName() + ")" : "") + ":");
        printTexts(shown.getWindow().getDecorView());
        // The latest dialog is shown only over the main activity, not over a started one.
        Dialog dialog = shown == activity ? ShadowDialog.getLatestDialog() : null;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (PhoneHost.toastText() != null)
            System.out.println("Toast: " + PhoneHost.toastText());

        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Centres the dialog on the screen: a 700 px wide dialog on an 822 px screen is moved
            // 61 px right.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // The path is relative to the working directory the build runs in.
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        PhoneHost.finish();
    }

    private static int id(Activity activity, String name) {
        // getIdentifier gives 0 for a name with no id resource in the app's package.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static boolean finished(TransferPeer peer) {
        try {
            // Zero seconds only polls the latch; an interrupt counts as finished so the wait
            // stops.
            return peer.awaitFinished(0);
        } catch (InterruptedException e) {
            return true;
        }
    }

    private static File[] files(String list) {
        // An empty property must give no files, because splitting an empty string gives one empty
        // name.
        return list.isEmpty() ? new File[0] : java.util.Arrays.stream(list.split(",")).map(File::new).toArray(File[]::new);
    }

    private static void printTexts(View view) {
        // Button is a TextView too, so button labels are printed; only views that are shown, on
        // screen and non-empty are printed.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        // A hidden group's children are skipped, so text inside an invisible layout is never
        // printed.
        if (view instanceof ViewGroup && view.isShown())
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
