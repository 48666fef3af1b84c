/*
 * Finds a device on the local network over UDP. One shared instance binds port 6001. A receive
 * thread listens on that socket while a send thread broadcasts a text query every 5 seconds. The
 * first reply that comes from another address and is not the query text is reported through
 * SearchListener. Both threads use one socket, so whichever closes it ends the other's use as
 * well. startSearch, endSearch and the thread fields share the instance lock. getMode sends a
 * one-off unicast query outside that state. Listener callbacks run on background threads.
 */
package com.britevan.eyetv.utils.router;

import android.text.TextUtils;
import android.util.Log;

import com.britevan.eyetv.utils.IPUtils;
import com.evmero.util.ThreadManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

/**
 * 设备发现，自动搜索局域网中的Ralink设备
 * <p>
 * usage:
 * <p>
 * RouterDiscovery.getInstance().startSearch(new RouterDiscovery.SearchListener() {
 *
 * @Override public void findDevice(String ip, String name) {
 * <p>
 * }
 * @Override public void timeOut() {
 * <p>
 * }
 * @Override public void onError(String error) {
 * <p>
 * }
 * });
 * <p>
 * ...
 * <p>
 * 为了节省内存资源最好在不用时调用 endSearch()方法
 * <p>
 * RouterDiscovery.getInstance().endSearch();
 */
public class RouterDiscovery {
    private static final String TAG = "RouterDiscovery";

    /**
     * 最大接收数据包长度
     */
    private static final int MAX_DATA_PACKET_LEN = 32;
    /**
     * Number of broadcasts sent before timeOut; getMode derives its receive timeout from it.
     */
    private static final int TRY_TIME = 5;
    /**
     * 默认端口
     */
    private static final int UDP_SERVER_PORT = 6001;
    /**
     * 默认发送查询字符串
     */
    private static final String DEFAULT_QUERY = "gettype";

    /**
     * Hold only the current search's threads and are cleared by endSearch; they are read and
     * written under the instance lock.
     */
    private ReceiveThread mReceiveThread = null;
    private SendThread mSendThread = null;
    /**
     * Cleared only by endSearch, not when a search finds a device or times out. endSearch must
     * therefore run before another startSearch will search again.
     */
    private boolean isSearching = false;
    /**
     * Raised for each new search so a queued task can tell it is stale. Example: startSearch (id
     * 1), endSearch, then startSearch (id 2) before the first task runs; that task sees 1 != 2 and
     * closes its socket.
     */
    private int mSearchId = 0;

    protected RouterDiscovery() {
    }

