/*
 * Groups a device style, update time, version number and update mode for a device update. The
 * fields are public, so they can be written directly or through the setters, with no validation
 * either way.
 */
package com.evmero.bean;

public class NetStreamAirDeviceInfoBean {


    public String updatedeviceStyle;
    public long updateTime;
    public int updateVersion;
    public String updateMode;

    /**
     * Strings are printed inside quotes and the numbers without them, and a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "NetStreamAirDeviceInfoBean{" +
                "updatedeviceStyle='" + updatedeviceStyle + '\'' +
                ", updateTime=" + updateTime +
                ", updateVersion=" + updateVersion +
                ", updateMode='" + updateMode + '\'' +
                '}';
    }


    public String getUpdatedeviceStyle() {
        return updatedeviceStyle;
    }

    public void setUpdatedeviceStyle(String updatedeviceStyle) {
        this.updatedeviceStyle = updatedeviceStyle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }
}
