/*
 * Reads and writes settings files as JSON, selecting app-private internal storage or a path under
 * Config.getAppPath() according to Feature.Debug.SettingsOnExternalStorage; the stream, path and
 * delete helpers all follow that flag, so reads, writes and deletes target the same location. Load
 * failures are swallowed and come back as an empty string or null instead of an exception.
 * convertChannelListV1ToV2 uses these helpers to turn the old single channel file into the
 * saved-channels-1 entry of the V2 file and then deletes the old file.
 */
package com.britevan.eyetv.settings;

import android.content.Context;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.SerializableToJSON;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.utils.FileUtils;
import com.britevan.eyetv.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsHelper
{
	private static final String TAG = "SettingsHelper"; 
	
	/**
	 * Returns "" when the file cannot be opened or read, so callers cannot tell a missing file
	 * from an empty one.
	 */
	public static String loadJsonString(String filenameSettings)
	{
		String temp = "";
		
		FileInputStream fileInputStream = getFileInputStream(filenameSettings);
		
		if(fileInputStream != null)
		{
			try
			{
				temp = FileUtils.readFileAsString(fileInputStream);
				fileInputStream.close();
			}
			catch(Exception e)
			{
			}
		}
		
		return temp;
	}
	
	/**
	 * An empty or malformed file makes the JSONObject constructor throw, so the result is null,
	 * never an empty object.
	 */
	public static JSONObject loadJsonObject(String filenameSettings)
	{
		JSONObject result = null;
		
		try
		{
			result = new JSONObject(loadJsonString(filenameSettings));
		}
		catch(Exception e)
		{
			// ignore
		}
		
		return result;
	}
	
	/**
	 * Null input is a no-op; if the stream cannot be opened the failure is already logged in
	 * getFileOutputStream and nothing is written. The finally block closes the stream again so it
	 * is released even when write throws.
	 */
	public static void storeJsonObject(JSONObject obj, String filenameSettings)
	{
		if(obj == null)
			return;
		
		FileOutputStream fileOutputStream = getFileOutputStream(filenameSettings);
		
		if(fileOutputStream != null)
		{
			try
			{
				fileOutputStream.write(obj.toString().getBytes());
				fileOutputStream.close();
			}
			catch(Exception e)
			{
				Log.exception(TAG, e);
			}
			finally
			{
				try
				{
					fileOutputStream.close();
				}
				catch(Exception e)
				{
					// ignore
				}
			}
		}
		
	}

	/**
	 * Returns null on any open failure, including a file that does not exist yet.
	 */
	private static FileInputStream getFileInputStream(String filenameSettings)
	{
		FileInputStream fileInputStream = null;

		try
		{
			fileInputStream = (true == Feature.Debug.SettingsOnExternalStorage)?
				new FileInputStream(new File(getFilePath(filenameSettings)))
				:
				EyeTVApp.getAppContext().openFileInput(filenameSettings);
		}
		catch(Exception e)
		{
			// ignore
		}

		return fileInputStream;
	}
	private static FileOutputStream getFileOutputStream(String filenameSettings)
	{
		FileOutputStream fileOutputStream = null;

		try
		{
			fileOutputStream = (true == Feature.Debug.SettingsOnExternalStorage)?
				new FileOutputStream(new File(getFilePath(filenameSettings)))
				:
				EyeTVApp.getAppContext().openFileOutput(filenameSettings, Context.MODE_PRIVATE);
		}
		catch(Exception e)
		{
			Log.exception(TAG, e);
		}

		return fileOutputStream;
	}
	
	/**
	 * Inserts a separator only when the app path is non-empty: "dir" and "a.json" give
	 * "dir/a.json" on Android, while "" gives the bare "a.json".
	 */
	private static String getFilePath(String filenameSettings)
	{
		String dirPathSettings = Config.getAppPath();
		
		return (((dirPathSettings.length() > 0)? (dirPathSettings + File.separator) : dirPathSettings) + filenameSettings);
	}
	
	/**
	 * The loop stops at the first element whose saveToJSON throws; the exception is logged and the
	 * partly filled array is returned.
	 */
	public static JSONArray collectionToJSONArray(Collection<? extends SerializableToJSON> objectList)
	{
		JSONArray array = new JSONArray();

		try
		{
			for(SerializableToJSON object : objectList)
				array.put(object.saveToJSON());
		}
		catch(Exception e)
		{
			Log.exception(TAG, e);
		}
		
		return array;
	}
	
	/**
	 * Returns false when the file is absent or cannot be deleted.
	 */
	public static boolean deleteSettingsFile(String filename)
	{
		return (true == Feature.Debug.SettingsOnExternalStorage)?
			 (new File(getFilePath(filename))).delete()
			:
			EyeTVApp.getAppContext().deleteFile(filename);
	}
	
	public static String getSettingsPath()
	{
		return (true == Feature.Debug.SettingsOnExternalStorage)?
			Config.getAppPath()
			:
			StorageUtils.getInternalSettingsPath();
	}
	
	/**
	 * Does nothing when the V1 file is missing or unparsable. Otherwise it clears every in-memory
	 * channel slot, rebuilds one list from the V1 entries, writes it as saved-channels-1 and
	 * deletes the V1 file.
	 */
	public static void convertChannelListV1ToV2()
	{
		final String FILENAME_V1 = "settings_channels.json";

		JSONObject root = loadJsonObject(FILENAME_V1);
		
		if(root == null)
			return;

		ChannelList channelList = new ChannelList();
		
		// clear old list
		for(int idx=0; idx<Settings.Channels.ChannelList.length; idx++)
		{
			Settings.Channels.ChannelList[idx].setValue(null);
		}

		JSONArray rootChannels = root.optJSONArray("saved-channels");
		
		if(rootChannels != null)
		{
			// create list from old list
			for(int channelIdx = 0; channelIdx < rootChannels.length(); channelIdx++)
			{
				JSONObject rootChannel = rootChannels.optJSONObject(channelIdx);
				
				if(rootChannel == null)
					continue;
				
				String channelV1String = rootChannel.optString("saved_in_cpp", "");

				// Entries that are not objects, that lack "saved_in_cpp" or that fail to
				// deserialize are skipped without aborting the migration.
				if(channelV1String.equals(""))
					continue;
				
				Channel channel = Channel.deserializeFromJSON(channelV1String);

				if(channel == null)
					continue;
				
				channelList.addChannel(channel);
			}
		}
		
		try
		{
			// fill new list
			JSONObject jsonCategory;
			
			jsonCategory = new JSONObject();
			jsonCategory.put("caption", "Channels V1->V2");
			jsonCategory.put("orbital-position", 0);
			jsonCategory.put("scan-index", 0);
			jsonCategory.put("channels", collectionToJSONArray(channelList.getChannels()));

			root = new JSONObject();
			// The new root holds only saved-channels-1, so any existing V2 file contents are
			// replaced by the migrated list.
			root.putOpt("saved-channels-1", jsonCategory);

			storeJsonObject(root, "settings_channels_v2.json");

		}
		catch(Exception e)
		{
			Log.exception(TAG, e);
		}
		
		// The V1 file is deleted even when writing V2 failed, so the migration runs at most once
		// per V1 file.
		deleteSettingsFile(FILENAME_V1);
		
		return;
	}
}
