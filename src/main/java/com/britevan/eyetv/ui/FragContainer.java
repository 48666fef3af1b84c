/*
 * Activity base that hosts one BasicFragment in a fixed placeholder view and relays activity-level
 * events to it. The constructor records the layout, the placeholder id and an optional default
 * fragment class; onCreate inflates the layout, checks that the placeholder exists and installs
 * the default fragment. Device updates, network changes and the CEDevice callbacks first run the
 * BasicActivity handling, then go to whichever fragment the EyeTV fragment manager holds in the
 * placeholder at that moment. Back presses go to that fragment instead of the activity. A fragment
 * registered through setCurFrag is also told when the Wi-Fi setup screen returns.
 */
package com.britevan.eyetv.ui;

import android.content.Intent;
import android.os.Bundle;

import com.britevan.eyetv.Log;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.evmero.netstreamair.fragment.NetSteamAirBaseFragment;
import com.evmero.util.RemindUtil;

import java.util.Timer;

public abstract class FragContainer extends BasicActivity  implements FragContainerIn
{
    private static final String TAG = "FragContainer";
    /**
     * Null means onCreate installs nothing, and the subclass must place a fragment itself through
     * replaceFragment or addFragmentToStack.
     */
    private Class<? extends BasicFragment> mDefaultFragmentClass;
    private int mLayoutId;
    private int mFragmentId;
    /**
     * Subclasses that use this constructor get no default fragment.
     */
    protected FragContainer(int layoutId, int placeHolderId)
    {
        this(layoutId,placeHolderId,null);
    }
    public FragContainer(int layoutId, int placeHolderId, Class<? extends BasicFragment> defaultFragmentClass)
    {
        mLayoutId = layoutId;
        mFragmentId = placeHolderId;
        mDefaultFragmentClass = defaultFragmentClass;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the placeholder lookup and the fragment placement
        // below.
        setContentView(mLayoutId);
        
        // Precondition: mLayoutId must contain a view with the id mFragmentId, or activity
        // creation fails right here.
        if (findViewById(mFragmentId) == null)  
        {
        	throw new IllegalStateException("Haven't found place for the fragment");
        }
        
        if (null != mDefaultFragmentClass)
        {
            try
            {
                // newInstance needs a public no-argument constructor; any failure is only logged,
                // which leaves the activity running with an empty placeholder.
                replaceFragment(mDefaultFragmentClass.newInstance());
            }
            catch (Exception e)
            {
                Log.exception(TAG, e);
            }
        }
    }
    
    public Class<? extends BasicFragment> getFragmentClass()
    {
    	return mDefaultFragmentClass;
    }
    
    @Override public void onBackPressed()
    {
    	// When a fragment is present, it alone handles back and must finish or navigate itself;
    	// the activity's default back runs only when the placeholder is empty.
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if (f != null) {
    		f.onBackPressed();
    	} else {
    		super.onBackPressed();
    	}
    }
    
    @Override public void updateEyeTVDevice(EyeTVDevice device)
    {
    	super.updateEyeTVDevice(device);
    	
    	// Forwarded after the base handling, so the hosted fragment sees the new device as well.
    	BasicFragment aCurr_Activity = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if (aCurr_Activity != null){
    		aCurr_Activity.updateEyeTVDevice(device);
    	}
    }
    
    @Override public void replaceFragment(BasicFragment aFragment)
    {
        // Both placement methods target the same placeholder, so the fragment found there is the
        // one that every forwarded event reaches.
        getEyeTVFragmentManager().replaceFragment(mFragmentId, aFragment);
    }
    
