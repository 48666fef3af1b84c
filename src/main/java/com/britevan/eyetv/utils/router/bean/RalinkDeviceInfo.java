/*
 * Holds device details parsed from a router's /version reply; fields start as empty strings, so
 * toString prints blanks rather than null for unset ones.
 */
package com.britevan.eyetv.utils.router.bean;

public class RalinkDeviceInfo {
    public String name = "";
    public String ip = "";
    public String mac = "";
    public String tuners = "";
    public String systemVer = "";

    @Override
    public String toString() {
        return "RalinkDeviceInfo{" +
                "name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", tuners='" + tuners + '\'' +
                ", systemVer='" + systemVer + '\'' +
                '}';
    }
}
