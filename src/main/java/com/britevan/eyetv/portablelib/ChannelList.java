/*
 * Keeps an ordered list of Channel objects together with UI data (caption, orbital position, scan
 * index, cached list items) and a cached answer to whether the list uses logical channel numbers.
 * Only addChannel(Channel) updates that cached answer; the other two overloads add channels
 * without touching it. usesLogicalChannelNumbers recomputes the answer whenever the cache is
 * marked invalid. List items are built once by ChannelUtils and rebuilt only on request.
 */
package com.britevan.eyetv.portablelib;

import com.britevan.eyetv.Log;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ChannelList
{
    static final String TAG = "CHANNELLIST";

    /**
     * Insertion order defines the index used by getChannel and getIndexForChannel.
     */
    protected ArrayList<Channel> mChannels = new ArrayList<>();

    public static final int NUM_DISEQC_POSITTIONS = 4;

    /**
     * One-shot guard for the icon lookup over the whole list.
     */
    boolean mBroadcasterIconRequested = false;

    // UI
    protected String mCaption = "";
    protected ListItem[] mListItems;

    // UI option
    protected int mOrbitalPosition = -1;

    // Scan index
    protected int mScanIndex = -1;

    /**
     * When true, mUsesLcn can be returned without rescanning the list.
     */
    boolean mUsesLcnValid = false;
    boolean mUsesLcn = false;

    public ChannelList()
    {
        Log.d(TAG, "New channel list");
    }

    public void addChannel(Channel channel)
    {
        mChannels.add(channel);

        // Channel numbers:
        // These are not unique to each channel so we
        // just keep track if we have any real Major
        // or Minor channel numbers.

        if (   channel.getChannelNumberMajor() > 0
            || channel.getChannelNumberMinor() > 0
           )
        {
            // a single channel with major or
            // minor channel number is enough
            // to assume that we use LCN.
            mUsesLcnValid = true;
            mUsesLcn = true;
        }
        else
        {
            // A channel without numbers only invalidates the cache, so mUsesLcn keeps its old
            // value until the next rescan.
            mUsesLcnValid = false;
        }
    }
    /**
     * Does not touch the LCN flags, so a cached answer stays as it was.
     */
    public void addChannel(StoredChannelSWI channelSWI)
    {
        Channel channel = new Channel(channelSWI);
        mChannels.add(channel);
    }
    public void addChannel(long storedChannelPointer){
        // The wrapper owns the native object, as in Channel's pointer constructor.
        StoredChannelSWI channelSWI =  new StoredChannelSWI(storedChannelPointer,true);
        addChannel(channelSWI);
    }

    public void setCaption(String caption)
    {
        // Logs the previous caption, before it is replaced.
        Log.d(TAG, "  " + mCaption);
        mCaption = caption;
    }

    public String getCaption()
    {
        return mCaption;
    }

    public void setOrbitalPosition(int mOrbitalPosition)
    {
        this.mOrbitalPosition = mOrbitalPosition;
    }

    public int getOrbitalPosition()
    {
        return mOrbitalPosition;
    }

    public void setScanIndex(int mScanIndex)
    {
        this.mScanIndex = mScanIndex;
    }

    public int getScanIndex()
    {
        return this.mScanIndex;
    }

    public int getCount()
    {
        return mChannels.size();
    }

    public Channel getChannel(int index)
    {
        // An out-of-range index returns null instead of throwing.
        if ( index < 0 || index >= mChannels.size()) return null;
        return mChannels.get(index);
    }

    public int getIndexForChannel(Channel channel){
        int idx=0;
        for (Channel item : mChannels) {
            // Matches by getChannelID, so the first channel with the same number and minor wins;
            // -1 means no match.
            if (channel.getChannelID() == item.getChannelID())
                return idx;
            idx++;
        }
        return -1;
    }

    public ArrayList<Channel> getChannels()
    {
        // Returns the live list; adding to it directly bypasses the LCN flags.
        return mChannels;
    }

    public void updateBroadcasterIcon(String packageName)
    {
        // Channels added after the first call get no icon lookup through this method.
        if (true == mBroadcasterIconRequested) return;
        mBroadcasterIconRequested = true;

        Channel channel;
        for (int i=0 ; i<mChannels.size() ; i++)
        {
            channel = mChannels.get(i);
            channel.updateBroadcasterIcon(packageName);
        }
    }

    public void cleanScreenShots()
    {
        Channel channel;
        for (int i=0 ; i<mChannels.size() ; i++)
        {
            channel = mChannels.get(i);
            channel.cleanScreenShot();
        }
    }

    // Check if list has LCN = "Logical Channel Number"
    //
    // We consider that a list has LCN if
    // - at least one channel has a number
    // - another channels has a "holes" in
    //   the enumeration of channels.
    //
    public boolean usesLogicalChannelNumbers()
    {
        // Rescans only when invalid: any stored major or minor number means LCN; otherwise the
        // numbers (index plus one) must be unique and consecutive, e.g. indexes 0, 1, 3 give 1, 2,
        // 4, and the hole at 3 means LCN.
        if ( ! mUsesLcnValid)
        {
            mUsesLcnValid = true;
            mUsesLcn = false;

            Log.d(TAG, String.format("Channel list -> check LCN"));
            Map<Integer, Integer> indexToChannelNumber = new TreeMap<>();
            Channel channel;

            int index = 0;
            Iterator<Channel> iterator = mChannels.iterator();
            while (iterator.hasNext())
            {
                channel = iterator.next();

                // any with channel number?
                if (    (channel.getChannelNumberMajor() > 0)
                     || (channel.getChannelNumberMinor() > 0)
                   )
                {
                    mUsesLcn = true;
                    break;
                }

                // Keyed by channel number with the position as value; a duplicate number
                // overwrites an entry, so the map ends up smaller than the list.
                indexToChannelNumber.put(channel.getChannelNumber(), index);

                index++;
            }

            // check holes and update flag
            if (indexToChannelNumber.size() == mChannels.size())
            {
                // TreeMap keys are sorted, so this is the lowest channel number.
                int first = indexToChannelNumber.isEmpty() ? 0 : indexToChannelNumber.keySet().iterator().next();
                for (int i=0; i<mChannels.size(); i++)
                {
                    if ( ! indexToChannelNumber.containsKey(first + i))
                    {
                        mUsesLcn = true;
                        break;
                    }
                }
            }
            else
            {
                mUsesLcn = true;
            }

            Log.d(TAG, String.format("Channel list <- %s", mUsesLcn ? "has LCNs" : "shows index"));
        }

        return mUsesLcn;
    }

    // UI methods
    //
    public void updateUiListItems(boolean force)
    {
        // Cached items are reused unless force is set.
        if (mListItems != null && force == false)
        {
            return;
        }

        mListItems =
            ChannelUtils.createListItems(this, 20, 100);
    }

    public ListItem[] getUiListItems()
    {
        // Null until updateUiListItems has run.
        return mListItems;
    }


}//class ChannelList
