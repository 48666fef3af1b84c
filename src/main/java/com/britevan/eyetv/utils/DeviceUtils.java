/*
 * Turns values from the native device layer into strings for display and logging. Battery,
 * tuner-type and sleep-timer text come from the device's cached scalar properties, read with
 * getCachedPropertyScalar and pglue property keys, and the localized parts use string resources
 * from EyeTVApp's application context. Command and result codes arrive as raw ints and are mapped
 * back through the SWIG enum types, while printUsageInformation writes a device's in-use data and
 * each client entry to the log. The methods keep no state between calls.
 */
package com.britevan.eyetv.utils;

import android.content.Context;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.swig.GenDevice;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceResult;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;

import java.util.ArrayList;

public class DeviceUtils
{
    /**
     * Class Constants
     * ---------------
     */
    private static final String TAG = "DeviceUtils";

    /**
     * Charging-state values compared against the cached kCEGenericDevicePropertyChargingState;
     * only CHARGING_STATE_CHARGING selects the charging format below.
     */
    public static final int CHARGING_STATE_USING_BATTERY = 0;
    public static final int CHARGING_STATE_CHARGING = 1;
    public static final int CHARGING_STATE_FULL = 2;
    /**
     * Letter prefixes for DiSEqC positions, indexed 0 to 3.
     */
    public static final String[] DISEQC_POSITION_PREFIX = {"A", "B", "C", "D"}; 


