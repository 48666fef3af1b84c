// Replacement for the org.ray.upnp SSDP M-SEARCH message: the search request for one search
// target line ("ST:...").
package org.ray.upnp.ssdp;

public class SSDPSearchMsg {
    private static final int MX = 3;

    private final String mSearchTarget;

    public SSDPSearchMsg(String searchTargetLine) {
        mSearchTarget = searchTargetLine;
    }

    @Override
    public String toString() {
        return "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + SSDP.ADDRESS + ":" + SSDP.PORT + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: " + MX + "\r\n"
                + mSearchTarget + "\r\n"
                + "\r\n";
    }
}
