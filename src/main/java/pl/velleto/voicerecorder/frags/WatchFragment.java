/*
 * Shows the watch-license screen, where the user can buy the premium license, send the license
 * state to a connected watch or install the watch app, and keeps those buttons and the purchase
 * text in step with license and connection state. onViewCreated binds every view through initView
 * and then calls updateButtons. Later, onFoundRemoteNode and onLicenseChanged rerun updateButtons
 * on the UI thread, but only while isViewCreated is true, because the view fields stay null until
 * initView runs. The options menu either starts a new watch search or shows an info dialog.
 */
package pl.velleto.voicerecorder.frags;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.wearable.Node;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pl.velleto.voicerecorder.Consts;
import pl.velleto.voicerecorder.MainActivity;
import pl.velleto.voicerecorder.R;
import pl.velleto.voicerecorder.interfaces.IActivityHandler;
import pl.velleto.voicerecorder.interfaces.ILicenseChangesObserver;
import pl.velleto.voicerecorder.interfaces.IRemoteActivityResult;
import pl.velleto.voicerecorder.interfaces.IRemoteNodeHandler;
import pl.velleto.voicerecorder.interfaces.IRemoteNodeObserver;
import pl.velleto.voicerecorder.tools.Dialogs;
import pl.velleto.voicerecorder.tools.L;

public class WatchFragment extends RootFragment implements IRemoteNodeObserver, ILicenseChangesObserver {
    private static final String LOG = "WatchFragment";
    private TextView txtPurchaseInfo;
    private TextView txtConnectViaBluetooth;
    private Button btnInstallWatchApp;
    private Button btnUpgradeLicense;
    private Button btnBuyPremiumLicense;
    private View layoutPurchaseDetails;
    private TextView txtPurchaseDate;


    /**
     * Android needs a public no-argument constructor to recreate the fragment, so the name is
     * passed through arguments instead.
     */
    public WatchFragment() {
    }

