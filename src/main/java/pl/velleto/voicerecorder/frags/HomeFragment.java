/*
 * A home screen that lets the user pick one of two file-transfer engines with a radio group: a
 * Wear OS Data Layer client or an IP server. It starts the chosen engine once permissions are
 * granted and shows that engine's state on screen. The live engine sits in fileTransferEngine and
 * reports back through the listener interfaces this class implements. Every view update is posted
 * through runOnUiThread, so it lands on the UI thread whatever thread the callback ran on.
 * Transfer callbacks write the current file's name, size, counters and percentage into fields that
 * updateProgress later reads. Switching engines closes the current one before the next is created,
 * and received files are registered with the files manager at transfer start or end, depending on
 * a setting.
 */
package pl.velleto.voicerecorder.frags;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.Node;

import java.io.File;
import java.util.List;

import pl.velleto.voicerecorder.Consts;
import pl.velleto.voicerecorder.ErrorCodes;
import pl.velleto.voicerecorder.FileTransferBase;
import pl.velleto.voicerecorder.IPFileTransferServer;
import pl.velleto.voicerecorder.MainActivity;
import pl.velleto.voicerecorder.MyApplication;
import pl.velleto.voicerecorder.R;
import pl.velleto.voicerecorder.SettingsActivity;
import pl.velleto.voicerecorder.WearOSDataLayerClient;
import pl.velleto.voicerecorder.data.FileItem;
import pl.velleto.voicerecorder.enums.ETransferEngineType;
import pl.velleto.voicerecorder.enums.ETransferFileMode;
import pl.velleto.voicerecorder.interfaces.IFileTransferClientListener;
import pl.velleto.voicerecorder.interfaces.IFileTransferHandler;
import pl.velleto.voicerecorder.interfaces.IFileTransferReceiverClientListener;
import pl.velleto.voicerecorder.models.AppInfo;
import pl.velleto.voicerecorder.models.Device;
import pl.velleto.voicerecorder.tools.Dialogs;
import pl.velleto.voicerecorder.tools.FileUtils;
import pl.velleto.voicerecorder.tools.L;
import pl.velleto.voicerecorder.tools.Tools;
import pl.velleto.voicerecorder.tools.Utils;

/**
 * Fragment that owns the active transfer engine and acts as its initialization, connection,
 * transfer and receive listener, so all engine events for this screen arrive here.
 */
