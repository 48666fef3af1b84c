/*
 * Static network helpers: connectivity state from ConnectivityManager, Wi-Fi SSID, BSSID and scan
 * results, local IPv4 and ARP-derived MAC lookups, dotted-quad address and mask checks, plus
 * AsyncTask wrappers for HTTP GET, POST and PUT and a DNS-based Internet check. Most helpers get
 * system services through EyeTVApp.getAppContext(), so the application context must exist before
 * they run. The isConnected overloads chain from a context to the active NetworkInfo, and
 * hasInternet adds a host lookup on top of them. The GET, POST and PUT tasks report to their
 * listeners from onPostExecute, while InternetCheckTask calls its handler from the background
 * thread.
 */
package com.britevan.eyetv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetworkUtils
{
	private static final String TAG = "NetworkUtils";

	/**
	 * Only the host of this URI is used; hasInternet resolves it, and InternetCheckTask falls back
	 * to it when its Uri argument is null.
	 */
	public static final Uri INTERNET_CHECK_URI = Uri.parse("http://www.google.com");
	public static final String INTERNET_CHECK_HOST = INTERNET_CHECK_URI.getHost();

	/**
	 * Return true if there is Internet network connectivity.
	 */
	public static boolean hasInternet()
	{
		// Without a connected active network no lookup is attempted and the method falls through
		// to return false.
		boolean hasInternet = NetworkUtils.isConnected();
		boolean hasInternetAssumed = hasInternet;
		if(hasInternet)
		try
		{
			// InetAddress.getByName either returns an address or throws, so reaching the return
			// means the name resolved, which is taken as Internet access.
			if( InetAddress.getByName(INTERNET_CHECK_HOST) != null )
			{
				Log.v(TAG, "hasInternet() - true");
				return true;
			}
		}
		catch(NetworkOnMainThreadException e)
		{
			// Android forbids this lookup on the main thread; the result then falls back to the
			// connectivity check alone, which must have been true to get here.
			Log.e(TAG, "hasInternet() - INTERNET ACCESS NOT ALLOWED IN MAIN THREAD: "+e.toString());
			hasInternet = hasInternetAssumed;
			Log.i(TAG, "hasInternet() - " + Boolean.toString(hasInternet) + "(assumed)" );
			return hasInternet;
		}
		catch(Exception e)
		{
			// Any other failure, such as a host that cannot be resolved, is logged and leads to
			// false.
			Log.v(TAG, "hasInternet() - EXCEPTION" + e.toString());
		}

		Log.v(TAG, "hasInternet() - false");

		return false;
	}

	/**
	 * Returns true if network connection is present
	 * @return true: network is connected
	 */
	public static boolean isConnected()
	{
		return isConnected(EyeTVApp.getAppContext());
	}

	/**
	 * Returns true if network connection is present
	 * @param context Application context
	 * @return true: network is connected
	 */
	public static boolean isConnected(Context context)
	{
		NetworkInfo activeNetwork = getActiveNetworkInfo(context);
		return isConnected(activeNetwork);
	}

	/**
	 * Returns true if network connection is present
	 * @param activeNetwork NetworkInfo of the active connection
	 * @return true: network is connected
	 */
	public static boolean isConnected(NetworkInfo activeNetwork)
	{
		// A null NetworkInfo means the system has no active network at all.
		if( activeNetwork == null )
			return false;

		if( !activeNetwork.isConnected() )
			return false;

		return true;
	}

	public static NetworkInfo getActiveNetworkInfo(Context context)
	{
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo();
	}

	public static String getFirstIp4Address(InetAddress[] address)
	{
		// Returns the first IPv4 entry in array order as text, or null when the array is empty or
		// holds only IPv6 addresses; the array itself must not be null.
		for(InetAddress inetAddr : address)
		{
			if(inetAddr instanceof Inet4Address)
			{
				return inetAddr.getHostAddress().toString();
			}
		}

		return null;
	}

	public static boolean isEthernetConnected()
	{
		// ConnectivityManager.TYPE_ETHERNET exists only from API level 13, so older platforms
		// report no Ethernet.
		if( !ApiLevel.isEqualOrAbove(13) )
			return false;

		ConnectivityManager connManager = (ConnectivityManager) EyeTVApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean is_connected = false;

		if( connManager != null )
		{
			NetworkInfo network = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if( network != null )
				is_connected = network.isConnected();
		}

		return is_connected;
	}

	/**
	 * Walks every interface and address in enumeration order and returns the first non-loopback
	 * IPv4 address, whatever the interface type; returns null when there is none or when the
	 * interface list cannot be read.
	 */
	public static InetAddress getEthernetIp4Address()
	{
		InetAddress ip = null;

		try
		{
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

			while( interfaces.hasMoreElements() )
			{
				NetworkInterface intf = interfaces.nextElement();

				Enumeration<InetAddress> intfInterfaces = intf.getInetAddresses();
				while( intfInterfaces.hasMoreElements() )
				{
					ip = intfInterfaces.nextElement();

					if( !ip.isLoopbackAddress() && ip instanceof Inet4Address )
					{
						return ip;
					}
				}

			}
		}
		catch(SocketException e)
		{
	        Log.exception(TAG, e);
		}

		return null;
	}

	public static boolean isWiFiConnected()
	{
		ConnectivityManager connManager = (ConnectivityManager) EyeTVApp.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if( connManager != null )
		{
			NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if( networkInfo != null )
				return networkInfo.isConnected();
		}

		return false;
	}

	public static boolean isNetworkConnected()
	{
		// True if Wi-Fi or Ethernet is connected; unlike isConnected, other kinds of active
		// network do not count here.
		return NetworkUtils.isWiFiConnected() || NetworkUtils.isEthernetConnected();
	}

	static boolean isValidString(String str)
	{
		if( str != null && !str.isEmpty() )
			return true;

		return false;
	}

	public static boolean checkSSIDStartsWith(String name, String wifiSSID)
	{
		if( !isValidString(name) || !isValidString(wifiSSID) )
			return false;

		// Android may report SSIDs wrapped in double quotes, so the prefix is tested both bare and
		// after a leading quote; the name Home matches HomeNet both with and without quotes.
		if( wifiSSID.startsWith(name) || wifiSSID.startsWith("\"" + name) )
			return true;

		return false;
	}

	public static boolean checkSSIDEquals(String otherSSID, String wifiSSID)
	{
		if( !isValidString(otherSSID) || !isValidString(wifiSSID) )
			return false;

		// Both sides are unquoted before the comparison, so Office in quotes equals Office.
		otherSSID = removeSSIDQuotes(otherSSID);
		wifiSSID = removeSSIDQuotes(wifiSSID);

		return otherSSID.equals(wifiSSID);
	}

	public static String removeSSIDQuotes(String wifiSSID)
	{
		// The regex removes one quote at the start and one at the end independently, so a value
		// quoted on only one side is stripped on that side.
		wifiSSID = TextUtils.NoNullString(wifiSSID).replaceAll("^\"|\"$", "");

		return wifiSSID;
	}

	public static String getSSID()
	{
		String wifiSSID = "";

		// When Wi-Fi is not connected, no WifiManager query is made and an empty string is
		// returned.
		if( isWiFiConnected() )
		{
			WifiManager manager = (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);

			if( manager != null )
			{
				WifiInfo wifiInfo = manager.getConnectionInfo();

				if( wifiInfo != null )
				{
					wifiSSID = wifiInfo.getSSID();
					// A null SSID and the literal value 0x are both reduced to an empty string.
					if( wifiSSID == null || wifiSSID.equals("0x") )
					{
						wifiSSID = "";
					}
				}
			}
		}

		return removeSSIDQuotes(wifiSSID);
	}

	public static String getBSSID()
	{
		String wifiBSSID = "";

		if( isWiFiConnected() )
		{
			WifiManager manager = (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);

			if( manager != null )
			{
				WifiInfo wifiInfo = manager.getConnectionInfo();

				if( wifiInfo != null )
				{
					// The BSSID stays empty when Wi-Fi is not connected or no connection info is
					// available.
					wifiBSSID = TextUtils.NoNullString(wifiInfo.getBSSID());
				}
			}
		}

		return wifiBSSID;
	}

	public static List<ScanResult> getWifiList()
	{
		WifiManager manager = (WifiManager) EyeTVApp.getAppContext().getSystemService(Context.WIFI_SERVICE);

		if( manager != null )
		{
			// These are the results the system already holds from its latest scan; no new scan is
			// started here.
			List<ScanResult> scanResults = manager.getScanResults();
			return scanResults;

		}

		return null;
	}

	public static int getIpAddressAsInt(Inet4Address ipAddress)
	{
		if(ipAddress == null)
			return 0;

		byte[] bytes = ipAddress.getAddress();

		return ((bytes[3] & 0xFF) << 24)
			   | ((bytes[2] & 0xFF) << 16)
			   | ((bytes[1] & 0xFF) << 8)
			   | ((bytes[0] & 0xFF) << 0);
	}

	public static Inet4Address getInetAddressFromAddress(String address)
	{
		Inet4Address inetAddress = null;

		// Null or empty input yields null with no lookup; a failed lookup, or a non-IPv4 result
		// that fails the cast, is logged and also yields null.
		if( address != null && address.length() > 0 )
		{
			try
			{
				inetAddress = (Inet4Address) Inet4Address.getByName(address);
			}
			catch(Exception e)
			{
		        Log.exception(TAG, e);
			}
		}

		return inetAddress;
	}

	public static boolean isPortOpen(String host, int port)
	{
		try
		{
			// This is a full blocking TCP connect using the platform default timeout; any failure
			// is logged and reported as closed, including a NetworkOnMainThreadException when
			// called on the main thread.
			new Socket(host, port).close();
			return true;
		}
		catch(Exception e)
		{
			Log.exception(TAG, e);
			return false;
		}
	}

	// the format parsed is the one found in /proc/net/arp, to support other format hexText.matches needs to be changed
	public static long getMacAddressAsLong(String hexText)
	{
		long macAddress = 0;

		// The dots in this pattern match any character, so only the shape of six two-character
		// groups is checked; removing the colons then leaves 12 characters.
		if( hexText.matches("..:..:..:..:..:..") )
		{
			String macAddressHex = hexText.replaceAll(":", "");

			if( macAddressHex.length() == 12 )
			{
				// Each pair of hex digits is shifted into the low byte, so 00:11:22:33:44:55
				// becomes 0x001122334455; input of any other shape returns 0.
				for(int i = 0; i < macAddressHex.length(); i += 2)
				{
					macAddress = (macAddress << 8) | (Character.digit(macAddressHex.charAt(i), 16) << 4)
							| (Character.digit(macAddressHex.charAt(i + 1), 16));
				}
			}
		}

		return macAddress;
	}

	public static long getMacAddressFromArpCache(String ipAddress)
	{
		long macAddress = 0;

		// A null address returns 0, the same value used for a missing entry and for read errors.
		if( ipAddress == null )
			return macAddress;

		try
		{
			BufferedReader in = new BufferedReader(new FileReader("/proc/net/arp"));

			String str = null;

			while( (str = in.readLine()) != null )
			{
				// 192.168.0.1 0x1 0x2 00:11:22:33:44:55 * wlan0
				String[] split = str.split(" +");

				if( split != null && split.length >= 4 )
				{
					// Reading continues after a match, so if the address appears on more than one
					// line, the last one wins.
					if( ipAddress.equals(split[0]) )
					{
						macAddress = NetworkUtils.getMacAddressAsLong(split[3]);
					}
				}
			}

			in.close();

		}
		catch(Exception e)
		{
			Log.exception(TAG, e);
		}

		return macAddress;
	}

	public static boolean validPrivateIpAdress(String ipAddress)
	{
		Vector<Integer> values = NetworkUtils.splitIPAdress(ipAddress);

		if( values.size() != 4 )
			return false;

		// first byte must not be loopback, zero or multicast
		Integer first = values.elementAt(0);

		if( 127 == first )
			return false;

		if( first == 0 )
			return false;

		if( first >= 224 && first <= 239 )
			return false;

		return true;
	}

	public static boolean validPrivateMask(String ipMask)
	{
		Vector<Integer> values = NetworkUtils.splitIPAdress(ipMask);

		if( values.size() != 4 )
			return false;

		int i = 0;

		// skip the leading 255 parts
		while( i < 4 && values.elementAt(i) == 255 )
		{
			i++;
		}

		// all are 255
		if( i == 4 )
			return false;

		if( values.elementAt(i) != 0 )
		{
			int val = values.elementAt(i);
			if( val != 128 && val != 192 && val != 224 && val != 240 && val != 248 && val != 252
					&& val != 254 )
			{
				return false;
			}

			i++;
		}

		while( i < 4 )
		{
			if( values.elementAt(i) != 0 )
			{
				return false;
			}

			i++;
		}

		// mask is ok
		return true;
	}

	public static boolean ipAdressesInSameSubnet(String ipAdress1, String ipAdress2,
			String ipNetworkMask)
	{
		Vector<Integer> ip1 = NetworkUtils.splitIPAdress(ipAdress1);
		Vector<Integer> ip2 = NetworkUtils.splitIPAdress(ipAdress2);
		Vector<Integer> ipMask = NetworkUtils.splitIPAdress(ipNetworkMask);

		if( ip1.size() != 4 || ip2.size() != 4 || ipMask.size() != 4 )
			return false;

		for(int i = 0; i < 4; i++)
		{
			int valid1 = ip1.elementAt(i) & ipMask.elementAt(i);
			int valid2 = ip2.elementAt(i) & ipMask.elementAt(i);

			if( valid1 != valid2 )
				return false;
		}

		return true;
	}

	/**
	 * Returns the parsed octets but stops early on bad input, so callers treat any size other than
	 * 4 as invalid.
	 */
	private static Vector<Integer> splitIPAdress(String ipAddress)
	{
		Vector<Integer> result = new Vector<Integer>();

		String arr[] = ipAddress.split("\\.");
		if( 4 == arr.length )
		{
			for(String i : arr)
			{
				// Blank parts are skipped rather than rejected, so 1. .2.3 yields only three
				// values.
				if( i.trim().length() > 0 )
				{
					// Whitespace is removed inside each part, and any remaining non-digit
					// character, such as a minus sign or a letter, ends parsing.
					String tmp =  i.replaceAll("\\s+", "");
					tmp = tmp.replaceAll("\\d","");
					if(tmp.length() != 0){
						return result;
					}
					int v = Integer.parseInt(i.replaceAll("\\s+", ""));

					if( v < 0 || v > 255 )
						return result;

					result.add(v);
				}
			}
		}

		return result;
	}


	/******************************************************************************
	 * CLASSES FOR ASYNC THREADS
	 ******************************************************************************/

	// http get response object

	public static class AsyncHttpGet extends AsyncTask<String, Void, String>
	{
		/**
		 * Set only for a 200 reply that has a body; onPostExecute uses it to choose between
		 * OnResponse and OnError.
		 */
		protected boolean responseOk = false;
		NetworkUtils.AsyncHttpGet.HttpGetTaskListener delegate = null;
		/**
		 * Filled on the background thread from whatever reply arrived and passed to either
		 * listener method; stays null if the request failed before any reply.
		 */
		Header[] headers = null;

		public interface HttpGetTaskListener {
			void OnResponse(String object,Header[] headers);
			void OnError(String object,Header[] headers);
		}

		public AsyncHttpGet(final NetworkUtils.AsyncHttpGet.HttpGetTaskListener resp) {
			delegate = resp;
		}

		@Override
		protected String doInBackground(String... params) {
			// Only the first argument is used, as the URL to fetch.
			return postData(params[0]);
		}

		protected String postData(String strUrl) {

			// Create a new HttpClient and Get request
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(strUrl);
			String response = null;

			try {
			    HttpResponse httpResponse = httpclient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                headers = httpResponse.getAllHeaders();
				Log.d(TAG,httpResponse.getStatusLine().toString());

				// Only status 200 with an entity counts as success; any other status sends its
				// status line to OnError, and an exception sends its message.
				if(httpResponse.getStatusLine().getStatusCode() == 200)
				{
					if (httpEntity != null)
					{
						InputStream is = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null)
						{
							// Every line, including the last, gets a newline, so a non-empty body
							// always ends with one.
							sb.append(line + "\n");
						}
						is.close();
						response = sb.toString();
						responseOk = true;
					}
					else
					{
						response = "httpEntity is null";
						Log.w(TAG,response);
					}
				}
				else
				{
					response = httpResponse.getStatusLine().toString();
				}
			} catch (Exception e) {
				Log.exception(TAG,e);
				response = e.getMessage();
			} finally {
				// A new client is built for each request, and its connection manager is shut down
				// here on every path.
				httpclient.getConnectionManager().shutdown();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread; when there is no listener, the result is dropped.
			if(null != delegate)
			{
				if(true == responseOk)
				{
					delegate.OnResponse(result,headers);
				}
				else
				{
					delegate.OnError(result,headers);
				}
			}
		}
	}

	// http post response object
	public static class AsyncHttpPost extends AsyncTask<String, Void, String> {
		private HashMap<String, String> mData = null;
		protected boolean responseOk = false;
		AsyncHttpPost.HttpPostTaskListener delegate;

		public interface HttpPostTaskListener {
			void OnResponse(String object);
			void OnError(String object);
		}

		/**
		 * The map is sent as UTF-8 form fields in the request body; execute takes the target URL
		 * as its single argument.
		 */
		public AsyncHttpPost(HashMap<String, String> data, final AsyncHttpPost.HttpPostTaskListener resp) {
			mData = data;
			delegate = resp;
		}

		@Override
		protected String doInBackground(String... params) {
			return postData(params[0]);
		}

		protected String postData(String strUrl) {

			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(strUrl);
			String response = null;

			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// A null map throws inside the try and ends in OnError with the exception message.
				for(String key : mData.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(key, mData.get(key)));
				}

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				// Execute HTTP Post Request
				HttpResponse responseRaw = httpclient.execute(httppost);

				// A non-200 status leaves the response null, so OnError receives null; on 200 the
				// whole entity is decoded as UTF-8.
				if(responseRaw.getStatusLine().getStatusCode() == 200)
				{
					byte[] bytes = EntityUtils.toByteArray( responseRaw.getEntity() );

					response = new String(bytes, "UTF-8");

					responseOk = true;
				}
				else
				{
					response = null;
				}
			} catch (Exception e) {
				Log.exception(TAG,e);
				response = e.getMessage();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			if(null != delegate)
			{
				if(true == responseOk)
				{
					delegate.OnResponse(result);
				}
				else
				{
					delegate.OnError(result);
				}
			}
		}
	}

	// http put response object
	public static class AsyncHttpPut extends AsyncTask<String, Void, String> {
		String mData = null;
		protected String responseStr = null;
		HttpPutTaskListener delegate;

		public interface HttpPutTaskListener {
			void OnError(String object);
		}

		/**
		 * data is the request body; execute must be given two strings, the URL and then the
		 * Content-Type value.
		 */
		public AsyncHttpPut(String data,final AsyncHttpPut.HttpPutTaskListener resp) {
			mData = data;
			delegate = resp;
		}

		@Override
		protected String doInBackground(String... data) {
			postData(data[0], data[1]);

			return responseStr;
		}

		protected void postData(String strUrl, String contentType) {
			HttpURLConnection httpCon = null;
			try {
				URL url = new URL(strUrl);
				httpCon = (HttpURLConnection) url.openConnection();

				httpCon.setRequestProperty("Content-Type", contentType);
				httpCon.setDoOutput(true);
				httpCon.setRequestMethod("PUT");
				OutputStreamWriter out = new OutputStreamWriter( httpCon.getOutputStream());
				out.write(mData);
				out.close();
				// Opening the input stream waits for the server's reply, and HttpURLConnection
				// throws here for error statuses, so those reach the catch; the body itself is
				// never read.
				InputStreamReader inStream = new InputStreamReader(httpCon.getInputStream());
				inStream.close();

			} catch(Exception e){
				Log.exception(TAG,e);
				// responseStr stays null when the PUT succeeds and holds the exception message
				// otherwise.
				responseStr = e.getMessage();
			} finally {
				if( httpCon != null )
					httpCon.disconnect();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// OnError is called after every request, whether it failed or not; a null argument
			// means no exception occurred.
			delegate.OnError(responseStr);
		}
	}

	// internet check task
	public static class InternetCheckTask extends AsyncTask<Uri, Integer, String>
	{
		protected String responseStr = null;
		protected boolean responseOk = false;
		/**
		 * 0 means a single lookup; any other value makes lookups repeat until this many
		 * milliseconds have passed.
		 */
		protected long mTimeoutMsec = 0;

		protected InternetCheckTask.ResponseHandler delegate = null;

		public interface ResponseHandler
		{
			void OnSuccess();
			void OnError(String object);
		}

		/**
		 * @param timeoutMsec Maximum time in milliseconds to continue checking, 0 for only one check
		 * @param resp
		 */
		public InternetCheckTask(long timeoutMsec, final ResponseHandler resp)
		{
			mTimeoutMsec = timeoutMsec;
			delegate = resp;
		}

		/**
		 * The handler is called here on the background thread, not in onPostExecute, so listeners
		 * that touch views must switch threads themselves.
		 */
		@Override
		protected String doInBackground(Uri... params)
		{
			boolean hasInternet = false;
			long startTimeMsec = System.currentTimeMillis();
			String error = "";

			do
			{
				try
				{
					// A null first Uri falls back to INTERNET_CHECK_HOST.
					String host = params[0] == null ? INTERNET_CHECK_HOST : params[0].getHost();

					InetAddress inetAddress = InetAddress.getByName( host );
					if( inetAddress != null )
					{
						Log.i(TAG, String.format("InetAddress.getByName SUCCEEDED -> %s:%s", host, inetAddress.getHostAddress()));
						hasInternet = true;
						break;
					}
				}
				catch(Exception e)
				{
					Log.e(TAG, "InetAddress.getByName FAILED -> " + e.getMessage());
					error = e.getMessage();
				}

				// With a timeout of 2000, a failing lookup is retried about every 500 ms until
				// more than 2000 ms have passed since the start; time spent resolving counts
				// toward that limit.
				if( mTimeoutMsec == 0 || System.currentTimeMillis() - startTimeMsec > mTimeoutMsec )
					break;

				ThreadUtils.sleep(500);

			} while( !hasInternet );

			try
			{
				// A handler exception is caught, logged and returned as the task result instead of
				// ending the task with an error.
				if( hasInternet )
				{
					delegate.OnSuccess();
				}
				else
				{
					delegate.OnError(error);
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "InternetCheckTask delegate EXCEPTION -> " + e.getMessage());
				error = e.getMessage();
			}

			// The result is the last lookup error message, even after a later success, or else the
			// handler's exception message; it is empty only when no lookup failed and the handler
			// did not throw.
			return error;
		}
	}
}
