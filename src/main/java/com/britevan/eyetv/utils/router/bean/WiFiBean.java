/*
 * Immutable pair of SSID and security type; wifiSetting skips the password when the security value
 * is "Open".
 */
package com.britevan.eyetv.utils.router.bean;

public class WiFiBean {

    private String ssid;
    private String eny;

    public WiFiBean(String ssid, String eny) {
        this.ssid = ssid;
        this.eny = eny;
    }

    public String getSsid() {
        return ssid;
    }

    public String getEny() {
        return eny;
    }
}
