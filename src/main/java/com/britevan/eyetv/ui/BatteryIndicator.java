package com.britevan.eyetv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.pglue;

/**
 * The battery indicator is an image view with extended functionality.
 * It automatically loads the correct battery image.
 */
public class BatteryIndicator extends ImageView
{
    private static final String TAG = "BatteryIndicator";
	
	/**
	 * Battery levels are scalars in 0..1000. Below 100 the red images are used.
	 */
	protected int mBatteryLevel = 0;
	protected int mChargingState = 0;
	/**
	 * -1 means the segment count is not derived yet. updateBatteryLevel sets it once from the
	 * device's level resolution.
	 */
	protected int mNumSegments = -1;
	protected EyeTVDevice mEyeTVDevice = null;
	protected int mProgressLeft = 0;
	protected int mProgressRight = 0;
	
	public BatteryIndicator(Context context)
	{
		super(context);
		this.initialize();
	}
	public BatteryIndicator(Context context, AttributeSet attributeSet)
	{
		super(context,attributeSet);
		this.initialize();
	}
	public BatteryIndicator(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context,attributeSet,defStyle);
		this.initialize();
	}
	
	protected void initialize()
	{
		Bitmap battery = BitmapFactory.decodeResource(this.getResources(), R.drawable.tspt_battery);
		if (battery != null)
		{
			// calculate left and right value of battery charging area
			int width = battery.getWidth();
			Log.i(TAG, String.format("tspt_battery width=%d", width));
			// Pixel bounds of the fill area, chosen by bitmap width because the decoded size
			// varies with screen density. For example, a 60 px image fills x=4..45. If decoding
			// fails, both bounds stay 0 and drawBatteryRect retries.
			if (width > 55)
			{
				mProgressLeft = 4;
				mProgressRight = 45;
			}
			else if (width > 35)
			{
				mProgressLeft = 3;
				mProgressRight = 30;
			}
			else
			{
				mProgressLeft = 2;
				mProgressRight = 22;
			}
		}
		else
		{
			Log.e(TAG, "ERROR: tspt_battery is null");
		}
		
		Log.i(TAG, String.format("tspt_battery mProgressLeft=%d, mProgressRight=%d", mProgressLeft, mProgressRight));
	}
	
	protected void initializeForXmlLayoutPreview()
	{
		// Preview values: a full battery drawn in 3 segments, not charging.
		mBatteryLevel = 1000;
		mNumSegments = 3;
		mChargingState = 0;
		this.updateBatteryLevel();
	}
	
	public void initWithDevice(EyeTVDevice eyeTVDevice)
	{
		mEyeTVDevice = eyeTVDevice;
		if(eyeTVDevice != null)
		{
			if(eyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyBatteryLevel))
			{
				this.setBatteryLevel(eyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyBatteryLevel));
				this.setChargingState(eyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyChargingState));
			}
			else
			{
				//no battery indicator
			    //For flat UI we need to reserve the space by making this view invisible.
				this.setVisibility(Config.isFlatUiEnabled() ? View.INVISIBLE : View.GONE);
			}
		}
	}
	public void setBatteryLevel(int batteryLevel)
	{
		mBatteryLevel = batteryLevel;
		this.updateBatteryLevel();
	}
	public void setChargingState(int chargingState)
	{
		mChargingState = chargingState;
		this.updateBatteryLevel();
	}
	public void updateBatteryLevel()
	{
	    //Segment setup is based on the battery level resolution property.
	    
	    if(-1 == mNumSegments && (null != mEyeTVDevice) && (mEyeTVDevice.hasProperty(pglue.kCEGenericDevicePropertyBatteryLevelResolution)))
	    {
	         int iDeviceSegments = mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyBatteryLevelResolution);
	        if(iDeviceSegments < 1)
	        {
	        	iDeviceSegments = 1;
	        	// Init with 1 to prevent a division by zero.
	        }
	        // Computed only while mNumSegments is -1, so the value is fixed after the first call.
	        // For example, a resolution of 250 gives 1000/250+1 = 5.
	        mNumSegments = 1000 / iDeviceSegments + 1; //If 5: 0, 250, 500, 750, 1000
	    }
	    
	    switch(mChargingState)
	    {
	        // charging in progress
	        case 1:
	        {
	            this.setImageResource(R.drawable.tspt_battery_loading);
	        } break;

	        // charging complete
	        case 2:
	        {
	            if(mNumSegments > 0)
	            {
	                // Charging complete forces level 1000, so every segment is drawn filled.
	                mBatteryLevel = 1000;
	                this.drawBatteryRect();
	            }
	            else
	            {
	                this.setImageResource(R.drawable.tspt_battery_loading_full);
	            }
	        } break;

	        default:
	        {
	        	this.drawBatteryRect();
	        } break;
	    }
	}
	
    /**
     * Converts a scalar value between 0 and 1000 to a position inside the
     * battery image based on the mProgressLeft and mProgressRight values.
     */
	private int levelToPos(int scalar)
	{
		int range = mProgressRight - mProgressLeft;
		// Example with left 4 and right 45: range 41, and scalar 500 gives 4+20+1 = 25. Scalar 0
		// gives 4; any positive scalar is shifted one pixel right.
		int pos = mProgressLeft + scalar * range / 1000;
		if (scalar > 0)
		{
			pos++;
		}
		return pos;
	}
	
	private void drawBatteryRect()
	{
		// check if level drect position is set
		if (mProgressLeft <= 0 || mProgressRight <= 0)
		{
			// try to load them again
			Log.e(TAG, String.format("ERROR: mProgressLeft=%d, mProgressRight=%d -> reinitialize", mProgressLeft, mProgressRight));
			this.initialize();
		}
		
		boolean red = (mBatteryLevel < 100);
	    Bitmap bmpBattery = BitmapFactory.decodeResource(this.getResources(),
		                                           red ? R.drawable.tspt_battery_red : R.drawable.tspt_battery);
		Bitmap bmpRect = BitmapFactory.decodeResource(this.getResources(),
		                                           red ? R.drawable.tspt_battery_full_red : R.drawable.tspt_battery_full);
	    
	    // Bitmaps decoded from resources are immutable, so drawing goes into a mutable ARGB_8888
	    // copy.
	    Bitmap bmpDestination = bmpBattery.copy(Bitmap.Config.ARGB_8888, true);
	    Canvas destContext = new Canvas(bmpDestination);
	    
	    Paint paint = new Paint();
		if (mNumSegments > 0)
		{
		    // Draw one rectangle region per filled segment.
		    int segmentBasePos = 0;
			int segmentRect_left = this.levelToPos(segmentBasePos);
			// Index of the last segment to fill. With 5 segments and level 600: 600*4/1000 = 2, so
			// segments 0..2 are drawn. Segment 0 is drawn even at level 0.
			int rectIndexStop = (mBatteryLevel * (mNumSegments-1)) / 1000;
		    for(int segmentIndex = 0; segmentIndex <= rectIndexStop; segmentIndex++)
		    {
		    	int segmentIndexRight = segmentIndex + 1;
		        int segmentRect_right = this.levelToPos(segmentIndexRight * 1000 / mNumSegments);
		        // Trimming one pixel leaves a visible gap between adjacent segments.
		        int rightBorder = (segmentIndex == rectIndexStop) ? 0 : 1; // reduce one pixel except on last rectangle
		        android.graphics.Rect srcRect = new android.graphics.Rect(segmentRect_left, 0, segmentRect_right - rightBorder, bmpBattery.getHeight());
		        // Source and destination rects are the same, so the full image is copied pixel for
		        // pixel onto the empty one. Both images must share the same geometry.
		        destContext.drawBitmap(bmpRect, srcRect, srcRect, paint);
		        segmentRect_left = segmentRect_right;
		    } //Loop segments.
		}
		else
		{
	        // Without segments the fill is one continuous band from mProgressLeft to
	        // levelToPos(level).
	        android.graphics.Rect srcRect = new Rect(mProgressLeft, 0, this.levelToPos(mBatteryLevel), bmpBattery.getHeight());
	        destContext.drawBitmap(bmpRect, srcRect, srcRect, paint);
		}
		this.setImageBitmap(bmpDestination);
	}
}
