// Replacement for the org.ray.upnp SSDP search response: tells an M-SEARCH answer apart.
package org.ray.upnp.ssdp;

import java.net.DatagramPacket;

public class SSDPRespMsg {

    public static boolean isSSDPRespMsg(DatagramPacket packet) {
        return SSDP.startLineStartsWith(packet, "HTTP/1.1 200");
    }
}
