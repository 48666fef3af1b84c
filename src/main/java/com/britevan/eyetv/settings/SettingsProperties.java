/*
 * Typed settings values that register with a category, and categories that save all their
 * properties together as one JSON file. Each Property subclass holds a value or array under the
 * key mSection and can write itself into, or read itself from, a shared JSONObject. Most setters
 * call save(), so the owning category rebuilds the whole JSON from every registered property and
 * stores it through SettingsHelper. load() reads the file once and passes that object to each
 * property in turn. When Feature.Debug.SaveChannelsCpp is set, the channels category swaps this
 * path for native stored channel lists built from channel handles.
 */
package com.britevan.eyetv.settings;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.LongVector;
import com.britevan.eyetv.portablelib.swig.LongVectorVector;
import com.britevan.eyetv.portablelib.swig.StoredChannelList;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.portablelib.swig.StringVector;

import java.io.File;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsProperties {
	/**
	 * Base of every setting; the category link is what ties a value's setter to a write of the
	 * whole file.
	 */
	public static abstract class Property {
		protected PropertiesCategory mCategory = null;
		protected String mSection = null;
		
		public Property(PropertiesCategory category, String section) {
			mCategory = category;
			mSection = section;
			
			// Registration order is list order, which the category uses when saving, and which the
			// channels category relies on to match properties with stored lists by position.
			if (mCategory != null) {
				mCategory.mProperties.add(this);
			}
		}
		
		/**
		 * A property without a category only changes in memory; with one, each call rewrites every
		 * property of that category, not just this one.
		 */
		protected void save() {
			if (null != mCategory) {
				mCategory.save();
			}
		}
		
		/**
		 * Both return false for a null object or a failed put; PropertiesCategory ignores the
		 * result, so a failing property is simply left out of the file.
		 */
		abstract public boolean saveToJson(JSONObject settings);
		abstract public boolean loadFromJson(JSONObject settings);
	}
	
	/**
	 * Array-like properties whose element count can be queried through getCount().
	 */
	public static abstract class PropertyArray extends Property {
		public PropertyArray(PropertiesCategory category, String section) {
			super(category, section);
		}

		abstract public int getCount();
	}
	
	public static class PropertyBool extends Property {
		private boolean mValue = false;
		
		public PropertyBool(PropertiesCategory category, String section, boolean value) {
			super(category, section);
			mValue = value;
		}
		
		public void setValue(boolean value) {
			mValue = value;
			save();
		}
		
		public boolean getValue() {
			return mValue;
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			try {
				settings.put(mSection, mValue);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			// The current value is the fallback, so a missing or unconvertible key leaves the
			// setting unchanged rather than resetting it to false.
			mValue = settings.optBoolean(mSection, mValue);
			return true;
		}		
	}
	
	public static class PropertyBoolArray extends PropertyArray {
		private boolean[] mValues = null;
		
		/**
		 * The length is fixed here and never changes; every slot starts at initialValue.
		 */
		public PropertyBoolArray(PropertiesCategory category, String section, boolean initialValue, int count) {
			super(category, section);
			mValues = new boolean[count];
			for (int i = 0; i < mValues.length; i++) {
				mValues[i] = initialValue;
			}
		}
		
		@Override
		public int getCount() {
			if (null == mValues) {
				return 0;
			}
			
			return mValues.length;
		}
		
		/**
		 * There is no range check, so an index outside 0..count-1 throws before save() runs.
		 */
		public void setValue(int index, boolean value) {
			mValues[index] = value;
			save();
		}
		
		public boolean getValue(int index) {
			return mValues[index];
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < mValues.length; i++) {
					array.put(mValues[i]);
				}
				settings.put(mSection, array);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			JSONArray array = settings.optJSONArray(mSection);
			if (null != array) {
				// Only the shorter of the two lengths is read: with count 3 and a stored array of
				// 5, entries 3 and 4 are ignored; with a stored array of 2, slot 2 keeps its
				// current value.
				for (int i = 0; i < array.length() && i < mValues.length; i++) {
					mValues[i] = array.optBoolean(i, mValues[i]);			
				}	
			}
			
			return true;
		}		
	}
	
	public static class PropertyInt extends Property {
		private int mValue = 0;
		
		public PropertyInt(PropertiesCategory category, String section, int value) {
			super(category, section);
			mValue = value;
		}
		
		public void setValue(int value) {
			mValue = value;
			save();
		}
		
		public int getValue() {
			return mValue;
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			try {
				settings.put(mSection, mValue);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			mValue = settings.optInt(mSection, mValue);
			return true;

		}		
	}
	
	public static class PropertyIntArray extends PropertyArray {
		private int[] mValues = null;
		
		public PropertyIntArray(PropertiesCategory category, String section, int initialValue, int count) {
			super(category, section);
			mValues = new int[count];
			for (int i = 0; i < mValues.length; i++) {
				mValues[i] = initialValue;
			}
		}
		
		@Override
		public int getCount() {
			if (null == mValues) {
				return 0;
			}
			
			return mValues.length;
		}
		
		public void setValue(int index, int value) {
			// An index at or past the count is ignored and nothing is saved.
			if (index < getCount()) {
			    mValues[index] = value;
			    save();				
			}
		}
		
		public int getValue(int index) {
			// Any index at or past the count yields -1 instead of throwing.
			if (index < getCount()) {
			    return mValues[index];				
			} else {
				return -1;
			}
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < mValues.length; i++) {
					array.put(mValues[i]);
				}
				settings.put(mSection, array);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			JSONArray array = settings.optJSONArray(mSection);
			if (null != array) {
				for (int i = 0; i < array.length() && i < mValues.length; i++) {
					// As with the boolean array, elements that are missing or not convertible keep
					// their current value.
					mValues[i] = array.optInt(i, mValues[i]);			
				}	
			}
			
			return true;
		}		
	}
	
	public static class PropertyLong extends Property {
		private long mValue = 0;
		
		public PropertyLong(PropertiesCategory category, String section, long value) {
			super(category, section);
			mValue = value;
		}
		
		public void setValue(long value) {
			mValue = value;
			save();
		}
		
		public long getValue() {
			return mValue;
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			try {
				settings.put(mSection, mValue);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			// The current value is the fallback for a missing or unconvertible key.
			mValue = settings.optLong(mSection, mValue);
			return true;
		}		
	}

	public static class PropertyString extends Property {
		private String mValue = null;
		
		public PropertyString(PropertiesCategory category, String section, String value) {
			super(category, section);
			mValue = value;
		}
		
		public void setValue(String value) {
			mValue = value;
			save();
		}
		
		public String getValue() {
			return mValue;
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			try {
				// In org.json, putting a null value removes the key, so a null string is not
				// written, and a later load keeps whatever value the property holds then.
				settings.put(mSection, mValue);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			// A missing key falls back to the current value.
			mValue = settings.optString(mSection, mValue);
			return true;
		}		
	}

	public static class PropertyStringArray extends PropertyArray {
		private String[] mValues = null;
		
		public PropertyStringArray(PropertiesCategory category, String section, String initialValue, int count) {
			super(category, section);
			mValues = new String[count];
			for (int i = 0; i < mValues.length; i++) {
				// All slots share initialValue, which may be null.
				mValues[i] = initialValue;
			}
		}
		
		@Override
		public int getCount() {
			if (null == mValues) {
				return 0;
			}
			
			return mValues.length;
		}
		
		public void setValue(int index, String value) {
			mValues[index] = value;
			save();
		}
		
		public String getValue(int index) {
			return mValues[index];
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < mValues.length; i++) {
					array.put(mValues[i]);
				}
				settings.put(mSection, array);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			JSONArray array = settings.optJSONArray(mSection);
			if (null != array) {
				// Reads at most count entries; slots beyond the stored array keep their current
				// values.
				for (int i = 0; i < array.length() && i < mValues.length; i++) {
					mValues[i] = array.optString(i, mValues[i]);			
				}	
			}
			
			return true;
		}		
	}
	
	public static class PropertyStringVector extends PropertyArray {
		/**
		 * Unlike the fixed arrays, this list grows through addValue() and starts empty.
		 */
		private Vector<String> mValues = new Vector<String>(); 
		
		public PropertyStringVector(PropertiesCategory category, String section) {
			super(category, section);
		}
		
		@Override
		public int getCount() {
			return mValues.size();
		}

		public void addValue(String value) {
			mValues.add(value);
			save();
		}
		
		public String getValue(int index) {
			return mValues.get(index);
		}
		
		public void removeAll() {
			// Clearing also saves, so the stored array becomes empty on disk.
			mValues.clear();
			save();
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			try {
				JSONArray array = new JSONArray();
				for (int i = 0; i < mValues.size(); i++) {
					array.put(mValues.get(i));
				}
				settings.put(mSection, array);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			JSONArray array = settings.optJSONArray(mSection);
			if (null != array) {
				// Loaded entries are appended after whatever the vector already holds, so loading
				// twice without removeAll() duplicates every entry.
				for (int i = 0; i < array.length(); i++) {
					// A missing entry becomes an empty string.
					mValues.add(array.optString(i));
				}	
			}
			
			return true;
		}		
	}
	
	public static class PropertyChannelList extends Property {
		private ChannelList mChannelList = null;
		
		public PropertyChannelList(PropertiesCategory category, String section) {
			super(category, section);
		}
		
		/**
		 * Only the reference is stored and save() is not called, so the list reaches disk only
		 * when the category is saved by some other call.
		 */
		public void setValue(ChannelList channelList) {
			mChannelList = channelList;
		}
		
		public ChannelList getChannelList() {
			return mChannelList;
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}

			try {
				JSONObject json = new JSONObject();
				// With no list, an empty object is still written under the key.
				if (mChannelList != null) {
					json.put("caption",  mChannelList.getCaption());
					json.put("orbital-position",  mChannelList.getOrbitalPosition());
					json.put("scan-index",  mChannelList.getScanIndex());
				}

				if (mChannelList != null && mChannelList.getChannels() != null) {
					// Channels are turned into JSON by SettingsHelper; loadFromJson expects each
					// element to be an object carrying a "saved_in_cpp" string.
					json.put("channels", SettingsHelper.collectionToJSONArray(mChannelList.getChannels()));
				}
				
				settings.putOpt(mSection, json);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			JSONObject json = settings.optJSONObject(mSection);
			// A missing or non-object entry returns false and leaves the current list as it is.
			if (null == json) {
				return false;
			}
			
			
			JSONArray array = json.optJSONArray("channels");
			
			// A new list replaces the old one only when a "channels" array is present; otherwise
			// the current list, possibly null, is kept and only its fields below are updated.
			if (null != array) {
				mChannelList = new ChannelList();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					if (null != obj) {
						// Entries without a non-empty "saved_in_cpp" string are skipped, and so
						// are those that deserializeFromJSON turns into null.
						String channelJsonAsString = obj.optString("saved_in_cpp", "");
						if (channelJsonAsString.equals("")) {
							continue;
						}
						Channel channel = Channel.deserializeFromJSON(channelJsonAsString);
						if (null != channel) {
							mChannelList.addChannel(channel);
						}
					}
				}	
			}
			if (mChannelList != null) {
				// The caption falls back to an empty string, while orbital position and scan index
				// fall back to the list's current values.
				mChannelList.setCaption(json.optString("caption", ""));
				mChannelList.setOrbitalPosition(json.optInt("orbital-position",  mChannelList.getOrbitalPosition()));
				mChannelList.setScanIndex(json.optInt("scan-index",  mChannelList.getScanIndex()));
			}
			return true;
		}		
	}
	
	public static class PropertyEyeTVDevice extends Property {
		private static final String JSON_NAME       = "name";
		private static final String JSON_DEVICETYPE = "devicetype";
		/**
		 * The device type is kept as a plain int and written as is.
		 */
		private int mDeviceType = 0;
		private String mDeviceName = "";
		
		public PropertyEyeTVDevice(PropertiesCategory category, String section) {
			super(category, section);
		}
		
		public void setValue(int type, String deviceName) {
			mDeviceType = type;
			mDeviceName = deviceName;
			save();
		}

		public int getDeviceType() {
			return mDeviceType;
		}
		
		public String getDeviceName() {
			return mDeviceName;
		}
		
		@Override
		public boolean saveToJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}

			try {
				JSONObject json = new JSONObject();

				json.put(JSON_DEVICETYPE, mDeviceType);
				json.put(JSON_NAME, mDeviceName);
				
				settings.putOpt(mSection, json);
			} catch (Exception e) {
				return false;
			}
			
			return true;
		}

		@Override
		public boolean loadFromJson(JSONObject settings) {
			if (null == settings) {
				return false;
			}
			
			JSONObject json = settings.optJSONObject(mSection);
			if (null == json) {
				return false;
			}
			
			// Unlike the scalar properties, missing keys reset the values to 0 and an empty string
			// instead of keeping the current ones.
			mDeviceType = json.optInt(JSON_DEVICETYPE, 0);
			mDeviceName = json.optString(JSON_NAME, "");
			return true;
		}		
	}
	
	/**
	 * One category maps to one settings file, holding every property constructed with it.
	 */
	public static class PropertiesCategory {
		protected String mFileName = "";
	    protected Vector<Property> mProperties = new Vector<Property>();
		
		public PropertiesCategory(String fileName) {
			mFileName = fileName;
		}
		
		public int size() {
			return mProperties.size();
		}
		
		public Property get(int index) {
			return mProperties.get(index);
		}
		
		/**
		 * A fresh object is built on each call, so keys of properties no longer registered are
		 * dropped from the file; when two properties share a section, the later one's value wins.
		 */
		public void save() {
			JSONObject json = new JSONObject();
			for (int i = 0; i < mProperties.size(); i++) {
				mProperties.get(i).saveToJson(json);
			}
			SettingsHelper.storeJsonObject(json, mFileName);
		}
		
		public void load() {
			// Every loadFromJson returns early on null, so if no object is loaded, all properties
			// keep their current values.
			JSONObject json = SettingsHelper.loadJsonObject(mFileName);
			for (int i = 0; i < mProperties.size(); i++) {
				mProperties.get(i).loadFromJson(json);
			}
		}
	}
	
	/**
	 * Every property registered here is cast to PropertyChannelList when the native path is used,
	 * so any other property type fails with a ClassCastException.
	 */
	public static class PropertiesCategoryChannels extends PropertiesCategory {
		public PropertiesCategoryChannels(String fileName) {
			super(fileName);
		}
		
		@Override
		public void save() {
			
			// With the debug flag off, the base JSON file path is used unchanged.
			if (!Feature.Debug.SaveChannelsCpp) {
				super.save();
				return;
			}
			
			// The native library receives a full path, while the base class passes only the bare
			// file name to SettingsHelper.
			String fileName = SettingsHelper.getSettingsPath() + File.separator + mFileName;
			StoredChannelList storedChannelList = new StoredChannelList();
			StringVector captions = new StringVector();
			IntVector orbitalPositions = new IntVector();
			IntVector scanIndices = new IntVector();
			LongVectorVector channels = new LongVectorVector();
			
			// Four parallel vectors get one slot per property, in registration order, so index i
			// in each describes the same channel list.
			for (int i = 0; i < mProperties.size(); i++) {
				PropertyChannelList property = (PropertyChannelList) mProperties.get(i);
				// A property without a list still gets a slot ("", -1, -1, no channels), so later
				// slots stay aligned with their properties.
				if (property.mChannelList == null) {
					captions.add("");
					orbitalPositions.add(-1);
					scanIndices.add(-1);
					channels.add(new LongVector());
				} else {
					captions.add(property.mChannelList.getCaption());
					orbitalPositions.add(property.mChannelList.getOrbitalPosition());
					scanIndices.add(property.mChannelList.getScanIndex());
					LongVector longVector = new LongVector();
					for (int i1 = 0; i1 < property.mChannelList.getCount(); i1++) {
						// getCPtr yields the native pointer of each channel's stored object, so
						// the native side receives handles to existing channels rather than their
						// serialized data.
						long channelHandle = StoredChannelSWI.getCPtr(property.mChannelList.getChannel(i1).getStoredChannel());
						longVector.add(channelHandle);
					}
					channels.add(longVector);
				}
			}

			storedChannelList.setCaption(captions);
			storedChannelList.setOrbitalPosition(orbitalPositions);
			storedChannelList.setScanIndex(scanIndices);
			storedChannelList.setChannels(channels);
			
			// The native library writes the whole set of lists to the file in one call.
			Config.getPortableLib().storeChannelListToJson(storedChannelList, fileName);
		}
		
		@Override
		public void load() {
			if (!Feature.Debug.SaveChannelsCpp) {
				super.load();
				return;
			}
				
			String fileName = SettingsHelper.getSettingsPath() + File.separator + mFileName;
			
			// If the native load yields null, or a null channel vector, every property keeps its
			// current list.
			StoredChannelList storedChannelsList = Config.getPortableLib().loadChannelListFromJson(fileName);
			
			if (storedChannelsList == null) {
				return;
			}

			LongVectorVector channels = storedChannelsList.getChannels();

			if (channels == null) {
				return;	
			}
			
			// Stored lists are matched to properties by position, so the stored count must not
			// exceed the number of registered properties, or Vector.get throws.
			for (int i = 0; i < channels.size(); i++) {
				PropertyChannelList property = (PropertyChannelList) mProperties.get(i);
				// Each matched property gets a new list, even when its stored channel vector is
				// empty or null.
				property.mChannelList = new ChannelList();
				 
				LongVector channel  = channels.get(i);
				if (channel != null) {
					for (int i1 = 0; i1 < channel.size(); i1++) {
						// Channels are rebuilt from the native handles that the load returned.
						Channel VOChannel = new Channel(channel.get(i1));
						property.mChannelList.addChannel(VOChannel);
					}
				}
				
				// Captions, orbital positions and scan indices are read at the same index i as the
				// channels, which relies on the slot alignment kept by save().
				StringVector caption = storedChannelsList.getCaption();
				if (caption != null) {
					property.mChannelList.setCaption(caption.get(i));
				} 
				IntVector orbitalPositions = storedChannelsList.getOrbitalPosition();
				if (orbitalPositions != null) {
					property.mChannelList.setOrbitalPosition(orbitalPositions.get(i));
				}
				IntVector scanIndices = storedChannelsList.getScanIndex();
				if (scanIndices != null) {
					property.mChannelList.setScanIndex(scanIndices.get(i));
				}
			}
			
		}
	}
}
