/*
 * Finds the Wi-Fi SSID by sending a request datagram to the gateway IP held in route preferences
 * and waiting for a reply on the same locally bound port. The constructor binds the socket;
 * startServerScan sets the shared volatile flag, starts a receive thread, sends the request and
 * starts a timer thread. The receive thread hands any datagram's text to onGetSSID and closes the
 * socket once the flag clears. The timer thread polls every 100 ms and, if no reply came within
 * ScanServer.SCAN_TIMEOUT, calls onConnectionTimeOut and clears the flag. Each instance can scan
 * once, since its two Thread objects are created with it and a Java thread starts only once.
 */
package com.evmero.nettv.route.searchdevice;

import android.content.Context;

import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/*
* <p>Description:通过UDP协议通信来进行扫描未连接的局域网内的网络检测服务器 </p>
*/
public class UdpUtil {
    RouteSharedPrefrence routeSharedPrefrence;
    private UdpUtilServerConnectListener mListener;
    public static int MAX_DATA_PACKET_LEN = 3 * 1024 * 1024;
    private DatagramSocket mServerSocket;
    private DatagramPacket mScanPacket = null;
    private DatagramPacket mScanRecvPacket = null;
    String mServerIP;
    private boolean mIsAvaiableResult = false;
    /**
     * Scan start time in milliseconds; the timer thread measures elapsed time from it.
     */
    private volatile long mTime = 0;
    /**
     * True while a scan runs; both thread loops test it, and start/stop use it to ignore repeated
     * calls.
     */
    private volatile boolean mScanServerIsAvaiable;

    public interface UdpUtilServerConnectListener {
        void onConnectionTimeOut();
        void onGetSSID(String ssid);
    }

    public UdpUtil(Context c,UdpUtilServerConnectListener listener) {
        mListener = listener;
        routeSharedPrefrence = RouteSharedPrefrence
                .getRouteSharedPrefrence(c);
        UdpScanInit();
    }

    /**
     * 开始进行服务器的扫描
     */
    public void startServerScan() {
        if (mScanServerIsAvaiable)
            return;
        GlobalUtils.debug(GlobalUtils.TAG, "ScanServer--startServerScan");
        mServerIP = routeSharedPrefrence.getGateWapIp();
        mTime = System.currentTimeMillis();
        mScanServerIsAvaiable = true;
        mIsAvaiableResult = false;
        mReceiveThread.start();
        sendGetWIFISSID();
        mTimeThread.start();
    }

