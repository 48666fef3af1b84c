/*
 * Wraps a native stored-channel object and adds Java-side state on top of it: display-number
 * overrides, current and next EPG entries, and a broadcaster icon resource id resolved once. Most
 * getters forward straight to the native object. The visible channel number is chosen from the
 * display overrides first, then the stored major/minor numbers, then the channel index plus one.
 * Serialization is done by the native object's own JSON, and saveToJSON wraps that string under
 * the "saved_in_cpp" key.
 */
package com.britevan.eyetv.portablelib;

import android.content.Context;
import android.graphics.Bitmap;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.SerializableToJSON;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.utils.EPGUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel  implements SerializableToJSON
{
    /**
     * Every stored property (names, numbers, ids, screenshot) is read through this wrapper; it is
     * never null after construction unless a null wrapper is passed in.
     */
    StoredChannelSWI mStoredChannel;

    // Channel numbers used for display purposes;
    // when set, they take precedence over the
    // stored channel numbers.
    //
    int mDisplayChannelNumber;
    /**
     * Both constructors set these to zero, which means unset: getChannelNumberString only uses a
     * display number that is above zero.
     */
    int mDisplayChannelNumberMinor;

    // EPG entries of the channel:
    private EPGEntry epgCurrent;
    private EPGEntry epgNext;

    // Icon for the broadcaster
    //
    int mBroadcasterIconId = 0;
    /**
     * Stays 0 when no matching drawable exists, because Resources.getIdentifier returns 0 for
     * unknown names; the flag limits the lookup to one attempt.
     */
    boolean mBroadcasterIconRequested = false;

    /**
     * Passes true as the SWIG ownership flag, so this wrapper takes responsibility for the native
     * object behind the pointer.
     */
    public Channel(long storedChannelPointer){
        mDisplayChannelNumber = 0;
        mDisplayChannelNumberMinor = 0;
        mStoredChannel = new StoredChannelSWI(storedChannelPointer,true);
    }

    public Channel(StoredChannelSWI channelSWI)
    {
        mDisplayChannelNumber = 0;
        mDisplayChannelNumberMinor = 0;
        mStoredChannel = channelSWI;
    }

    @Override
    public JSONObject saveToJSON() throws JSONException {
        // The native JSON is stored as a string value, not as a nested object.
        return new JSONObject().put("saved_in_cpp", serializeToJSON());
    }

    /**
     * Expects the native JSON string produced by serializeToJSON, not the wrapper object that
     * saveToJSON builds.
     */
    public static Channel deserializeFromJSON(String jsonString){
        return new Channel(StoredChannelSWI.DeserializeFromJSON(jsonString));
    }

    public String serializeToJSON(){
        return mStoredChannel.SerializeToJSON();
    }

    public String getName()
    {
        return mStoredChannel.GetChannelName();
    }

    public String getProviderName(){
        return mStoredChannel.GetProviderName();
    }

    public long getObjPointer(){
        // Returns the raw native address of the wrapped object, for passing back into native
        // calls.
        return StoredChannelSWI.getCPtr(mStoredChannel);
    }

    public int getBroadcasterID()
    {
        return mStoredChannel.GetBroadcasterID();
    }

    public int getChannelNumberMajor()
    {
        return mStoredChannel.GetChannelNumberMajor();
    }

    public int getChannelNumberMinor()
    {
        return mStoredChannel.GetChannelNumberMinor();
    }

    public int getChannelIndex()
    {
        return mStoredChannel.GetChannelIndex();
    }

    public void setChannelIndex(int channelIndex)
    {
        mStoredChannel.SetChannelIndex(channelIndex);
    }

    @Override
    public String toString()
    {
        // Uses getChannelNumber, so a channel with no major number prints its index plus one, e.g.
        // "<5-0 Name>" for index 4.
        return String.format("<%d-%d %s>",
                this.getChannelNumber(),
                this.getChannelNumberMinor(),
                this.getName());
    }

    public boolean isRadioChannel()
    {
        return mStoredChannel.isRadioChannel();
    }

    public StoredChannelSWI getStoredChannel()
    {
        return mStoredChannel;
    }

    public void updateBroadcasterIcon(String packageName)
    {
        // After the first call the lookup never runs again, even if it found nothing.
        if (true == mBroadcasterIconRequested) return;
        mBroadcasterIconRequested = true;

        String iconNamePortable = Config.getPortableLib().getBroadcasterIDIcon(
            getName(),
            getProviderName(),
            getBroadcasterID(),
            packageName);

        // A null or empty name leaves the icon id at 0.
        if ( null == iconNamePortable  ||  iconNamePortable.equals(""))
            return;

        // Replace characters that are not allowed
        // in resource names with '_'

        iconNamePortable = iconNamePortable.replace("-", "_");
        // Hyphen, dot and space become underscores, then the name is lowercased and prefixed, e.g.
        // "BBC One.HD" gives "channellogos_bbc_one_hd".
        iconNamePortable = iconNamePortable.replace(".", "_");
        iconNamePortable = iconNamePortable.replace(" ", "_");

        Context context = EyeTVApp.getAppContext();
        mBroadcasterIconId = context.getResources().getIdentifier(
            "channellogos_" + iconNamePortable.toLowerCase(),
            "drawable", context.getPackageName());
    }

    public int getBroadcasterIconId()
    {
        return mBroadcasterIconId;
    }

    public void cleanScreenShot()
    {
        mStoredChannel.cleanScreenShot();
    }

    public boolean updateDrawableFromBitmap(Bitmap bitmap)
    {
        if ( null == bitmap) return false;

        // Width is packed in the upper 16 bits and height in the lower 16, e.g. 0x050002D0 means
        // 1280x720; zero means no capture exists.
        int capturedWxH = mStoredChannel.getScreenshotSize();
        if ( 0 == capturedWxH) return false;

        // The bitmap must match the captured size exactly or nothing is written.
        if (   bitmap.getWidth() != (capturedWxH>>16)
            || bitmap.getHeight()!= (capturedWxH & 0xFFFF))
        {
            return false;
        }

        return mStoredChannel.updateScreenshotBitmap(bitmap);
    }

    public long getChannelID()
    {
        // Packs number and minor, e.g. 5-2 gives (5 << 16) + 2 = 327682;
        // ChannelList.getIndexForChannel matches channels by this value.
        return (getChannelNumber() << 16) + getChannelNumberMinor();
    }

    public long getChannelUniqueId()
    {
        return mStoredChannel.GetChannelUniqueID().longValue();
    }

    public int getSid()
    {
        return mStoredChannel.GetServiceID();
    }

    public int getTsid()
    {
        return mStoredChannel.GetTransponderID();
    }

    public int getOnid()
    {
        return mStoredChannel.GetOriginalNetworkID();
    }

    // Channel number (index+1 when lcn not exist)
    public int getChannelNumber()
    {
        int major = mStoredChannel.GetChannelNumberMajor();
        // A stored major of zero or less falls back to the index, e.g. index 4 becomes channel 5.
        if (major <= 0) major = mStoredChannel.GetChannelIndex()+1;
        return major;
    }

    public String getChannelNumberString(boolean showIndex)
    {
        String r = null;
        // With showIndex only index plus one is shown; otherwise display numbers win, then stored
        // minor, then getChannelNumber, e.g. no overrides, major 7 and minor 1 give "7-1".
        if (showIndex)
        {
            // force to show index channel number
            r = String.format("%d", getChannelIndex() + 1);
        }
        else
        {
            // might show LCN if available
            if (getDisplayChannelNumberMinor() > 0)
            {
                // A display minor above zero is shown with the display major even if that major is
                // 0, giving e.g. "0-3".
                r = String.format("%d-%d",
                        getDisplayChannelNumber(),
                        getDisplayChannelNumberMinor());
            }
            else if (getDisplayChannelNumber() > 0)
            {
                r = String.format("%d", getDisplayChannelNumber());
            }
            else if (getChannelNumberMinor() > 0)
            {
                r = String.format("%d-%d",
                        getChannelNumber(),
                        getChannelNumberMinor());
            }
            else
            {
                r = String.format("%d", getChannelNumber());
            }
        }
        return r;
    }

    public boolean isEpgUptodate()
    {
        // Both entries must be present, and the current one must still be running according to
        // EPGUtils.
        if (    (null == epgCurrent)
             || (null == epgNext)
           )
            return false;

        return EPGUtils.isCurrentEvent(epgCurrent);
    }

    public EPGEntry getEpgCurrent()
    {
        return epgCurrent;
    }

    public void setEpgCurrent(EPGEntry epgCurrent)
    {
        this.epgCurrent = epgCurrent;
    }

    public EPGEntry getEpgNext()
    {
        return epgNext;
    }

    public void setEpgNext(EPGEntry epgNext)
    {
        this.epgNext = epgNext;
    }

    public int getDisplayChannelNumber()
    {
        return mDisplayChannelNumber;
    }

    /**
     * The parameter is the major display number, stored in mDisplayChannelNumber.
     */
    public void setDisplayChannelNumber(int mDisplayChannelNumberMajor)
    {
        this.mDisplayChannelNumber = mDisplayChannelNumberMajor;
    }

    public int getDisplayChannelNumberMinor()
    {
        return mDisplayChannelNumberMinor;
    }

    public void setDisplayChannelNumberMinor(int mDisplayChannelNumberMinor)
    {
        this.mDisplayChannelNumberMinor = mDisplayChannelNumberMinor;
    }

}//class Channel
