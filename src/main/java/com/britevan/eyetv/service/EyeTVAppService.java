/*
 * Android service that logs its lifecycle callbacks and passes them to the base class; it refuses
 * binding and implements the EPG collector's event handler with empty methods, so EPG events sent
 * to it have no effect.
 */
package com.britevan.eyetv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britevan.eyetv.Log;
import com.britevan.eyetv.portablelib.Channel;

public class EyeTVAppService extends Service implements EpgCollector.EpgCollectorEventHandler {







    /**************************************************************************
     *  Constants
     *************************************************************************/
    private final static String TAG = "etva svc";
    private final static boolean epgInService = false;;
    
    private EpgCollector epgCollector;
    
    
    
    
    /**************************************************************************
     *  Methods overridden from Android Service
     *************************************************************************/
    @Override
    public void onCreate () {
        Log.d( TAG, "onCreate" );
        super.onCreate();
    }
    
    
    @Override
    public void onDestroy () {
        Log.d( TAG, "onDestroy" );
        super.onDestroy();
    }
    
    
    @Override
    public int onStartCommand ( Intent intent, int flags, int startId ) {
        Log.d( TAG, "onStartCommand - " + ( ( intent != null ) ? intent.toString() : "(no intent)" ) );
        // Returns whatever restart mode the base Service chooses.
        return super.onStartCommand( intent, flags, startId );
    }
    
    
    @Override
    public IBinder onBind ( Intent intent ) {
        Log.d( TAG, "onBind - " + ( ( intent != null ) ? intent.toString() : "(no intent)" ) );
        // Null means clients cannot bind to this service.
        return null;
    }
    
    
    
    /**
     * Empty, so completion of current/next data is not acted on here.
     */
    @Override
    public void onEpgCurrentNextComplete(Channel channel) {
        
    }
    
    
    /**
     * Empty, so entry counts reported by a collector are dropped.
     */
    @Override
    public void onNewEvents(int totalNumEntries, int newEntries, Channel channel) {
        
    }
    
}
