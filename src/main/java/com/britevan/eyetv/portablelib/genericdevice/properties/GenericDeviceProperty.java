/*
 * Turns a device property, given as a native property wrapper or a JSON string, into a typed Java
 * object. parseProperty looks the id up in PropertyClasses, creates the matching subclass
 * reflectively, and fills it through parseJsonString. That calls the overridable parseJsonObject,
 * where every subclass calls super first so ID and Type are read before its own keys. If the id
 * has no entry, or instantiation fails, a base instance is returned that also keeps the raw JSON
 * string. Static helpers convert between 32-bit ids and four-character strings and name the type
 * constants.
 */
package com.britevan.eyetv.portablelib.genericdevice.properties;

import com.britevan.eyetv.Log;
import com.britevan.eyetv.portablelib.swig.PropertySWI;
import com.britevan.eyetv.portablelib.swig.pglue;

import org.json.JSONObject;

//
// -------------------------------------------------------------------------------------------------------
// A GenericDeviceProperty is the base property for all properties that can be retrieved from a device
// -------------------------------------------------------------------------------------------------------
public class GenericDeviceProperty 
{
    private static final String TAG = "GenericDeviceProperty";

    /**
     * Pairs a property id with the subclass that parses it. Entries are scanned in order and the
     * first match wins, so a later entry with a duplicate id is never reached.
     */
    static class PropertyClassFromId
    {
        protected int mPropertyId;
        protected Class<? extends GenericDeviceProperty>  mPropertyClass;
        
        protected PropertyClassFromId(int propertyId, Class<? extends GenericDeviceProperty> propertyClass)
        {
            mPropertyId = propertyId;
            mPropertyClass = propertyClass;
        }
    }
    
    /**
     * Several ids share GenericDevicePropertyScalar. Each listed class needs a no-argument
     * constructor usable by Class.newInstance. A property without an entry here is still parsed,
     * but only into the base class.
     */
    protected static PropertyClassFromId PropertyClasses[] = 
    {
        new PropertyClassFromId(pglue.kCEGenericDevicePropertyStreamingActive,     GenericDevicePropertyScalar.class),
        new PropertyClassFromId(pglue.kCEGenericDevicePropertyInUseInformation,    GenericDevicePropertyInUseInformation.class),
        new PropertyClassFromId(pglue.kCEGenericDevicePropertyBatteryLevel,        GenericDevicePropertyScalar.class),
        new PropertyClassFromId(pglue.kCEGenericDevicePropertyChargingState,       GenericDevicePropertyScalar.class),
        new PropertyClassFromId(pglue.kCEGenericDevicePropertySignalLocked,        GenericDevicePropertyScalar.class),
        new PropertyClassFromId(pglue.kCEGenericDevicePropertySignalQuality,       GenericDevicePropertyScalar.class),
        new PropertyClassFromId(pglue.kCEGenericDevicePropertyRemoteFavoriteList,  GenericDevicePropertyFavoriteList.class),
        new PropertyClassFromId(pglue.kCEGenericDevicePropertyRemoteChannelList,   GenericDevicePropertyChannelList.class),
        new PropertyClassFromId(pglue.kCEGenericDevicePropertyCurrentFavorite,     GenericDevicePropertyString.class),
    };
    
    /**
     * mId and mType are filled from the JSON keys ID and Type. They stay 0 when the string is
     * empty or cannot be parsed.
     */
    protected int       mId = 0;
    protected int       mType = 0;
    /**
     * Assigned only in the fallback branch of parseProperty, so getJsonValue returns null for
     * every object built from the table.
     */
    protected String mJsonValue = null;
    
    //--------------------------------------------------------------------------------------------
    // parseProperty()
    //--------------------------------------------------------------------------------------------
    public static GenericDeviceProperty parseProperty(int propertyId, PropertySWI property)
    {
        // Starts empty so that a null or invalid wrapper yields a string that parseJsonString
        // skips, leaving all fields at their defaults.
        String jsonValue = "";

        if (property != null && property.isValid())
            jsonValue = property.getJsonExportString();

        return parseProperty(propertyId, jsonValue);
    }
    
    //--------------------------------------------------------------------------------------------
    // parseProperty()
    //--------------------------------------------------------------------------------------------
    public static GenericDeviceProperty parseProperty(int propertyId, String jsonValue)
    {
    	GenericDeviceProperty retval = null;
        
        //
        // Depending on the property id, find the class to be instantiated
        //
        for (int i = 0; i < PropertyClasses.length; i++)
        {
            if (PropertyClasses[i].mPropertyId == propertyId)
            {
                try
                {
                    // If the constructor call throws, the exception is logged and retval stays
                    // null, which sends control to the fallback below.
                    retval = PropertyClasses[i].mPropertyClass.newInstance();
                    // parseJsonString catches its own errors, so once instantiation succeeds the
                    // typed object is returned even for malformed JSON, with default field values.
                    retval.parseJsonString(jsonValue);
                }
                catch (Exception e)
                {
                    Log.exception(TAG, e);
                }
                // Stops at the first entry with this id, whether or not instantiation worked.
                break;
            }
        }
        
        //
        // If property is not explicitly covered, handle it as base property and store
        // the JSON string in order to make it available
        //
        if (retval == null)
        {
            retval = new GenericDeviceProperty();
            retval.parseJsonString(jsonValue);
            // Keeping the raw text lets callers read properties that have no typed class; ID and
            // Type are also parsed just above.
            retval.mJsonValue = jsonValue;
        }
        
        return retval;
    }
    
