package com.britevan.eyetv.portablelib.genericdevice.properties;

import com.britevan.eyetv.portablelib.ChannelList;

/**
 * The channels of the current remote favorite. The device delivers them as stored channels
 * (CEDeviceGotPropertyChannelList), not as JSON, so the list is filled by the caller.
 */
public class GenericDevicePropertyChannelList extends GenericDeviceProperty
{
    protected ChannelList mChannelList = new ChannelList();

    public ChannelList getChannelList()
    {
        return mChannelList;
    }
}
