/*
 * Finds a device on the local network over UDP: one socket bound to port 6001 sends a probe either
 * to every other address of the /24 segment or repeatedly to the current device's address, and the
 * first reply on that socket counts as the server. Three threads share the socket and two volatile
 * flags: mScanServerIsAvaiable keeps them running, while mIsAvaiableServer, set on the first
 * reply, ends probing and the timeout check. The constructor binds the socket and startServerScan
 * starts the threads. stopServerScan or a timeout clears the running flag, after which the receive
 * thread closes the socket.
 */
package com.evmero.nettv.route.searchdevice;

import android.content.Context;
import android.util.Log;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

public class ScanServer {
	private static final String TAG = "ScanServer";
	// 网络
	private static final String UDP_USER_NAME = "nettv-client-login";
	/**
	 * This and the name request above are sent only to mServerIP, which is set once a reply
	 * arrives.
	 */
	private static final String UDP_USER_PWD = "nettv-client-password";
	private static final String UDP_SERVER_REQ = "nettv-client-request-connect";

	public static final String UDP_CLIENT_SCAN = "gettype";
	public static final String Get_SSID = "getssid";
	/**
	 * Serves both as the local bind port and as the destination port of every probe.
	 */
	public static final int UDP_SERVER_PORT = 6001;
	public static final int SCAN_TIMEOUT = 30000;
	/**
	 * Read timeout in ms, so the receive thread wakes at least every 500 ms to check the running
	 * flag.
	 */
	public static final int UDP_CONNECT_TIMEROUT = 500;
	/**
	 * Replies longer than 32 bytes are cut off at this length.
	 */
	public static final int MAX_DATA_PACKET_LEN = 32;
	private DatagramSocket mServerSocket;
	private DatagramPacket mScanPacket = null;
	private DatagramPacket mScanRecvPacket = null;
	private volatile boolean mIsAvaiableServer = false;
	private String mServerIP;
	private ServerConnectListener mListener;
	private IP mIP;

	/**
	 * Start of the 30000 ms timeout window; resetTimeout moves it to now.
	 */
	private long mTime = 0; // ms

	private RouteSharedPrefrence routeSharedPrefrence;

	private volatile boolean mScanServerIsAvaiable;

