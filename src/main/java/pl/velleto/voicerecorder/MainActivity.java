/*
 * Hosts the app's main screen: a three-tab pager of HomeFragment, ListenFragment and
 * WatchFragment, a storage-permission gate, a Wi-Fi state snapshot, wearable node discovery, a
 * Google Play Billing flow for one premium in-app product, a sliding advert button and a tab-tap
 * unlock code. onCreate builds the tabs, checks permissions, registers the Wi-Fi receiver and
 * starts billing, and onResume looks for the watch node again and rechecks purchases. Purchase
 * results from the update listener, the purchase query and the launch flow all end in
 * setPremiumStateIAP, which sets a static premium flag and may notify the watch fragment. Static
 * fields share the premium flag, Wi-Fi snapshot and unlock flag with other classes.
 */
package pl.velleto.voicerecorder;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import pl.velleto.voicerecorder.adapters.PagerAdapter;
import pl.velleto.voicerecorder.frags.HomeFragment;
import pl.velleto.voicerecorder.frags.ListenFragment;
import pl.velleto.voicerecorder.frags.WatchFragment;
import pl.velleto.voicerecorder.interfaces.IActivityHandler;
import pl.velleto.voicerecorder.interfaces.ILicenseChangesObserver;
import pl.velleto.voicerecorder.interfaces.IRemoteActivityResult;
import pl.velleto.voicerecorder.interfaces.IRemoteNodeHandler;
import pl.velleto.voicerecorder.interfaces.IRemoteNodeObserver;
import pl.velleto.voicerecorder.license.LicenseHandler;
import pl.velleto.voicerecorder.tools.Device;
import pl.velleto.voicerecorder.tools.Dialogs;
import pl.velleto.voicerecorder.tools.L;

/**
 * Acts as the IActivityHandler and IRemoteNodeHandler that the fragments call back into for file
 * access, screen policy, action bar text, licensing and the watch node. It is also its own
 * tab-selection listener, which feeds the unlock code.
 */
