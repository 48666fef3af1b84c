// Replacement for the org.ray.upnp SSDP socket: a UDP socket that sends to the SSDP address and
// receives both the unicast answers to its searches and the NOTIFYs sent to the group. On a
// multicast address it binds the SSDP port and joins the group on the interface of localAddress;
// on any other address (a setting pointing at this machine) it uses a free port and plain unicast.
package org.ray.upnp.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;

public class SSDPSocket {
    private final InetSocketAddress mGroup;
    private final MulticastSocket mSocket;
    private NetworkInterface mInterface;

    /** loopback: whether our own multicast messages come back to us. */
    public SSDPSocket(InetAddress localAddress, boolean loopback) throws IOException {
        mGroup = new InetSocketAddress(InetAddress.getByName(SSDP.ADDRESS), SSDP.PORT);
        boolean multicast = mGroup.getAddress().isMulticastAddress();
        mSocket = new MulticastSocket(null);
        mSocket.setReuseAddress(true);
        mSocket.bind(new InetSocketAddress(multicast ? SSDP.PORT : 0));
        if (multicast) {
            mInterface = localAddress == null ? null : NetworkInterface.getByInetAddress(localAddress);
            if (mInterface != null) {
                mSocket.setNetworkInterface(mInterface);
            }
            mSocket.setTimeToLive(4);
            mSocket.setLoopbackMode(!loopback);
            mSocket.joinGroup(mGroup, mInterface);
        }
    }

    public void send(String message) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        mSocket.send(new DatagramPacket(data, data.length, mGroup));
    }

    /** Blocks until a message comes; throws once the socket is closed. */
    public DatagramPacket receive() throws IOException {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        mSocket.receive(packet);
        return packet;
    }

    public void close() {
        if (mGroup.getAddress().isMulticastAddress() && !mSocket.isClosed()) {
            try {
                mSocket.leaveGroup(mGroup, mInterface);
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        mSocket.close();
    }
}
