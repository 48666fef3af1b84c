/*
 * Holds one channel-lineup record as nine package-private fields, each with a getter and a setter,
 * plus a toString that joins every field into one line for logging. The fields parallel the
 * columns of the t_epg_channelLineUps table that DBOperatorDBHelper creates, but some types
 * differ: the OTA channel number is a String here and an INTEGER column there, while the virtual
 * channel number is a double in both.
 */
package com.evmero.netepg.bean;

public class ChannelLineUp {
    String sourceId;// 频道列表的唯一ID
    String providerId;// 唯一频道ID
    String shortName;// 频道短名称
    String fullName;// 频道全称
    String callletters;// 无线广播序列号字符串
    /**
     * Kept as text, so the value is held exactly as the caller passed it, and no parsing happens
     * here.
     */
    String otaChannelNumber;// 电视频道号码
    /**
     * As a primitive double it defaults to 0.0 when never set, and in toString a whole number
     * prints with a fraction, e.g. 5 prints as "5.0".
     */
    double virtualChannelNumber;// 虚拟频道号
    String serviceType;// 这个频道描述属性
    String affiliationName;// 一个到这个频道的网络或公司名称

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCallletters() {
        return callletters;
    }

    public void setCallletters(String callletters) {
        this.callletters = callletters;
    }

    public String getOtaChannelNumber() {
        return otaChannelNumber;
    }

    public void setOtaChannelNumber(String otaChannelNumber) {
        this.otaChannelNumber = otaChannelNumber;
    }

    public double getVirtualChannelNumber() {
        return virtualChannelNumber;
    }

    public void setVirtualChannelNumber(double virtualChannelNumber) {
        this.virtualChannelNumber = virtualChannelNumber;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getAffiliationName() {
        return affiliationName;
    }

    public void setAffiliationName(String affiliationName) {
        this.affiliationName = affiliationName;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public String toString() {
        // Unset String fields print as "null". sourceId, shortName and fullName are each preceded
        // by a tab and a comma, and the later fields by a tab only, e.g.
        // "providerId=12\t,sourceId=3\t,shortName=ABC\t,fullName=...\tcallletters=...".
        String str = "providerId=" + providerId;
        str += "\t,sourceId="+sourceId;
        str += "\t,shortName=" + shortName;
        str += "\t,fullName=" + fullName;
        str += "\tcallletters=" + callletters;
        str += "\totaChannelNumber=" + otaChannelNumber;
        str += "\tvirtualChannelNumber=" + virtualChannelNumber;
        str += "\tserviceType=" + serviceType;
        str += "\taffiliationName=" + affiliationName;
        return str;
    }

}
