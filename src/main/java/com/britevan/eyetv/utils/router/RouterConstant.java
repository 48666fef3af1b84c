/*
 * Holds the path markers that are matched against device URLs, the HTTP prefix, the upgrade-check
 * address, the download folder, and string keys for passing device details.
 */
package com.britevan.eyetv.utils.router;

import android.os.Environment;

/**
 * Router 常量
 */

public class RouterConstant {
    /**
     * 导入SSID的ip标识
     */
    public static final String CONNECT_SSID = "/putfile";
    /**
     * Together with the next marker, a URL containing this is rebuilt in PublicInterceptor by
     * InterceptorHelper.getPutFileRequestWithoutAuth.
     */
    public static final String FW_UPLOAD_ONE = "/fwupload";
    public static final String FW_UPLOAD_TOW = "/rootfsupgrade";


    /**
     * SSID搜索ip标识
     */
    public static final String GET_WIFI_SSID = "/getfile/scanfile";
    /**
     * WIFI 信号强度ip标识
     */
    public static final String GET_WIFI_QUALITY = "/getfile/quality";
    /**
     * 设备信息ip标识
     */
    public static final String GET_DEVICE_INFO = "/version";
    /**
     * RaLink重启ip标识
     */
    public static final String REBOOT = "/reboot";
    /**
     * 获取固件版本是否更新ip标识
     */
    public static final String GET_UPDATE_FILE = "/getfile/bkr_version";

    /**
     * http头部
     */
    public static final String HEADER = "http://";

    /**
     * wifi配置标识
     */
    public static final String WIFI_CONFIG = "wificonf";

    /**
     * Unlike the other values this one is not final, so code can replace the upgrade-check address
     * at run time.
     */
    public static String UPGRADE_FILE_URL = "http://updates.example/thc/autoupdate.php";

    /**
     * Resolved once, when the class loads, from the external storage root. It ends with a slash so
     * file names can be appended directly.
     */
    public static final String PATH_UPGRADE =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Netstream Air/";

    public static final String MD5 = "MD5";

    public static final String DEVICE_MODE = "DEVICE_MODE";
    public static final String ROUTE_MODE = "ROUTE_MODE";

    /**
     * Like the mode keys above, these keys are simply their own names as strings.
     */
    public static final String DEVICE_IP = "DEVICE_IP";
    public static final String DEVICE_MAC = "DEVICE_MAC";
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String WIFI_VERSION = "WIFI_VERSION";
}
