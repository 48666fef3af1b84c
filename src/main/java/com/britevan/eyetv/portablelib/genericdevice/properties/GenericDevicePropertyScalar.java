/*
 * Holds a property whose payload is one integer, read from the JSON "Value" key after the base
 * class reads ID and Type. Several entries in the base class's id table map to this class.
 */
package com.britevan.eyetv.portablelib.genericdevice.properties;

import org.json.JSONObject;

public class GenericDevicePropertyScalar extends GenericDeviceProperty
{
    protected int mValue = 0;
    
    //--------------------------------------------------------------------------------------------
    // parseJsonObject() Replacement for constructor
    //--------------------------------------------------------------------------------------------
    @Override
    protected void parseJsonObject(JSONObject jsonObject)
    {
        super.parseJsonObject(jsonObject);
    
        // optInt gives 0 for a missing key and for text that is not a number, so 0 cannot be told
        // apart from absence. A value of 3.7 truncates to 3.
        mValue = jsonObject.optInt("Value", 0);
    }
    
    //--------------------------------------------------------------------------------------------
    // Accessor for property value
    //--------------------------------------------------------------------------------------------
    public int getValue()
    {
        return mValue;
    }
}
