/*
 * Holds a property whose payload is a single string, read from the JSON "Value" key after the base
 * class reads ID and Type. An empty string stands for no value.
 */
package com.britevan.eyetv.portablelib.genericdevice.properties;

import org.json.JSONObject;

public class GenericDevicePropertyString extends GenericDeviceProperty
{
    protected String mValue = "";
    
    //--------------------------------------------------------------------------------------------
    // parseJsonObject() Replacement for constructor
    //--------------------------------------------------------------------------------------------
    @Override
    protected void parseJsonObject(JSONObject jsonObject)
    {
        super.parseJsonObject(jsonObject);
    
        // A missing key leaves the empty string, and optString turns non-string values such as
        // numbers into their text form, so a value of 5 reads as "5".
        mValue = jsonObject.optString("Value", "");
    }
    
    //--------------------------------------------------------------------------------------------
    // Accessor for property value
    //--------------------------------------------------------------------------------------------
    public String getValue()
    {
        return mValue;
    }
    
}
