/*
 * Polls the device over HTTP for the name of the current Wi-Fi network and a numeric quality, and
 * shows them as a text hint and one of five quality images. initData starts a worker thread that
 * fetches the reply, posts a SHOWINFO message to the Handler field, sleeps ten seconds and then
 * posts REQUSET. Handling REQUSET calls initData again, so polling repeats until onPause
 * interrupts the thread or a request fails. The Wi-Fi setup button asks for confirmation and then
 * requests a reboot of the route. The registered listener's onRebootFinish replaces this screen
 * with the B-mode Wi-Fi setup when it reports success.
 */
package com.evmero.netstreamair.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.evmero.route.future.NetstreamAirModeFuture;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.RemindUtil;

import java.io.IOException;

public class NetStreamAirWifiQualityFragment extends NetSteamAirBaseFragment
		implements View.OnClickListener {
	protected static final String HEADER = "http://";
	private static final int SHOWINFO = 1;
	private static final int REQUSET = 2;
	/**
	 * Written by the polling thread and copied into each SHOWINFO bundle; they stay null and 0
	 * until a reply parses.
	 */
	String wifiName = null;
	int wifiquality = 0;
	private static final String getwifiquality="/getfile/quality";
	/**
	 * Built once when the fragment is constructed, from the value RouteSharedPrefrence.HOST holds
	 * at that moment plus the quality path.
	 */
	String eraseUrlString = HEADER+RouteSharedPrefrence.HOST+getwifiquality;
	private Thread getWifiQualityInfoThread;
	/**
	 * Set by the polling thread before each SHOWINFO post; the Handler reads the bundle from this
	 * field.
	 */
	private Message message;
	private ImageView wifiQualityimg;
	private TextView wifiNameHint;

	public NetStreamAirWifiQualityFragment() {
		super(R.layout.at_netstream_wifiquality_frag);
	}

	@Override
	public View initView() {
		View parentView = getView();
		Button btnNext = (Button) findViewById(R.id.wifiquality_next);
		Button btnWifiSetup = (Button) findViewById(R.id.wifiquality_wifisetup);
		wifiNameHint = (TextView) findViewById(R.id.wifiquality_name);
		wifiQualityimg = (ImageView) findViewById(R.id.img_wifi_quality);
		btnNext.setOnClickListener(this);
		btnWifiSetup.setOnClickListener(this);
		FlatUiUtils.updateEvmeroFlatUiActionBar(this, true, false,
				getString(R.string.wifi_quality),
				4, null);
		return parentView;
	}

	@Override
	public void initData() {
		// Runs again on every polling round started by REQUSET, so the listener is registered each
		// time.
		ralinkClientWrap.setRalinkClientListener(myRalinkClientListener);
		getWifiQualityInfoThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = HttpUtil.httpGet(
							eraseUrlString, null);
					// The reply holds the network name on the first line and the quality on the second
					String[] tempName = result.split("\n");
					// A one-line reply or a non-numeric second line keeps the previous values.
					if (tempName.length > 1) {
						try {
							wifiquality = Integer.parseInt(tempName[1].trim());
							wifiName = tempName[0];
						} catch (NumberFormatException e) {
							GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment--initData NumberFormatException = "+e.toString());
						}
					}
					message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("name", wifiName);
					bundle.putInt("quality", wifiquality);
					message.setData(bundle);
					message.what = SHOWINFO;
					Handler.sendMessage(message);
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment--initData result = "+result+",Name = "+wifiName+",Quality = "+wifiquality);
					// If onPause interrupts the thread during this ten-second wait, the
					// InterruptedException branch runs and REQUSET is never sent, which ends the
					// polling cycle.
					Thread.sleep(10*1000);
					Handler.sendEmptyMessage(REQUSET);
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment--initData Once again");
				} catch (IOException e) {
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment--initData IOException = "+e.toString());
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.interrupted();
					GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment--initData InterruptedException = "+e.toString());
				}
			}
		});
		getWifiQualityInfoThread.start();
		super.initData();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Each REQUSET round replaces this reference with a new thread, so only the most recently
		// started one is interrupted.
		getWifiQualityInfoThread.interrupt();
	}

	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWINFO:
				Bundle bundle = message.getData();
				String wifiname = bundle.getString("name");
				int wifiQuality = bundle.getInt("quality");
				GlobalUtils.debug(GlobalUtils.TAG, "NetStreamAirWifiQualityFragment--Handler Name = "+wifiname+",Quality = "+wifiQuality);
				// getString needs the fragment to be attached, so the name is written only while
				// isAdded is true.
				if(isAdded()){
				wifiNameHint.setText(getString(R.string.current_connected_wifi)+"\n"+wifiname);
				}
				// Quality falls into five bands of 14: 1–14, 15–28, 29–42, 43–56 and 57–70. For
				// example, 30 satisfies 28<30<43 and shows wifiquality_3. A value of 0 or below,
				// or of 71 and above, leaves the current image unchanged.
				if(0<wifiQuality&&wifiQuality<15){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_1);
				}else if(14<wifiQuality&&wifiQuality<29){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_2);
				}else if(28<wifiQuality&&wifiQuality<43){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_3);
				}else if(42<wifiQuality&&wifiQuality<57){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_4);
				}else if(56<wifiQuality&&wifiQuality<71){
					wifiQualityimg.setBackgroundResource(R.drawable.wifiquality_5);
				}
				break;
			case REQUSET:
				// Starts the next polling round on the handler's thread with a fresh worker
				// thread.
				initData();
				break;
			}
		}
	};
	
	/**
	 * On reboot completion it waits ten seconds and closes the reminder dialog; only on success
	 * does it replace this screen with the B-mode Wi-Fi setup.
	 */
	NetstreamAirModeFuture myRalinkClientListener = new NetstreamAirModeFuture() {
		@Override
		public void onRebootFinish(boolean isSuccess) {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (isSuccess) {
				remind.dismissDialog();
				replaceNetStreamBmodeWifiSetup();
			} else {
				remind.dismissDialog();
			}
			super.onRebootFinish(isSuccess);
		}

		@Override
		public void onGetVersionFinish(String version) {
		}

		@Override
		public void onModeExec() {
		}

		@Override
		public void onRouteConnectExec() {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifiquality_next:
			replaceNetStreamStartUseFrag();
			break;
		case R.id.wifiquality_wifisetup:
			// The answers to this confirmation dialog are handled by myclickDialogButton below.
			remind.sendShowHintDialog(-1, "",
					mActivity.getString(R.string.device_startup_hint),
					mActivity.getString(R.string.yes),
					mActivity.getString(R.string.No), myclickDialogButton,
					mHandler);
			break;
		}
	}

	/**
	 * Both buttons clear the static RemindUtil.isShowHintDialog flag and close the dialog; only OK
	 * sends the reboot request through ralinkClientWrap with mHandler.
	 */
	RemindUtil.ClickDialogButton myclickDialogButton = new RemindUtil.ClickDialogButton() {
		@Override
		public void clickOkButton(AlertDialog alertDialog) {
			RemindUtil.isShowHintDialog = false;
			alertDialog.cancel();
			ralinkClientWrap.routeReboot(mHandler);
		}

		@Override
		public void clickNoButton(AlertDialog alertDialog) {
			RemindUtil.isShowHintDialog = false;
			alertDialog.cancel();
		}

	};
}
