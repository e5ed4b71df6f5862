/*
 * Drives the Wi-Fi side of reaching devices that broadcast their own access point. A broadcast
 * receiver puts scan results whose SSID looks like a device network into a map and reports them to
 * PlayerManager. connect() writes a WifiConfiguration and switches the phone onto that network,
 * and the receiver's network-state handling moves the onboardee from target to connecting once the
 * phone is on that SSID. Three fields hold the stages, and delayed runnables on PlayerManager's
 * handler retry enabling the network and time out each stage. Soft AP connects report through
 * connectionStateChanged and fall back to the saved previous network, while onboard AP connects
 * report through onboardingStateChanged; start() must run before any Wi-Fi event is seen.
 */
package com.qualcomm.qce.allplay.controllersdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class OnboardingManager {

	/**
	 * Selects how progress is reported: CONNECT_SOFT_AP sends ConnectionState updates for the
	 * onboardee and returns to the previous network on timeout, while CONNECT_ONBOARD_AP sends
	 * OnboardingState updates with a null device ID.
	 */
	enum ConnectMode {

		CONNECT_SOFT_AP,
		CONNECT_ONBOARD_AP;

	}

	private static final String TAG = "OnboardingManager";

	/**
	 * Delays in milliseconds for Handler.postDelayed: rescan every 10 s, retry enableNetwork every
	 * 15 s, give up joining the onboardee network after 60 s, and give up waiting for the device
	 * to appear after 60 s.
	 */
	private static final long WIFI_SCAN_TIMEOUT = 10000;
	private static final long ENABLE_NETWORK_TIMEOUT = 15000;
	private static final long ONBOARD_CONNECT_TIMEOUT = 60000;
	private static final long DEVICE_DISCOVER_TIMEOUT = 60000;

	/**
	 * Used with String.matches, so the whole string must be one or more hex digits; an empty
	 * string fails.
	 */
	static final String HEX_PATTERN = "[\\dA-Fa-f]+";
	/**
	 * Scan results are kept only when the unquoted SSID matches: at least one character, then
	 * exactly six hex digits, then _AJ at the end, e.g. Room_0A1B2C_AJ.
	 */
	private static final String _AJ = ".+[\\dA-Fa-f]{6}_AJ$";

	/**
	 * Set once by the three-argument getInstance and never cleared in this class.
	 */
	private static OnboardingManager sInstance = null;
	Context mContext = null;
	WifiManager mWifiManager = null;
	private BroadcastReceiver mWifiReceiver = null;
	PlayerManager mPlayerManager = null;
	/**
	 * Keyed by unquoted SSID, with values that are the WifiOnboardee objects also handed to
	 * PlayerManager, so every add and remove here is mirrored there.
	 */
	Map mOnboardeesMap = null;
	/**
	 * Connection stages: target is set by connect() while the phone tries to join the onboardee's
	 * network, connecting holds it once the phone is on that SSID and waits for the device to be
	 * discovered, and connected is set through setConnectedOnboardee.
	 */
	IOnboardee mTargetConnectOnboardee;
	IOnboardee mConnectingOnboardee;
	IOnboardee mConnectedOnboardee;
	/**
	 * Unquoted SSID of the current Wi-Fi network, set only when ConnectivityManager reports Wi-Fi
	 * connected and null otherwise; whether it is null decides whether the receiver stops or
	 * starts PlayerManager.
	 */
	String mCurrentSSID = null;
	/**
	 * True between startOnboardingScan and stopOnboardingScan; gates both the periodic rescan and
	 * the adding of new onboardees from scan results.
	 */
	boolean mScan = false;
	/**
	 * Network the phone was on when connect() started, used by reconnectToPreviousNetwork, which
	 * clears it after use.
	 */
	private WifiConfiguration mPreviousWifiConfiguration = null;
	/**
	 * Non-null means an onboarding is in progress; it is reported with ONBOARDED and cleared on
	 * finish or on an onboard AP connect failure.
	 */
	String mOnboardingDeviceID = null;
	/**
	 * Taken from PlayerManager, so all timers and state callbacks run on that handler's thread.
	 */
	Handler mHandler = null;

	/**
	 * Retry loop: re-enables the target's saved network and reconnects, then reposts itself every
	 * 15 s until it is removed (target SSID reached, connect timeout, onboarding finished, target
	 * dropped from scan results, or Wi-Fi off). It stops reposting once the target, its scan info
	 * or its configuration is gone.
	 */
	final Runnable mEnableOnboardeeRunnable = new Runnable() {
		@Override
		public void run() {
			if (mTargetConnectOnboardee == null)
				return;
			ScanInfo scanInfo = mTargetConnectOnboardee.getScanInfo();
			if (scanInfo == null)
				return;
			WifiConfiguration wconfig = findConfiguration(scanInfo.SSID);
			if (wconfig == null)
				return;
			boolean status;

			/* enable this network - disable others */
			status = mWifiManager.enableNetwork(wconfig.networkId, true);
			Log.d(TAG, "[EnableOnboardeeRunnable] enableNetwork networkID="
					+ wconfig.networkId + " [true] status=" + status);
			/* reconnect to the selected network */
			status = mWifiManager.reconnect();
			Log.d(TAG, "[EnableOnboardeeRunnable] reconnect networkID="
					+ wconfig.networkId + " status=" + status);
			/* start timer to wait for enableNetwork to work */
			mHandler.postDelayed(mEnableOnboardeeRunnable,
					ENABLE_NETWORK_TIMEOUT);
		}
	};

	/**
	 * Fires 60 s after a successful connectScanInfo unless the receiver saw the phone reach the
	 * target SSID first. It stops the enable retry loop and clears the target, and soft AP targets
	 * also return to the previous network.
	 */
	final Runnable mConnectOnboardeeTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "[ConnectOnboardeeTimeout]");
			mHandler.removeCallbacks(mEnableOnboardeeRunnable);
			if (mTargetConnectOnboardee == null) {
				Log.e(TAG, "[ConnectOnboardeeTimeout] null target");
			} else {
				if (mTargetConnectOnboardee.getConnectMode() == ConnectMode.CONNECT_SOFT_AP) {
					connectionStateChanged(mTargetConnectOnboardee,
							ConnectionState.CONNECTING_TIMEOUT);
					reconnectToPreviousNetwork();
				} else {
					onboardingStateChanged(null,
							OnboardingState.CONNECTING_TIMEOUT);
					mOnboardingDeviceID = null; // reset onboarding state
				}
				mTargetConnectOnboardee = null;
			}
		}
	};

	/**
	 * Fires 60 s after the phone reaches the onboardee's SSID unless setConnectedOnboardee or
	 * finishOnboarding(false) cancels it. Soft AP reports a discovery timeout and returns to the
	 * previous network; onboard AP reports WAITING_TIMEOUT or WIFI_OFF through
	 * finishOnboarding(true).
	 */
	final Runnable mDeviceDiscoverTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "[DeviceDiscoverTimeout]");
			if (mConnectingOnboardee == null) {
				Log.e(TAG, "[DeviceDiscoverTimeout] null connecting target");
			} else {
				if (mConnectingOnboardee.getConnectMode() == ConnectMode.CONNECT_SOFT_AP) {
					connectionStateChanged(mConnectingOnboardee,
							ConnectionState.DISCOVERING_DEVICE_TIMEOUT);
					reconnectToPreviousNetwork();
				} else {
					finishOnboarding(true);
				}
				mConnectingOnboardee = null;
			}
		}
	};

	/**
	 * Keeps scanning every 10 s while mScan is true; results arrive later as
	 * SCAN_RESULTS_AVAILABLE_ACTION broadcasts handled by the receiver set up in start().
	 */
	final Runnable mScanWifiRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScan) {
				mWifiManager.startScan();
				mHandler.postDelayed(mScanWifiRunnable, WIFI_SCAN_TIMEOUT);
			}
		}
	};

	/******************************************************************/
	private Pair checkWEP(String password) {
		// Returns (valid, isHex) as Booleans. ASCII lengths accept any characters, while hex
		// lengths also require all hex digits. For example, abcde gives (true, false), 0123456789
		// gives (true, true), and a 10-character non-hex string gives (false, false), as does any
		// other length.
		boolean valid_password = false;
		boolean HEX = false;
		Pair retval = null;

		int len = password.length();

		/* valid lengths are 5, 13, 16, 29 (ASCII) or 10, 26, 32, 58 (HEX) */
		switch (len) {
		case 5:
		case 13:
		case 16:
		case 29:
			valid_password = true;
			HEX = false;
			break;
		case 10:
		case 26:
		case 32:
		case 58:
			if (password.matches(HEX_PATTERN)) {
				valid_password = true;
				HEX = true;
			}
			break;
		default:
			break;
		}

		retval = new Pair(valid_password, HEX);
		return retval;
	}

	/**
	 * Returns the first configured network whose SSID, with surrounding quotes removed, equals the
	 * given unquoted SSID. Returns null for a null or empty SSID, for no match, or when the
	 * configured-network list is null.
	 */
	final WifiConfiguration findConfiguration(String SSID) {
		WifiConfiguration retval = null;
		List<WifiConfiguration> configList;

		if (SSID == null || SSID.isEmpty())
			return retval;

		configList = mWifiManager.getConfiguredNetworks();
		if (configList != null) {
			for (WifiConfiguration wconfig : configList) {
				if (SSID.equals(stripSSIDQuotes(wconfig.SSID))) {
					retval = wconfig;
					break;
				}
			}
		}
		return retval;
	}

	/**
	 * Returns null if the three-argument overload has not run yet.
	 */
	static OnboardingManager getInstance() {

		return sInstance;
	}

	static OnboardingManager getInstance(Context context,
			WifiManager wifiManager, PlayerManager playerManager) {

		// Locking on the class makes concurrent first calls create only one instance; later calls
		// ignore their arguments and return the existing one.
		synchronized (OnboardingManager.class) {

			if (sInstance == null) {

				sInstance = new OnboardingManager(context, wifiManager,
						playerManager);
			}

			return sInstance;
		}
	}

	/******************************************************************/
	final void reconnectToPreviousNetwork() {
		Log.d(TAG, "[reconnectToPreviousNetwork]");
		// With no recorded previous network, nothing is done except clearing the field, e.g. after
		// connect() replaced an earlier onboardee connection.
		if (mPreviousWifiConfiguration != null) {
			boolean status;
			mWifiManager.disconnect(); // TBD check what this does in lollipop?
			Log.e(TAG, "[reconnectToPreviousNetwork] ssid="
					+ mPreviousWifiConfiguration.SSID);
			status = mWifiManager.enableNetwork(
					mPreviousWifiConfiguration.networkId, true);

			Log.e(TAG, "[reconnectToPreviousNetwork] ssid="
					+ mPreviousWifiConfiguration.SSID + " enable status="
					+ status);
			// Before Lollipop an explicit reconnect follows enableNetwork; on Lollipop and later
			// the code instead waits 500 ms on the calling thread and calls enableNetwork a second
			// time.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				status = mWifiManager.reconnect();
				Log.d(TAG, "[reconnectToPreviousNetwork] reconnect networkID="
						+ mPreviousWifiConfiguration.networkId + " status="
						+ status);
			} else {
				try {
					Thread.sleep(500);
				} catch (Exception ex) {
				}
				status = mWifiManager.enableNetwork(
						mPreviousWifiConfiguration.networkId, true);
				Log.d(TAG,
						"[reconnectToPreviousNetwork] enableNetwork again networkID="
								+ mPreviousWifiConfiguration.networkId
								+ " [true] status=" + status);
			}
		}
		// Cleared in every case, so the previous network is used at most once per connect().
		mPreviousWifiConfiguration = null;
	}
	/******************************************************************/

	final String stripSSIDQuotes(String SSID) {
		// Removes one pair of surrounding double quotes, since WifiConfiguration and WifiInfo
		// report SSIDs quoted. Only strings longer than two characters change: home in quotes
		// becomes home, while a bare pair of quotes (length 2) and null come back unchanged.
		String retval = SSID;

		if (retval != null) {
			if (retval.length() > 2) {
				if (retval.startsWith("\"") && retval.endsWith("\"")) {
					retval = retval.substring(1, retval.length() - 1);
				}
			}
		}

		return retval;
	}

	OnboardingManager(Context context, WifiManager wifiManager,
			PlayerManager playerManager) {
		mContext = context;
		mWifiManager = wifiManager;
		mPlayerManager = playerManager;
		// concurrent map: entries are removed while iterating over its keys
		mOnboardeesMap = new ConcurrentHashMap();
		// playerManager must be non-null because its handler is read here, before any runnable is
		// posted.
		mHandler = mPlayerManager.getHandler();
	}

	/**
	 * Returns NONE when the request is accepted or the same onboardee is already target or
	 * connecting, and CONNECTION_IN_PROGRESS when another one is. Returns INVALID_OBJECT for a
	 * null onboardee or one without an SSID, and NETWORK when Wi-Fi is off or the configuration
	 * could not be applied. On acceptance it reports CONNECTING (soft AP) or CONNECTING_TO_NETWORK
	 * (onboard AP) and arms the 60 s connect timeout.
	 */
	Error connect(IOnboardee onboardee, String password) {
		Error retval = null;

		if (onboardee == null) {
			retval = Error.INVALID_OBJECT;
		} else if (mTargetConnectOnboardee != null
				|| mConnectingOnboardee != null) {
			if (mTargetConnectOnboardee != null
					&& mTargetConnectOnboardee.equals(onboardee)) {
				retval = Error.NONE;
			} else if (mConnectingOnboardee != null
					&& mConnectingOnboardee.equals(onboardee)) {
				retval = Error.NONE;
			} else {
				retval = Error.CONNECTION_IN_PROGRESS;
				if (onboardee.getConnectMode() == ConnectMode.CONNECT_ONBOARD_AP) {
					onboardingStateChanged(null, OnboardingState.CONNECTING_ERROR);
				}
			}
		} else if (mConnectedOnboardee != null) {
			/* disconnect from current */
			if (mConnectedOnboardee.equals(onboardee)) {
				// Already connected to this onboardee, so CONNECTED is announced again instead of
				// reconnecting.
				connectionStateChanged(onboardee, ConnectionState.CONNECTED);
				retval = Error.NONE;
			} else {
				mPreviousWifiConfiguration = null; // follow-on connects don't
													// persist
				
				//disconnect first
				disconnect(mConnectedOnboardee);
			}
		}

		// retval is still null only when no earlier check decided the result, which includes the
		// case after disconnecting a different connected onboardee.
		if (retval == null) {
			ScanInfo scanInfo = onboardee.getScanInfo();
			if (scanInfo == null || scanInfo.SSID == null
					|| scanInfo.SSID.isEmpty()) {
				retval = Error.INVALID_OBJECT;
				if (onboardee.getConnectMode() == ConnectMode.CONNECT_ONBOARD_AP) {
					onboardingStateChanged(null, OnboardingState.CONNECTING_ERROR);
				}
			} else if (!mWifiManager.isWifiEnabled()) {
				retval = Error.NETWORK;
				if (onboardee.getConnectMode() == ConnectMode.CONNECT_ONBOARD_AP) {
					onboardingStateChanged(null, OnboardingState.CONNECTING_ERROR);
				}
			} else {
				mTargetConnectOnboardee = onboardee; // set the target
				if (mTargetConnectOnboardee.getConnectMode() == ConnectMode.CONNECT_SOFT_AP) {
					connectionStateChanged(mTargetConnectOnboardee,
							ConnectionState.CONNECTING);
				} else {
					//connecting to onboardee network
					onboardingStateChanged(null, OnboardingState.CONNECTING_TO_NETWORK);
				}
				mPreviousWifiConfiguration = null;
				/* remember the current network to return to it later */
				int networkID = -1;
				// The previous network is looked up only when mCurrentSSID shows the phone
				// connected. With networkID left at -1 the loop matches nothing and the field
				// stays null, so a later timeout has no network to return to.
				if (mCurrentSSID != null) {
					WifiInfo info = mWifiManager.getConnectionInfo();
					networkID = info.getNetworkId();
				}
				for (WifiConfiguration config : mWifiManager
						.getConfiguredNetworks()) {
					if (networkID >= 0 && config.networkId == networkID) {
						mPreviousWifiConfiguration = config;
						break;
					}
				}
				/* try to finish connecting */
				if (connectScanInfo(scanInfo, password) == false) {
					/* failed */
					if (mTargetConnectOnboardee.getConnectMode() == ConnectMode.CONNECT_SOFT_AP) {
						// A failure reports WIFI_OFF instead of a generic error if Wi-Fi went off
						// in the meantime.
						ConnectionState state = ConnectionState.CONNECTING_ERROR;
						if (!mWifiManager.isWifiEnabled()) {
							state = ConnectionState.WIFI_OFF;
						}
						connectionStateChanged(mTargetConnectOnboardee, state);
					} else {
						OnboardingState state = OnboardingState.CONNECTING_ERROR;
						if (!mWifiManager.isWifiEnabled()) {
							state = OnboardingState.WIFI_OFF;
						}
						onboardingStateChanged(null, state);
						mOnboardingDeviceID = null;
					}
					// Clearing the target leaves connect() free for another onboardee.
					mTargetConnectOnboardee = null;
					retval = Error.NETWORK;
				} else {
					/*
					 * set the onboardee to timeout (if needed) if already
					 * connected the timeout will be stopped before it happens
					 */
					mHandler.postDelayed(mConnectOnboardeeTimeoutRunnable,
							ONBOARD_CONNECT_TIMEOUT);
					retval = Error.NONE;
				}
			}
		}

		return retval;
	}

	/**
	 * Writes a WifiConfiguration for the scan's SSID and security type, saves it, switches Wi-Fi
	 * onto it and starts the 15 s enable retry loop. Returns true only when the network was stored
	 * and found again afterwards. Returns false when Wi-Fi is off, the scan info has no SSID, a
	 * WEP password is invalid, or add or update returned a negative ID.
	 */
	boolean connectScanInfo(ScanInfo scanInfo, String password) {
		boolean retval = false;
		boolean err = false;
		int networkID = -1;
		WifiConfiguration config;
		boolean update_configuration = false;

		if (!mWifiManager.isWifiEnabled())
			return retval;

		if (scanInfo == null || scanInfo.SSID == null
				|| scanInfo.SSID.isEmpty())
			return retval;

		Log.e(TAG, "[connectScanInfo] scanInfo SSID=" + scanInfo.SSID);
		config = findConfiguration(scanInfo.SSID);
		if (config != null) {
			// Before Lollipop an existing entry is removed and a fresh configuration is added, so
			// old key settings do not carry over; from Lollipop on, the existing entry is modified
			// in place and passed to updateNetwork.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				Log.d(TAG, "[connectScanInfo] removeNetwork status="
						+ mWifiManager.removeNetwork(config.networkId));
				Log.d(TAG, "[connectScanInfo] save configuration status="
						+ mWifiManager.saveConfiguration());
				update_configuration = false;
				config = new WifiConfiguration(); /* override PSK setting */
			} else {
				update_configuration = true; /* allow overwrite of PSK setting */
			}
		} else {
			/* set up the network */
			config = new WifiConfiguration();
		}

		// WifiConfiguration expects the SSID in double quotes, the reverse of what stripSSIDQuotes
		// does.
		config.SSID = "\"" + scanInfo.SSID + "\"";
		config.hiddenSSID = scanInfo.isHiddenNetwork;

		switch (scanInfo.authType) {
		case WEP: {
			Pair pair = checkWEP(password);
			if (!(Boolean) pair.first) {
				Log.e(TAG, "[connectScanInfo] auth type = WEP: password"
						+ " invalid length or charecters");
				return retval;
			} else {
				Log.i(TAG, "[connectScanInfo] [WEP] using "
						+ ((!(Boolean) pair.second) ? "ASCII" : "HEX"));
				// ASCII WEP keys are stored quoted and hex keys unquoted, in key slot 0, which
				// wepTxKeyIndex selects.
				if (!(Boolean) pair.second) {
					config.wepKeys[0] = "\"" + password + "\"";
				} else {
					config.wepKeys[0] = password;
				}
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // WPA2
				config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				config.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.SHARED);
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.CCMP); // WPA2
				config.allowedPairwiseCiphers
						.set(WifiConfiguration.PairwiseCipher.TKIP);
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.WEP40);
				config.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.WEP104);
				config.wepTxKeyIndex = 0;
			}
		}
			break;
		case OPEN:
			// Open networks need only key management NONE; auth types that reach default get no
			// security settings beyond the SSID.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		case WPA_AUTO:
		case WPA_CCMP:
		case WPA_TKIP:
		case WPA2_AUTO:
		case WPA2_CCMP:
		case WPA2_TKIP:
			// A 64-character all-hex password is used as the raw key. Any other password is a
			// passphrase and gets quoted, e.g. secret123 becomes an 11-character quoted string.
			if (password.length() == 64 && password.matches(HEX_PATTERN)) {
				/* 64 hex digits: raw key, passed unquoted */
				config.preSharedKey = password;
			} else {
				config.preSharedKey = "\"" + password + "\"";
			}
			config.priority = 40;
			config.status = WifiConfiguration.Status.ENABLED;
			config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP); // WPA2
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP); // WPA2
			config.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // WPA2
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			break;
		default:
			break;
		}

		if (update_configuration) {
			int updateResponse = mWifiManager.updateNetwork(config);
			if (updateResponse < 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				/* on M and later fall back to the existing network id */
				updateResponse = config.networkId;
			}
			// A negative networkID from either path counts as failure below, and nothing is saved
			// or enabled.
			networkID = updateResponse;
			Log.d(TAG, "[connectScanInfo] update network SSID=" + scanInfo.SSID
					+ " networkid=" + networkID);
		} else {
			networkID = mWifiManager.addNetwork(config);
			Log.d(TAG, "[connectScanInfo] add network SSID=" + scanInfo.SSID
					+ " networkid=" + networkID);
		}

		if (networkID < 0) {
			err = true;
			Log.e(TAG, "[connectScanInfo] networkId < 0");
		} else {
			mWifiManager.saveConfiguration();
		}

		if (err == false) {
			/* start the connect */
			if (findConfiguration(scanInfo.SSID) == null) {
				Log.e(TAG, "[connectScanInfo] null wifi configuration");
			} else {
				boolean status;
				/* use the network ID as an argument */
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					/* lollipop */
					/* disconnect all and then reconnect to our network */
					status = mWifiManager.disconnect();
					Log.d(TAG, "[connectScanInfo] lollipop disconnect status="
							+ status);
					status = mWifiManager.enableNetwork(networkID, true);
					Log.d(TAG,
							"[connectScanInfo] lollipop enableNetwork networkID="
									+ networkID + " [true]" + " status="
									+ status);
					/*
					 * in case it isn't enabled the first time. TBD check if we
					 * can get a callback on the enable status?
					 */
					try {
						// Blocks the calling thread for one second before the second enableNetwork
						// call.
						Thread.sleep(1000);
					} catch (Exception ex) {
					}
					status = mWifiManager.enableNetwork(networkID, true);
					Log.d(TAG,
							"[connectScanInfo] lollipop enableNetwork again networkID="
									+ networkID + " [true]" + " status="
									+ status);
				} else {
					/* enable this network - disable others */
					if (mWifiManager.getConnectionInfo()
							.getSupplicantState() == SupplicantState.DISCONNECTED) {
						status = mWifiManager.disconnect();
						Log.d(TAG,
								"[connectScanInfo] supplicant is disconnect status="
										+ status);
					}
					// Pre-Lollipop sequence: enable without disabling others, disconnect, enable
					// exclusively, wait one second, enable again, then reconnect.
					status = mWifiManager.enableNetwork(networkID, false);
					Log.d(TAG, "[connectScanInfo] enableNetwork networkID="
							+ networkID + " [false] status=" + status);

					status = mWifiManager.disconnect();
					Log.d(TAG,
							"[connectScanInfo] disconnect status=" + status);

					status = mWifiManager.enableNetwork(networkID, true);
					Log.d(TAG, "[connectScanInfo] enableNetwork networkID="
							+ networkID + " [true] status=" + status);

					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
					}
					status = mWifiManager.enableNetwork(networkID, true);
					Log.d(TAG, "[connectScanInfo] enableNetwork again networkID="
							+ networkID + " [true] status=" + status);

					/* reconnect to the the selected network - TBD? */
					status = mWifiManager.reconnect();
					Log.d(TAG, "[connectScanInfo] reconnect networkID="
							+ networkID + " status=" + status);
				}

				/*
				 * start timer to wait for enableNetwork to work - callback
				 * expected before the timeout
				 */
				mHandler.postDelayed(mEnableOnboardeeRunnable,
						ENABLE_NETWORK_TIMEOUT);
				// True means only that the switch was started; success is detected later, when the
				// receiver sees the target SSID.
				retval = true;
			}
		}

		return retval;
	}

	/**
	 * Posts the update to the handler thread and forwards it to the PlayerManager singleton; a
	 * null onboardee is dropped there. The log line reads getScanInfo().SSID, so the onboardee
	 * needs scan info.
	 */
	void connectionStateChanged(final IOnboardee onboardee,
			final ConnectionState state) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				if (onboardee != null) {
					Log.e(TAG, "[ConnectionStateRunnable] SSID="
							+ onboardee.getScanInfo().SSID);
					PlayerManager playerManager = PlayerManager.getInstance();
					playerManager.connectionStateChanged(onboardee, state);
				}
			}
		});
	}

	/**
	 * Returns NOT_CONNECTED when the onboardee reports itself not connected; otherwise it drops
	 * Wi-Fi and returns to the remembered network, if any. mConnectedOnboardee is not cleared
	 * here; the receiver does that through setConnectedOnboardee(null) when mCurrentSSID becomes
	 * null.
	 */
	Error disconnect(IOnboardee onboardee) {
		Error retval = Error.NONE;
		if (onboardee.isConnected() == false) {
			retval = Error.NOT_CONNECTED;
		} else {
			/* disconnect and reconnect to previous network */
			mWifiManager.disconnect();
			reconnectToPreviousNetwork();
		}
		
		return retval;
	}

	/**
	 * The timeout path, called by the discovery timeout, reports WAITING_TIMEOUT, or WIFI_OFF if
	 * Wi-Fi is disabled, without cancelling timers. The success path cancels all three stage
	 * timers and reports ONBOARDED with the current device ID, which the posted runnable captures
	 * before the field is cleared below.
	 */
	void finishOnboarding(boolean timeout) {
		if (timeout) {
			OnboardingState state = OnboardingState.WAITING_TIMEOUT;
			if (!mWifiManager.isWifiEnabled()) {
				state = OnboardingState.WIFI_OFF;
			}
			onboardingStateChanged(null, state);
		} else {
			mHandler.removeCallbacks(mEnableOnboardeeRunnable);
			mHandler.removeCallbacks(mConnectOnboardeeTimeoutRunnable);
			mHandler.removeCallbacks(mDeviceDiscoverTimeoutRunnable);
			onboardingStateChanged(mOnboardingDeviceID, OnboardingState.ONBOARDED);
		}

		mConnectingOnboardee = null;
		mOnboardingDeviceID = null;
	}

	Context getContext() {
		return mContext;
	}

	String getCurrentSSID() {

		return mCurrentSSID;
	}

	String getOnboardingDeviceID() {
		return mOnboardingDeviceID;
	}

	WifiManager getWifiManager() {
		return mWifiManager;
	}

	boolean isConnected(IOnboardee onboardee) {
		return mConnectedOnboardee != null
				&& mConnectedOnboardee.equals(onboardee);
	}

	boolean isInConnection() {

		return (mTargetConnectOnboardee != null
				|| mConnectingOnboardee != null || mConnectedOnboardee != null);
	}
	
	/**
	 * True while any connection stage is set, a device ID is pending or scanning is on.
	 */
	boolean isOnboarding() {
		return isInConnection() || isOnboardingInProgress() || mScan;
	}
	
	boolean isOnboardingInProgress() {
		return mOnboardingDeviceID != null;
	}

	/**
	 * Like connectionStateChanged, delivers the update on the handler thread to the PlayerManager
	 * singleton; deviceID is null for every state sent from this class except ONBOARDED.
	 */
	void onboardingStateChanged(final String deviceID,
			final OnboardingState state) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				Log.e(TAG, "[OnboardingStateRunnable] state=" + state);
				PlayerManager playerManager = PlayerManager.getInstance();
				playerManager.onboardingStateChanged(deviceID, state);
			}
		});
	}

	/**
	 * Reports CONNECTED for a new onboardee, or DISCONNECTED/WIFI_OFF for the one being dropped
	 * when passed null; passing null with nothing connected reports nothing. In both cases the
	 * discovery stage ends and its timeout is cancelled before the new value is stored.
	 */
	void setConnectedOnboardee(IOnboardee onboardee) {
		if (onboardee != null) {
			connectionStateChanged(onboardee, ConnectionState.CONNECTED);
		} else if (mConnectedOnboardee != null) {
			ConnectionState state = ConnectionState.DISCONNECTED;
			if (!mWifiManager.isWifiEnabled()) {
				state = ConnectionState.WIFI_OFF;
			}
			connectionStateChanged(mConnectedOnboardee, state);
		}
		
		/* no longer waiting for the device to be discovered */
		mConnectingOnboardee = null;
		mHandler.removeCallbacks(mDeviceDiscoverTimeoutRunnable);
		
		mConnectedOnboardee = onboardee;

	}
	
	void setOnboardingDeviceID(String deviceId) {
		mOnboardingDeviceID = deviceId;
	}
	
	/**
	 * Registers the Wi-Fi receiver once; later calls do nothing until stop() clears mWifiReceiver.
	 */
	void start() {
		if (mWifiReceiver == null) {
			// here we handle wifi scan results and wifi state changes
			mWifiReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();

					// Scan results are handled only while Wi-Fi is enabled. With Wi-Fi off, a scan
					// broadcast falls through to the state-action checks below, matches none of
					// them and is ignored.
					if (mWifiManager.isWifiEnabled() && action
							.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
						List<ScanResult> list = null;
						try {
							/*
							 * getScanResults() may throw a SecurityException;
							 * catch it here to avoid a crash
							 */
							list = mWifiManager.getScanResults();
						} catch (SecurityException ex) {
							Log.e(TAG, "[WifiReceiver::onReceive] " + ex);
							return;
						}

						if (list == null) {
							Log.e(TAG, "[WifiReceiver::onReceive] null list");
						} else {
							/* if != onboarding - don't bother searching for new ones */
							if (mScan) {
								/*
								 * the list or WiFi SSID may be different each
								 * broadcast - add to list if not already in
								 * there
								 */
								for (ScanResult sr : list) {
									final String name = stripSSIDQuotes(sr.SSID);

									if (!(name == null || name.isEmpty())
											&& name.matches(_AJ)) {
										Log.d(TAG, "NAME=" + name);
										// Only names not yet in the map are added, so repeated
										// scans create one WifiOnboardee per SSID.
										if (!mOnboardeesMap
												.containsKey(name)) {
											Log.d(TAG, " ADD NAME=" + name);
											WifiOnboardee onboardeeWifi = new WifiOnboardee(
													name,
													ScanInfo.capabilitiesToAuthType(sr.capabilities),
													false);
											mOnboardeesMap.put(name,
													onboardeeWifi);
											mPlayerManager
													.addOnboardee(onboardeeWifi);
										}
									}
								}
							}

							/*
							 * check the current list for missing ones and
							 * remove them
							 */
							Set set = mOnboardeesMap.keySet();
							Iterator i = set.iterator();
							while (i.hasNext()) {
								boolean exists = false;
								final String name = (String) i.next();
								for (ScanResult sr : list) {
									if (stripSSIDQuotes(sr.SSID).equals(name)) {
										exists = true;
										break;
									}
								}

								// A name absent from this scan is removed from the map and from
								// PlayerManager. If it was the connect target, the target and its
								// retry and timeout timers are dropped without any state report.
								if (exists == false) {
									Log.d(TAG, " REMOVE NAME=" + name);
									IOnboardee onboardee = (IOnboardee) mOnboardeesMap
											.get(name);
									if (mTargetConnectOnboardee != null
											&& mTargetConnectOnboardee
													.equals(onboardee)) {
										mTargetConnectOnboardee = null;
										mHandler.removeCallbacks(mEnableOnboardeeRunnable);
										mHandler.removeCallbacks(mConnectOnboardeeTimeoutRunnable);
									}
									mPlayerManager.removeOnboardee((IOnboardee) mOnboardeesMap
											.remove(name));
								}
							}
						}
					} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
							|| action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
							|| action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
							|| action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
						/* debug spew to help understand the state of things */
						if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
							int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
									WifiManager.WIFI_STATE_UNKNOWN);
							Log.e(TAG, "[onReceive] wifi state = " + wifiState);
						} else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
							SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
							Log.e(TAG, "[onReceive] supplicant state = " + state);
							int error_code = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
							Log.e(TAG, "[onReceive] supplicate error=" + error_code);
						} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
							NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
							if (info != null) {
								Log.e(TAG, "[onReceive] info=" + info.getDetailedState() + " reason=" + info.getReason());
							}
						}

						/*
						 * we don't want to propagate CONNECTED unless we are
						 * on our new WiFi network, not the old one
						 */
						if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
							boolean gotIP;

							// need to be sure we got DHCP (fail if not)
							ConnectivityManager mConnectivityManager;
							mConnectivityManager = (ConnectivityManager) mContext
									.getSystemService(Context.CONNECTIVITY_SERVICE);

							NetworkInfo info;
							info = mConnectivityManager
									.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

							// Connected here means ConnectivityManager's Wi-Fi NetworkInfo reports
							// connected, not merely associated.
							gotIP = info != null ? info.isConnected() : false;

							if (gotIP) {
								final WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
								mCurrentSSID = connectionInfo != null ? stripSSIDQuotes(connectionInfo.getSSID()) : null;
								if (mTargetConnectOnboardee != null) {
									ScanInfo scanInfo;
									scanInfo = mTargetConnectOnboardee.getScanInfo();
									Log.e(TAG, "[onReceive] connected? current=" + mCurrentSSID 
											+ " and scan=" + scanInfo.SSID);									
									// Reaching the target SSID moves the onboardee to the
									// connecting stage: the retry and connect timers stop, and the
									// 60 s discovery timeout starts.
									if (scanInfo.SSID.equals(mCurrentSSID)) {
										Log.d(TAG, "[onReceive] waiting for alljoyn device");
										
										/* transition to waiting for AJ online */
										mConnectingOnboardee = mTargetConnectOnboardee;
										mTargetConnectOnboardee = null;

										if (mConnectingOnboardee.getConnectMode() == ConnectMode.CONNECT_ONBOARD_AP) {
											onboardingStateChanged(null, OnboardingState.WAITING_FOR_DEVICE);
										}

										/* check for AJ connect */
										mHandler.removeCallbacks(mEnableOnboardeeRunnable);
										mHandler.removeCallbacks(mConnectOnboardeeTimeoutRunnable);
										mHandler.postDelayed(mDeviceDiscoverTimeoutRunnable, DEVICE_DISCOVER_TIMEOUT);
									}
								}
							} else {
								/*
								 * TBD check that this null mCurrentSSID is
								 * correct if in middle of target connecting
								 */
								mCurrentSSID = null;
							}
						} else {
							// Wi-Fi not enabled: every onboardee is withdrawn and any target or
							// connecting stage is abandoned, with WIFI_OFF reported only in
							// onboard AP mode.
							mCurrentSSID = null;
							final Set set = mOnboardeesMap.keySet();
							final Iterator i = set.iterator();
							while (i.hasNext()) {
								final String name = (String) i.next();
								mPlayerManager
										.removeOnboardee((IOnboardee) mOnboardeesMap
												.remove(name));
							}
							if (mTargetConnectOnboardee != null) {
								mHandler.removeCallbacks(mEnableOnboardeeRunnable);
								mHandler.removeCallbacks(mConnectOnboardeeTimeoutRunnable);
								if (mTargetConnectOnboardee.getConnectMode() == ConnectMode.CONNECT_ONBOARD_AP) {
									onboardingStateChanged(null, OnboardingState.WIFI_OFF);
								}

								mTargetConnectOnboardee = null;
							} else if (mConnectingOnboardee != null) {
								mHandler.removeCallbacks(mDeviceDiscoverTimeoutRunnable); 
								if (mConnectingOnboardee.getConnectMode() == ConnectMode.CONNECT_ONBOARD_AP) {
									onboardingStateChanged(null, OnboardingState.WIFI_OFF);
								}
								mConnectingOnboardee = null;
							}
						}

						/*
						 * if disconnect was detected, clear out mConnected
						 * flags
						 */
						if (mCurrentSSID == null) {
							/* if currently connected */
							if (mConnectedOnboardee != null) {
								// With no current network, the connected onboardee is dropped and
								// a running PlayerManager is stopped. With a network,
								// PlayerManager is restarted only when startedByCalls() is true
								// and it is not already running.
								setConnectedOnboardee(null);
							}
							/* if currently running, stop it */
							if (mPlayerManager.isStartedNative()) {
								/* not connecting to anyone */
								Log.e(TAG, "[onReceive] stopping PlayerManager");
								mPlayerManager.stopManager();
							}
						} else {
							/*
							 * if currently stopped, start it (maybe careful
							 * here in case() blocks above from disconnect,
							 * etc.)
							 */
							if (mPlayerManager.startedByCalls()) {
								if (!mPlayerManager.isStartedNative()) {
									Log.e(TAG, "[onReceive] starting PlayerManager");
									mPlayerManager.startManager();
								} else {
									Log.e(TAG, "[onReceive] already started PlayerManager");
								}
							} else {
								Log.e(TAG, "[onReceive] starting startedByCalls is false");
							}
						}
						Log.d(TAG, "[onReceive] currentssid = " + mCurrentSSID);
					}
				}
			};

			// receive wifi scan and state broadcasts
			final IntentFilter wifiFilter = new IntentFilter();
			// Scan results feed the onboardee list, while the four state actions all go to the
			// connection handling in onReceive.
			wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			wifiFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
			mContext.registerReceiver(mWifiReceiver, wifiFilter);
		}
	}

	/**
	 * Scans once right away, then every 10 s through mScanWifiRunnable until stopOnboardingScan.
	 */
	void startOnboardingScan() {
		mScan = true;
		mWifiManager.startScan();
		mHandler.postDelayed(mScanWifiRunnable, WIFI_SCAN_TIMEOUT);
	}

	/**
	 * Stops scanning, withdraws all onboardees from PlayerManager and empties the map. It then
	 * unregisters the receiver, ignoring the IllegalArgumentException thrown for a receiver that
	 * is not registered, and clears every stage field and the device ID.
	 */
	void stop() {
		/* clear onboarding state */
		stopOnboardingScan();

		/* delete onboarding network states */
		for (IOnboardee onboardee : (Collection<IOnboardee>) mOnboardeesMap.values()) {
			mPlayerManager.removeOnboardee(onboardee);
		}
		mOnboardeesMap.clear();

		/* clean up receiver */
		if (mWifiReceiver != null) {
			try {
				mContext.unregisterReceiver(mWifiReceiver);
			} catch (IllegalArgumentException ex) {
			}
		}
		mWifiReceiver = null;

		mTargetConnectOnboardee = null;
		mConnectingOnboardee = null;
		mConnectedOnboardee = null;
		mOnboardingDeviceID = null;
	}
	
	/**
	 * Cancels the pending rescan. A scan already requested still delivers a broadcast that can
	 * remove onboardees, but none are added while mScan is false.
	 */
	void stopOnboardingScan() {
		mScan = false;
		mHandler.removeCallbacks(mScanWifiRunnable);
	}

}
