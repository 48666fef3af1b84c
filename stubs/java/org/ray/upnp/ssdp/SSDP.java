// Replacement for the org.ray.upnp SSDP helpers: the SSDP multicast address and port and reading a
// header of a received SSDP message. The address and port can be pointed elsewhere (e.g. at this
// machine) with the system properties org.ray.upnp.ssdp.address and org.ray.upnp.ssdp.port.
package org.ray.upnp.ssdp;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;

public class SSDP {
    public static final String ADDRESS = System.getProperty("org.ray.upnp.ssdp.address", "239.255.255.250");
    public static final int PORT = Integer.getInteger("org.ray.upnp.ssdp.port", 1900);

    /** The packet's text; its first line is the start line. */
    static String[] lines(DatagramPacket packet) {
        return new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8)
                .split("\r?\n");
    }

    static boolean startLineStartsWith(DatagramPacket packet, String prefix) {
        return lines(packet)[0].trim().toUpperCase().startsWith(prefix);
    }

    /** The value of the first header named name (any case), trimmed; "" when there is none. */
    public static String parseHeaderValue(DatagramPacket packet, String name) {
        String[] lines = lines(packet);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase(name)) {
                return lines[i].substring(colon + 1).trim();
            }
        }
        return "";
    }
}
