/*
 * Controls the player's EPG info panel, which shows the channel number, current and next
 * programme, a progress bar, and battery and signal icons for the current device. setChannel
 * stores the channel and runs updateUi. updateUi looks up the channel's EPG from now on, picks the
 * current and next events, and optionally reports the current one to the activity before filling
 * the views. In flat-UI mode the constructor also sets a themed background and a bottom margin
 * that keeps the panel above the action bar.
 */
package com.britevan.eyetv.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.ui.controls.EPGEventProgress;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.TextUtils;
import com.britevan.eyetv.utils.UIUtils;

import java.util.Vector;

public class PlayViewEPGPanelControl extends PlayViewBaseViewControl implements View.OnClickListener, EyeTVDevice.EitListener {

    protected Channel mChannel = null;
    protected boolean mUpdateCurrentEvent = false;
    
    /**
     * Field initialisers run after the superclass constructor, so these lookups work on the panel
     * view passed to super.
     */
    final TextView mChannelNum = (TextView)findViewById(R.id.channel_number);
    final EPGEventProgress mChannelAndTimeCurEvent = (EPGEventProgress)findViewById(R.id.channel_and_time_cur_event);
    final TextView mCurrentEvent = (TextView)findViewById(R.id.name_cur_event);
    final TextView mNextEvent = (TextView)findViewById(R.id.next_event);
    final BatteryIndicator mBatteryIcon = (BatteryIndicator)findViewById(R.id.battery_icon);
    final ImageView mNetworkIcon = (ImageView)findViewById(R.id.network_icon);

    public PlayViewEPGPanelControl(PlayViewActivity activity, View containerView) {
        super(activity, containerView.findViewById(R.id.epgpanel));
        EyeTVDevice currentDevice = activity.getCurrentDevice();
        if (currentDevice != null) {
            // Signal quality is read from the device's cached property, so the icon has a value
            // before any live update arrives.
            setSignalQuality(currentDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalQuality));
            mBatteryIcon.initWithDevice(currentDevice);
        }
       FlatUiUtils.updateToLightFontPlayerEpgInfo(mChannelNum, mChannelAndTimeCurEvent, mCurrentEvent, mNextEvent);//设置颜色
        if (Config.isFlatUiEnabled()) {
            // Picks the tablet or phone background attribute from the activity theme; the
            // TypedArray is recycled straight after reading its one drawable.
            TypedArray a = mActivity.getTheme().obtainStyledAttributes(
            		new int[] {Config.isTabletMode()?R.attr.uiPlayerEpgInfoBackgroundTablet : R.attr.uiPlayerEpgInfoBackgroundPhone});
            
            Drawable absListViewSelectDrawable = a.getDrawable(0);
            a.recycle();
            UIUtils.setBackground(mContent, absListViewSelectDrawable);
            Resources res = activity.getResources();
            Configuration cfg = res.getConfiguration();
            updateOrientation(cfg.orientation);
            
        }
    }
    
    public void updateOrientation(int orientation) {
        if (!Config.isFlatUiEnabled()) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
        TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.actionBarSize});
        // Bottom margin = action-bar height (0 if the theme lacks it) + a tablet or phone padding
        // dimension, so the panel sits above the action bar.
        lp.bottomMargin = a.getDimensionPixelSize(0, 0) + mActivity.getResources().getDimensionPixelSize(
        		Config.isTabletMode()?R.dimen.flat_ui_playview_epg_info_padding_bottom_tablet : R.dimen.flat_ui_playview_epg_info_padding_bottom_phone);
        a.recycle();
        mContent.setLayoutParams(lp);
        
    }

    public void setChannel(Channel chan, boolean updateCurrentEvent) {
        mChannel = chan;
        // Remembered for later refreshes through updateUi, not only for this call.
        mUpdateCurrentEvent = updateCurrentEvent;
        updateUi(mActivity.getCurrentDevice());
    }
    
    @Override
    public void updateUi(EyeTVDevice device) {
        updateEPG(device);
    }
    
    protected void updateEPG(EyeTVDevice device) {
        long nowTimeSec = EPGUtils.getCurrentTimeSec();
        // A null current event, for example when no entry covers the present time, shows empty
        // title and next lines.
        Vector<EPGEntry> epgs = Globals.getEpgForChannel(mChannel, false, nowTimeSec, -1);
        EPGEntry curr = EPGUtils.getCurrentEvent(nowTimeSec, epgs);
        EPGEntry next = EPGUtils.getNextEvent(epgs, curr);
        if (true == mUpdateCurrentEvent) {
            mActivity.updateCurrentEvent(curr);
        }
        setupEpgPanel(nowTimeSec, curr, next); 
    }
    
    @Override
    public void onClick(View v) {
        mActivity.restartControlsDisappearTimer();
    }
    
    public void setBatteryLevel(int level) {
        mBatteryIcon.setBatteryLevel(level);
    }
    
    public void setChargingState(int state) {
        mBatteryIcon.setChargingState(state);
    }
    
    public void setSignalQuality(int quality) {
        // Maps a 0..1000 quality to image levels 0..5 with rounding; for example, 650 gives 3.25,
        // which rounds to level 3.
        int level = Math.round(quality * 5.0f / 1000.0f);
        mNetworkIcon.setImageLevel(level);
    }
    
    protected void setupEpgPanel(long nowTimeSec, EPGEntry epgCurr, EPGEntry epgNext) {
        if (mChannel == null) {
            return;
        }
        
        // ----- Channel
        boolean showChannelIndex = mActivity.showChannelIndex();
        mChannelNum.setText(mChannel.getChannelNumberString(showChannelIndex));

        // ----- Cur Event
        String name = "";
        if (epgCurr != null) {
            name = epgCurr.getTitle();
            if(Feature.Debug.ShowEpgRatings){
                name += EPGUtils.getEpgRatingDebugString(epgCurr);
            }
        }
        mCurrentEvent.setText(TextUtils.getFormattedEpgString(name));
        // The progress is drawn against the present time, not the event's start time.
        mChannelAndTimeCurEvent.setChannel(mChannel.getName(), epgCurr, nowTimeSec);

        // ----- Next Event
        String nextEvent = "";
        if ((epgCurr != null) && (epgNext != null)) {
            String start = EPGUtils.getEndTime(epgCurr);
            String end = EPGUtils.getEndTime(epgNext);
            nextEvent = String.format(getString(R.string.player_proginfo_next) + " %s-%s - %s", start, end, epgNext.getTitle());
            if(Feature.Debug.ShowEpgRatings){
                nextEvent += EPGUtils.getEpgRatingDebugString(epgNext);
            }
        }
        mNextEvent.setText(TextUtils.getFormattedEpgString(nextEvent));
    }

    @Override
    public void OnEitNextTimeChanged() {
        // Only logs; the panel is refreshed by setChannel or updateUi.
        Log.i("EPG", "PlayViewEPGPanelControl.OnEitNextTimeChanged()");
    }
}
