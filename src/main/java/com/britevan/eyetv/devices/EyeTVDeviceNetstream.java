/*
 * A network device of type NETSTREAM whose initialization also asks the generic device, when one
 * exists, to create a netstream device from its address and name.
 */
package com.britevan.eyetv.devices;

import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;

public class EyeTVDeviceNetstream extends EyeTVDeviceNetwork
{
    public EyeTVDeviceNetstream( String name, String ipAddress, int port ) {
        super( DeviceType.NETSTREAM, name, ipAddress, port, true );
    }

    @Override
    protected void initializeGenericDevice() {
        super.initializeGenericDevice();
        if ( mGenericDevice != null )
            mGenericDevice.createNetstreamDevice( mAddress, getDeviceName() );
    }
    
}
