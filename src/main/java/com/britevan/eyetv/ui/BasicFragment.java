package com.britevan.eyetv.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.evmero.utils.LogUtils;

/**
 * All fragments of the application should derive from this class.
 * It contains same functions which are used by all fragments and it
 * implements all callback schemes which can be used by all fragments.
 */
public abstract class BasicFragment extends Fragment implements EyeTVEventCallback.CallbackInterface, EyeTVDevice.GenericDeviceListener, FlatUiUtils.ActionButtonCallback
{
    private static final String TAG = "BasicFragment";

    /**
     * Updates the UI. Subclasses override this to refresh their views.
     */
    public void updateUi()
    {
    }

	RemindUtil remind;
	/**
	 * Handler for requests posted by other code; message.what picks the action. It is bound to the
	 * Looper of the thread that constructs the fragment, so messages are handled there.
	 */
	public Handler mBaseHandler = new Handler()
	{
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
			// show progress dialog
			case RemindUtil.MSG_progressHintDialog:
				// The helper is fetched on the first show or hide request and reused for later
				// messages.
				if (remind == null)
				{
					remind = RemindUtil.getInstanceRemind(getActivity());
				}
				// Showing is skipped while the fragment is not attached, because the dialog needs
				// the activity. The handler and the message are passed on to the helper.
				if (isAdded())
					remind.showProgressHintDialog(getActivity(), mBaseHandler,message);
				break;
				
			// hide progress dialog
			case RemindUtil.MSG_hideProgressHintDialog: {
				if (remind == null)
				{
					remind = RemindUtil.getInstanceRemind(getActivity());
				}
				// Unlike showing, hiding does not check isAdded().
				remind.hideProgressHintDialog(getActivity());
				}
				break;
			// show toast
			case RemindUtil.MSG_ShowToast:{
				// The sender must store the toast text in the message bundle under
				// "toast_Content_Key".
				String msgToast = message.getData().getString(RemindUtil.toast_Content_Key);
				RemindUtil.showToast(getActivity(), msgToast);
				}
				break;
			}
		}
		
	};
    /**
     * Gets called from the application when an EyeTV event occurs.
     * @param type the id of the event.
     */
    @Override
    public void onEyeTVEvent(int type)
    {
    }

    /**
     * Gets called when the device is connected.
     * @param ourDevice true if the device is the device we are connected to.
     */
    @Override
    public void onEyeTVDeviceFound(boolean ourDevice)
    {
    }
    /**
     * Gets called when the device is disconnected.
     * @param ourDevice true if the device is the device we are connected to.
     */
    @Override
    public void onEyeTVDeviceRemoved(boolean ourDevice)
    {
    }
    /**
     * Gets called when an error message occurred.
     * @param messageString the messages as text.
     */
    @Override
    public void onEyeTVDeviceErrorMessage(String messageString)
    {
    }

    /**
     * Gets called when the network has changed.
     * @param connected true for a connected network.
     * @param changed true if the available network has changed in any way.
     */
	@Override
	public void onNetworkChanged(boolean connected, boolean changed)
	{
	}

    /**
     * Hook called once from onActivityCreated, after the top bar and device are set. Subclasses
     * look up and wire their views here. Empty by default.
     */
    public void initializeUi()
    {
    }

    /**
     * Called right after initializeUi from onActivityCreated. Empty by default.
     */
    public void setupUI()
    {
    }

    /**
     * Gets called when the top bar next button is clicked.
     * Subclasses override this to handle the click.
     */
    protected void onTopBarNextButtonClicked(View buttonView)
    {
    }

    /**
     * Gets called when the activities back button is clicked.
     * The default implementation just switches to the previous fragment.
     * You can overwrite this to implement your own handling.
     */
    public void onBackPressed()
    {
        popPreviousOrCloseActivity();
    }
    
    /**
     * Variant of back handling: with an empty back stack it opens SettingsActivity instead of
     * finishing the activity.
     */
    public void onEvmeroBackPressed()
    {
    	popPreviousOrCloseEvmeroActivity();
    }

    //Fragment top bar
    private int mLayoutId;
    /**
     * Inflated view kept by onCreateView; findViewById searches it, so lookups work before
     * getView() is set.
     */
    private View mRootView;
    protected TextView mTopBarCaption;
    protected Button mTopBarBackButton;
    protected Button mTopBarNextButton;

    //Device
    protected EyeTVDevice mEyeTVDevice;

    /**
     * Subclasses pass the layout resource to inflate. Android re-creates fragments through a
     * public no-argument constructor, so each concrete subclass must declare one.
     */
    public BasicFragment(int layoutId)
    {
        mLayoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(mLayoutId, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        this.overrideOpenAnimation();

        Log.d(TAG, this.getClass().getName()+": onActivityCreated");

        //Setup top bar.
        mTopBarBackButton = (Button)this.findViewById(R.id.btn_left);
        mTopBarNextButton = (Button)this.findViewById(R.id.btn_right);
        mTopBarCaption = (TextView)this.findViewById(R.id.caption);

        // Both top bar buttons start hidden and subclasses show them in initializeUi. Either
        // button may be absent from the layout, so each is null-checked below.
        this.setTopBarBackButtonVisible(false);
        this.setTopBarNextButtonVisible(false);

        if(mTopBarNextButton != null)
        {
            mTopBarNextButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    BasicFragment.this.onTopBarNextButtonClicked(v);
                }
            });
        }
        if(mTopBarBackButton != null)
        {
            mTopBarBackButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    BasicFragment.this.onTopBarBackButtonClicked(v);
                }
            });
        }

        // The device must be set before initializeUi and setupUI, which may read mEyeTVDevice. It
        // is null when there is no current device.
        this.updateEyeTVDevice(Globals.getCurrentDevice());

        this.initializeUi(); 
        this.setupUI();

        // Runs after setup so fragment animations are on again. onCreateAnimation also clears this
        // flag after suppressing one exit animation.
        Globals.setFragmentAnimationDisabled(false);
    }
    
    public void updateEyeTVDevice(EyeTVDevice device)
    {
    	LogUtils.debug(LogUtils.TAG,"BasicFragment--updateEyeTVDevice  device= "+device);
        mEyeTVDevice = device;
    }

    /**
	 * Makes the screen active so that the display does not dim or lock.
	 * see WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
	 * @param keepOn true to keep the screen active, false otherwise.
	 * @param restoreState if false the keep on state is saved, if true the state is restored.
	 */
	public void keepScreenOn(boolean keepOn, boolean restoreState)
	{
		FragmentActivity attachedActivity = this.getActivity();
		// Only a BasicActivity host supports this. With any other host, or when detached, the call
		// does nothing.
		if((attachedActivity != null) && (attachedActivity instanceof BasicActivity))
		{
            BasicActivity basicActivity = (BasicActivity)attachedActivity;
            basicActivity.keepScreenOn(keepOn, restoreState);
		}
	}

    protected void setControlText(TextView textView, String text)
    {
        if(textView != null)
        {
            // A null text is shown as an empty string. A missing view is ignored.
            textView.setText(null == text ? "" : text);
        }      
    }
    protected void setControlText(TextView textView, int textId)
    {
        String text = getString(textId);
        setControlText(textView,text);
    }
    protected void setControlVisible(View view, boolean visible)
    {
        if(view != null)
        {
            // Hidden means GONE, so the view also gives up its layout space.
            int targetVisibility = (true == visible ? View.VISIBLE : View.GONE);   
    
            view.setVisibility(targetVisibility);
        }
    }
    
    protected void setControlBackground(View view, int resid)
    {
        if(view != null)
        {
            view.setBackgroundResource(resid);
        }
    }

    /**
     * Tries to find a view with the given id.
     * Used loaded root layout before calling
     * getView() because at this point getView()
     * can still be null.
     * @param id 
     * @return found view or null if there was no view found with the id.
     */
    public View findViewById(int id)
    {
        View foundView = null;

        if(mRootView != null)
        {
            foundView = mRootView.findViewById(id);
        }
        else
        {
            View v = this.getView();
            foundView = v.findViewById(id);
        }
        return foundView;
    }

    /*
     * Fragment specific action bar.
     */
    public void setTopBarCaption(int resid)
    {
        String caption = this.getString(resid);
        this.setTopBarCaption(caption);
    }
    public void setTopBarCaption(String caption)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(caption);
        // The build type suffix is always appended. A null caption appends as the text "null".
        sb.append(ActivityUtils.getBuildTypeString());
        this.setControlText(mTopBarCaption, sb.toString());
    }
    public void setTopBarBackButtonVisible(boolean visible)
    {
        // the back button is always hidden when remote control is enabled
        if (Feature.RemoteControl)
        {
            visible = false;
        }
        
        this.setControlVisible(mTopBarBackButton, visible);
    }
    public void setTopBarBackButtonCaption(int resid)
    {
        String caption = this.getString(resid);
        this.setTopBarBackButtonCaption(caption);
    }
    public void setTopBarBackButtonCaption(String caption)
    {
        this.setControlText(mTopBarBackButton, caption);
    }
    public void setTopBarBackButtonBackground(int resid)
    {
        this.setControlBackground(mTopBarBackButton, resid);
    }
    protected void onTopBarBackButtonClicked(View buttonView)
    {
        this.popPreviousOrCloseActivity();
    }

    public void setTopBarNextButtonVisible(boolean visible)
    {
        // the visibility is left unchanged when remote control is enabled
        if (!Feature.RemoteControl)
        {
            this.setControlVisible(mTopBarNextButton, visible);
        }
    }
    public void setTopBarNextButtonCaption(int resid)
    {
        String caption = this.getString(resid);
        this.setControlText(mTopBarNextButton, caption);
    }
    public void setTopBarNextButtonCaption(String caption)
    {
        this.setControlText(mTopBarNextButton, caption);
    }
    public void setTopBarNextButtonBackground(int resid)
    {
        this.setControlBackground(mTopBarNextButton, resid);
    }


    public void clearBackStack()
    {
        this.getEyeTVFragmentManager().clearBackStack();
    }

    public void finish()
    {
        this.getEyeTVFragmentManager().popBackStack();
    }

    public void popPreviousOrCloseActivity()
    {
        // Pops one fragment. With an empty back stack the whole activity finishes instead.
        if(this.getEyeTVFragmentManager().getBackStackEntryCount() > 0)
        {
            this.getEyeTVFragmentManager().popBackStack();
        }
        else
        {
            this.getActivity().finish();
        }

        // The close slide is applied in both branches, after the pop or finish has been requested.
        this.overrideCloseAnimation();
    }
    
    public void popPreviousOrCloseEvmeroActivity()
    {
        if (this.getEyeTVFragmentManager().getBackStackEntryCount() > 0)
        {
            this.getEyeTVFragmentManager().popBackStack();
        }
        else
        {
        	// With an empty back stack this shows SettingsActivity in the container instead of
        	// finishing.
        	ActivityUtils.startEvmeroFragment(getFragmentContainer(), SettingsActivity.class, null,0, 2);
        }

        this.overrideCloseAnimation();
    }

    protected EyeTVFragmentManager getEyeTVFragmentManager()
    {
        return EyeTVFragmentManager.getManager(this);
    }

    public int getScreenOrientation()
    {
        int orientation = -1;
        // Natural rotation is treated as landscape. For example, ROTATION_90 yields
        // REVERSE_PORTRAIT. Any other value leaves -1.
        int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();
        switch(rotation)
        {
            case android.view.Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;

            case android.view.Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;

            case android.view.Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;

            case android.view.Surface.ROTATION_270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;

            default:
                break;
        }
        return orientation;
    }

    public FragContainer getFragmentContainer()
    {
        // The host activity must be a FragContainer; any other host throws ClassCastException
        // here.
        return (FragContainer)this.getActivity();
    }

    /**
	 * Gets called when the initialization state of the device changes.
	 */
    @Override
    public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int how, int currentState, int finalState, int result)
    {
    }

    /**
     * This is called when a command has finished.
     * @param token a 64-bit user token that is identical for all commands executed in the same session
     * @param result a status code. kCESuccess on success, or a specific error status if the command failed.
     */
    @Override
    public void CEDeviceCommandFinished(EyeTVDevice device, int how, long token, int result)
    {
    }

    /**
     * This is called when a command reports its progress.
     * @param token a 64-bit user token that is identical for all commands executed in the same session
     * @param percentDone a double between 0.0 and 1.0, where 1.0 is 100%
     */
    @Override
    public void CEDeviceCommandProgress(EyeTVDevice device, int how, long token, double percentDone)
    {
    }

    @Override
    public void onActionButtonClicked(FlatUiUtils.ActionButton actionButton, View src)
    {
        Toast.makeText(this.getActivity(),"nothing here yet",Toast.LENGTH_SHORT).show();
    }



    //Animation helpers.

    protected void overrideOpenAnimation()
    {
        // The slide transition replaces the pending activity transition only on phones without
        // flat UI. Tablet and flat UI keep the default.
        if (!Config.isTabletMode() && !Config.isFlatUiEnabled())
        {
            this.getActivity().overridePendingTransition(R.anim.slideleftshow, R.anim.slidelefthide);
        }
    }

    protected void overrideCloseAnimation()
    {
        if (!Config.isTabletMode() && !Config.isFlatUiEnabled())
        {
            this.getActivity().overridePendingTransition(R.anim.sliderightshow, R.anim.sliderighthide);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // a disabled animation is replaced by an empty one once for the exiting fragment
        if (true == Globals.isFragmentAnimationDisabled() && !enter && !Config.isFlatUiEnabled())
        {
            int noneAnimation = R.anim.none;
            Globals.setFragmentAnimationDisabled(false);
            return AnimationUtils.loadAnimation(this.getActivity(), noneAnimation);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * This is called whenever new data from the device has arrived.
     */
    @Override
    public void CEDeviceDataArrived(EyeTVDevice device)
    {
    }
    public EyeTVDevice getEyeTVDevice() 
   {
    	   return mEyeTVDevice;
   }

    @Override
    public void CEDevicePropertyChanged(EyeTVDevice device, int how, GenericDeviceProperty oldProp, GenericDeviceProperty newProp)
    {
    }

    @Override
    public void CEDeviceGotProperty(EyeTVDevice device, int how, long result, GenericDeviceProperty prop)
    {
    }

    @Override
    public void CEDeviceJSONCommandExecuted(EyeTVDevice device, int how, long result, String json)
    {
    }

    @Override
    public void CEDeviceDidStartReceiving(EyeTVDevice device, int how, long result)
    {
    }

    @Override
    public void CEDeviceDidTune(EyeTVDevice device, int how, long result, boolean success)
    {
    }

    @Override
    public void CEDeviceDidInitialize(EyeTVDevice device, int how, long result)
    {
    }
}
