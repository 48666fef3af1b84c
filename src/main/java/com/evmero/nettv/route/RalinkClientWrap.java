/*
 * Wraps a RalinkClient so router commands share one routine: store a status code in the static
 * routeStatus, post a progress hint through the given Handler, then issue the client call.
 * Device-info replies arrive as HTML text. getDeviceInfoFinish cuts that text into a
 * RalinkDeviceInfo with parseSpecialValue and posts the result to the Handler for display.
 * restoreDevice reads a restore configuration from the app assets and hands its text to the
 * upgrade screen. The upgrade methods call erase, firmware upgrade or reboot without a dialog, and
 * several of them differ only in the status code they store.
 */
package com.evmero.nettv.route;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.router.bean.RalinkDeviceInfo;
import com.evmero.netstreamair.fragment.NetSteamAirBaseFragment;
import com.evmero.netstreamair.fragment.NetStreamVersionFragment;
import com.evmero.util.FileUtil;
import com.evmero.util.GlobalUtils;
import com.evmero.util.RemindUtil;

import java.io.IOException;
import java.io.InputStream;

/*
 * 将 共有的操作 放在RalinkClientWrap 汇总
 * 1.标识 routeStatus
 * 2.dialog提示
 * 3.命令执行
 */
public class RalinkClientWrap {
	

	//当前执行的路由命令状态
    public static int routeStatus = -1;
    
    RalinkClient mRalinkClient;
    
    RemindUtil remind;
    
    Activity mActivity;

    /**
     * The activity supplies the dialog strings and the asset manager, the RalinkClient carries out
     * each command, and RemindUtil posts the progress dialogs.
     */
    public RalinkClientWrap(RalinkClient mRalinkClient,RemindUtil remind ,Activity mActivity){
    	this.mRalinkClient= mRalinkClient;
    	this.remind=remind;
    	this.mActivity= mActivity;
    	
    }
    /*
	 * 功能  获取路由器版本，显示提示框
	 */
	public void getRalinkVersion( Handler handler) {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment-getRalinkVersion");
		// Codes written in this class are 0 for version and mode reads, 13 for device info, 10 for
		// reboot, and 2, 3, 4, 6 or 8 for the upgrade steps. The field is static, so the last code
		// written by any instance is the one every reader sees.
		routeStatus = 0;
		remind.sendShowProgressHintDialog(handler,mActivity.getString(R.string.route_getVersion), false);
		
		
		mRalinkClient.getVersion();
	}

	// 获取设备信息，显示提示框
	public void getDeviceInfo(Handler handler) {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment-getDeviceInfo");
		routeStatus = 13;
		remind.sendShowProgressHintDialog(handler, mActivity.getString(R.string.route_DeviceInfo), false);
		mRalinkClient.getDeviceInfo();
	}

	//获取到设备信息之后，更新本地对象并通知显示
	public void getDeviceInfoFinish( RalinkDeviceInfo  ralinkDeviceInfo,String result, Handler handler) {
		// Each field is cut from the HTML table in the reply. If a row is missing,
		// parseSpecialValue returns an empty value for that field.
		ralinkDeviceInfo.name = parseSpecialValue(result, "<tr><td>Name</td><td>");
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetDeviceInfoFinish name=" + ralinkDeviceInfo.name);
		ralinkDeviceInfo.ip = parseSpecialValue(result, "<tr><td>IP</td><td>");
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetDeviceInfoFinish IP=" + ralinkDeviceInfo.ip);
		ralinkDeviceInfo.mac = parseSpecialValue(result, "<tr><td>MAC</td><td>");
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetDeviceInfoFinish MAC=" + ralinkDeviceInfo.mac);
		ralinkDeviceInfo.tuners = parseSpecialValue(result, "<tr><td>Tuners</td><td>");
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetDeviceInfoFinish Tuners=" + ralinkDeviceInfo.tuners);
			// systemVer is not parsed from the reply, so it is cleared here rather than kept from
			// any earlier use of the same object.
			ralinkDeviceInfo.systemVer="";
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--onGetDeviceInfoFinish ralinkDeviceInfo" + ralinkDeviceInfo);

		sendShowDeviceInfo(handler, ralinkDeviceInfo);
	}
	/*
	 * 解析表格行中的值
	 * result 要解析的字符串
	 * tag    开头的字符串 
	 */
	public String parseSpecialValue(String result, String tag) {
		int start = result.indexOf(tag);
		if (start < 0) {
			return "";
		}
		// Cutting the text at the tag first means the search for the row end finds the first
		// closing marker after this tag, not one from an earlier row. For
		// '<tr><td>Tuners</td><td>2</td></tr>' and the Tuners tag, end falls right after '2', so
		// the text between the tag and the marker is '2'.
		result = result.substring(start);
		int end = result.indexOf("</td></tr>");
		String value = result.substring(tag.length(), end);
		return value;
	}
	
