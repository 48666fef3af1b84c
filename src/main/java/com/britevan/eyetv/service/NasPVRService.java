package com.britevan.eyetv.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.britevan.eyetv.cybergarage.http.HTTPRequest;
import com.britevan.eyetv.utils.FileUtil;
import com.britevan.eyetv.utils.HTTPRequestListener;
import com.evmero.util.ThreadManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * The local HTTP proxy at FileUtil.ip:FileUtil.port through which the player reads recordings on
 * the box's disk. A GET or HEAD of /smb=;user:pwd@host/path is answered with the file
 * smb://;user:pwd@host/path, a "Range: bytes=" request with that part of it, so the player can
 * seek.
 */
public class NasPVRService extends Service implements HTTPRequestListener {
    private static final String TAG = "NasPVRService";
    private static final String PREFIX = "/smb=";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private ServerSocket mServerSocket;
    private boolean mStopped = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        closeServer();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private synchronized void closeServer() {
        mStopped = true;
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mServerSocket = null;
        }
    }

    /**
     * Accepts connections until the service is destroyed; each one is answered on its own worker.
     */
    private void serve() {
        ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(FileUtil.port, 16, InetAddress.getByName(FileUtil.ip));
        } catch (IOException e) {
            Log.d(TAG, "serve: cannot listen, " + e.getMessage());
            return;
        }
        synchronized (this) {
            // the service may have been destroyed while the socket was opened
            mServerSocket = serverSocket;
            if (mStopped) {
                closeServer();
                return;
            }
        }
        try {
            while (true) {
                final Socket socket = serverSocket.accept();
                ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                });
            }
        } catch (IOException e) {
            Log.d(TAG, "serve: stopped, " + e.getMessage());
        }
    }

    private void handle(Socket socket) {
        try {
            httpRequestRecieved(new HTTPRequest(socket));
        } catch (IOException e) {
            Log.d(TAG, "handle: " + e.getMessage());
            try {
                socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void httpRequestRecieved(HTTPRequest httpReq) {
        try {
            OutputStream out = httpReq.getOutputStream();
            String method = httpReq.getMethod();
            String uri = httpReq.getURI();
            if (!(method.equals("GET") || method.equals("HEAD"))) {
                writeHeader(out, "405 Method Not Allowed", 0, null);
            } else if (!uri.startsWith(PREFIX)) {
                writeHeader(out, "404 Not Found", 0, null);
            } else {
                sendFile(out, new SmbFile("smb://" + Uri.decode(uri.substring(PREFIX.length()))), httpReq.getHeaderValue("Range"), method.equals("HEAD"));
            }
            out.flush();
        } catch (Exception e) {
            Log.d(TAG, "httpRequestRecieved: " + e.getMessage());
        } finally {
            httpReq.close();
        }
    }

    private void sendFile(OutputStream out, SmbFile file, String range, boolean headOnly) throws IOException {
        if (!file.exists() || !file.isFile()) {
            writeHeader(out, "404 Not Found", 0, null);
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String status = "200 OK";
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
            if (matcher.group(1).isEmpty()) {
                // "bytes=-n" asks for the last n bytes
                start = Math.max(0, length - Long.parseLong(matcher.group(2)));
            } else {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
            }
            if (start > end) {
                writeHeader(out, "416 Range Not Satisfiable", 0, "Content-Range: bytes */" + length);
                return;
            }
            status = "206 Partial Content";
        }
        long count = end - start + 1;
        writeHeader(out, status, count, status.startsWith("206") ? "Content-Range: bytes " + start + "-" + end + "/" + length : null);
        if (headOnly) {
            return;
        }
        InputStream in = new SmbFileInputStream(file);
        try {
            in.skip(start);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while (count > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, count))) > 0) {
                out.write(buffer, 0, read);
                count -= read;
            }
        } finally {
            in.close();
        }
    }

    private static void writeHeader(OutputStream out, String status, long contentLength, String extra) throws IOException {
        String header = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: video/mp2t\r\n"
                + "Accept-Ranges: bytes\r\n"
                + "Content-Length: " + contentLength + "\r\n"
                + (extra != null ? extra + "\r\n" : "")
                + "Connection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
    }
}