    @Override public void addFragmentToStack(BasicFragment aFragment)
    {
        getEyeTVFragmentManager().addFragmentToStack(mFragmentId, aFragment);
    }

    
    /**
     * Each callback looks the fragment up again, so after a replaceFragment the next event goes to
     * the new fragment; a null lookup simply drops the forward.
     */
    @Override
    public void CEDeviceDataArrived(EyeTVDevice device)
    {
    	super.CEDeviceDataArrived(device);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceDataArrived(device);
    	}
    }
    
    @Override
    public void CEDeviceCommandFinished(EyeTVDevice device, int what, long commandId, int status)
    {
    	super.CEDeviceCommandFinished(device, what,commandId,status);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceCommandFinished(device, what,commandId,status);
    	}
    }
    
    @Override
    public void CEDeviceDidInitialize(EyeTVDevice device, int status, long userData)
    {
    	super.CEDeviceDidInitialize(device, status,userData);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceDidInitialize(device, status, userData);
    	}
    }
    
    @Override
    public void CEDeviceDidTune(EyeTVDevice device, int deviceReferenceID, long tuneRefId, boolean success)
    {
    	super.CEDeviceDidTune(device, deviceReferenceID, tuneRefId, success);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceDidTune(device, deviceReferenceID, tuneRefId, success);
    	}
    }
    
    @Override
    public void CEDeviceDidStartReceiving(EyeTVDevice device, int deviceReferenceID, long tuneRefId)
    {
    	super.CEDeviceDidStartReceiving(device, deviceReferenceID, tuneRefId);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceDidStartReceiving(device, deviceReferenceID, tuneRefId);
    	}
    }
    
    @Override
    public void CEDeviceGotProperty(EyeTVDevice device, int deviceReferenceID, long status,GenericDeviceProperty prop)
    {
    	super.CEDeviceGotProperty(device, deviceReferenceID, status, prop);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceGotProperty(device, deviceReferenceID, status, prop);
    	}
    }
    
    @Override
    public void CEDeviceCommandProgress(EyeTVDevice device, int deviceReferenceID ,long commandID, double progress)
    {
    	super.CEDeviceCommandProgress(device, deviceReferenceID, commandID, progress);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceCommandProgress(device, deviceReferenceID, commandID, progress);
    	}
    }

    @Override
	public void CEDeviceJSONCommandExecuted(EyeTVDevice device, int deviceReferenceID, long commandID, String json)
	{
    	super.CEDeviceJSONCommandExecuted(device, deviceReferenceID, commandID, json);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceJSONCommandExecuted(device, deviceReferenceID, commandID, json);
    	}
    }

    @Override
    public void CEDevicePropertyChanged (EyeTVDevice device, int deviceReferenceID, GenericDeviceProperty oldProp, GenericDeviceProperty newProp)
    {
    	super.CEDevicePropertyChanged(device, deviceReferenceID, oldProp, newProp);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDevicePropertyChanged(device, deviceReferenceID, oldProp, newProp);
    	}
    }

    /**
     * FavoritesListActivity.Fragment relies on this forward for its progress bar and to build its
     * list once initialization completes.
     */
    @Override
    public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int oldState, int newState, int progress, int progressTotal)
    {
    	super.CEDeviceInitializationStateUpdate(device, oldState, newState, progress, progressTotal);
    	BasicFragment f = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(f != null)
    	{
    		f.CEDeviceInitializationStateUpdate(device, oldState, newState, progress, progressTotal);
    	}
    }
    
    @Override public void onEyeTVDeviceFound(boolean aEyeTVDeviceAlreadyFound)
    {
    	super.onEyeTVDeviceFound(aEyeTVDeviceAlreadyFound);
    	BasicFragment aCurr_Activity = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(aCurr_Activity != null)
    	{
    		aCurr_Activity.onEyeTVDeviceFound(aEyeTVDeviceAlreadyFound);
    	}
	}
    
    @Override public void onEyeTVDeviceRemoved(boolean allDevicesRemoved)
    {
	    // Forwarded for both partial and total removal; the fragment decides what to do with the
	    // flag.
	    super.onEyeTVDeviceRemoved(allDevicesRemoved);    	

		BasicFragment aCurr_Activity = getEyeTVFragmentManager().findFragmentById(mFragmentId);
		if(aCurr_Activity != null)
		{
	    	aCurr_Activity.onEyeTVDeviceRemoved(allDevicesRemoved);
		}
    }

    @Override public void onNetworkChanged(boolean globalnetAvailable, boolean wifiAvailable)
    {
	    super.onNetworkChanged(globalnetAvailable, wifiAvailable);
    	
    	BasicFragment aCurr_Activity = getEyeTVFragmentManager().findFragmentById(mFragmentId);
    	if(aCurr_Activity != null )
    	{
	    	aCurr_Activity.onNetworkChanged(globalnetAvailable, wifiAvailable);
    	}
    }
    
	@Override
    public void onEyeTVEvent(int event)
    {
		super.onEyeTVEvent(event);
    	BasicFragment aCurr_Activity = getEyeTVFragmentManager().findFragmentById(mFragmentId);
        if(aCurr_Activity != null)
        {
    		aCurr_Activity.onEyeTVEvent(event);
    	}
    }
    
	/**
	 * Set from outside through setCurFrag and never cleared here, so it keeps the last fragment
	 * registered even after that fragment leaves the placeholder.
	 */
	BasicFragment	curFrag;
	
	public void setCurFrag(BasicFragment f)
	{
		curFrag = f;
	}

	/**
	 * The Wi-Fi settings screen (request code 501) is started on the activity, so its result is
	 * handed here to the NetStream Air fragment that registered itself through setCurFrag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result code and data are not passed on; the fragment only learns that the setup
		// screen returned, and other request codes or fragment types get just the base handling.
		if (requestCode == RemindUtil.FinishWiFiSetup && curFrag instanceof NetSteamAirBaseFragment)
		{
			((NetSteamAirBaseFragment) curFrag).onActivityResult();
		}
	}
	
	@SuppressWarnings("unused")
	private Timer timer;
}
