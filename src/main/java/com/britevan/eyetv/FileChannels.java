/*
 * Holds a named channel list with its city and created and modified strings, and reports it empty
 * when the list is null or holds no channels.
 */
package com.britevan.eyetv;

import com.britevan.eyetv.portablelib.ChannelList;

public class FileChannels
{
	public String name;
	public String city;
	public String created;
	public String modified;
	public ChannelList channelList;
	
	public FileChannels(String name, String city, String created, String modified, ChannelList channelList)
	{
		this.name = name;
		this.city = city;
		this.created = created;
		this.modified = modified;
		this.channelList = channelList;
	}

	/**
	 * A null list counts as empty, as does a count of zero or below.
	 */
	public boolean isEmpty()
    {
        if(channelList == null)
        {
            return true;
        }

        if(channelList.getCount() > 0)
        {
            return false;
        }

        return true;
    }
}
