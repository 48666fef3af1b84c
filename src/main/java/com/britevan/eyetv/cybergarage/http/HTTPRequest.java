package com.britevan.eyetv.cybergarage.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

/**
 * One HTTP request received on a socket: its request line and headers, read when it is created,
 * and the stream on which it is answered. close() ends the connection.
 */
public class HTTPRequest {
	private final Socket mSocket;
	private String mMethod = "";
	private String mURI = "";
	private final HashMap<String, String> mHeaders = new HashMap<String, String>();

	public HTTPRequest(Socket socket) throws IOException {
		mSocket = socket;
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		String requestLine = reader.readLine();
		String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
		if (parts.length >= 2) {
			mMethod = parts[0];
			mURI = parts[1];
		}
		String line;
		while ((line = reader.readLine()) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			if (colon > 0)
				mHeaders.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
		}
	}

	public String getMethod() {
		return mMethod;
	}

	public String getURI() {
		return mURI;
	}

	/**
	 * The value of a header (names compare ignoring case), or null when it was not sent.
	 */
	public String getHeaderValue(String name) {
		return mHeaders.get(name.toLowerCase(Locale.US));
	}

	public OutputStream getOutputStream() throws IOException {
		return mSocket.getOutputStream();
	}

	public void close() {
		try {
			mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
