/*
 * Parses a favourites property: after the base class reads ID and Type, each object in the JSON
 * "favorites" array becomes a FavoriteListEntry built from its name and id strings. Callers read
 * the entries by index.
 */
package com.britevan.eyetv.portablelib.genericdevice.properties;

import com.britevan.eyetv.portablelib.FavoriteListEntry;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericDevicePropertyFavoriteList extends GenericDeviceProperty
{
    /**
     * Appended to without clearing; it holds exactly one parse's entries because parseProperty
     * parses each new instance once.
     */
    protected Vector<FavoriteListEntry> mFavoriteList = new Vector<FavoriteListEntry>();
    
    //--------------------------------------------------------------------------------------------
    // parseJsonObject() Replacement for constructor
    //--------------------------------------------------------------------------------------------
    @Override
    protected void parseJsonObject(JSONObject jsonObject)
    {
        super.parseJsonObject(jsonObject);
    
        //
        // Get the list contained in property
        //
        JSONArray jsonList = jsonObject.optJSONArray("favorites");
        // A missing array, or elements that are not objects, are skipped, so getCount can be
        // smaller than the JSON array's length.
        if (jsonList != null)
        {
            for (int i = 0; i < jsonList.length(); i++)
            {
                JSONObject jsonEntry = jsonList.optJSONObject(i);
                if (jsonEntry != null)
                {
                    // Missing name or id keys become empty strings rather than null.
                    FavoriteListEntry listEntry = new FavoriteListEntry(jsonEntry.optString("name", ""), jsonEntry.optString("id", ""));
                    mFavoriteList.add(listEntry);
                }
            }
        }
    }
    
    public int getCount()
    {
        return mFavoriteList.size();
    }
    
    public FavoriteListEntry get(int index)
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to getCount()-1.
        return mFavoriteList.get(index);
    }
}