    /**
     * Server功能 启动 Server的端口 监听
     */
    public void UdpScanInit() {
        GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice--UdpUtil--UdpScanInit");
        try {
            // Created unbound so reuse-address can be set before binding, where it takes effect.
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(ScanServer.UDP_SERVER_PORT));
            // Makes receive throw a timeout IOException instead of blocking forever, letting the
            // receive loop recheck the flag.
            socket.setSoTimeout(ScanServer.UDP_CONNECT_TIMEROUT);
            mServerSocket = socket;

        } catch (SocketException e) {
            GlobalUtils.debug(GlobalUtils.TAG, e.getMessage());
        }
        // Reusable request packet with a fixed port; UdpScansend overwrites data, length and
        // address on each send. If binding failed, mServerSocket stays null and sends and receives
        // do nothing.
        mScanPacket = new DatagramPacket(ScanServer.Get_SSID.getBytes(), ScanServer.Get_SSID.length());
        mScanPacket.setPort(ScanServer.UDP_SERVER_PORT);
    }

    /**
     * 向指定的ip地址发送消息
     * 
     * @param ip     发送的ip地址
     * @param string 发送的消息内容
     * @return 是否发送成功
     */
    public boolean UdpScansend(String ip, String string) {
        GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice:UdpScansend" + mServerSocket);
        if (mServerSocket != null) {
            try {
                mScanPacket.setData(string.getBytes());
                mScanPacket.setLength(string.length());
                mScanPacket.setAddress(InetAddress.getByName(ip));
                mServerSocket.send(mScanPacket);
                return true;
            } catch (UnknownHostException e) {
                GlobalUtils.debug(GlobalUtils.TAG, e.getMessage());
            } catch (IOException e) {
                GlobalUtils.debug(GlobalUtils.TAG, e.getMessage());
            }
        }
        return false;
    }

    public void UdpScanClose() {
        GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice--ScanServer--UdpScanClose");
        if (mServerSocket != null) {
            mServerSocket.close();
            mServerSocket = null;
        }
    }

    /**
     * 向网关发送指令，获取WIFI的SSID
     */
    public void sendGetWIFISSID() {
        GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice:getUserName");
        // The send result is ignored; a failed send surfaces only as the timer's timeout callback.
        UdpScansend(mServerIP, ScanServer.Get_SSID);
    }

    /**
     * 结束所有的线程扫描
     */
    public void stopServerScan() {
        GlobalUtils.debug(GlobalUtils.TAG, "stopScan");
        if (!mScanServerIsAvaiable)
            return;
        mScanServerIsAvaiable = false;
        mTime = 0;
        try {
            // Waits one socket timeout so a receive blocked in the other thread can return and see
            // the cleared flag; the caller is blocked that long.
            Thread.sleep(ScanServer.UDP_CONNECT_TIMEROUT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Interrupting wakes threads sleeping in their 100 ms pauses so they exit promptly.
        mReceiveThread.interrupt();
        mTimeThread.interrupt();
    }


    /**
     * 等待Server 消息的回应
     */
    public void UdpScanRecv() {
        if (mServerSocket != null) {
            try {
                // Every datagram received, whatever its sender, is taken as the reply: it is
                // decoded as UTF-8 from offset and length, marks the result and calls the listener
                // on this thread. Timeouts are caught here, so the loop continues.
                mScanRecvPacket = new DatagramPacket(new byte[MAX_DATA_PACKET_LEN], MAX_DATA_PACKET_LEN);
                mServerSocket.receive(mScanRecvPacket);
                byte[] buf = mScanRecvPacket.getData();
                int length = mScanRecvPacket.getLength();
                int offset = mScanRecvPacket.getOffset();

                String getSSid = "";
                if (buf != null) {
                    GlobalUtils.debug(GlobalUtils.TAG, "buf size=" + buf.length);
                    getSSid = new String(buf, offset, length, "UTF-8");
                    GlobalUtils.debug(GlobalUtils.TAG, "getSSid=" + getSSid);
                    mIsAvaiableResult = true;
                    GlobalUtils.debug(GlobalUtils.TAG, "right server:" + mIsAvaiableResult);
                    mListener.onGetSSID(getSSid);
                }
            } catch (IOException e) {
                GlobalUtils.LogExec(GlobalUtils.TAG, "ScanServer--UdpScanRecv", e);
            }
        }
        GlobalUtils.debug(GlobalUtils.TAG, "UdpIpRecv exit mScanServerIsAvaiable=" + mScanServerIsAvaiable);
    }

    /**
     * 循环接收Socket 消息的线程
     */
    private Thread mReceiveThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (mScanServerIsAvaiable) {
                try {
                    UdpScanRecv();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The socket is closed here, by the receive thread, after the flag clears.
            UdpScanClose();
        }
    });

    /**
     * 定时监测是否扫描到了指定的服务器
     */
    private Thread mTimeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (mScanServerIsAvaiable) {
                GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice--mTimeThread time="
                        + (System.currentTimeMillis() - mTime) + " Avaiable:"
                        + mIsAvaiableResult);
                if (mIsAvaiableResult)
                    return;
                // Rechecking the flag skips the timeout callback if stopServerScan cleared it
                // meanwhile; clearing it here also ends the receive loop.
                if ((System.currentTimeMillis() - mTime) > ScanServer.SCAN_TIMEOUT && mScanServerIsAvaiable) {
                    mListener.onConnectionTimeOut();
                    mScanServerIsAvaiable = false;
                    return;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });


}
