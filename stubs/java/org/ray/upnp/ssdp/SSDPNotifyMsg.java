// Replacement for the org.ray.upnp SSDP NOTIFY message: tells a NOTIFY apart and reads its
// notification type (NT) and sub type (NTS).
package org.ray.upnp.ssdp;

import java.net.DatagramPacket;

/**
 * Classifies a datagram by its start line and by case-insensitive whole-value matches of its NT
 * and NTS headers.
 */
public class SSDPNotifyMsg {
    private static final String SATIP_SERVER = "urn:ses-com:device:SatIPServer:1";
    private static final String NETSTREAM_4C_SERVER = "urn:britevan-com:device:NetstreamCableServer:1";

    public static boolean isSSDPNotifyMsg(DatagramPacket packet) {
        return SSDP.startLineStartsWith(packet, "NOTIFY * HTTP/1.1");
    }

    public static boolean isSatipServer(DatagramPacket packet) {
        return SATIP_SERVER.equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NT"));
    }

    public static boolean isNetstream4CServer(DatagramPacket packet) {
        return NETSTREAM_4C_SERVER.equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NT"));
    }

    public static boolean isAlive(DatagramPacket packet) {
        return "ssdp:alive".equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NTS"));
    }

    public static boolean isByeBye(DatagramPacket packet) {
        return "ssdp:byebye".equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NTS"));
    }

    public static boolean isUpdate(DatagramPacket packet) {
        return "ssdp:update".equalsIgnoreCase(SSDP.parseHeaderValue(packet, "NTS"));
    }
}
