/*
 * Lists the devices the user can pick and switches to the one tapped. Each rebuild clears the rows
 * and adds two kinds. The first is Wi-Fi networks from the latest scan whose SSID starts with the
 * device prefix, added only with DetectMeron. The second is discovered devices; with DetectMeron,
 * only file-stream ones. The connected network or the current device gets a check icon. While the
 * fragment is resumed and DetectMeron is on, a WifiListThread rebuilds the list about every 5
 * seconds by posting to the UI thread. onPause interrupts that thread and waits briefly for it.
 * Tapping a network row starts a Wi-Fi connection, and tapping a device row makes that device
 * current.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.discovery.WifiAutoConnect;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;
import com.britevan.eyetv.ui.controls.flat.FlatItemRadioButton;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.ThreadUtils;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectDeviceActivity extends FragContainer{

	public static final String TAG = "SelectDeviceActivity";
	
	public SelectDeviceActivity() {
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	/**
	 * Rebuilds the fragment's list in a loop until it sees an interrupt. It does not own the
	 * fragment; it only calls setupDeviceListFromThread on it.
	 */
	static class WifiListThread extends Thread {
		Fragment mFragment = null;

		public WifiListThread(Fragment fragment) {
			mFragment = fragment;
		}

		@Override
		public void run() {
			boolean interrupted = false;
			do {
				// Once interrupted is true it is never reset, so the loop ends after the current
				// pass.
				if (false == interrupted) {
					interrupted = isInterrupted();
				}
				// This runs even in the pass that first sees the interrupt, so the list is rebuilt
				// one last time before the thread ends.
				mFragment.setupDeviceListFromThread();

				if (false == interrupted) {
					// The value returned by ThreadUtils.sleep is used as the interrupted flag. If
					// it is true, the loop exits without another rebuild.
					interrupted = ThreadUtils.sleep(5000);
				}
			} while (true != interrupted);
		}
	}

	public static class Fragment extends BasicFragment implements StdList.OnClickListener {
		public Fragment() {
			// The layout is chosen when the fragment is constructed, from the flat UI flag.
			super(Config.isFlatUiEnabled() ? R.layout.frag_stdlist_flat : R.layout.frag_stdlist);
		}

		@Override
		public void initializeUi() {
			super.initializeUi();
			setTopBarCaption(R.string.settings_select_device);
			setTopBarBackButtonVisible(true);
			FlatUiUtils.updateFlatUiActionBar(this, true, false, getString(R.string.settings_select_device), 4, null);
			mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
			// This one list instance is reused: each rebuild clears it and hands it to
			// setupStdList again.
			mListItems = new ArrayList<ListItem>();
		}

		@Override
		public void updateUi() {
			super.updateUi();
			setupDeviceList();
		}

		private void setupDeviceList() {
			mListItems.clear();
			if (Feature.Device.DetectMeron) {
				WifiManager wifiManager = (WifiManager) EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (null != wifiManager) {
					// startScan only asks for a new scan. getScanResults returns the results
					// already held, so new networks show up on a later rebuild.
					wifiManager.startScan();
					List<ScanResult> deviceSsidList = wifiManager.getScanResults();
					if (null != deviceSsidList) {
						String connectedSsid = NetworkUtils.getSSID();
						Iterator<ScanResult> it = deviceSsidList.iterator();
						while (it.hasNext()) {
							ScanResult deviceSsid = it.next();
							if (null != deviceSsid) {
								// only list networks whose SSID has the device prefix
								if (NetworkUtils.checkSSIDStartsWith(Feature.Wifi.SSIDPrefix, deviceSsid.SSID)) {
									// Network rows carry no extra object. onItemClicked relies on
									// that: a null device marks a row as a network rather than a
									// device.
									ListItem li = SimpleTextItemTiled.createRadioItem(0, deviceSsid.SSID, false, 0, (NetworkUtils.checkSSIDEquals(connectedSsid, deviceSsid.SSID)) ? R.drawable.tablecheckmark_sel: 0, true);
									mListItems.add(li);
								}
							}
						}
					}
				}
			}
			EyeTVDevice currentDevice = Globals.getCurrentDevice();
			List<EyeTVDevice> discoveredDevices = Globals.getDiscoveredDevices();
			for (EyeTVDevice device : discoveredDevices) {
				// With DetectMeron on, devices that are not file streams are skipped and only the
				// SSID rows above represent the others.
				if (Feature.Device.DetectMeron && !device.isFileStream()) {
					// only file stream devices are listed here
					continue;
				}
				ListItem li = SimpleTextItemTiled.createRadioItem(0, device.getDeviceName(), false, 0, device.equals(currentDevice) ? R.drawable.tablecheckmark_sel: 0, true);
				// The device is attached to its row so onItemClicked can get it back.
				li.setExtraObject(device);
				mListItems.add(li);
			}
			mList.setupStdList(mListItems, ListViewUtils.updateViewTypes(mListItems), 0);
		}

		@Override
		public void onPause() {
			// The thread is stopped before super.onPause so that no rebuild is posted after the
			// fragment has paused.
			stopThread();
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Rebuilds the list at once rather than waiting for the thread's first pass.
			updateUi();
			if (Feature.Device.DetectMeron) {
				startThread();
			}
		}

		/**
		 * Only these two row types have a check state; any other item is left unchanged.
		 */
		protected void setItemChecked(ListItem item, boolean checked) {
			if (item instanceof SimpleTextItemTiled) {
				((SimpleTextItemTiled) item).changeRightIcon(checked ? R.drawable.tablecheckmark_sel : 0);
			} else if (item instanceof FlatItemRadioButton) {
				((FlatItemRadioButton) item).setChecked(checked);
			}
		}

		void setupDeviceListFromThread() {
			// setupDeviceList changes views, so the polling thread posts it to the UI thread
			// instead of calling it directly.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					setupDeviceList();
				}
			});
		}

		public void startThread() {
			mWifiListThread = new WifiListThread(this);

			mWifiListThread.start();
		}

		public void stopThread() {
			if (null != mWifiListThread) {
				// Interrupts the thread and waits up to 2000 ms for it, then clears the reference
				// whatever the join returns.
				mWifiListThread.interrupt();
				ThreadUtils.join(mWifiListThread, 2000);
				mWifiListThread = null;
			}
		}

		protected StdList mList = null;
		protected List<ListItem> mListItems = null;
		protected WifiListThread mWifiListThread = null;

		@Override
	    public void onItemClicked(ListItem item, View view) {
	        LogUtils.debug(TAG, "SelectDeviceActivity--onItemClicked");
	        for (ListItem li : mListItems) {
	            if (li != item) {
	                setItemChecked(li, false);
	            } else {
	                EyeTVDevice device = (EyeTVDevice) item.getExtraObject();
	                boolean isDeviceFileStream = device != null && device.isFileStream();
	                boolean useAutoConnectDiscovery = Feature.Device.DetectMeron && Feature.Wifi.AutoConnect && Settings.Global.WifiAutoConnectEnabled.getValue();
	                if (Feature.Device.DetectMeron && !isDeviceFileStream) {
	                    String connectedSSID = NetworkUtils.getSSID();
	                    String itemSSID = item.getCaption();
	                    if (!NetworkUtils.checkSSIDEquals(connectedSSID, itemSSID)) {
	                        setItemChecked(li, false);
	                        Toast.makeText(getActivity(), String.format(getString(R.string.frag_wifi_auto_connect_connecting_to), item.getCaption()), Toast.LENGTH_LONG).show();
	                        String network = item.getCaption();
	                        Settings.Global.WifiAutoConnectNetwork.setValue(network);
	                        if (useAutoConnectDiscovery) {
	                            Globals.stopWifiAutoConnectDiscovery(true, false, false);
	                            Globals.startWifiAutoConnectDiscovery();
	                        } else {
	                            Globals.stopWifiAutoConnectDiscovery(true, false, false);
	                            WifiManager wifiManager = (WifiManager) EyeTVApp.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	                            if (null != wifiManager) {
	                                // The connection status is checked only when connectToSsid
	                                // does not return -1.
	                                if (WifiAutoConnect.connectToSsid(wifiManager, wifiManager.getScanResults(), network, true) != -1) {
	                                    Globals.checkWifiConnectionStatus(network);
	                                }
	                            }
	                        }
	                    }
	                } else {
	                    setItemChecked(li, true);
	                    // This is a reference comparison, so tapping the current device again
	                    // changes nothing and saves nothing.
	                    if (Globals.getCurrentDevice() != device) {
	                        if (useAutoConnectDiscovery) {
	                            Globals.stopWifiAutoConnectDiscovery(true, false, true);
	                        }
	                        // store last connected device type and
	                        // name for re-usage after restart
	                        Settings.Device.LastDevice.setValue(device.getDeviceType(), device.getDeviceName());
	                        Globals.setCurrentDevice(device, true);
	                    }
	                }
	            }
	        }
	    }
		
		@Override
		public void onEyeTVDeviceFound(boolean isNewDevice) {
			// Found and removed events both rebuild the whole list from Globals.
			setupDeviceList();
		}

		@Override
		public void onEyeTVDeviceRemoved(boolean isNewDevice) {
			onEyeTVDeviceFound(isNewDevice);
		}

		@Override
		public boolean onItemLongClick(ListItem item, View view, int pos, long id) {
			return false;
		}
	}

	static RouteSharedPrefrence mRouteSharedPrefrence;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The preference instance goes into a static field before super.onCreate, so the fragment
		// sees it once it is created.
		mRouteSharedPrefrence = RouteSharedPrefrence.getRouteSharedPrefrence(this);
		super.onCreate(savedInstanceState);
	}
	
}