public class HomeFragment extends RootFragment
		implements WearOSDataLayerClient.ILayerDataEngineInitializationCallback,IFileTransferClientListener, IFileTransferReceiverClientListener
{

	private static final String LOG = "HomeFragment";

	private Button btnCancel;
	private TextView txtProgressBytes;
	private TextView txtProgressFiles;
	private TextView txtCurrentFileName;
	/**
	 * Last entry added by addNewReceivedFile; it stays null until a received file is registered,
	 * and the cancel button and the file-name label use it to open the file or show its path.
	 */
	private FileItem fileItem;
	private View layoutInstallWatchApp;
	private TextView txtProgressPercent;
	private TextView txtDeviceName;
	private TextView txtRemoteAppname;
	private TextView txtConnectionState;

	/**
	 * Per-file progress state; onFileTransferStart and onFileTransferProgress write it, and
	 * updateProgress reads it when it redraws the progress views.
	 */
	private int curr_file_count;
	private ProgressBar progressBar;
	private long curr_file_size;
	private String curr_file_name;
	private int file_transmitted_percentage;
	private boolean isConnected;
	private long curr_file_transmitted_bytes;

	/**
	 * Holds the previous value of isConnected, captured in setConnectionStatus, so that a drop
	 * from a live connection can be shown differently from never having connected.
	 */
	private boolean wasConnected;
	/**
	 * Engine in use; it is null until startSelectedFileTransferEngine creates one, and it is
	 * replaced on an engine switch or an automatic restart.
	 */
	private IFileTransferHandler fileTransferEngine;
	/**
	 * Folder passed to the engine's receiver listener; it is set in onPermissionsGranted before
	 * any engine is created.
	 */
	private File destFileDirectoryForReceivedFiles;
	private int ipPort;
	private AppInfo remoteAppInfo;
	private Device remoteDevice;
	private RadioGroup rgEngineType;
	/**
	 * Overwrite preference, read again at each engine start and handed to setReceiverListener.
	 */
	private boolean overwrite;

	/**
	 * Index of the selected engine, matching the ENGINE_TAB constants; it chooses which engine
	 * starts, the watch animation drawable and whether the action bar shows an IP subtitle.
	 */
	private int selectedEngineTabIndex;
	private static final int ENGINE_TAB_WEAR_ENGINE_IDX = 0;
	private static final int ENGINE_TAB_IP_TOOL_IDX = 1;
	/**
	 * Total file count of the current batch, shown as the right-hand side of the "n / total"
	 * counter.
	 */
	private int files_length;
	private ImageButton btnInfo;

	public HomeFragment() {
	}

	/**
	 * Stores the name in the argument bundle so it survives recreation; onCreate reads it back
	 * into fragmentName.
	 */
	public static HomeFragment newInstance(String fragmentName) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putString(FRAGMENT_ARGS_KEY_NAME, fragmentName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			fragmentName = getArguments().getString(FRAGMENT_ARGS_KEY_NAME);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						 Bundle savedInstanceState) {
		// Without this call onCreateOptionsMenu would not be invoked for this fragment.
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Needed before setReceivingFilesDirectory, which asks this manager for the destination
		// folder.
		filesManager = getHostActivity().getFilesManager();
		// The Wear engine is the default selection, but no engine starts here; that waits for
		// onPermissionsGranted.
		selectedEngineTabIndex = ENGINE_TAB_WEAR_ENGINE_IDX;

		initWakeLock(context);

		// Binds every view field; the update methods below dereference these fields, so this must
		// run before any engine callback.
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the engine so its connection or server does not outlive the fragment.
		if(fileTransferEngine != null)
			fileTransferEngine.close();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only this fragment's menu items visible.
		menu.clear();
		inflater.inflate(R.menu.home, menu);
	}

	@Override
	public void onPermissionsGranted() {
		super.onPermissionsGranted();
		// The directory has to be set before the engine starts, because engine creation passes it
		// to setReceiverListener.
		setReceivingFilesDirectory();
		startSelectedFileTransferEngine();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Settings and About are both blocked during a transfer, yet each still returns true so
		// the event counts as handled.
		if(id==R.id.action_settings){
			if(isFunctionAllowedToOpen()) {
				Intent i = new Intent(context, SettingsActivity.class);
				startActivity(i);
			}
			return true;
		}else if(id==R.id.action_about){
			if(isFunctionAllowedToOpen()) {
				MyApplication.ShowAboutPopup(getHostActivity());
			}
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns false and shows a toast only while the engine reports an active transfer; with no
	 * engine at all it returns true.
	 */
	private boolean isFunctionAllowedToOpen() {
		if(fileTransferEngine != null && fileTransferEngine.isTransferringFileNow()){
			Dialogs.showInfoToast(context.getString(R.string.function_not_allowed_in_rec_data));
			return false;
		}else{
			return true;
		}
	}

	/// -----------------------------------------------------------------------
	///							HELPERS
	///------------------------------------------------------------------------

	private void startWatchAnimation() {

		// Picks the animation by engine and makes the watch image show connection details on tap;
		// the connected text reads remoteDevice and remoteAppInfo, which onConnectionOpened fills
		// in.
		final ImageView imgWatchAnim = rootView.findViewById(R.id.imgWatchAnimId);
		final int res = selectedEngineTabIndex == ENGINE_TAB_WEAR_ENGINE_IDX ? R.drawable.watch_anim : R.drawable.watch_anim2;
		imgWatchAnim.setBackgroundResource(res);

		AnimationDrawable frameAnimation = (AnimationDrawable) imgWatchAnim.getBackground();

		imgWatchAnim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txt = fileTransferEngine.isConnected() ?
						(String.format(context.getString(R.string.connectionState_connectedToBy), remoteDevice.deviceName, remoteAppInfo.appName))
						: context.getString(R.string.connectionState_no_connected);

				Dialogs.showCustomInfoDialog(context, txt);
			}
		});
		frameAnimation.start();
	}

	private void initView() {

		btnCancel = rootView.findViewById(R.id.btnCancelId);

		// One button with two roles: it cancels while a transfer runs and opens the last
		// registered file once the engine reports completion; updateCancelButton sets the matching
		// label.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fileTransferEngine != null) {
					if (fileTransferEngine.isTransferringFileNow())
						cancelFileTransferByUI();
					else if (fileTransferEngine.isFileTransferCompleted() && fileItem != null) {
						Tools.openFileBySystemApp(context, new File(fileItem.getPath()));
					}
				}
			}
		});



		btnInfo = rootView.findViewById(R.id.btnInfoId);
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialogs.showCustomInfoDialog(context, String.format(context.getString(R.string.transfer_engines_info), Consts.FILETRANSFER_DESKTOP_IP_TOOL_NAME));
			}
		});

		progressBar = rootView.findViewById(R.id.pbFileTransferProgressBarId);
		txtProgressPercent = rootView.findViewById(R.id.txtProgressPercentageId);


		txtCurrentFileName = rootView.findViewById(R.id.txtProgressFileNameId);
		txtCurrentFileName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fileItem != null) {
					String txt = String.format(context.getString(R.string.file_path_info), fileItem.getPath());
					Dialogs.showCustomInfoDialog(context, txt);
				}
			}
		});

		txtConnectionState = rootView.findViewById(R.id.txtConnectionStateId);
		txtDeviceName = rootView.findViewById(R.id.txtDeviceNameId);
		txtRemoteAppname = rootView.findViewById(R.id.txtRemoteAppNameId);
		txtProgressBytes = rootView.findViewById(R.id.txtProgressFileBytesId);
		txtProgressFiles = rootView.findViewById(R.id.txtProgressFilesCounterId);

		rgEngineType = rootView.findViewById(R.id.radioGrup_fileTransferEngineChooserId);
		rgEngineType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button's tag holds the engine index as text, parsed into an int that
				// must equal one of the ENGINE_TAB constants.
				RadioButton rb = rootView.findViewById(checkedId);
				String value = (String) rb.getTag();
				setSelectedEngine(Integer.parseInt(value));

				updateActionBar2ndLine();

				// The old engine is closed before the new one is assigned, so the open connection
				// is not left behind when the field is replaced.
				stopCurrentFileTransferEngine();
				startSelectedFileTransferEngine();
			}
		});

		layoutInstallWatchApp = rootView.findViewById(R.id.layoutInstallWatchAppId);
		View btnInstall = layoutInstallWatchApp.findViewById(R.id.btnInstallWatchApp);
		btnInstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptToInstallWatchApp();
			}
		});
	}

	private void setSelectedEngine(int engineIdx) {
		selectedEngineTabIndex = engineIdx;
	}

	private void updateActionBar2ndLine() {
		String secondLineActionBarText = null;

		// Only the IP engine puts this device's Wi-Fi address in the subtitle; for the Wear engine
		// null is passed.
		if(selectedEngineTabIndex == ENGINE_TAB_IP_TOOL_IDX) {
			String ipAddr = pl.velleto.voicerecorder.tools.Device.getWifiIPAddress(context);
			secondLineActionBarText = String.format(context.getString(R.string.my_ip), ipAddr);
		}
		getHostActivity().onUpdateActionBarSubLine(secondLineActionBarText);
	}

	/**
	 * Resets the screen to not connected, 0% progress and a hidden cancel button.
	 */
	void initializeViewComponents() {
		setConnectionStatus(false);
		updateProgress(0);
		updateCancelButton(true);
	}

	void setReceivingFilesDirectory() {
		destFileDirectoryForReceivedFiles = filesManager.getDestFilePathForReceivedFiles();
		L.d(LOG, "target directory for received audio files " + destFileDirectoryForReceivedFiles);
	}

	void setConnectionStatus(boolean isConnected) {
		setConnectionStatus(isConnected, null, null);
	}


	/**
	 * Shows one of three states: connected in green, never connected in white, or disconnected in
	 * red when the previous state was connected. For example, true then false gives red
	 * "disconnected", while false then false stays white. The install prompt is hidden on connect
	 * and is not shown again here.
	 */
	void setConnectionStatus(final boolean isConnected, final String remoteDevice, final String remoteApp) {
		getHostActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wasConnected = HomeFragment.this.isConnected;
				HomeFragment.this.isConnected = isConnected;
				String msg;
				int color;
				if (isConnected) {
					msg = String.format(context.getString(R.string.connectionState_connected));
					color = Color.GREEN;
				} else {
					msg = context.getString(R.string.connectionState_no_connected);
					color = Color.WHITE;

					if(wasConnected){
						msg = context.getString(R.string.connectionState_disconnected);
						color = Color.RED;
					}
				}

				txtConnectionState.setText(msg);
				txtConnectionState.setTextColor(color);
				txtDeviceName.setText(remoteDevice != null ? remoteDevice : "");
				txtRemoteAppname.setText(remoteApp != null ? remoteApp : "");

				if(isConnected)
					layoutInstallWatchApp.setVisibility(View.GONE);
			}
		});
	}

	private void updateProgress(int percentage) {
		getHostActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				progressBar.setProgress(percentage);
				txtProgressPercent.setText(String.format("%d%%", percentage));
				// Multiplying before dividing keeps the result exact in long arithmetic: a
				// 2,000,000-byte file at 45% gives 90,000,000 / 100 = 900,000 bytes, whereas
				// percentage / 100 alone would be 0 below 100%.
				long progressBytes = curr_file_size * percentage /100;
				txtProgressBytes.setText(String.format("%s / %s", FileUtils.formatStorageSize(progressBytes), FileUtils.formatStorageSize(curr_file_size)));
				txtProgressFiles.setText(String.format("%d / %d", curr_file_count, files_length));


				String currFileName = "";
				if (fileTransferEngine != null) {
					String filename = curr_file_name != null ? curr_file_name : "";

					// Completion takes precedence and shows the bare name; receiving or sending
					// wraps the name in its label; any other state leaves the label empty.
					if (fileTransferEngine.isFileTransferCompleted())
						currFileName = filename;
					else if (fileTransferEngine.isReceivingFileNow())
						currFileName = String.format(context.getString(R.string.receiving), filename);
					else if (fileTransferEngine.isSendingFileNow())
						currFileName = String.format(context.getString(R.string.sending), filename);
				}

				txtCurrentFileName.setText(currFileName);
			}
		});
	}

	/**
	 * Turns the screen power policy off first and turns it on again only when the engine is
	 * mid-transfer. true hides the button; false shows it and lets the engine's state pick hidden
	 * (aborted), "open last file" (completed) or "cancel" (transferring).
	 */
	private void updateCancelButton(final boolean initStateOrErrorOccurred) {

		getHostActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getHostActivity().changeScreenPowerPolicyWhileFileTransmitted(false);

				if (initStateOrErrorOccurred)
					btnCancel.setVisibility(View.INVISIBLE);

				else {
					btnCancel.setVisibility(View.VISIBLE);
					if(fileTransferEngine != null) {
						if (fileTransferEngine.isFileTransferAborted())
							btnCancel.setVisibility(View.INVISIBLE);
						else if (fileTransferEngine.isFileTransferCompleted()) {
							btnCancel.setText(R.string.cmd_openLastFile);
						} else if (fileTransferEngine.isTransferringFileNow()) {
							btnCancel.setText(R.string.cmd_cancel);
							getHostActivity().changeScreenPowerPolicyWhileFileTransmitted(true);
						}
					}
				}
			}
		});
	}


	void showInfoToast(final String msg) {
		getHostActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialogs.showInfoToast(msg);
			}
		});
	}

	void showInfoDlg(final String msg) {
		getHostActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialogs.showCustomInfoDialog(context, msg);
			}
		});
	}

	/**
	 * For the IP engine, Wi-Fi must be on, the address must be usable and the port valid. Any
	 * failure shows a dialog and returns before an engine is created or the animation starts.
	 */
	void startSelectedFileTransferEngine() {

		initializeViewComponents();

		overwrite = MyApplication.getAppSettings().prefs.read_overwriteFiles();

		if(selectedEngineTabIndex == ENGINE_TAB_IP_TOOL_IDX){

			if(!pl.velleto.voicerecorder.tools.Device.isWifiEnabled(context)) {
				Dialogs.showCustomInfoDialog(context, String.format(context.getString(R.string.iptool_wifi_not_enabled), Consts.FILETRANSFER_DESKTOP_IP_TOOL_NAME));
				return;
			}

			String result = pl.velleto.voicerecorder.tools.Device.getWifiIPAddress(context);
			if (result==null || result.equals("0.0.0.0")) {
				Dialogs.showCustomInfoDialog(context, String.format(context.getString(R.string.iptool_wrong_ip_address), result));
				return;
			}

			// Returns -1 after showing its own dialog, so this method only needs to return.
			ipPort = validateIpPortAndReturn();
			if(ipPort == -1)
				return;

			initIPToolConnection(ipPort);
		}else{

			initWearOSDataLayerConnection();

		}

		startWatchAnimation();
	}

	void stopCurrentFileTransferEngine() {
		if(fileTransferEngine != null)
			fileTransferEngine.close();
	}

	/**
	 * The Wear engine is created and initialized with this fragment as its callback, and is not
	 * started here: it starts in onNodeChosen once a node has been found.
	 */
	private void initWearOSDataLayerConnection() {

		Device device = getDevice();
		AppInfo appInfo = getAppInfo();

		fileTransferEngine = new WearOSDataLayerClient(context, device, appInfo, this);

		((WearOSDataLayerClient)fileTransferEngine).initWearOSDataLayerEngine(this);

		fileTransferEngine.setReceiverListener(destFileDirectoryForReceivedFiles, this, overwrite);
	}

	/**
	 * The IP server needs no node, so it starts at once with null on the given port.
	 */
	private void initIPToolConnection(int port) {

		fileTransferEngine = new IPFileTransferServer(context, port,getDevice(), getAppInfo(), this);

		fileTransferEngine.start(null);

		fileTransferEngine.setReceiverListener(destFileDirectoryForReceivedFiles, this, overwrite);
	}

	/**
	 * Builds a fresh description of this phone on each call, including its current Wi-Fi address.
	 */
	private Device getDevice() {
		return new Device(pl.velleto.voicerecorder.tools.Device.getWifiIPAddress(context), Utils.getDeviceShortInfo(context), Utils.getDeviceTypeName(context), Utils.getManufacturerName());
	}

	private AppInfo getAppInfo() {
		return new AppInfo(Utils.getAppInfo_Name(context),Utils.getAppInfo_PackageName(), Utils.getAppInfo_VersionCode());
	}

	private void sendFiles(String[] files) {

		fileTransferEngine.sendFiles(files);
	}

	private void cancelFileTransferByUI() {

		fileTransferEngine.cancelFileTransfer();
	}

	/// -----------------------------------------------------------------------
	///							LAYER DATA ENGINE Callbacks
	///------------------------------------------------------------------------

	@Override
	public void onDataLayerNodesFound(List<Node> nodesList) {

		// Only the first node found is used and any others are ignored; a null or empty list
		// clears the device name and shows a not-found dialog.
		if(nodesList != null && nodesList.size() > 0) {
			final Node node = nodesList.get(0);
			getHostActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					txtDeviceName.setText(node.getDisplayName());
				}
			});

			onNodeChosen(node);
		}else{
			getHostActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					txtDeviceName.setText("");
					Dialogs.showCustomInfoDialog(context,context.getString(R.string.filetransfer_we_sending_file_error_notfounddevice));

				}
			});
		}
	}

	@Override
	public void onDataLayerLookingForNodes() {

	}

	/**
	 * Shows the message with the code appended, for example a message followed by " [5]".
	 */
	@Override
	public void onDataLayerInitError(final String message, final int errorCode) {
		getHostActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialogs.showCustomInfoDialog(context,  message  + " [" + errorCode + "]");
			}
		});
	}

	@Override
	public void onDataLayerInitSuccess(Node node) {

	}

	/**
	 * Starts the Wear engine against the chosen node; that engine must already exist from
	 * initWearOSDataLayerConnection.
	 */
	void onNodeChosen(Node node) {
		fileTransferEngine.start(node);
	}

	/// -----------------------------------------------------------------------
	///							Callbacks
	///------------------------------------------------------------------------

	@Override
	public void onInitializationResult(int code, String errorMsg) {

		// Only a successful result from the IP engine triggers any action here: its port is read
		// from the engine's extra data and shown, and the Wi-Fi lock is taken if the preference
		// asks for it.
		if(code == ErrorCodes.OK){

			if(fileTransferEngine.getEngineType() == ETransferEngineType.MTF_IP_TOOL) {

				int port = (int) fileTransferEngine.getExtraDataByKey(FileTransferBase.EXTRA_DATA_KEY__PORT);

				showInfoToast(String.format(context.getString(R.string.iptool_server_started), Consts.FILETRANSFER_DESKTOP_IP_TOOL_NAME, port));

				if (MyApplication.getAppSettings().prefs.read_enableWifiLock())
					lockWifi();
			}
		}
	}

	@Override
	public void onConnectionOpened(ETransferFileMode transferMode,final Device remoteDevice, AppInfo remoteApp, int timetolive) {

		// These are stored before setConnectionStatus and before any tap on the watch image reads
		// them.
		this.remoteDevice = remoteDevice;
		remoteAppInfo = remoteApp;

		// Restarts the file counter for the new connection.
		curr_file_count = 0;

		setConnectionStatus(true, remoteDevice.deviceName, remoteAppInfo.appName);

		if(fileTransferEngine.getEngineType() == ETransferEngineType.MTF_IP_TOOL)
			showInfoToast(String.format(context.getString(R.string.connectionState_connectedToBy), remoteDevice.deviceName, remoteAppInfo.appName));

		// Dismisses any open dialog now that a connection exists.
		Dialogs.hideDialog();

		/*** harmonyos stuff ***/
		if(remoteDevice.sys.equals("harmonyos") && !MainActivity.UNLOCKED_FUNCTION__HUAWEI_WATCH_TRANSFER_ENABLED && !MainActivity.isBoughtWatchPremiumLicense()) {
			{
				// When the remote device's sys field equals that system string and neither the
				// unlock flag nor the premium license applies, the connection is closed right
				// after opening and an explanatory dialog is shown.
				getHostActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Dialogs.showCustomInfoDialog(context, "Found Harmony OS powered watch. Download VRC app from AppGallery store or buy premium license here for watch app to unlock this function.");
					}
				});
				fileTransferEngine.close();
			}
		}
		/*** harmonyos stuff ***/
	}

	@Override
	public void onConnectionClosed() {
		// On the IP engine this also shows a toast and releases the Wi-Fi lock taken in
		// onInitializationResult.
		setConnectionStatus(false);
		if(fileTransferEngine.getEngineType() == ETransferEngineType.MTF_IP_TOOL) {
			showInfoToast(context.getString(R.string.iptool_server_closed));
			unlockWifi();
		}else if(fileTransferEngine.getEngineType() == ETransferEngineType.WEAROS_ENGINE) {

		}
	}

	@Override
	public void onConnectionClosedByRemoteClient() {

		// The IP engine restarts only when the auto-restart preference is on, while the Wear
		// engine always restarts. Closing and the 200 ms pause run on a new thread, and the
		// replacement engine is created on the UI thread.
		if(fileTransferEngine.getEngineType() == ETransferEngineType.MTF_IP_TOOL) {
			if (MyApplication.getAppSettings().prefs.read_autoRestartIPServer()) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						fileTransferEngine.close();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// On auto-restart the port is read again from settings, so a changed
						// preference takes effect; if it is now invalid, its dialog shows and the
						// server stays closed. This runs on the UI thread, where a fragment
						// destroyed meanwhile is seen and gets no new server.
						getHostActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								int port = isAdded() ? validateIpPortAndReturn() : -1;
								if (port != -1)
									initIPToolConnection(port);
							}
						});
					}
				}).start();
			}
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					fileTransferEngine.close();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					L.d(LOG, "restart WearOS DataLayer connection.");
					getHostActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The isAdded check keeps a new engine from being created for a
							// fragment that is no longer attached.
							if (isAdded())
								initWearOSDataLayerConnection();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onFileTransferStart(ETransferFileMode tranferMode, String fileName, long fileSize,
									int curr_file_num, int all_files_count, String destFilePath) {
		// Per-file values are reset so the first redraw for this file starts from 0%.
		file_transmitted_percentage = 0;
		curr_file_transmitted_bytes = 0;

		curr_file_name = fileName;
		curr_file_size = fileSize;
		curr_file_count = curr_file_num;
		files_length = all_files_count;

		updateProgress(0);

		// The database policy decides when a file is registered: at start with the declared size,
		// or at the end with the bytes actually transferred; in either case fileItem points to the
		// new entry afterwards.
		if (MyApplication.getAppSettings().app.GetAddingFileToDBPolicyIndex()==Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_START)
			addNewReceivedFile(destFilePath, fileSize);

		updateCancelButton(false);
	}

	@Override
	public void onFileTransferEnd(ETransferFileMode tranferMode,
								  String fileName, long fileSize, long sentBytesCount, String destFilePath) {

		if (MyApplication.getAppSettings().app.GetAddingFileToDBPolicyIndex()==Consts.ADD_FILE_TO_DATABASE_AT_FILE_TRANSFER_END)
			addNewReceivedFile(destFilePath, sentBytesCount);

		// Passing true hides the button between files; onFileTransferAllFilesCompleted brings it
		// back as "open last file".
		updateCancelButton(true);
	}

	@Override
	public void onFileTransferProgress(int file_transmitted_percentage, final long curr_file_transmitted_bytes, final long all_transmitted_bytes, int all_transmitted_files, final int all_files_length) {

		// The percentage is kept so onFileTransferAllFilesCompleted can draw it again.
		this.file_transmitted_percentage = file_transmitted_percentage;
		this.curr_file_transmitted_bytes = curr_file_transmitted_bytes;

		updateProgress(file_transmitted_percentage);
	}

	@Override
	public void onReceivingFileData(String fileName, byte[] fileChunk, long receivedBytes, long fileSize) {
	}

	@Override
	public void onFileTransferAborted() {
		// Passing false makes updateCancelButton ask the engine for its state; when the engine
		// reports the transfer as aborted, the button is hidden.
		updateCancelButton(false);
		showInfoToast(context.getString(R.string.file_transfer_aborted));
	}

	@Override
	public void onFileTransferAllFilesCompleted(ETransferFileMode tranferMode, int filesCount, int allTransmittedBytes) {

		// With the engine reporting completion, false turns the button into "open last file".
		updateCancelButton(false);
		showInfoDlg(String.format(context.getString(R.string.filetransfer_all_receiving_complete), filesCount));

		// Redraws with the stored percentage so the label changes to the bare file name now that
		// the transfer counts as complete.
		updateProgress(file_transmitted_percentage);

		Tools.vibrateToNotifyOperationCompleted(context);
	}

	@Override
	public void onFileTransferError(int errorCode, String errorMsg) {
		// true hides the button and turns the screen power policy off.
		updateCancelButton(true);
		showInfoDlg("Error occurred: " + errorMsg);
	}

	/**
	 * Add new file entry to internal files manager
	 * @param filepath
	 * @param filesize
	 */
	private void addNewReceivedFile(String filepath, long filesize) {
		fileItem = filesManager.addNewFile(filepath,filesize);
	}

	/**
	 * Reads the port preference and accepts it only within 1024..MAX_PORT_VALUE_IANA inclusive,
	 * after trimming. For example "8080" returns 8080, " 80 " gives 80 and becomes -1, and "abc"
	 * fails to parse and becomes -1. On -1 a dialog shows the allowed maximum and the default
	 * port.
	 */
	public int validateIpPortAndReturn() {

		String port = MyApplication.getAppSettings().prefs.read_ipPortAsString();

		int result = -1;
		try
		{
			result = Integer.valueOf(port.trim()).intValue();
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		if (result < 1024 || result > Consts.MAX_PORT_VALUE_IANA)
		{
			result = -1;
		}

		if(result == -1)
			Dialogs.showCustomInfoDialog(context, String.format(context.getString(R.string.ipport_wrong_info), Consts.MAX_PORT_VALUE_IANA, Consts.IPTOOL_DEFAULT_PORT));

		return result;
	}

}
