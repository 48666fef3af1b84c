/*
 * A SAT>IP network tuner that keeps descriptive strings (manufacturer, model, UDN, serial number,
 * capabilities) and passes them to the native layer when the generic device is initialized. Only
 * after that creation does it build a Netstream4SatSettings object bound to itself, through which
 * network and LNB settings are committed. The device name is read from the cached native property,
 * with the local name as fallback, and is written back to the native side when that property is
 * writable, mirroring it into the settings object both ways. Static helpers recognise devices by
 * their exact manufacturer string and cast them, and two asynchronous HTTP calls store and fetch
 * files through the device's /storage endpoint.
 */
package com.britevan.eyetv.devices;

import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.TextUtils;

import org.apache.http.Header;

public class EyeTVDeviceSATIP extends EyeTVDeviceNetwork
{
    /**
     * Stays null until initializeGenericDevice finds a generic device, and it is recreated on each
     * such initialization.
     */
    protected Netstream4SatSettings mNetstream4SatSettings = null;

    protected String mManufacturer = "";
    protected String mModel = "";
    protected String mUDN = "";
    protected String mSerialNumber = "";
    protected String mCaps = "";
    
    public EyeTVDeviceSATIP ( String name, String ipAddress, int port, String manufacturer, String model, String udn, String serialNumber, String caps ) {
        super( DeviceType.SATIP, name, ipAddress, port, false );
        mManufacturer = TextUtils.NoNullString( manufacturer );
        mModel = TextUtils.NoNullString( model );
        mUDN = TextUtils.NoNullString( udn );
        mSerialNumber = TextUtils.NoNullString ( serialNumber );
        mCaps = TextUtils.NoNullString( caps );
    }

    @Override
    protected void initializeGenericDevice() {
        super.initializeGenericDevice();
        if ( mGenericDevice != null ) {
            mGenericDevice.createSATIPDevice( mAddress, getDeviceName(), mPort, mManufacturer, mModel, mUDN, mSerialNumber, mCaps );
            mNetstream4SatSettings = new Netstream4SatSettings( this );
            mNetstream4SatSettings.mDeviceName = getDeviceName();
        }
    }
    
    public String getManufacturer() {
        return mManufacturer;
    }
    
    public String getModel() {
        return mModel;
    }
    
    public Netstream4SatSettings getNetstream4SatSettings() {
        return mNetstream4SatSettings;
    }
    
    public static enum SatSettings {
        NetworkSettings,
        LnbSettings,
        TranscoderSettings
    }
    
    /**
     * Only network and LNB settings are committed. TranscoderSettings, and any call made before
     * the settings object exists, does nothing.
     */
    public void commitSettings( SatSettings settings ) {
        if ( mNetstream4SatSettings != null ) {
            switch (settings) {
                case NetworkSettings:
                    mNetstream4SatSettings.commitNetworkSettings();
                    break;
                case LnbSettings:
                    mNetstream4SatSettings.commitLNBSettings();
                    break;
            default:
                break;
            }
        }
    }
    
    public interface FileReceivedListener {
        public void onFileReceived( String content, boolean success );
    }
    
    public void storeJSONFileToServer( String filename, String json ) {
        String url = "http://" + mAddress + "/storage?file=" + filename;
        new NetworkUtils.AsyncHttpPut( json, new NetworkUtils.AsyncHttpPut.HttpPutTaskListener() {
            @Override
            public void OnError(String text) {
            }
        } ).execute( url, "application/json" );
    }
    
    public void requestFileFromServer( String filename, final FileReceivedListener listener ) {
        // Fetches the same /storage URL asynchronously. The listener receives the body with
        // success true, or the error response with success false; a null listener is simply not
        // called.
        String url = "http://" + mAddress + "/storage?file=" + filename;
        new NetworkUtils.AsyncHttpGet( new NetworkUtils.AsyncHttpGet.HttpGetTaskListener() {

            @Override
            public void OnResponse(String response, Header[] responseHeaders) {
                if ( listener != null )
                    listener.onFileReceived( response, true );
            }

            @Override
            public void OnError(String response, Header[] responseHeaders) {
                if ( listener != null )
                    listener.onFileReceived( response, false );
            }
        } ).execute( url );
    }
    
    public static String getManufacturer( EyeTVDevice device ) {
        // Any device that is not SAT>IP, including null, yields "" rather than null.
        return device instanceof EyeTVDeviceSATIP ? ((EyeTVDeviceSATIP)device).getManufacturer() : "";
    }

    public static String getModel( EyeTVDevice device ) {
        return device instanceof EyeTVDeviceSATIP ? ((EyeTVDeviceSATIP)device).getModel() : "";
    }
    
    /**
     * True only for SAT>IP devices whose manufacturer equals the exact vendor string. The model is
     * only checked for null and never compared.
     */
    public static boolean isBritevanNetstream4Sat( EyeTVDevice device ) {
        boolean isNetstream4Sat = false;
        if ( device != null && device instanceof EyeTVDeviceSATIP ) {
            EyeTVDeviceSATIP deviceSATIP = (EyeTVDeviceSATIP)device;
            String manufacturer = deviceSATIP.getManufacturer();
            String model = deviceSATIP.getModel();
            if ( manufacturer != null && model != null ) {
                isNetstream4Sat = manufacturer.equals( "Britevan Systems GmbH" );
            }
        }
        return isNetstream4Sat;
    }
    
    /**
     * Returns the same object typed as EyeTVDeviceSATIP when isBritevanNetstream4Sat accepts it,
     * otherwise null, so other vendors' SAT>IP devices also yield null.
     */
    public static EyeTVDeviceSATIP castToEyeTVDeviceSATIP( EyeTVDevice device ) {
        EyeTVDeviceSATIP castedDevice = null;
        if ( device != null && true == isBritevanNetstream4Sat( device ) ) {
            castedDevice = (EyeTVDeviceSATIP)device;
        }
        return castedDevice;
    }
    
    /**
     * Asks the native property flags whether the device name property may be written.
     */
    public boolean deviceNameWriteable() {
        return isPropertyFlagSet( pglue.kCEGenericDevicePropertyDeviceName, pglue.kCEGenericDevicePropertyFlags_Writable );
    }
    
    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        if ( true == deviceNameWriteable() ) {
            setPropertyStringValue( pglue.kCEGenericDevicePropertyDeviceName, name );
            mNetstream4SatSettings.mDeviceName = name;
        }
    }
    
    @Override
    public String getDeviceName() {
        // An empty cached native name falls back to the locally stored name. A non-empty one is
        // also copied into the settings object so both stay in step.
        String deviceName = getCachedPropertyString( pglue.kCEGenericDevicePropertyDeviceName );
        if ( deviceName.isEmpty() )
            deviceName = mDeviceName;
        else {
            mNetstream4SatSettings.mDeviceName = deviceName;
        }
        return deviceName;
    }
}