    //--------------------------------------------------------------------------------------------
    // parseJsonString()
    //--------------------------------------------------------------------------------------------
    public void parseJsonString(String jsonString)
    {
        try
        {
            // Null or empty input returns silently without logging, leaving every field at its
            // default.
            if (jsonString != null && jsonString.length() > 0)
            {
                JSONObject jsonObject = new JSONObject(jsonString);
                
                // Dispatches virtually, so the subclass override runs. Any JSONException from bad
                // text or a failing override is caught and logged below.
                parseJsonObject(jsonObject);
            }
        }
        catch (Exception e)
        {
            Log.exception(TAG, e);
        }
    }
    
    public String getJsonValue()
    {
        return mJsonValue;
    }
    
    //--------------------------------------------------------------------------------------------
    // parseJsonObject() Replacement for constructor
    //--------------------------------------------------------------------------------------------
    protected void parseJsonObject(JSONObject jsonObject)
    {
        // A missing ID key gives an empty string, which convertIdToInt maps to 0 because its
        // length is not 4.
        mId = convertIdToInt(jsonObject.optString("ID", ""));
        mType = jsonObject.optInt("Type",  0);
    }
    
    //--------------------------------------------------------------------------------------------
    // convertIdToInt() Convert 4 character ID into 32 bit integer using big endian byte order
    //--------------------------------------------------------------------------------------------
    static public int convertIdToInt(String temp)
    {
        // Any length other than exactly four, including an empty string, maps to 0.
        if (temp.length() != 4)
            return 0;
        
        //
        // Note: this does not work for non ASCII characters
        //       if we want to make this more flexible we have to respect Java string encoding as well
        //       For now we know that the IDs are ASCII encoded characters
        //
        int retval = 0;
        // Example: "ABCD" gives 0x41<<24 | 0x42<<16 | 0x43<<8 | 0x44 = 0x41424344. Java chars are
        // 16 bits and are not masked, so a character above 0xFF would OR its high bits into the
        // neighbouring byte. A first character of 0x80 or more makes the result negative.
        retval |= (temp.charAt(0) << 24);
        retval |= (temp.charAt(1) << 16);
        retval |= (temp.charAt(2) << 8);
        retval |= (temp.charAt(3) << 0);
        
        return retval;
    }

    //--------------------------------------------------------------------------------------------
    // convertIdToString() Convert 32 bit integer using big endian byte order to a 4 character string
    //--------------------------------------------------------------------------------------------
    static public String convertIdToString(int id)
    {
        // Reverses convertIdToInt for ASCII ids, so 0x41424344 becomes "ABCD". Each byte is masked
        // to 0..255, so an id of 0 yields four NUL characters, not an empty string.
        StringBuffer temp = new StringBuffer();
        
        temp.append((char)((id >> 24) & 0xFF));
        temp.append((char)((id >> 16) & 0xFF));
        temp.append((char)((id >> 8)  & 0xFF));
        temp.append((char)((id >> 0)  & 0xFF));
        
        return temp.toString();
    }
    
    public int getId()
    {
        return mId;
    }
    
    public int getType()
    {
        return mType;
    }
    
    @Override
    public String toString()
    {
        // Uses the same big-endian byte split as convertIdToString, so logging a property prints
        // its four-character id.
        return getPropertyIdAsString(mId);
    }
    
    static public String getPropertyIdAsString(int id)
    {
        char temp[] =
        {
            (char)((id >>24) & 0xFF),
            (char)((id >>16) & 0xFF),
            (char)((id >> 8) & 0xFF),
            (char)((id >> 0) & 0xFF)
        };

        return String.valueOf(temp);
    }
    
    static public String getPropertyTypeAsString(int type)
    {
        // Compares against the type constants one at a time; any value matching none of them
        // yields "Not specified".
        if (pglue.kCEGenericDevicePropertyType_Unknown == type)
            return "Unknown";
        else if (pglue.kCEGenericDevicePropertyType_Scalar == type)
            return "Scalar";
        else if (pglue.kCEGenericDevicePropertyType_Double == type)
            return "Double";
        else if (pglue.kCEGenericDevicePropertyType_String == type)
            return "String";
        else if (pglue.kCEGenericDevicePropertyType_JSON == type)
            return "JSON";
        else if (pglue.kCEGenericDevicePropertyType_Other == type)
            return "Other";
        else
            return "Not specified";
    }
}
