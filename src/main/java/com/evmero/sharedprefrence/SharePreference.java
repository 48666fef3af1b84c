/*
 * Wraps one SharedPreferences file with generic get and set helpers. The runtime type of the value
 * or default picks the typed Android call. Subclasses open their file through the constructor,
 * then store and read String, Long, Integer, Boolean and Float values by key.
 */
package com.evmero.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class SharePreference {
	SharedPreferences sp;

	Context mContext;

	public SharePreference(Context context, String sharedName, int mode) {
		mContext = context;
		sp = mContext.getSharedPreferences(sharedName, mode);
	}

	public <T extends Serializable> void setSharedPreferenceValue(String key, T value) {
		SharedPreferences.Editor edit = sp.edit();
		if (value instanceof String) {
			edit.putString(key, (String) value);
		} else if (value instanceof Long) {
			edit.putLong(key, (Long) value);

		} else if (value instanceof Integer) {
			edit.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			edit.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			edit.putFloat(key, (Float) value);
		}
		// commit writes synchronously. For any other Serializable type nothing was put, so the
		// commit stores nothing new.
		edit.commit();
	}

	@SuppressWarnings("unchecked")
	public <T extends Serializable> T getSharedPreferenceValue(String key, T defValue) {
		if (defValue instanceof String) {
			return (T) sp.getString(key, (String) defValue);

		} else if (defValue instanceof Long) {
			return (T) Long.valueOf(sp.getLong(key, (Long) defValue));

		} else if (defValue instanceof Integer) {
			return (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));

		} else if (defValue instanceof Boolean) {
			return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
		} else if (defValue instanceof Float) {
			return (T) Float.valueOf(sp.getFloat(key, (Float) defValue));
		}
		// Reached for a null default or an unsupported type, so such calls return null even when
		// the key holds a value.
		return null;
	}
}