    public static RouterDiscovery getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 开始搜索
     *
     * @param listener 回调，参考 SearchListener
     */
    public synchronized void startSearch(final SearchListener listener) {
        Log.d(TAG, "startSearch: isSearching = " + isSearching);
        if (!isSearching) {
            isSearching = true;
            final int searchId = ++mSearchId;
            ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
                @Override public void run() {
                    DatagramSocket socket;
                    try {
                        // Created unbound so the reuse option can be set before bind, which that
                        // option needs in order to apply.
                        socket = new DatagramSocket(null);
                        socket.setReuseAddress(true);
                        socket.bind(new InetSocketAddress(UDP_SERVER_PORT));
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        ReceiveThread receiveThread = new ReceiveThread(countDownLatch, listener, socket);
                        SendThread sendThread = new SendThread(socket, listener);
                        // endSearch or a newer search may have happened while the socket was being
                        // set up; in that case this stale task closes its socket and starts
                        // nothing.
                        synchronized (RouterDiscovery.this) {
                            if (!isSearching || searchId != mSearchId) {
                                socket.close();
                                return;
                            }
                            mReceiveThread = receiveThread;
                            mSendThread = sendThread;
                        }
                        receiveThread.start();
                        // Blocks until the receive thread has built its packet and read the local
                        // address, so broadcasting starts only once the receiver is ready.
                        countDownLatch.await();
                        sendThread.start();
                    } catch (Exception e) {
                        // A socket or bind failure is reported here. isSearching stays true until
                        // endSearch.
                        listener.onError(e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends a single unicast query with no retry. The receive thread is not stored, so endSearch
     * cannot stop it. It ends on a reply or an error; an unanswered query ends with onError
     * after the same time a search takes to time out.
     */
    public void getMode(final String ip, final SearchListener listener) {
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
            @Override public void run() {
                DatagramSocket socket;
                try {
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(UDP_SERVER_PORT));
                    // TRY_TIME × 5000 = 25000 ms, the span of five broadcasts spaced 5 seconds
                    // apart.
                    socket.setSoTimeout(TRY_TIME * 5000);
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    ReceiveThread receiveThread = new ReceiveThread(countDownLatch, listener, socket);
                    receiveThread.start();
                    countDownLatch.await();
                    byte[] data = DEFAULT_QUERY.getBytes();
                    DatagramPacket packet = new DatagramPacket(data, data.length,
                            InetAddress.getByName(ip), UDP_SERVER_PORT);

                    socket.send(packet);
                } catch (Exception e) {
                    listener.onError(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 结束搜索，杀死所有的线程，在不用时手动关闭，以节省内存资源
     */
    public synchronized void endSearch() {
        Log.d(TAG, "endSearch: ");
        // Interrupting each thread also closes the shared socket through the overridden interrupt.
        isSearching = false;
        if (mReceiveThread != null) {
            mReceiveThread.interrupt();
            mReceiveThread = null;
        }
        if (mSendThread != null) {
            mSendThread.interrupt();
            mSendThread = null;
        }
    }

    /**
     * 发送信息线程
     */
    private static class SendThread extends Thread {
        /**
         * Cleared by close; the loop also stops on interrupt, which makes a sleeping Thread.sleep
         * throw.
         */
        private boolean flag = true;
        private DatagramSocket socket = null;
        private DatagramPacket packet = null;
        private final SearchListener listener;
        private int currentTryTime = 0;

        SendThread(DatagramSocket socket, SearchListener listener) {
            this.socket = socket;
            this.listener = listener;
        }

        @Override
        public void interrupt() {
            super.interrupt();
            close();
        }

        @Override
        public void run() {
            super.run();
            try {
                byte[] data = DEFAULT_QUERY.getBytes();
                String broadcastAddress = IPUtils.getBroadcastAddress();
                Log.d(TAG, "run: broadcastAddress = " + broadcastAddress);
                packet = new DatagramPacket(data, data.length,
                        InetAddress.getByName(broadcastAddress), UDP_SERVER_PORT);

                while (flag && !isInterrupted()) {
                    // Checked before each send, so sends go out at 0, 5, 10, 15 and 20 s and
                    // timeOut fires at about 25 s unless the loop was stopped earlier.
                    if (currentTryTime == TRY_TIME) {
                        if (listener != null) {
                            listener.timeOut();
                        }
                        break;
                    }
                    // Once the receive thread has found a device and closed the shared socket,
                    // this send throws and the thread ends.
                    socket.send(packet);
                    currentTryTime++;
                    Log.d(TAG, "run: send success");
                    Thread.sleep(5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing here after a timeout also makes the receive thread's blocked receive
                // fail. Its own flag is still true at that point, so onError follows timeOut.
                close();
            }
        }

        public void close() {
            this.flag = false;
            if (null != socket) {
                socket.close();
                socket = null;
            }
        }
    }

    /**
     * 接收信息线程
     */
    private static class ReceiveThread extends Thread {
        private final CountDownLatch countDownLatch;
        private final SearchListener listener;
        /**
         * Volatile because close can run on another thread, through interrupt from endSearch,
         * while this loop reads the flag.
         */
        private volatile boolean flag = true;
        private DatagramSocket socket = null;
        private DatagramPacket packet = null;

        ReceiveThread(CountDownLatch countDownLatch, SearchListener listener, DatagramSocket socket) {
            this.countDownLatch = countDownLatch;
            this.listener = listener;
            this.socket = socket;
        }

        /**
         * A blocking DatagramSocket.receive does not return on interrupt alone; closing the socket
         * is what makes it throw and end the loop.
         */
        @Override
        public void interrupt() {
            super.interrupt();
            close();
        }

        @Override
        public void run() {
            super.run();
            try {
                // Replies longer than 32 bytes are cut to that length.
                byte[] data = new byte[MAX_DATA_PACKET_LEN];
                packet = new DatagramPacket(data, data.length);
                String localIpAddress = IPUtils.getLocalIpAddress();
                // Counted down after setup, just before the first receive, which releases the
                // thread waiting to send queries.
                countDownLatch.countDown();
                while (flag && !isInterrupted()) {
                    Log.d(TAG, "receive: start...");
                    socket.receive(packet);
                    String buffer = new String(packet.getData(), 0, packet.getLength());
                    String ipAddress = packet.getAddress().getHostAddress();
                    Log.d(TAG, "receive: packet ipAddress = " + ipAddress);
                    Log.d(TAG, "receive: packet localIpAddress = " + localIpAddress);
                    // Broadcasts sent from this device come back on the same port, so packets from
                    // the local address are skipped.
                    if (TextUtils.equals(localIpAddress, ipAddress)) {
                        continue;
                    }
                    // A packet carrying the query text, such as another searcher's broadcast, is
                    // ignored. Any other text is taken as the trimmed device name, and the loop
                    // stops after the first one, so a search reports at most one device.
                    if (!TextUtils.equals(buffer.trim(), DEFAULT_QUERY)) {
                        listener.findDevice(ipAddress, buffer.trim());
                        break;
                    }
                }
            } catch (Exception e) {
                // flag is false once close has run, as after endSearch, so a receive that fails
                // because the socket was closed on purpose is not reported. A getMode timeout is
                // reported.
                if (listener != null && flag) {
                    listener.onError(e.getMessage());
                }
                e.printStackTrace();
            } finally {
                close();
            }
        }

        /**
         * After the first call socket is null, so repeat calls only clear the flag.
         */
        public void close() {
            this.flag = false;
            if (null != socket) {
                socket.close();
                socket = null;
            }
        }
    }

    public interface SearchListener {
        void findDevice(String ipAddress, String name);

        void timeOut();

        void onError(String error);
    }

    /**
     * The instance is made when getInstance first loads this class, and class initialization makes
     * that thread safe.
     */
    private static final class Holder {
        private static final RouterDiscovery INSTANCE = new RouterDiscovery();
    }
}