	//通过handler 发送设备信息进行显示
	public void sendShowDeviceInfo(Handler handler, RalinkDeviceInfo  ralinkDeviceInfo) {
		GlobalUtils.debug(GlobalUtils.TAG, "NetStreamVersionFragment--sendShowDeviceInfo ralinkDeviceInfo" + ralinkDeviceInfo);
		// The message's what is Show_Device_info and its obj carries the filled object; the
		// handler processes it on its own looper thread.
		Message msg = handler.obtainMessage(NetStreamVersionFragment.Show_Device_info);
		msg.obj = ralinkDeviceInfo;
		handler.sendMessage(msg);
	}
	
	
	/*
	 * 功能  显示获取模式的提示框，并获取版本
	 */
	public void  getRalinkMode(Handler handler) {
		GlobalUtils.debug(GlobalUtils.TAG, "RalinkClientWrap-getRalinkVersion");
		routeStatus = 0;
		// Uses the same version request and status 0 as getRalinkVersion; only the dialog text
		// differs.
		remind.sendShowProgressHintDialog(handler,mActivity.getString(R.string.route_getAirMode), false);
		mRalinkClient.getVersion();
	}

	// route reboot
	public void routeReboot( Handler handler) {
		GlobalUtils.debug(GlobalUtils.TAG, "RalinkClientWrap--routeReboot");
		routeStatus = 10;
		remind.sendShowProgressHintDialog(handler, mActivity.getString(R.string.route_reboot), false);
		mRalinkClient.reboot();
	}
	// route reboot for B mode
	public void routeBModeReboot(Handler handler) {
		GlobalUtils.debug(GlobalUtils.TAG, "RalinkClientWrap--routeReboot");
		routeStatus = 10;
		// Same status and reboot call as routeReboot(Handler); only the dialog text differs.
		remind.sendShowProgressHintDialog(handler, mActivity.getString(R.string.route_rebootB), false);
		mRalinkClient.reboot();
	}


	/*
	 * 功能 注册监听 透传的函数
	 */
	public void setRalinkClientListener(RalinkClientListener ralinkClientListener) {
		mRalinkClient.setRalinkClientListener(ralinkClientListener);
    }
	/*
	 * 功能 读取asset下的恢复配置文件，界面跳转到升级界面
	 */
	public void restoreDevice(NetSteamAirBaseFragment netSteamAirBaseFragment) {
		String stringFromInputStream = null;
		InputStream inputStream = null;
		try {
			String fileName = RalinkClient.getRouteRestoreConfigFileName();
			inputStream = mActivity.getAssets().open(fileName);
			stringFromInputStream = FileUtil.getStringFromInputStream(inputStream);
			GlobalUtils.debug(GlobalUtils.TAG, "NetStreamFoundDeviceFragment--restore_Device stringFromInputStream=" + stringFromInputStream);
		} catch (IOException e) {
			// On a read failure the error is logged and stringFromInputStream stays null, and that
			// null is still passed to the upgrade screen below.
			GlobalUtils.LogExec(GlobalUtils.TAG, "NetStreamFoundDeviceFragment--isRouteUpdate", e);
		} finally {
			// The stream is closed in finally whether or not reading succeeded; a failure to close
			// is only printed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		netSteamAirBaseFragment.replaceNetStreamUpgradeFrag(stringFromInputStream);
	}

	/*
	 * upgrade data
	 */
	 public void upgradeRouteData() {
	        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-upgradeRouteData");
	        routeStatus = 2;
	        // This method and the other erase-based methods differ only in the status code stored
	        // first (2, 4, 8 or 6).
	        mRalinkClient.erase();
	    }
	 /*
	  *  upgrade firmware
      */         
        public void upgradeRouteFirmWare() {
            GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-upgradeRouteFirmWare ");
            routeStatus = 3;
            mRalinkClient.upgradeFirmware(this.mActivity, null,null);
        }
     // 通过网络升级固件
     public void upgradeNetRouteFirmWare() {
         GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-upgradeRouteFirmWare ");
         routeStatus = 3;
         mRalinkClient.upgradeFirmwarebyNetwork(this.mActivity, null,null,null);
     }

	
	//升级数据和固件
	public void routeUpgradeDataAndFirmWare() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-routeUpgradeDataAndFirmWare");
        routeStatus = 4;
        mRalinkClient.erase();
	}
	
	public void routeSepaUpgradeDataAndFirmWare() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-routeSepaUpgradeDataAndFirmWare");
        routeStatus = 8;
        mRalinkClient.erase();
	}

    public void routeSeparateUpgradeData() {
        GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-separateUpgradeData");
        routeStatus = 6;
        mRalinkClient.erase();
    }
    // 升级数据成功后重启
         public void routeReboot() {
        	 // Unlike routeReboot(Handler), this variant posts no progress dialog.
        	 GlobalUtils.debug(GlobalUtils.TAG, "NetStreamUpgradeFragment-routeReboot 升级数据成功后重启");
             routeStatus = 10;
             mRalinkClient.reboot();
        	 
         }
}
