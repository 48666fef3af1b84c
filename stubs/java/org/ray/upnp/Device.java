// Replacement for the org.ray.upnp Device: a UPnP root device as its description XML (fetched
// from the LOCATION URL) tells it. A description that cannot be fetched or read gives a device
// with empty fields, which callers skip.
package org.ray.upnp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the children of the first device element and drops any namespace prefix from their names,
 * so satip:X_SATIPCAP fills CAPS. It keeps each value trimmed, leaves missing fields empty, and
 * waits at most 5 seconds each to connect and to read.
 */
public class Device {
    public String deviceType = "";
    public String friendlyName = "";
    public String manufacturer = "";
    public String modelName = "";
    public String serialNumber = "";
    public String UDN = "";
    /** SAT>IP capabilities (X_SATIPCAP), e.g. "DVBS2-2,DVBT-1". */
    public String CAPS = "";

    public static Device createInstanceFromXML(String url) {
        Device device = new Device();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Node dev = root.getElementsByTagName("device").item(0);
            for (Node n = dev == null ? null : dev.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String name = n.getNodeName().substring(n.getNodeName().indexOf(':') + 1);
                String value = n.getTextContent().trim();
                switch (name) {
                    case "deviceType": device.deviceType = value; break;
                    case "friendlyName": device.friendlyName = value; break;
                    case "manufacturer": device.manufacturer = value; break;
                    case "modelName": device.modelName = value; break;
                    case "serialNumber": device.serialNumber = value; break;
                    case "UDN": device.UDN = value; break;
                    case "X_SATIPCAP": device.CAPS = value; break;
                    default: break;
                }
            }
        } catch (Exception e) {
            android.util.Log.w("upnp.Device", "description " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return device;
    }
}
