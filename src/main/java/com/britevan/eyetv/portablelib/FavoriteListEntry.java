/*
 * Holds a favorite list's name and id, plus a ChannelList that starts as null and is attached
 * later through setChannels. toString shows only the name.
 */
package com.britevan.eyetv.portablelib;

public class FavoriteListEntry
{
    protected String mName = "";
    protected String mFavoriteId = "";
    private ChannelList mChannels = null;

    public FavoriteListEntry(String name, String favoriteId)
    {
        mName = name;
        mFavoriteId = favoriteId;
    }

    public String getName()
    {
        return mName;
    }

    public String getFavoriteId()
    {
        return mFavoriteId;
    }

    @Override
    public String toString()
    {
        return String.format("FavoriteListEntry '%s'", getName());
    }

    public ChannelList getChannels()
    {
        // Returns null until setChannels has been called.
        return mChannels;
    }

    public void setChannels(ChannelList mChannels)
    {
        this.mChannels = mChannels;
    }


}//class FavoriteListEntry