public class MainActivity extends WorkingActivity implements TabLayout.OnTabSelectedListener,
        IActivityHandler, IRemoteNodeHandler {
    private final static String LOG = "MainActivity";
    /**
     * These indexes must match the order of the addFragment calls in initView, the icon
     * assignments and FRAGMENT_NAME_ARR. getFragmentByIndex and viewPager.getCurrentItem are
     * compared against them.
     */
    private final static int FRAGMENT_HOME_IDX = 0;
    private final static int FRAGMENT_LISTENER_IDX = 1;
    private final static int FRAGMENT_WATCH_IDX = 2;
    /**
     * The request code ties requestPermissions to onRequestPermissionsResult. Any other code
     * reaching that callback is ignored.
     */
    private final int PERMISSION_REQUEST_CODE = 1000;

    /**
     * The first retry delay is 1 s. Each retry multiplies the delay by four up to the cap, and a
     * successful setup restores this start value.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L; // 1 seconds initial
    /**
     * This is 900000 ms. Growth from 1000 goes 4000, 16000, 64000, 256000, and then 1024000 is
     * clipped to 900000.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L;  // 15 minutes MAX

    // Declare the BroadcastReceiver that reacts to WifiManager.WIFI_STATE_CHANGED_ACTION:
    private BroadcastReceiver mWifiChangingReceiver = new BroadcastReceiver() {
        // Runs on every Wi-Fi state broadcast, so the static IP and enabled snapshot stay current
        // for the static getters below.
        @Override
        public void onReceive(Context context, Intent intent) {
            L.d(LOG, "WIFI network state changed");
            obtainWifiIPData();
        }
    };

    /**
     * Tab titles in pager order. The same array feeds both the fragment titles passed to
     * newInstance and the labels set by the TabLayoutMediator.
     */
    private final static int[] FRAGMENT_NAME_ARR = {R.string.tab_name_home, R.string.tab_name_listen, R.string.tab_name_license};

    /**
     * False unless assigned. When true, billing is never started, purchases are never checked and
     * isBoughtWatchPremiumLicense reports true regardless of isPremiumVersion.
     */
    private static boolean ALWAYS_PREMIUM_FULL_VERSION;
    /**
     * Static, so it is readable through isBoughtWatchPremiumLicense without an activity reference.
     * onCreate resets it to false, and only setPremiumState sets it.
     */
    private static boolean isPremiumVersion = false; // default: FREE version
    /**
     * Written only by obtainWifiIPData and read through the static getWifiIPAddress. It holds
     * whatever Device.getWifiIPAddress returned at the last refresh.
     */
    private static String wifiIPAddress; // store snapshot of IP address when it's changed
    private static boolean isWifiEnabled=false; // The IP address is present only when the WiFi is enabled - store snapshot of WiFi state when it's changed

    private TabLayout tabLayout;
    private ActionBar actionBar;
    private ViewPager2 viewPager;
    private PagerAdapter pagerAdapter;
    private FilesManager filesManager;
    /**
     * Main-thread handler used only for the delayed HomeFragment permission notification.
     */
    private Handler handler;

    private boolean isPermissionsGranted;
    /**
     * Records the last value passed to changeDisplayPolicy, and IsDisplayPowerOn returns it.
     * Nothing else reads the window flag back.
     */
    private boolean isScreenKeptOn;
    /**
     * Written from the background thread started by discoverRemoteNodes and read on the main
     * thread by isPhoneConnectedToWatch and getWatchNode. It is null between a discovery start and
     * its result, and also when no node is connected.
     */
    private com.google.android.gms.wearable.Node remoteNode;
    //region ""--- vars for IAP payment ---
    private BillingClient billingClient;
    /**
     * The purchase last passed to setPremiumStateIAP. It may be null when ownership was reported
     * without a Purchase object.
     */
    private Purchase iapPurchase;
    /**
     * Filled by getProductDetails once the store returns details for PREMIUM_SKU_ID. Until then
     * startBillingProcessForPremiumVersion cannot launch a flow.
     */
    private SkuDetails iapProductItem;
    private final String PREMIUM_SKU_ID = "mm_vr_premium_comp";
    /**
     * The delay for the next reconnect attempt. retryBillingClientConnection posts with the
     * current value and then grows it.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * Created only when billing is enabled. Reconnect attempts are posted on it, and
     * iapCloseConnection clears and nulls it so that no retry posts after teardown.
     */
    private Handler IAPHandler;
    //endregion ""

    //region ""--- vars for animation mmore apps button ---
    private View animatedMoreAppsView;
    /**
     * The advert button. Its click hides the sliding panel and opens the more-apps screen.
     */
    private Button btnMoreApps;
    /**
     * Holds both the delayed slide-in and the delayed auto-hide. Clearing its callbacks cancels
     * whichever is still pending.
     */
    private Handler animHandler;
    //endregion ""

    //region ""--- vars for secret codes ---
    private Context context;
    /**
     * Tab positions are appended here as tabs are selected, and the string is cleared by
     * initSecretCodes and resetSecretCodes.
     */
    private String secretCodeStorage="";
    /**
     * Public static so other classes can test it. processSecretCode sets it, and resetSecretCodes
     * clears it on the close icon and in onDestroy.
     */
    public static boolean UNLOCKED_FUNCTION__HUAWEI_WATCH_TRANSFER_ENABLED = false; // this function is enabled after set special secret-code
    //endregion ""

    private ThreadPoolExecutor executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. filesManager must exist before setPermissionsState may call
        // initialize on it, and initView must run first so that handler and pagerAdapter exist for
        // the delayed HomeFragment callback.
        super.onCreate(savedInstanceState);
        this.context = getBaseContext();
        filesManager = FilesManager.getNewInstance(this);
        // The flag is static and outlives an activity instance, so it is reset here. Premium is
        // re-established only by the billing callbacks of this instance.
        isPremiumVersion = false;
        setContentView(R.layout.activity_main);
        initView();
        // When permission is already present (or skipped on Android 13+), this continues
        // initialization at once. Otherwise it returns false and onRequestPermissionsResult
        // finishes the job later.
        setPermissionsState(requestPermissionsForApp());

        // Register the BroadcastReceiver with the intent values to be matched:
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Matched by unregisterReceiver in onDestroy. The receiver refreshes the Wi-Fi snapshot on
        // each state change.
        registerReceiver(mWifiChangingReceiver, filter);

        // Starts the asynchronous billing connection. Product details and the purchase check
        // follow only from onBillingSetupFinished.
        startIAPAndConnect();
        initSecretCodes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Node discovery runs on every resume, so a watch paired or connected while the activity
        // was in the background is picked up.
        discoverRemoteNodes();
        // Right after onCreate the billing client is usually not ready yet, so this returns
        // without querying. The setup callback then runs the same check once connected.
        if(!ALWAYS_PREMIUM_FULL_VERSION) // skip when all functions are available by default
            verifyIAPPurchase();
    }

    private void initView() {
        handler = new Handler(Looper.getMainLooper());

        tabLayout = findViewById(R.id.tabLayoutId);
        viewPager = findViewById(R.id.viewPagerId);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), getLifecycle());
        // The fragments must be added in index order (home, listen, watch). The casts to
        // HomeFragment and WatchFragment elsewhere rely on it.
        pagerAdapter.addFragment(HomeFragment.newInstance(getString(FRAGMENT_NAME_ARR[FRAGMENT_HOME_IDX])));
        pagerAdapter.addFragment(ListenFragment.newInstance(getString(FRAGMENT_NAME_ARR[FRAGMENT_LISTENER_IDX])));
        pagerAdapter.addFragment(WatchFragment.newInstance(getString(FRAGMENT_NAME_ARR[FRAGMENT_WATCH_IDX])));
        viewPager.setAdapter(pagerAdapter);

        // attach creates one tab per pager page and labels it from FRAGMENT_NAME_ARR, so the
        // getTabAt calls below work only after this line.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(FRAGMENT_NAME_ARR[position])
        ).attach();

        tabLayout.getTabAt(FRAGMENT_HOME_IDX).setIcon(R.drawable.ic_home);
        tabLayout.getTabAt(FRAGMENT_LISTENER_IDX).setIcon(R.drawable.ic_playlist);
        tabLayout.getTabAt(FRAGMENT_WATCH_IDX).setIcon(R.drawable.ic_watch);
        // Tab selection drives the unlock code through onTabSelected.
        tabLayout.addOnTabSelectedListener(this);

        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name_short);
        // The home-as-up slot shows a close icon, and onOptionsItemSelected maps its click to back
        // navigation.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_close); // Using the closing icon from action bar

        // Schedules the advert slide-in only if the preference allows it. Otherwise the animation
        // fields stay null.
        startMoreAppsAnimation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The close icon goes back and also clears the unlock flag and any partial code.
        if (id == android.R.id.home) // Handle the action bar's close icon click event
        {
            onBackPressed();
            resetSecretCodes();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void continueInitializationStuffAfterGettingPermissionsGranted() {
        // Creates the received-files directory and takes the first Wi-Fi snapshot. Both wait for
        // permission because storage may not be writable before it is granted.
        filesManager.initialize(getString(R.string.received_files_directory_name));
        obtainWifiIPData();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab index becomes one character of the code. For example, selecting tabs 1, 0, 2
        // appends "102".
        processSecretCode("" + tab.getPosition());
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing connection and cancels pending reconnects before the receiver and
        // animation callbacks are released.
        iapCloseConnection();
        filesManager.close();
        // After unregistering, the receiver reference is nulled, so a second call skips
        // unregisterReceiver.
        if(mWifiChangingReceiver!=null)
            unregisterReceiver(mWifiChangingReceiver);
        mWifiChangingReceiver = null;
        if(animHandler!=null)
            animHandler.removeCallbacksAndMessages(null);
        animHandler = null;
        // Clears the static unlock flag, so it does not survive into a new activity instance.
        resetSecretCodes();
    }

    public void exitTheApp() {
        // If removing the task throws, the activity still finishes through the fallback.
        try {
            finishAndRemoveTask(); // removes the app from the recent list
        } catch (Exception e) {
            finish();
        }
    }

    private void setPermissionsState(boolean isGranted) {
        this.isPermissionsGranted = isGranted;
        // Only the granted case does anything. With false the state is stored, and files and Wi-Fi
        // stay uninitialized.
        if (isPermissionsGranted) {
            continueInitializationStuffAfterGettingPermissionsGranted();
            // HomeFragment is notified 1000 ms later, on the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeFragment fragment = (HomeFragment) pagerAdapter.getFragmentByIndex(FRAGMENT_HOME_IDX);
                    fragment.onPermissionsGranted();
                }
            }, 1000);
        }
    }

    /**
     * Returns true when the app can proceed now. It returns false when a dialog or system prompt
     * is pending, and then onRequestPermissionsResult or the exit dialog decides what happens
     * next.
     */
    public boolean requestPermissionsForApp() {
        // 1. Check if permission is already granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Already granted: the caller continues initialization immediately.
            return true;
        }

        // 2. Check if permission was DENIED
        // shouldShowRequestPermissionRationale() returns TRUE if the user has previously DENIED the request
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show UI explanation
            Dialogs.showCustomInfoDialog(this,
                    getString(R.string.permissions_explanation),
                    new Dialogs.DialogListener() {

                        @Override
                        public void onClickOK(String inputText) {
                            MainActivity.this.exitTheApp();
                        }

                        @Override
                        public void onAbort() {
                            MainActivity.this.exitTheApp();
                        }
                    });

            // Both buttons of this dialog close the app, so false here means initialization never
            // continues.
            return false;
        }

        // 3. On Android 13 and newer the permission is not granted any more, continue without asking
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
            // From API 33 on, WRITE_EXTERNAL_STORAGE is no longer granted to apps, so an ungranted
            // state is treated as success instead of prompting.
            return true;
        }

        // 4. Ask for permission immediately
        // This code is reached only if:
        // - Device is SDK 32 or lower.
        // - It's the first time the user is asked.
        // - The user didn't explicitly deny it before.
        requestPermissions(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET
                },
                PERMISSION_REQUEST_CODE
        );
        // The answer arrives asynchronously in onRequestPermissionsResult.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // If request is cancelled, the result array is empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first result, WRITE_EXTERNAL_STORAGE, decides the outcome. The read and
                // internet entries are ignored.
                setPermissionsState(true);
            } else {
                // OK leaves the app running without permission, while aborting the dialog exits
                // the app.
                Dialogs.showCustomInfoDialog(this,
                        getString(R.string.permission_not_granted),
                        new Dialogs.DialogListener() {

                            @Override
                            public void onAbort() {
                                MainActivity.this.exitTheApp();
                            }

                            @Override
                            public void onClickOK(String popupUserInputText) {
                            }
                        });
                setPermissionsState(false);
            }
        }
    }

    @Override
    public FilesManager getFilesManager() {
        return filesManager;
    }

    @Override
    public void changeScreenPowerPolicyWhileFileTransmitted(boolean isKeepScreenPoweredOn) {
        // The keep-screen-on request applies only if the user enabled it in preferences. Otherwise
        // the window flag is never changed from here.
        if (MyApplication.getAppSettings().prefs.read_keepScreenOnWhileFileTransmitted())
            changeDisplayPolicy(isKeepScreenPoweredOn);
    }

    @Override
    public void onUpdateActionBarSubLine(String message) {
        // Passing null restores the short app name as the title.
        actionBar.setTitle(message == null? context.getString(R.string.app_name_short) : message);
    }

    @Override
    public void buyPremiumLicense() {
        // Does nothing while billing is not ready.
        if(isIAPConnected())
            startBillingProcessForPremiumVersion();
    }

    @Override
    public SkuDetails getPremiumSkuItem() {
        // This is null until getProductDetails has succeeded.
        return this.iapProductItem;
    }

    @Override
    public Purchase getPremiumPurchaseItem() {
        return this.iapPurchase;
    }

    @Override
    public void sendLicenseStateToWatch(IRemoteActivityResult remoteActivityCallback, String mode) {
        // Does nothing when no watch node is known, and the callback is then never invoked.
        if(isPhoneConnectedToWatch()) {
            boolean licenseState = isBoughtWatchPremiumLicense();
            // The boolean license state is packed by LicenseHandler into the lic query parameter
            // of a deep-link URI, with mode passed alongside.
            String packedData = LicenseHandler.encryptLicense(licenseState);
            String appUriLink = "licencedapp://pl.velleto.voicerecorder?lic="+packedData+"&mode="+mode;
            // The URI goes to startPhoneActivity with request code 200 and the target node id.
            // getWatchNode is read here on the main thread and may have been cleared by a new
            // discovery.
            startPhoneActivity(this.context, 200,appUriLink, getWatchNode().getId(), new IRemoteActivityResult() {
                @Override
                public void onRemoteActivityCallback(int requestCode, int resultCode, String data) {
                    // Only result code 0 records the state as sent to the watch and forwards the
                    // callback. Any other result is dropped silently.
                    if(resultCode == 0){
                        MyApplication.getAppSettings().license_setLicenseStateAsSent2Watch(licenseState);
                        if(remoteActivityCallback != null)
                            remoteActivityCallback.onRemoteActivityCallback(requestCode,resultCode,data);
                    }
                }
            });
        }
    }

    @Override
    public void lookForWatchNode() {
        // Starts a fresh asynchronous search. The WatchFragment learns the result through
        // onFoundRemoteNode.
        discoverRemoteNodes();
    }

    // ------- WI-FI -------
    public void obtainWifiIPData(){
        // Both values come from Device helpers using the base context and are stored statically
        // for getWifiIPAddress and isWifiEnabled.
        wifiIPAddress = Device.getWifiIPAddress(context);
        isWifiEnabled = Device.isWifiEnabled(context);
        L.d(LOG, "obtainWifiIPData() isWifiEnabled: "+isWifiEnabled+", WifiIPAddress: "+wifiIPAddress);
    }
    public static String getWifiIPAddress(){return wifiIPAddress; }
    public static boolean isWifiEnabled(){return isWifiEnabled; }

    void changeDisplayPolicy(boolean keepScreenOn) {
        // Stores the flag before applying it, so IsDisplayPowerOn reflects the request even though
        // the window itself is not queried.
        this.isScreenKeptOn = keepScreenOn;
        if (keepScreenOn)
            keepScreenOn();
        else
            keepScreenSystemSettings();
    }

    void keepScreenOn() {
        MainActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void keepScreenSystemSettings() {
        MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    boolean IsDisplayPowerOn() {
        return isScreenKeptOn;
    }

    /**
     * Clears the known node first, so isPhoneConnectedToWatch is false until the background lookup
     * finishes.
     */
    void discoverRemoteNodes() {
        remoteNode = null;
        // Tasks.await blocks, so the lookup runs on its own thread instead of the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    NodeClient nodeClient = Wearable.getNodeClient(context);
                    Task<List<com.google.android.gms.wearable.Node>> nodeListTaskResult = nodeClient.getConnectedNodes();
                    List<com.google.android.gms.wearable.Node> nodes = Tasks.await(nodeListTaskResult);
                    if (nodes != null) {
                        if (nodes.size() > 0) {
                            // With several connected nodes, only the first returned is used.
                            remoteNode = nodes.get(0); // take first on the list
                        }
                    }
                    // The observer is notified from this background thread, with null when no node
                    // was found. Any exception, including a failed await, is only printed.
                    IRemoteNodeObserver remoteNodeObserver = (WatchFragment)pagerAdapter.getFragmentByIndex(FRAGMENT_WATCH_IDX);
                    if (remoteNodeObserver instanceof WatchFragment)
                        remoteNodeObserver.onFoundRemoteNode(remoteNode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean isPhoneConnectedToWatch() {
        return remoteNode != null;
    }
    @Override
    public com.google.android.gms.wearable.Node getWatchNode() {
        return remoteNode;
    }



    //region ====== IAP PAYMENT HANDLER ======
    void startIAPAndConnect() {
        // When full version is forced, no handler or billing client is created, and isIAPConnected
        // stays false.
        if (!ALWAYS_PREMIUM_FULL_VERSION) { // skip when all functions are available by default
            IAPHandler = new Handler(Looper.getMainLooper());
            initializeAIPEngine();
        }
    }

    /**
     * Each call builds a new BillingClient with the purchase listener and starts connecting.
     * Reconnect attempts come back here too, so the client is replaced each time.
     */
    void initializeAIPEngine(){
        L.p(LOG, "iap:initializeAIPEngine()");
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                                   @Nullable List<Purchase> list) {

                        // This path handles purchases reported after a billing flow or by the
                        // store. Only PURCHASED entries are acted on, and pending ones are
                        // skipped.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && list != null) {

                            for (Purchase purchase : list) {
                                if(purchase.getPurchaseState() == PurchaseState.PURCHASED ) {
                                    // LOGIC BRANCH A: DISCOVER NEW PURCHASE
                                    if (!purchase.isAcknowledged()) {
                                        // You MUST acknowledge new purchases
                                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                AcknowledgePurchaseParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                        .build();

                                        // Premium is granted and sent to the watch only after the
                                        // store confirms the acknowledgement.
                                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                                new AcknowledgePurchaseResponseListener() {
                                                    @Override
                                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                            L.p(LOG, "iap:onPurchasesUpdated() >>> acknowledgePurchase() DONE");
                                                            // save on the watch-license state (user bought the premium full version)
                                                            setPremiumStateIAP(true, purchase);
                                                            sendLicenseStateToWatch(null, "normal");
                                                        }
                                                    }
                                                });
                                    }
                                    else {
                                        // LOGIC BRANCH B: ALREADY ACKNOWLEDGED
                                        // Do NOT acknowledge again. Just fix the UI.
                                        setPremiumStateIAP(true, purchase);
                                    }
                                }
                            }
                        }
                        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // ITEM_ALREADY_OWNED counts only once product details are loaded and
                            // match the premium SKU. The first purchase in the list is stored, or
                            // null if the list is empty.
                            if (iapProductItem != null && PREMIUM_SKU_ID.equals(iapProductItem.getSku())) {
                                Purchase premiumPurchase = null;
                                if(list!=null && list.size()>0){
                                    premiumPurchase = list.get(0);
                                }
                                setPremiumStateIAP(true, premiumPurchase);
                            }
                        }
                        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        }
                        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {}
                    }
                })
                .enablePendingPurchases()
                .build();

        // IllegalStateException from starting the connection is only printed, and no retry is
        // scheduled for it.
        try{ connectToGooglePlayBilling(); } catch (IllegalStateException e) { e.printStackTrace(); }
    }

    void connectToGooglePlayBilling() {
        L.p(LOG, String.format("iap:Connecting to Google-Billing server... "));
        // Does nothing until initializeAIPEngine has built a client.
        if(billingClient != null){
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    L.p(LOG, String.format("iap:onBillingSetupFinished() [CONNECTED OK] result:  " + billingResult.getResponseCode()));
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // On a successful setup the backoff resets, then product details are
                        // fetched and owned purchases are checked.
                        reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                        getProductDetails();
                        verifyIAPPurchase();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // reconnect only when the client is not ready any more
                    if(!isIAPConnected()) {
                        // Retries only when the client reports not ready, which avoids stacking
                        // reconnects on a live client.
                        retryBillingClientConnection();
                    }
                }
            });
        }
    }

    private void retryBillingClientConnection() {
        // After iapCloseConnection the handler is null, so no retry is posted, although the delay
        // still grows.
        if(IAPHandler!=null) {
            IAPHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initializeAIPEngine();
                }
            },reconnectMilliseconds);
        }
        // The delay just posted is the old value, and the next attempt waits four times longer up
        // to 15 minutes.
        reconnectMilliseconds = Math.min(reconnectMilliseconds*4L,RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    // Note: call this method from onDestroy() method
    public void iapCloseConnection() {
        // Ends the connection only when the client is ready.
        if(!ALWAYS_PREMIUM_FULL_VERSION) { // skip when all functions are available by default
            if (isIAPConnected())
                billingClient.endConnection();
        }
        // Removes any pending reconnect Runnable so initializeAIPEngine cannot run after teardown.
        if(IAPHandler!=null) {
            IAPHandler.removeCallbacksAndMessages(null); // delete all
            IAPHandler = null;
        }
    }

    public boolean isIAPConnected() {
        // False before initialization, while connecting, or after a disconnect.
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Asks the store for the single premium SKU as an in-app product. Only billingClient must be
     * connected, which onBillingSetupFinished guarantees.
     */
    void getProductDetails() {
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(PREMIUM_SKU_ID);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP).build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<SkuDetails> list) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list!=null && list.size()>0){
                    for(SkuDetails item : list){
                        // The first entry matching PREMIUM_SKU_ID becomes iapProductItem. An empty
                        // or failed response leaves the previous value unchanged.
                        if(item.getSku().equals(PREMIUM_SKU_ID)){
                            L.p(LOG, "iap:" + "Purchase item details downloaded ok. Purchase title: " + item.getTitle() + ", price: " + item.getPrice() + ", sku: " + item.getSku());
                            iapProductItem = item;
                            break;
                        }
                    }
                }
            }
        });
    }

    void startBillingProcessForPremiumVersion() {
        int responseCode;
        L.p(LOG, "iap:Start billing process...");
        // Now prompt the Google Play UI
        if (iapProductItem != null) {
            L.p(LOG, "iap:Start billing process for item >> title: " + iapProductItem.getTitle() + ", sku: " + iapProductItem.getSku());
            // Launching the flow shows the store UI. A successful purchase later arrives in
            // onPurchasesUpdated, not here.
            try {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(iapProductItem)
                        .build();

                BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);

                responseCode = billingResult.getResponseCode();
                if(responseCode == BillingClient.BillingResponseCode.OK){ // BillingResponseCode.OK = 0
                    L.p(LOG, "iap:launchBillingFlow() returned state OK");
                }
                else if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                    L.p(LOG, "iap:Item already owned");
                    // Ownership is reported here without a Purchase object, so iapPurchase becomes
                    // null and the watch fragment is not notified.
                    setPremiumStateIAP(true, null);
                }
                else if(responseCode == BillingClient.BillingResponseCode.ERROR){
                    L.p(LOG, "iap:ERROR");
                }
            } catch (Exception e) {
                L.p(LOG, "iap:Purchase failed. Exception " + e.getMessage());
            }
        }
        else{ L.p(LOG, "iap:Purchase product is NULL. Try again later"); }
    }

    void verifyIAPPurchase() {
        // The package name is used only in log output.
        String appToVerify = getApplicationContext().getPackageName();

        // Does nothing when the client is not ready. onBillingSetupFinished repeats the check
        // after connecting.
        if(isIAPConnected()) {
            L.p(LOG, "iap:" +String.format("checking purchases..."));
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                    L.p(LOG, "iap:" +String.format("onQueryPurchasesResponse() billingResult: "+billingResult.getResponseCode()+", debugCode: "+billingResult.getDebugMessage()));

                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        L.p(LOG, "iap:" +String.format("list-size: " + purchases.size()));
                        // A non-empty list means purchases exist, but premium is granted only for
                        // a PURCHASED and acknowledged entry or after a successful acknowledgement
                        // below.
                        if (purchases.size() > 0) {  // user is PREMIUM
                            Purchase purchase;

                            for(int cntr = 0; cntr < purchases.size(); cntr++) {
                                purchase = purchases.get(cntr);
                                L.p(LOG, "iap:" +String.format("onQueryPurchasesResponse() purchase item for app-package: " + purchase.getPackageName() + ", here is package: " + appToVerify));
                                L.p(LOG, "iap:" +String.format("onQueryPurchasesResponse() purchase: " + purchase.getOrderId() + ", ackng? " + purchase.isAcknowledged()+", state: "+purchase.getPurchaseState()+", packageName: "+purchase.getPackageName()));
                                if (purchase.getPurchaseState() == PurchaseState.PURCHASED && purchase.isAcknowledged())
                                {
                                    L.p(LOG, "iap:" + String.format("####### PREMIUM version detected SUCCESSFULLY! (all functions available) #######"));
                                    setPremiumStateIAP(true, purchase); // save the premium state globally for the app
                                    // Stops at the first valid purchase, so later entries are
                                    // neither logged nor acknowledged.
                                    break;
                                }
                                else { // make acknowledge
                                    L.p(LOG, "iap:"+String.format("Purchase not PURCHASED or acknowledged yet. Returned state: " + purchase.getPurchaseState()));
                                    // Unacknowledged purchases are acknowledged here as well as in
                                    // onPurchasesUpdated. Premium and the watch update follow only
                                    // a confirmed acknowledgement.
                                    if(purchase.getPurchaseState() == PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                                        L.p(LOG, "iap:"+String.format("Purchase not PURCHASED or acknowledged yet. acknowledging now..."));
                                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                AcknowledgePurchaseParams.newBuilder()
                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                        .build();

                                        // Copies the loop variable into an effectively final local
                                        // for the callback, since purchase is reassigned on each
                                        // iteration.
                                        Purchase finalPurchase = purchase;
                                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                                new AcknowledgePurchaseResponseListener() {
                                                    @Override
                                                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                            L.p(LOG, "iap:"+String.format("Purchase checking >>> acknowledgePurchase() DONE"));
                                                            // save on the watch-license state (user bought the premium full version)
                                                            setPremiumStateIAP(true, finalPurchase);
                                                            sendLicenseStateToWatch(null, "normal");
                                                        }
                                                    }
                                                });
                                    }
                                } // else
                            }
                        } else {
                            L.p(LOG, "iap:Checking done - No purchases found.");
                            // With no purchases, the current license state is sent again only if a
                            // license had been sent to the watch before, so the watch copy can
                            // follow the store.
                            if(MyApplication.getAppSettings().license_isLicenseStateAsSent2Watch()) {
                                L.p(LOG, "iap:licecnse refunded or cancelled (was before purchased) - sending to watch remove license.");
                                sendLicenseStateToWatch(null, "normal");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Every purchase path converges here: it stores the purchase and the static flag.
     */
    void setPremiumStateIAP(boolean isACtive, Purchase purchase) { // save the premium state globally for the app and on the watch
        this.iapPurchase = purchase;
        setPremiumState(isACtive);
        // The WatchFragment is notified only when a Purchase is known and the watch tab is
        // currently shown. Otherwise the fragment reads the state when it needs it.
        if(purchase != null && viewPager.getCurrentItem()==FRAGMENT_WATCH_IDX) {
            ILicenseChangesObserver licenseObserver = (WatchFragment)pagerAdapter.getFragmentByIndex(FRAGMENT_WATCH_IDX);
            // Passes the current flag, product details and purchase, so the fragment can show
            // price and license status together.
            if (licenseObserver instanceof ILicenseChangesObserver)
                licenseObserver.onLicenseChanged(isPremiumVersion, iapProductItem, iapPurchase);
        }
    }

    private void clearIAPPurchase(Purchase purchase) {
    }

    void setPremiumState(boolean isActive) {
        isPremiumVersion = isActive;
    }

    /**
     * Static, so other classes can test the license without an activity. Either a detected
     * purchase or the forced full-version flag makes it true.
     */
    public static boolean isBoughtWatchPremiumLicense() {
        return isPremiumVersion || ALWAYS_PREMIUM_FULL_VERSION;
    }

    //endregion ====== IAP PAYMENT HANDLER ======

    void startMoreAppsAnimation(){
        // When the advert preference is off, the view, button and handler stay null.
        if(MyApplication.getAppSettings().prefs.read_enableMoreAppsAdvert()){
            animatedMoreAppsView = findViewById(R.id.layoutMoreAppsBtn);
            btnMoreApps = findViewById(R.id.btnMoreAppsId);
            btnMoreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideMoreAppsButton();
                    MyApplication.showMoreApps(MainActivity.this);
                }
            });
            // After the start delay the panel slides in, and animateStartMoreAppsButton then
            // schedules its own automatic hide.
            animHandler = new Handler(Looper.getMainLooper());
            animHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStartMoreAppsButton();
                }
            },Consts.MOREAPPS_ANIM_BUTTON_START_DELAY_DURATION);
        }
    }
    /**
     * Cancelling all pending callbacks after a manual click keeps the scheduled auto-hide from
     * replaying the exit animation.
     */
    void hideMoreAppsButton(){
        animateEndMoreAppsAnimation();
        animHandler.removeCallbacksAndMessages(null);
    }
    /**
     * The view is made visible before the slide starts. It becomes GONE again only at the end of
     * the exit animation.
     */
    void animateStartMoreAppsButton() {
        Animation animLeft = AnimationUtils.loadAnimation(this, R.anim.anim_slide_right);
        animatedMoreAppsView.setVisibility(View.VISIBLE);
        animatedMoreAppsView.startAnimation(animLeft);
        // This schedules the automatic hide on the same handler, so hideMoreAppsButton can cancel
        // it.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideMoreAppsButton();
            }
        },Consts.MOREAPPS_ANIM_BUTTON_HIDE_AFTER_DURATION);
    }
    void animateEndMoreAppsAnimation(){
        Animation animRight = AnimationUtils.loadAnimation(this, R.anim.anim_slide_left);
        // The view stays visible during the slide-out and is set to GONE only when the animation
        // ends.
        animRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                animatedMoreAppsView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animatedMoreAppsView.startAnimation(animRight);
    }

    /**
     * Each tab selection appends one digit. Exceptions are only printed.
     */
    private void processSecretCode(String lastButtonCode) {
        try {
            // Nothing trims the stored code, so a wrong tap before the sequence prevents a match
            // until the code is cleared.
            secretCodeStorage += lastButtonCode;

            // Selecting tabs 1, 0, 2 three times in a row from an empty code gives this string,
            // which sets the static flag, shows a toast and clears the code.
            if(secretCodeStorage.equals("102102102")){
                UNLOCKED_FUNCTION__HUAWEI_WATCH_TRANSFER_ENABLED = true;
                Dialogs.showInfoToast("HarmonyOS watch welcome!");
                initSecretCodes();
            }
        }
        catch(Exception e){e.printStackTrace();}
    }
    /**
     * Clears only the tapped digits. The unlock flag is left as it is.
     */
    private void initSecretCodes(){
        secretCodeStorage="";
    }
    /**
     * Clears both the digits and the unlock flag. The close icon and onDestroy call this.
     */
    private void resetSecretCodes(){
        initSecretCodes();
        UNLOCKED_FUNCTION__HUAWEI_WATCH_TRANSFER_ENABLED = false;
    }
}
