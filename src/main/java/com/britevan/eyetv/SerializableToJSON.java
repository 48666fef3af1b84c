package com.britevan.eyetv;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that can write itself into a JSON object, so that collections of it can be stored
 * as a JSON array (SettingsHelper.collectionToJSONArray).
 */
public interface SerializableToJSON {
	JSONObject saveToJSON() throws JSONException;
}
