/*
 * Shows a status picture when there is no device or no channels, and starts the favorites list
 * otherwise. The activity hosts one nested Fragment whose checkForDevice makes that choice. It
 * runs again on resume, from updateUi, when initialization reaches INITIALIZED, when our device is
 * found or removed, and when the current device changes. Outside tablet mode, two buttons open
 * settings or close the activity.
 */
package com.britevan.eyetv.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.evmero.util.GlobalUtils;
import com.evmero.utils.LogUtils;

public class ClearStreamNoDeviceActivity extends FragContainer
{
	public static final String TAG = "ClearStreamNoDeviceActivity";
	public static final int MESSAGE_TYPE_NO_DEVICE = 0;
	public static final int MESSAGE_TYPE_NO_CHANNELS = 1;
	
	public ClearStreamNoDeviceActivity()
	{
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}
	
	public static class Fragment extends BasicFragment
	{
		protected int mUiMode = MESSAGE_TYPE_NO_DEVICE;
		private ImageView mShowState;
		public Fragment()
		{
			super(R.layout.at_cleatstream_nodevice_frag);
		}

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            try
            {
                // Any exception from the lookup is swallowed, so mUiMode keeps its default of
                // MESSAGE_TYPE_NO_DEVICE.
                mUiMode = BundleUtils.getInt(savedInstanceState, this, "UiMode", MESSAGE_TYPE_NO_DEVICE);
            }
            catch (Exception w)
            {
            }
        }

		@Override
		public void onResume()
		{
			LogUtils.debug(LogUtils.TAG, "ClearStreamNoDeviceActivity--onResume");
			super.onResume();
			// Checking on every resume re-evaluates the device after the user comes back from
			// another screen, such as settings.
			checkForDevice();
		}

		@Override
		public void updateUi()
		{
			super.updateUi();
			checkForDevice();
			LogUtils.debug(LogUtils.TAG, "ClearStreamNoDeviceActivity--updateUi");
		}

		 View.OnClickListener mOnClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.yes:
					ActivityUtils.startFragment(getFragmentContainer(), SettingsActivity.class,
							null, 0, 2);
					break;
				case R.id.cancel:
					// Cancel closes the hosting activity rather than popping a fragment.
					ClearStreamNoDeviceActivity.Fragment.this.getActivity().finish();
					break;
				}

			}
		};
		
		@Override
		public void initializeUi()
		{
			super.initializeUi();
			setTopBarCaption("");
			setTopBarBackButtonVisible(!Config.isTabletMode());

			mShowState = (ImageView) findViewById(R.id.show_state);
			Button btn_yes = (Button) findViewById(R.id.yes);
			Button btn_cancel = (Button) findViewById(R.id.cancel);

			btn_yes.setOnClickListener(mOnClickListener);
			btn_cancel.setOnClickListener(mOnClickListener);
			// The mode value passed is 1 when mUiMode is MESSAGE_TYPE_NO_DEVICE and 3 for any
			// other mode.
			FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(), false,
					this.getString(R.string.app_name), mUiMode == MESSAGE_TYPE_NO_DEVICE ? 1
							: 3, null);
			// INVISIBLE rather than GONE keeps the buttons' space in the layout on tablets.
			if (Config.isTabletMode()) 
			{
				btn_yes.setVisibility(View.INVISIBLE);
				btn_cancel.setVisibility(View.INVISIBLE);
			}
			else
			{
				btn_yes.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
			}
			// updateUi runs checkForDevice, so a device that is already present can switch to the
			// favorites list during setup. BasicFragment sets mEyeTVDevice before calling
			// initializeUi.
			updateUi();
		}

		@Override
		public void CEDeviceInitializationStateUpdate(EyeTVDevice device, int how, int currentState, int finalState,
				int result)
		{
			super.CEDeviceInitializationStateUpdate(device, how, currentState, finalState, result);
			switch (currentState)
			{
			// initialization done
			case EyeTVDevice.InitializationState.INITIALIZED:
				GlobalUtils.debug(LogUtils.TAG, "ClearStreamNoDeviceActivity--CEDeviceInitializationStateUpdate checkForDevice");
				checkForDevice();	
				break;
			}
		}
		
		protected void checkForDevice()
		{
			GlobalUtils.debug(LogUtils.TAG, "ClearStreamNoDeviceActivity--checkForDevice");
			// Three cases: no device shows picture 0, an initialized device without channels shows
			// picture 1, and any other device starts the favorites list. The other cases include
			// one that is still initializing.
			if (mEyeTVDevice == null)
			{
				updateImage(0);
			}
			else if (mEyeTVDevice.getInitializationState() == EyeTVDevice.InitializationState.INITIALIZED && Globals.hasChannels() == false)
			{
				updateImage(1);
			}
			else
			{
				// mUiMode is forwarded in the bundle, so the favorites screen gets the same
				// message type this screen was given.
				ActivityUtils.startFragment(this.getFragmentContainer(), FavoritesListActivity.class, FavoritesChannelsActivity.getBundle(mUiMode,0), 0, 1);
			}
		}
		
		private void updateImage(int state)
		{
			// State 0 shows the connecting picture while the network is up and the no-device
			// picture when it is down. Any other state shows the no-channel picture. mShowState
			// must already be set by initializeUi.
			if (state == 0)
			{
				if (NetworkUtils.isConnected())
				{
					mShowState.setBackgroundResource(R.drawable.connectting_device_imageview);
					
				}
				else
				{
					mShowState.setBackgroundResource(R.drawable.nodevice_imageview);
				}
			
			}
			else
				mShowState.setBackgroundResource(R.drawable.nochannel_imageview);
		}

		@Override
		public void onEyeTVDeviceRemoved(boolean ourDevice)
		{
			super.onEyeTVDeviceRemoved(ourDevice);
			LogUtils.debug(LogUtils.TAG, "ClearStreamNoDeviceActivity--onEyeTVDeviceRemoved isOurDevice= " + ourDevice);
			// Events for other devices are ignored, since only the current device decides what
			// this screen shows.
			if (ourDevice)
			{
				checkForDevice();
			}	
		}

		@Override
		public void onEyeTVDeviceFound(boolean ourDevice)
		{
			super.onEyeTVDeviceFound(ourDevice);
			LogUtils.debug(LogUtils.TAG, "ClearStreamNoDeviceActivity--onEyeTVDeviceFound isOurDevice= " + ourDevice);
			if (ourDevice)
			{
				checkForDevice();
			}
		}

		@Override
		public void onEyeTVEvent(int type)
		{
			super.onEyeTVEvent(type);
			LogUtils.debug(LogUtils.TAG, "ClearStreamNoDeviceActivity--onEyeTVEvent eventId= " + type);
			switch (type)
			{
			case EyeTVEventCallback.MSG_EYETV_EVENT_CURRENT_DEVICE_CHANGED:
				checkForDevice();
				break;
			case EyeTVEventCallback.MSG_EYETV_EVENT_SSDP_STATE:
				// An SSDP state change only redraws the state-0 picture and does not re-check the
				// device.
				updateImage(0);
				break;
			}

		}
	}
}