	private Thread mScanThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// 获得同网段IP，为扫描做准备
			List<String> ips = mIP.getSegmentIps();
			GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice--mScanThread:ips="
					+ ips);
			if (ips == null) {
				GlobalUtils
						.debug(GlobalUtils.TAG,
								"ScanDevice--mScanThread:the ip of same segment is not find!");
			}
			int ipcount = ips.size(), current = 0;
			GlobalUtils.debug(GlobalUtils.TAG,
					"ScanDevice--mScanThread: current=" + current + "; count="
							+ ipcount);
			// Stops after the last address, on stop, or once a reply has arrived; with a current
			// device set, each turn probes that device instead of ips.get(current), so it gets up
			// to ipcount probes.
			while (current < ipcount && mScanServerIsAvaiable
					&& !mIsAvaiableServer) {
				String ipaddr = null;
				EyeTVDevice eyeTVDevice = Globals.getCurrentDevice();
				if (eyeTVDevice == null) {
					ipaddr = ips.get(current);
				} else {
					ipaddr = EyeTVDeviceNetwork.getAddress(eyeTVDevice);
				}
				GlobalUtils.debug(GlobalUtils.TAG,
						"ScanDevice--mScanThread ip_addr=" + ipaddr
								+ ",EyeTVDevice= " + eyeTVDevice);
				if (ipaddr != null) {
					UdpScansend(ipaddr, UDP_CLIENT_SCAN);
				}
				current++;
			}
		}

	});

	private Thread mReceiveThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// An interrupt only ends the sleep; the loop exits when the running flag clears, and
			// this thread then closes the socket.
			while (mScanServerIsAvaiable) {
				try {
					UdpScanRecv();
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			UdpScanClose();
		}

	});

	// Reports a timeout when no server answered within SCAN_TIMEOUT
	private Thread mTimeThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// Polls every 100 ms; once more than 30000 ms have passed since mTime with no reply,
			// it reports the timeout and clears the running flag, which also ends the other two
			// threads.
			while (mScanServerIsAvaiable) {
				GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice--mTimeThread time=" + (System.currentTimeMillis() - mTime) + " Avaiable:" + mIsAvaiableServer);
				if (mIsAvaiableServer){
					break;
				}
				if (System.currentTimeMillis() - mTime > SCAN_TIMEOUT) {
					mListener.onConnectionTimeOut();
					mScanServerIsAvaiable = false;
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	});

	public interface ServerConnectListener {
		void onFindServer(String ipAddr);

		void onConnectionTimeOut();

		void onReplyName(String name);

		void onReplyPwd(String pwd);
	}

	public void sendGetUserName() {
		GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice:" + "getUserName");
		UdpScansend(mServerIP, UDP_USER_NAME);
	}

	public void sendGetUserPwd() {
		GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice:" + "getUserPwd");
		UdpScansend(mServerIP, UDP_USER_PWD);
	}

	/**
	 * Binds the socket at once, so the port is held from construction; a null or invalid local
	 * address gives 0.0.0.x scan targets.
	 */
	ScanServer(Context context, ServerConnectListener listener) {
		super();
		mListener = listener;
		routeSharedPrefrence = RouteSharedPrefrence
				.getRouteSharedPrefrence(context);
		String uri = NetworkConnManager.getLocalIpAddress();
		Log.d(TAG, "local ip:" + uri);
		mIP = new IP(uri);
		UdpScanInit();
	}

	public void startServerScan() {
		GlobalUtils.debug(GlobalUtils.TAG, "ScanServer--startServerScan");
		// Returns if already running; after a stop the flag is false but the threads were started
		// before, so starting again throws IllegalThreadStateException.
		if (mScanServerIsAvaiable) {
			return;
		}
		if (Globals.getCurrentDevice() == null) {
			RouteSharedPrefrence.HOST = routeSharedPrefrence.getGateWapIp();
		}
		else{
			RouteSharedPrefrence.HOST = EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice());
		}

		// Flags are set before the threads start so their loops see the scan as running; the
		// receiver starts first so it listens before the first probe.
		mTime = System.currentTimeMillis();
		mScanServerIsAvaiable = true;
		mIsAvaiableServer = false;

		mReceiveThread.start();
		mScanThread.start();
		mTimeThread.start();
	}
	public boolean isScaning(){
		return mScanServerIsAvaiable;
	}
	public void resetTimeout(){
		mTime = System.currentTimeMillis();
	}
	public void stopServerScan() {
		GlobalUtils.debug(GlobalUtils.TAG, "ScanServer--stopServerScan");
		if (!mScanServerIsAvaiable) {
			return;
		}
		// The 500 ms pause matches the socket timeout, giving a blocked receive time to return and
		// see the cleared flag.
		mTime = 0;
		mScanServerIsAvaiable = false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mReceiveThread.interrupt();
		mScanThread.interrupt();
		mTimeThread.interrupt();
	}

	/***********************************************************************
	 * UdpScanInit: binds the socket to UDP_SERVER_PORT and prepares the
	 * scan packet
	 ************************************************************************/
	public void UdpScanInit() {
		GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice--ScanServer--UdpScanInit");
		try {
			// Created unbound so SO_REUSEADDR is set before bind, where it must be to take effect.
			mServerSocket = new DatagramSocket(null);

			mServerSocket.setSoTimeout(UDP_CONNECT_TIMEROUT);
			mServerSocket.setReuseAddress(true);
			mServerSocket.bind(new InetSocketAddress(UDP_SERVER_PORT));
		} catch (SocketException e) {
			GlobalUtils.debug(GlobalUtils.TAG, e.getMessage());
		}

		// Preloaded with the probe and port; UdpScansend sets the address and may replace the
		// data.
		mScanPacket = new DatagramPacket(UDP_CLIENT_SCAN.getBytes(),
				UDP_CLIENT_SCAN.length());
		mScanPacket.setPort(UDP_SERVER_PORT);
	}

	/***********************************************************************
	 * UdpScanClose: closes the socket and frees resources
	 ************************************************************************/
	public void UdpScanClose() {
		GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice--ScanServer--UdpScanClose");
		if (mServerSocket != null) {
			mServerSocket.close();
			mServerSocket = null;
		}
	}

	/***********************************************************************
	 * UdpScansend: sends msg to ipAddr; returns true if the packet was sent
	 ************************************************************************/
	public boolean UdpScansend(String ipAddr, String msg) {
		GlobalUtils.debug(GlobalUtils.TAG, "ScanDevice:" + "UdpScansend"
				+ mServerSocket);
		if (mServerSocket != null) {
			try {
				mScanPacket.setData(msg.getBytes());
				// Uses the char count as the byte length, which matches for the ASCII messages
				// this class sends.
				mScanPacket.setLength(msg.length());
				mScanPacket.setAddress(InetAddress.getByName(ipAddr));
				mServerSocket.send(mScanPacket);
				GlobalUtils.debug(GlobalUtils.TAG,
						"ScanServer--ScanServer--UdpScanSend  IPaddr= "
								+ ipAddr);
				GlobalUtils.debug(GlobalUtils.TAG,
						"ScanServer--ScanServer--UdpScanSend  ipAddress= "
								+ InetAddress.getByName(ipAddr)
										.getHostAddress());
				return true;

			} catch (UnknownHostException e) {
				GlobalUtils.debug(GlobalUtils.TAG, e.getMessage());
				return false;
			} catch (IOException e) {
				GlobalUtils.debug(GlobalUtils.TAG, e.getMessage());
				return false;
			}
		}
		return false;
	}

	public final String splitKeySSId = " ssid:";
	public final String keyStartStr = "key:";

	/***********************************************************************
	 * UdpScanRecv: receives one reply packet and reports the answering server
	 ************************************************************************/
	public void UdpScanRecv() {
		if (mServerSocket != null) {
			try {
				// A fresh 32-byte buffer per call; receive blocks up to 500 ms, and a timeout
				// arrives as an IOException that is logged.
				mScanRecvPacket = new DatagramPacket(
						new byte[MAX_DATA_PACKET_LEN], MAX_DATA_PACKET_LEN);
				mServerSocket.receive(mScanRecvPacket);
				byte[] buf = mScanRecvPacket.getData();
				int length = mScanRecvPacket.getLength();
				int offset = mScanRecvPacket.getOffset();
				String serverip = null;
				// With a current device set, the reported server is that device's address, not the
				// packet's sender.
				if (Globals.getCurrentDevice() == null) {
					serverip = mScanRecvPacket.getAddress().getHostAddress();
				} else {
					serverip = EyeTVDeviceNetwork.getAddress(Globals
							.getCurrentDevice());
				}
				GlobalUtils.debug(GlobalUtils.TAG, "receive ip:" + serverip
						+ "CurrentDevice= "
						+ mScanRecvPacket.getAddress().getHostAddress());
				if (buf != null) {
					GlobalUtils.debug(GlobalUtils.TAG, "buf size=" + buf.length);
					String StrBuf = new String(buf, offset, length, "UTF-8");
					GlobalUtils.debug(GlobalUtils.TAG, "StrBuf=" + StrBuf);

					// Any reply counts: its trimmed text is saved as the route mode.
					routeSharedPrefrence.setRouteMode(StrBuf.trim());
					mServerIP = serverip;
					// Set before the callback so the probe and timer loops stop even while the
					// listener runs.
					mIsAvaiableServer = true;
					mListener.onFindServer(mServerIP);
				}
			} catch (IOException e) {
				GlobalUtils.LogExec(GlobalUtils.TAG, "ScanServer--UdpScanRecv",
						e);
			}
		}
		GlobalUtils.debug(GlobalUtils.TAG,
				"ScanServer--UdpScanRecv mIsAvaiableServer="
						+ mIsAvaiableServer);
	}
}