    /**
     * Stores the name in the arguments bundle so it survives recreation; onCreate reads it back.
     */
    public static WatchFragment newInstance(String fragmentName) {
        WatchFragment instance = new WatchFragment();
        Bundle args = new Bundle();
        args.putString(FRAGMENT_ARGS_KEY_NAME, fragmentName);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor, and
        // fragmentName then keeps whatever value it already had.
        Bundle args = getArguments();
        if (args != null) {
            fragmentName = args.getString(FRAGMENT_ARGS_KEY_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_watch, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before updateButtons, which dereferences the view fields that initView
        // assigns.
        initView();
        updateButtons();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each findViewById result is used without a null check, so the layout must contain every id
     * looked up here.
     */
    private void initView() {
        txtPurchaseInfo = rootView.findViewById(R.id.txtPurchaseInfo);
        txtConnectViaBluetooth = rootView.findViewById(R.id.txtConnectWatchAndPhone);
        btnInstallWatchApp = rootView.findViewById(R.id.btnInstallWatchApp);
        btnInstallWatchApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptToInstallWatchApp();
            }
        });
        btnUpgradeLicense = rootView.findViewById(R.id.btnUpgradeLicense);
        btnUpgradeLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked again at click time rather than relying on the
                // button's enabled state.
                if (getHostActivity().isPhoneConnectedToWatch()) {
                    getHostActivity().sendLicenseStateToWatch(new IRemoteActivityResult() {
                        @Override
                        public void onRemoteActivityCallback(int requestType, int resultNumber, String data) {
                            // Only result 0 shows the continue-on-watch prompt; any other result
                            // gets no feedback. The dialog is posted to the UI thread because the
                            // callback carries no thread guarantee.
                            if (resultNumber == 0) {
                                getHostActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialogs.showCustomInfoDialog(context, getString(R.string.continue_on_watch));
                                    }
                                });
                            }
                        }
                    }, "normal");
                } else {
                    Dialogs.showCustomInfoDialog(context, getString(R.string.licenseview_connect_watch_and_phone));
                }
            }
        });
        btnBuyPremiumLicense = rootView.findViewById(R.id.btnBuyLicense);
        btnBuyPremiumLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().buyPremiumLicense();
            }
        });
        layoutPurchaseDetails = rootView.findViewById(R.id.layoutPurchaseDetails);
        txtPurchaseDate = rootView.findViewById(R.id.txtPurchaseDate);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already placed in the menu, so only the watch menu's items
        // appear.
        menu.clear();
        inflater.inflate(R.menu.watch, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh: {
                getHostActivity().lookForWatchNode();
                return true;
            }
            case R.id.action_info: {
                Dialogs.showCustomInfoDialog(context, getString(R.string.license_view_info));
                return true;
            }
        }
        // Ids not handled here fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws everything from scratch: it first resets to the unlicensed, disconnected look, then
     * applies the licensed and connected states on top. Example: licensed with a purchase record
     * and connected gives a disabled buy button, green success text, the purchase date, a hidden
     * Bluetooth hint, and enabled install and upgrade buttons. Licensed with no purchase record
     * disables the buy button but keeps the white prompt.
     */
    void updateButtons() {
        L.d(LOG, "updateButtons()");
        ((IActivityHandler) activity).getPremiumSkuItem();
        Purchase premiumPurchase = ((IActivityHandler) activity).getPremiumPurchaseItem();
        String premiumPurchaseResponseText = String.format(context.getString(R.string.licenseview_purchase_prompt_info), Consts.WATCH_APP_NAME);
        txtPurchaseInfo.setText(premiumPurchaseResponseText);
        txtPurchaseInfo.setTextColor(Color.WHITE);
        txtConnectViaBluetooth.setVisibility(View.VISIBLE);
        getHostActivity().disableView(btnInstallWatchApp);
        getHostActivity().disableView(btnUpgradeLicense);
        getHostActivity().enableView(btnBuyPremiumLicense);

        // The license flag comes from MainActivity's static state, but the success text also needs
        // the purchase record from the host.
        if (MainActivity.isBoughtWatchPremiumLicense()) {
            getHostActivity().disableView(btnBuyPremiumLicense);
            if (premiumPurchase != null) {
                premiumPurchaseResponseText = String.format(context.getString(R.string.licenseview_purchase_success_info), Consts.WATCH_APP_NAME);
                txtPurchaseInfo.setText(premiumPurchaseResponseText);
                txtPurchaseInfo.setTextColor(Color.GREEN);
                layoutPurchaseDetails.setVisibility(View.VISIBLE);
                // getPurchaseTime is in epoch milliseconds. It is shown as day, short month, year
                // and 24-hour time in the device locale.
                String days = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault())
                        .format(new Date(premiumPurchase.getPurchaseTime()));
                txtPurchaseDate.setText(days);
            }
        }

        // The activity must implement IRemoteNodeHandler as well as IActivityHandler, or this cast
        // throws.
        if (((IRemoteNodeHandler) activity).isPhoneConnectedToWatch()) {
            txtConnectViaBluetooth.setVisibility(View.GONE);
            getHostActivity().enableView(btnInstallWatchApp);
            getHostActivity().enableView(btnUpgradeLicense);
        }
    }

    // IRemoteNodeObserver
    @Override
    public void onFoundRemoteNode(Node node) {
        // The node may be null; updateButtons does not use it and reads the connection state from
        // the host instead.
        L.d(LOG, "onFoundRemoteNode() node-name: " + (node != null ? node.getDisplayName() : "no node"));
        if (isViewCreated) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateButtons();
                }
            });
        }
    }

    @Override
    public void onLicenseChanged(boolean hasLicenceBought, SkuDetails skuDetails, Purchase purchase) {
        if (isViewCreated) {
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateButtons();
                }
            });
        }
    }
}
