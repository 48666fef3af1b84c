/*
 * Parses plain-text replies from the device. One parser handles a line-per-network list of
 * tab-separated Wi-Fi entries. The other reads an HTML table of device details by locating fixed
 * row markers. Both parsers are static and keep no state.
 */
package com.britevan.eyetv.utils.router;

import android.util.Log;

import com.britevan.eyetv.utils.router.bean.RalinkDeviceInfo;
import com.britevan.eyetv.utils.router.bean.WiFiBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Router Helper
 */

public class RouterHelper {

    private static final String TAG = "RouterHelper";

    /**
     * 任意格式的Enter分割
     */
    public static final String ENTER_SPLIT = System.getProperty("line.separator", "\n");
    /**
     * A regex for one tab character, because String.split takes a regular expression.
     */
    private static final String TAB = "\\t";

    /**
     * 获取所有Wi-Fi
     */
    public static List<WiFiBean> parserSSIDList(String ssidStr) {
        List<WiFiBean> listSSID = new ArrayList<>();
        try {
            // Splits on the system line separator, which is \n on Android; a trailing \r from \r\n
            // line endings is removed by the trim below.
            String[] arrayString = ssidStr.split(ENTER_SPLIT);
            List<String> tempList = new ArrayList<>();
            Collections.addAll(tempList, arrayString);
            // Copying into a HashSet drops duplicate lines but loses their order, so the returned
            // list does not follow the reply's order.
            Set<String> tempSet = new HashSet<>(tempList);
            Iterator<String> iterator = tempSet.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next().trim();
                String[] str = item.split(TAB);
                // Lines without a tab, blank ones included, are skipped. For example "Home\t80"
                // gives WiFiBean("Home", "80"); any columns after the second are ignored.
                if (str.length > 1) {
                    listSSID.add(new WiFiBean(str[0].trim(), str[1].trim()));
                }
            }
        } catch (Exception e) {
            // A null input makes split throw here, and an empty list is returned.
            Log.e(TAG, "--parserSSIDList", e);
        }
        return listSSID;
    }

    public static final String GET_DEVICE_NAME_TAG = "<tr><td>Name</td><td>";
    public static final String GET_DEVICE_IP_TAG = "<tr><td>IP</td><td>";
    public static final String GET_DEVICE_MAC_TAG = "<tr><td>MAC</td><td>";
    public static final String GET_DEVICE_TUNERS_TAG = "<tr><td>Tuners</td><td>";
    public static final String GET_END_TAG = "</td></tr>";

    /**
     * 获取设备相关信息
     */
    public static RalinkDeviceInfo parserDeviceInfo(String deviceInfo) {
        RalinkDeviceInfo deviceInfoDTO = new RalinkDeviceInfo();
        // 获取设备名字
        deviceInfoDTO.name = parseSpecialValue(deviceInfo, GET_DEVICE_NAME_TAG);
        // 获取IP
        deviceInfoDTO.ip = parseSpecialValue(deviceInfo, GET_DEVICE_IP_TAG);
        // 获取MAC
        deviceInfoDTO.mac = parseSpecialValue(deviceInfo, GET_DEVICE_MAC_TAG);
        // 获取调谐器数量
        deviceInfoDTO.tuners = parseSpecialValue(deviceInfo, GET_DEVICE_TUNERS_TAG);

        //TODO:暂无获取Ralink系统版本号接口
        deviceInfoDTO.systemVer = "";
        return deviceInfoDTO;
    }

    /**
     * Returns the text between the first occurrence of the tag and the next end tag after it. For
     * example "<tr><td>Name</td><td>Box</td></tr>" with the name tag yields "Box". The source must
     * contain the tag and a later end tag, otherwise substring throws, and nothing in this class
     * catches that.
     */
    private static String parseSpecialValue(String source, String sourceTag) {
        String nameInfo = source.substring(source.indexOf(sourceTag));
        int endIndex = nameInfo.indexOf(GET_END_TAG);
        return nameInfo.substring(sourceTag.length(), endIndex);
    }
}