    /**
     * Used for debug-logging of the device and its usage information.
     */
    public static void printUsageInformation(GenericDevicePropertyInUseInformation.InUseInformation DevInfo, boolean showNew)
    {
        // showNew only chooses the "new" or "old" label, so two snapshots of the same device can
        // be told apart in the log.
        String showNewStr = "old";
        if (showNew)
        {
            showNewStr = "new";
        }   
        Log.i(TAG, "InUseInformation(" + showNewStr + "): getDeviceInUse() -> " + DevInfo.isDeviceInUse());
        Log.i(TAG, "InUseInformation(" + showNewStr + "): getDeviceInUseByUs() -> " + DevInfo.isDeviceInUseByUs());
        
        // print a list of all clients (and its information)
        for (int i=0; i<DevInfo.getClientsCount();i++)
        {
            // The loop runs once per client that getClientsCount reports, and each field is
            // fetched through its own getClient(i) call.
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " getClientName() -> " + DevInfo.getClient(i).getClientName());
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " InUse -> " + DevInfo.getClient(i).mInUse);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " InUseByUs -> " + DevInfo.getClient(i).mInUseByUs);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " MacAddr -> " + DevInfo.getClient(i).mMacAddr);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " IpAddr -> " + DevInfo.getClient(i).mIpAddr);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " MachineName -> " + DevInfo.getClient(i).mMachineName);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " AppName -> " + DevInfo.getClient(i).mAppName);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " UserName -> " + DevInfo.getClient(i).mUserName);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " mUsage -> " + DevInfo.getClient(i).mUsage);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " CanBeStolen -> " + DevInfo.getClient(i).mCanBeStolen);
            Log.i(TAG, "InUseInformation(" + showNewStr + "): device " + i + " PinCodeLength -> " + DevInfo.getClient(i).mPinCodeLength);
        }
    }


	/**
	 * Gets the current battery level. The percentage value is returned within a
	 * formated string that may be used directly for displaying.
	 * 
	 * @param device the device.
	 * @return the formated battery level string.
	 */
	public static String propertyGetBatteryLevelString(EyeTVDevice device) {
        Context context = EyeTVApp.getAppContext();
		String batteryString = "";

		// A null device or a missing application context gives an empty string rather than an
		// exception.
		if ((device == null) || (context == null)) {
			return batteryString;
		}
		// The cached level is divided by 10 to get the percentage, so 850 gives 85. Integer
		// division turns -1 to -9 into 0, which passes the check below, while -10 and lower give
		// an empty string.
		int level = device
				.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyBatteryLevel) / 10;
		int chargingState = device
				.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyChargingState);

		if (level >= 0) {
			// Any charging state other than CHARGING, FULL included, uses the battery-left format.
			if (chargingState == DeviceUtils.CHARGING_STATE_CHARGING) {
				batteryString = String.format(
						context.getString(R.string.battery_charging_format),
						level);
			} else {
				batteryString = String.format(
						context.getString(R.string.battery_left_format), level);
			}
		}

		return batteryString;
	}
	
    /**
     * Returns a comma-separated list of the tuner standards whose bits are set in the cached
     * tuner-types mask, in the fixed order of the tests below; a mask with the DVB-T and DVB-S
     * bits gives "DVB-T,DVB-S". With no listed bit set, typeString stays null and is handed to
     * TextUtils.NoNullString.
     */
    public static String propertyGetTunerTypesString(EyeTVDevice eyeTVDevice)
    {
        if (eyeTVDevice == null) { 
            return "";
        }
        
        // Each test below masks nTunerTypes with one enum constant's swigValue; the result is
        // nonzero when that bit is set.
        int nTunerTypes = eyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyTunerTypes);
        String typeString = null;
        ArrayList<String> typeList = new ArrayList<String>();
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue()) > 0)
            typeList.add("DVB-T");
                
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS.swigValue()) > 0)
            typeList.add("DVB-S");
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBC.swigValue()) > 0)
            typeList.add("DVB-C");
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeATSC.swigValue()) > 0)
            typeList.add("ATSC");
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeISDBT.swigValue()) > 0)
            typeList.add("ISDB-T");
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeJSON.swigValue()) > 0)
            typeList.add("JSON");
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeCMMB.swigValue()) > 0)
            typeList.add("CMMB");
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeVCN.swigValue()) > 0)
            typeList.add("VCN");
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDAB.swigValue()) > 0)
            typeList.add("DAB");
        
        if ((nTunerTypes & tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT2.swigValue()) > 0)
            typeList.add("DVB-T2");
        
        // The first name starts the string and each later one is appended after a comma, so there
        // is no leading or trailing separator.
        for (String tuner : typeList) { 
            if (typeString == null) {
                typeString = tuner;
            } else {
                typeString = typeString + "," + tuner;
            }
        }
        
        return TextUtils.NoNullString(typeString);
    }

    
    /**
     * Function gives the matching String for a sleep-timer-entry-value,
     * values 0, 5, 10 and 30 are "translated", all others
     * are only casted to a String.
     */
    public static String propertyGetSleepTimerStringEntry(int entry)
    {
        
        // With a context, 0 maps to the timeout_32767 resource and 5, 10 and 30 to their own
        // resources; every other value, and every value when no context exists, becomes its
        // decimal text, so 15 gives "15".
        Context context = EyeTVApp.getAppContext();
        if (context != null)
        {
            if (entry == 0) {
                return context.getString(R.string.tivizen_settings_timeout_32767);
            } else if (entry == 5) {
                return context.getString(R.string.tivizen_settings_timeout_5);
            } else if (entry == 10) {
                return context.getString(R.string.tivizen_settings_timeout_10);
            } else if (entry == 30) {
                return context.getString(R.string.tivizen_settings_timeout_30);
            }
        }
        
        return Integer.toString(entry);
    }
    
    
    /**
     *  Gets the current sleep timer. The timeout value is returned within a
     *  formated string that may be used directly for displaying.
     *  
     *  @param device the device.
     *  @return the actual sleep timer formated as string.
     */
    public static String propertyGetSleepTimerString(EyeTVDevice device)
    {
        // The timeout is the cached kCEGenericDevicePropertyAutoShutdownTimeout scalar, turned
        // into text by propertyGetSleepTimerStringEntry; a null device leaves the string empty.
        String dateString = "";
        if (device != null)
        {
            int opentvAutoShutdownTimeout = device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyAutoShutdownTimeout);
            dateString = propertyGetSleepTimerStringEntry(opentvAutoShutdownTimeout);     
        }
        return TextUtils.NoNullString(dateString);
    }

    
    /**
     * Converts the raw int to its tCEGenericDeviceCommand constant with swigToEnum and asks
     * GenDevice for that command's name.
     */
    public static String getDeviceCommandAsString(int cmd) 
    {
        return  GenDevice.getCommandName(tCEGenericDeviceCommand.swigToEnum(cmd));
    }
    
    /**
     * Compares the code with the swigValue of each listed eCEGenericDeviceResult constant in turn
     * and returns a fixed English label for the first match; any other code gives "Unknown
     * Result". The labels are not localized, so they suit logs more than the UI.
     */
    public static String getResultAsString(int result) 
    {
        String retString = "Unknown Result";

        if (result == eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue() ) {
            retString = "OK";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultNotOwning.swigValue() ) {
            retString = "Not Owning";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultNoSignal.swigValue() ) {
            retString = "No Signal";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultBadParameter.swigValue() ) {
            retString = "Bad Parameter";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultCommunicationError.swigValue() ) {
            retString = "Communication Error";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultTimeoutError.swigValue() ) {
            retString = "Timeout Error";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultNotYet.swigValue() ) {
            retString = "Not Yet";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultOSError.swigValue() ) {
            retString = "OS Error";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultBadWeakPtr.swigValue() ) {
            retString = "Bad Weak Ptr";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultUnknownCommand.swigValue() ) {
            retString = "Unknown Command";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone.swigValue() ) {
            retString = "Device Gone";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultUnsupported.swigValue() ) {
            retString = "Unsupported";
        }
        else if (result == eCEGenericDeviceResult.kCEGenericDeviceResultEHOSTUNREACH.swigValue() ) {
            retString = "EHOSTUNREACH";
        }
        

        return retString;
    }
}
