package com.britevan.eyetv.utils.router;

import com.britevan.eyetv.utils.router.bean.RalinkDeviceInfo;
import com.britevan.eyetv.utils.router.bean.WiFiBean;
import com.britevan.eyetv.utils.router.upgrade.ProductVersion;

import io.reactivex.Observable;

import java.util.List;

/**
 * Router, 用于请求路由器信息
 */

public interface IRouter {

    /**
     * 切换wifi
     */
    Observable<String> wifiSetting(String baseUrl, WiFiBean bean, String pwd);

    /**
     * 重启Ralink 设备
     */
    Observable<String> reboot(String baseUrl);

    /**
     * 查询WiFi列表
     */
    Observable<List<WiFiBean>> getSsidList(String baseUrl);

    /**
     * 获取wifi信号强度
     */
    Observable<String> getWiFiQuality(String baseUrl);

    /**
     * 获得设备信息
     */
    Observable<RalinkDeviceInfo> getDeviceInfo(String baseUrl);

    /**
     * 检查固件版本
     */
    Observable<ProductVersion> checkVersion(String[] productInfo, String cpuPublicKey);

    /**
     * 获取设备版本
     */
    Observable<String> getVersion(String baseUrl);
}
