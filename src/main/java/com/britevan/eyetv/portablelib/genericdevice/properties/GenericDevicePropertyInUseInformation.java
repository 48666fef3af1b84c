/*
 * Parses a property describing who is using a device into an InUseInformation object. That object
 * holds two device-level flags and a list of client records, one per JSON client object. Query
 * methods combine the flags and the per-client fields. They report whether the device counts as in
 * use by us, whether any client needs a PIN, and whether any client can be taken over.
 * getUsageMessageFromInfo builds a localized message that names one or two clients, using a PIN
 * variant of the text when needed.
 */
package com.britevan.eyetv.portablelib.genericdevice.properties;

import android.content.Context;

import com.britevan.eyetv.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericDevicePropertyInUseInformation extends GenericDeviceProperty
{
    public static class InUseInformation
    {
        /**
         * String fields default to empty rather than null, and the parser also uses empty
         * defaults; getClientName relies on this when calling isEmpty.
         */
        public static class InUseInformationClient
        {
            //
            // Properties
            //
            public boolean      mInUse = false;
            public boolean      mInUseByUs = false;
            public String       mMacAddr = "";
            public String       mIpAddr = "";
            public String       mMachineName = "";
            public String       mAppName = "";
            public String       mUserName = "";
            public int          mUsage = 0;
            public boolean      mCanBeStolen = false;
            public int          mPinCodeLength = 0;
            
            //
            // Values
            //
            public boolean getInUse()           { return mInUse; }
            public boolean getInUseByUs()       { return mInUseByUs; }
            public String  getMacAddr()         { return mMacAddr; }
            public String  getIpAddr()          { return mIpAddr; }
            public String  getMachineName()     { return mMachineName; }
            public String  getAppName()         { return mAppName; }
            public String  getUserName()        { return mUserName; }
            public int     getUsage()           { return mUsage; }
            public boolean getCanBeStolen()     { return mCanBeStolen; }
            public int     getPinCodeLength()   { return mPinCodeLength; }
            
            /**
             * Returns the first non-empty value in this order: user name, machine name, IP
             * address, app name, MAC address. For example, an empty user name with machine name
             * "pc1" gives "pc1". It returns an empty string when all five are empty, and the
             * message builder treats that as an unnamed client.
             */
            public String getClientName()
            {
                if (!mUserName.isEmpty())
                    return mUserName;
                else if (!mMachineName.isEmpty())
                    return mMachineName;
                else if (!mIpAddr.isEmpty())
                    return mIpAddr;
                else if (!mAppName.isEmpty())
                    return mAppName;
                else if (!mMacAddr.isEmpty())
                    return mMacAddr;
                else
                    return "";
            }
        };
        
        //
        // Properties
        //
        protected boolean mDeviceInUse = false;
        protected boolean mDeviceInUseByUs = false;
        protected Vector<InUseInformationClient> mClientList = new Vector<InUseInformationClient>();
        
        /**
         * Chooses a string resource from the client count and needsPin. One named client, or two
         * clients with the same non-empty name, uses the single-name text. Two different names use
         * the two-name text. Zero clients, three or more, or unnamed clients use the generic text.
         * In each case the _pin variant is picked when any client has a PIN length above zero.
         */
        public String getUsageMessageFromInfo(Context context)
        {
            String msg = "";
            boolean bNeedsPin = needsPin();
            
            if ((mClientList.size() == 1))
            {
                String clientName = mClientList.get(0).getClientName();
                
                if (clientName.length() == 0)
                    msg = String.format(context.getString(bNeedsPin?R.string.tuner_in_use_text_more_pin:R.string.tuner_in_use_text_more));
                else
                    msg = String.format(context.getString(bNeedsPin?R.string.tuner_in_use_text_1_pin:R.string.tuner_in_use_text_1), clientName);
            }
            
            else if ((mClientList.size() == 2))
            {
                String clientName0 = mClientList.get(0).getClientName();
                String clientName1 = mClientList.get(1).getClientName();
                
                // Equal names are shown once, so two entries from one machine read like a single
                // client. Both names empty falls to the generic text.
                if (clientName0.equals(clientName1))
                {
                    if (clientName0.length() == 0)
                        msg = String.format(context.getString(bNeedsPin?R.string.tuner_in_use_text_more_pin:R.string.tuner_in_use_text_more));
                    else
                        msg = String.format(context.getString(bNeedsPin?R.string.tuner_in_use_text_1_pin:R.string.tuner_in_use_text_1), clientName0);
                }
                else
                {
                    // The names fill the two placeholders in list order; for example, "pc1" then
                    // "pc2".
                    msg = String.format(context.getString(bNeedsPin?R.string.tuner_in_use_text_2_pin:R.string.tuner_in_use_text_2), clientName0, clientName1);
                }
            }
            else
            {
                // Reached for an empty list as well as for three or more clients.
                msg = String.format(context.getString(bNeedsPin?R.string.tuner_in_use_text_more_pin:R.string.tuner_in_use_text_more));
            }

            return msg;
        }
        
        /**
         * Changes only the two device-level flags; the client list is untouched.
         */
        public void setUsage(boolean deviceUsage, boolean deviceUsageByUs) 
        {
            mDeviceInUse = deviceUsage;
            mDeviceInUseByUs = deviceUsageByUs;
        }
        
        public boolean isDeviceInUse()
        {
            return mDeviceInUse;
        }
        
        /**
         * Returns true if the device-level flag is set, or if any client is marked in use by us,
         * even when another client is in use by someone else. Otherwise it returns true only when
         * no client is marked in use, so an empty list gives true. Example: one client in use by
         * another party plus one free client gives false.
         */
        public boolean isDeviceInUseByUs()
        {
            if (mDeviceInUseByUs)
                return true;
            
            boolean allClientsAreFree = true;
            
            for (int i = 0; i < mClientList.size(); i++)
            {
                if (mClientList.get(i).mInUseByUs)
                    return true;
                
                if ( mClientList.get(i).mInUse == true )
                    allClientsAreFree = false;
            }
            
            // True when no client in the list holds the tuner
            return allClientsAreFree;
        }
        
        //
        // Get number of clients connected
        //
        public int getClientsCount()
        {
            return mClientList.size();
        }
        
        //
        // get client Entries (valid index from 0 .. Count-1)
        //
        public InUseInformationClient getClient(int index)
        {
            return mClientList.get(index);
        }
        
        //
        // Whether we require a pin to access the device
        //
        public boolean needsPin()
        {
            // Any single client with a PIN length above zero makes the whole device need a PIN; an
            // empty list gives false.
            for (int i = 0; i < mClientList.size(); i++)
            {
                if (mClientList.get(i).mPinCodeLength > 0)
                    return true;
            }

            return false;
        }
        
        //
        // It could be useful to know if any client can be stolen without a PIN to start watching.
        //
        public boolean canBeStolen()
        {
            // One client allowing takeover is enough; an empty list gives false.
            for (int i = 0; i < mClientList.size(); i++)
            {
                if (mClientList.get(i).mCanBeStolen)
                    return true;
            }

            return false;
        }
    }
    
    //
    // Properties
    //
    protected InUseInformation mInUseInformation = new InUseInformation();
    
    //--------------------------------------------------------------------------------------------
    // parseJsonObject() Replacement for constructor
    //--------------------------------------------------------------------------------------------
    @Override
    protected void parseJsonObject(JSONObject jsonObject)
    {
        super.parseJsonObject(jsonObject);
    
        // Missing keys default to false, so JSON without these flags reads as free at device
        // level.
        mInUseInformation.mDeviceInUse = jsonObject.optBoolean("deviceInUse", false);
        mInUseInformation.mDeviceInUseByUs = jsonObject.optBoolean("deviceInUseByUs", false);
        
        //
        // Get the clients contained in property
        //
        JSONArray jsonClientList = jsonObject.optJSONArray("clients");
        if (jsonClientList != null)
        {
            // Elements that are not objects are skipped. Missing keys in a client take the
            // defaults below; for example, an absent pinCodeLength reads as 0, which needsPin
            // treats as no PIN.
            for (int i = 0; i < jsonClientList.length(); i++)
            {
                JSONObject jsonClient = jsonClientList.optJSONObject(i);
                if (jsonClient != null)
                {
                    InUseInformation.InUseInformationClient client = new InUseInformation.InUseInformationClient();
                    
                    client.mInUse = jsonClient.optBoolean("inUse", false);
                    client.mInUseByUs = jsonClient.optBoolean("inUseByUs", false);
                    client.mMacAddr = jsonClient.optString("macAddr", "");
                    client.mIpAddr = jsonClient.optString("ipAddr", "");
                    client.mMachineName = jsonClient.optString("machineName", "");
                    client.mAppName = jsonClient.optString("appName", "");
                    client.mUserName = jsonClient.optString("userName", "");
                    client.mUsage = jsonClient.optInt("usage", 0);
                    client.mCanBeStolen = jsonClient.optBoolean("canBeStolen", false);
                    client.mPinCodeLength = jsonClient.optInt("pinCodeLength", 0);
                    
                    // Appended without clearing, so the list matches one parse's clients because
                    // each new instance is parsed once.
                    mInUseInformation.mClientList.add(client);
                }
            }
        }
    }
    

    //--------------------------------------------------------------------------------------------
    // getInUseInformation()
    //--------------------------------------------------------------------------------------------
    public InUseInformation getInUseInformation()
    {
        // Returns the live object, not a copy, so changes through setUsage or to client fields are
        // seen by every holder.
        return mInUseInformation;
    }
    
}
