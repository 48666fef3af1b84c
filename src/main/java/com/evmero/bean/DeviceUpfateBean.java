/*
 * Pairs a download path with an MD5 string for a device update. The fields are public and also
 * have getters and setters; toString wraps both values in single quotes.
 */
package com.evmero.bean;

public class DeviceUpfateBean {

    public String downLoadPath;
    public String MD5Number;

    @Override
    public String toString() {
        return "DeviceUpfateBean{" +
                "downLoadPath='" + downLoadPath + '\'' +
                ", MD5Number='" + MD5Number + '\'' +
                '}';
    }


    public String getDownLoadPath() {
        return downLoadPath;
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public String getMD5Number() {
        return MD5Number;
    }

    public void setMD5Number(String MD5Number) {
        this.MD5Number = MD5Number;
    }
}
