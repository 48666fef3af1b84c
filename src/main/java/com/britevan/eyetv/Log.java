/*
 * Builds device and app descriptions as URL-encoded query strings and sends them by HTTP to fixed
 * endpoints, with the boolean result saying whether the server answered with the expected status.
 * sendDeviceLog does its network work on the calling thread. sendMeronLogs and sendSpiLogs first
 * check a feature flag and a stored last-transmit time, then hand the requests to a new thread and
 * return at once. Those threads update the stored timestamps only after success, so a failed send
 * is tried again on a later call. Each request creates its own DefaultHttpClient and shuts its
 * connection manager down in a finally block.
 */
package com.britevan.eyetv;

import android.content.Context;
import android.os.Build;

import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.SystemUtils;
import com.britevan.eyetv.utils.TextUtils;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Log
{
	public static void e(String tag, String msg)
	{
	}
	
	public static void exception(String tag, Exception e) 
	{
	}
	
	public static void w(String tag, String msg)
	{
	}
	
	public static void i(String tag, String msg)
	{
	}
	
	public static void d(String tag, String msg)
	{
	}
	
	public static void v(String tag, String msg)
	{
	}
	
	public static void playerInfo(String tag, CTSPlayerInformation playerInfo)
	{
	}
	
	//
	//Device and tracking reports
	//
	
	protected static final String TAG = "Tracking_Log";
	
	/**
	 * Returns true only when the server answers 200; any exception during encoding, building or
	 * executing the request is caught and the method returns false.
	 */
	public static boolean sendDeviceLog() 
	{
		HttpClient client = new DefaultHttpClient();
		try 
		{
			// The query starts with "?" and every later parameter is prefixed with "&"; each value
			// is URL-encoded so spaces and reserved characters cannot break the query.
			String values = "";
			values += "?board=" + URLEncoder.encode(Build.BOARD, "utf-8");
			values += "&brand=" + URLEncoder.encode(Build.BRAND, "utf-8");
			values += "&cpu_abi=" + URLEncoder.encode(Build.CPU_ABI, "utf-8");
			values += "&cpu_abi2=" + URLEncoder.encode(Build.CPU_ABI2, "utf-8");
			values += "&device=" + URLEncoder.encode(Build.DEVICE, "utf-8");
			values += "&display=" + URLEncoder.encode(Build.DISPLAY, "utf-8");
			values += "&hardware=" + URLEncoder.encode(Build.HARDWARE, "utf-8");
			values += "&id=" + URLEncoder.encode(Build.ID, "utf-8");
			values += "&manufacturer=" + URLEncoder.encode(Build.MANUFACTURER, "utf-8");
			values += "&model=" + URLEncoder.encode(Build.MODEL, "utf-8");
			values += "&product=" + URLEncoder.encode(Build.PRODUCT, "utf-8");
			values += "&serial=" + URLEncoder.encode(Build.SERIAL, "utf-8");
			values += "&tags=" + URLEncoder.encode(Build.TAGS, "utf-8");
			
			Context context = EyeTVApp.getAppContext();
			values += "&esappname=" + URLEncoder.encode(context.getString(R.string.app_name), "utf-8");
			String appVersion = ActivityUtils.getAppVersion();
			// With the time-limit feature on, the version string gains a " - Expires " suffix
			// built from a string resource with underscores turned into slashes, so a resource
			// value "a_b_c" is sent as "a/b/c".
			if (Feature.TimeLimit.Enabled)
				appVersion += String.format(" - Expires %s", context.getString(R.string.time_limit_expiration_date).replaceAll("_", "/"));
			values += "&esappversion=" + URLEncoder.encode(appVersion, "utf-8");
			
			values += "&esneon=" + URLEncoder.encode(SystemUtils.isNeonSupported() ? "NEON supported" : "NEON not supported", "utf-8");
			values += "&escpumhz=" + URLEncoder.encode(String.format("%d", SystemUtils.getCPUSpeedMHz()), "utf-8");
			values += "&escpucount=" + URLEncoder.encode(String.format("%d", SystemUtils.getNumCPUCores()), "utf-8");
			values += "&eshostmode=" + URLEncoder.encode(SystemUtils.isUsbOtgSupported() ? "USB host mode supported" : "USB host mode not supported", "utf-8");
			
			// All parameters travel in the URL of the POST, and no request entity is set.
			HttpPost httppost = new HttpPost("http://thc.vendor.example/android/devices.php" + values);
			HttpResponse response = client.execute(httppost);

			if(200 == response.getStatusLine().getStatusCode()) 
			{
				d(TAG, "RESPONSE FROM SERVER: " + EntityUtils.toString(response.getEntity()));
				return true;
			}
		} 
		catch (Exception e)
		{
			exception(TAG, e);
		}
		finally
		{
			// Runs on success, on a non-200 reply and after an exception, so the per-call client's
			// connections are always released.
			client.getConnectionManager().shutdown();
		}
		
		return false;
	}
	
	/**
	 * Returns false when the feature is off or when less than a week has passed since the last
	 * fully successful run. 604800000 is 7 × 24 × 60 × 60 × 1000 ms, and the comparison is strict,
	 * so a call exactly one week later goes ahead. Returning true means only that a sending thread
	 * was started.
	 */
	public static boolean sendMeronLogs()
	{
		if (false == Feature.Tracking.Meron)
			return false;

		long lastExecTime = Settings.Meron.LastTransmitTimeMacs.getValue();
		long now = System.currentTimeMillis();
		long weekInMillis = 604800000L;
		if (lastExecTime + weekInMillis > now)
			return false;

		Thread t = new Thread()
		{
			public void run()
			{
				// With no stored entries nothing is sent and the timestamp stays unchanged, so
				// every later call starts another thread.
				if (Settings.Meron.Macs.getCount() > 0)
				{
					boolean res, globalRes = true;
					// Every entry is attempted even after a failure, and getCount is read again on
					// each pass. globalRes turns false if any send fails, so the timestamp is
					// stored only when all sends succeed.
					for(int i = 0; i < Settings.Meron.Macs.getCount(); i++)
					{
						res = sendMeronLog(Settings.Meron.Macs.getValue(i));
						if (res == false)
							globalRes = res;
					}
					
					if (true == globalRes)
						Settings.Meron.LastTransmitTimeMacs.setValue(System.currentTimeMillis());
				}					
			}
		};
		t.start();
		
		return true;
	}

	/**
	 * Sends one GET for the given value, and only a 201 reply counts as success.
	 */
	private static boolean sendMeronLog(String hardwareUuid)	
	{
		HttpClient client = new DefaultHttpClient();
		try 
		{
			Context __ctx = EyeTVApp.getAppContext();
			String values   = "";
			String url      = "";
			String host     = "https://services.vendor.example";

			url += host + "/merons";
			values += "?mm=" + URLEncoder.encode(hardwareUuid, "utf-8");
			values += "&an=" + URLEncoder.encode(__ctx.getString(R.string.app_name), "utf-8");
			values += "&av=" + URLEncoder.encode(ActivityUtils.getAppVersion(), "utf-8");
			values += "&os=" + URLEncoder.encode("Android", "utf-8");
			values += "&ov=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
			// md carries manufacturer and model joined by one space, for example "Maker Model".
			values += "&md=" + URLEncoder.encode(String.format("%s %s", Build.MANUFACTURER, Build.MODEL), "utf-8");

			HttpGet httpget = new HttpGet(url + values);           
			HttpResponse response = client.execute(httpget);          

			if(201 == response.getStatusLine().getStatusCode()) 
			{
				d(TAG, "RESPONSE FROM SERVER: " + EntityUtils.toString(response.getEntity()));
				return true;
			}

		} 
		catch (Exception e)
		{
			exception(TAG, e);
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}

		return false;
	}

	/**
	 * Uses the same one-week gate as sendMeronLogs, but with its own stored timestamp, so the two
	 * schedules run independently. The thread stores the time only when sendSpiLog returns true.
	 */
	public static boolean sendSpiLogs()
	{
		if (false == Feature.Tracking.SPI)
			return false;

		long lastExecTime = Settings.Meron.LastTransmitTimeAppUuid.getValue();
		long now = System.currentTimeMillis();
		long weekInMillis = 604800000L;
		if (lastExecTime + weekInMillis > now)
			return false;

		Thread t = new Thread()
		{
			public void run()
			{
				if (true == sendSpiLog())
					Settings.Meron.LastTransmitTimeAppUuid.setValue(System.currentTimeMillis());
			}
		};
		t.start();

		return true;
	}

	/**
	 * Like sendMeronLog, this succeeds only on a 201 reply. Its query adds the build serial, the
	 * secure ANDROID_ID and the stored AppUuid.
	 */
	private static boolean sendSpiLog()
	{
		HttpClient client = new DefaultHttpClient();
		try 
		{
			Context __ctx = EyeTVApp.getAppContext();
			String values   = "";
			String url      = "";
			String host     = "https://services.vendor.example";

			url += host + "/merons";
			values += "?as=" + URLEncoder.encode(TextUtils.NoNullString(Build.SERIAL), "utf-8");
			values += "&ai=" + URLEncoder.encode(TextUtils.NoNullString(android.provider.Settings.Secure.getString(__ctx.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID)), "utf-8");
			values += "&sg=" + URLEncoder.encode(Settings.Meron.AppUuid.getValue(), "utf-8");
			values += "&an=" + URLEncoder.encode(__ctx.getString(R.string.app_name), "utf-8");
			values += "&av=" + URLEncoder.encode(ActivityUtils.getAppVersion(), "utf-8");
			values += "&os=" + URLEncoder.encode("Android", "utf-8");
			values += "&ov=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
			values += "&md=" + URLEncoder.encode(String.format("%s %s", Build.MANUFACTURER, Build.MODEL), "utf-8");

			HttpGet httpget = new HttpGet(url + values);
			HttpResponse response = client.execute(httpget);          

			if(201 == response.getStatusLine().getStatusCode()) 
			{
				d(TAG, "RESPONSE FROM SERVER: " + EntityUtils.toString(response.getEntity()));
				return true;
			}
		} 
		catch (Exception e)
		{
			exception(TAG, e);
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}

		return false;
	}	
}
