/*
 * Builds one page of the EPG pager, showing the channel number, current event title, a progress
 * bar, a "next" line and the long description. onCreateView inflates the layout and initView binds
 * the views. updateUIForChannelEPG must only run after that binding, and it fills every view from
 * a channel and a current/next entry pair. initData picks that pair either from the public
 * epgEntries by page index or from the channel's own current and next events.
 */
package com.britevan.eyetv.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.Feature;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.ui.controls.EPGEventProgress;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.TextUtils;

import java.util.Vector;

public class PlayViewDialogEPGFragment extends Fragment {
	TextView epgDescription;
	TextView mChannelNum;
	TextView mCurrentEvent;
	TextView mNextEvent;
	EPGEventProgress mChannelAndTimeCurEvent;
	public Vector<EPGEntry> epgEntries;
	public PlayViewActivity mActivity;
	public int index;
    /** 
     * Creates a new instance of PlayViewDialogEPGFragment; the argument is not used.
     */ 
	public static PlayViewDialogEPGFragment newInstance(int num) {
		PlayViewDialogEPGFragment f = new PlayViewDialogEPGFragment();
		return f;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.popup_info, container, false);
    	v.setBackgroundResource(R.color.transparent_black);
    	v.setAlpha(0.8f);
    	initView(v);
        return v;
    }
	
    public void initView(View v){
    	epgDescription = (TextView) v.findViewById(R.id.info_epg_description);
		mChannelNum = (TextView) v.findViewById(R.id.channel_number);
		mChannelAndTimeCurEvent = (EPGEventProgress) v.findViewById(R.id.channel_and_time_cur_event);
		mCurrentEvent = (TextView) v.findViewById(R.id.name_cur_event);
		mNextEvent = (TextView) v.findViewById(R.id.next_event);
    }
    
    
    public void initData(){
		// With more than three entries, page 0 shows entries 0 and 1 and page 1 shows entries 1
		// and 2. Any other index leaves the page unfilled. Three or fewer entries fall back to the
		// channel's live current/next events.
		if(epgEntries.size()>3){
			if(index == 0){
				updateUIForChannelEPG(mActivity.getCurrentChannel(), mActivity, epgEntries.get(0), epgEntries.get(1));
			}else if (index == 1) {
				updateUIForChannelEPG(mActivity.getCurrentChannel(), mActivity, epgEntries.get(1), epgEntries.get(2));
			}
		} else{
			updateUIForChannelEPG(mActivity.getCurrentChannel(), mActivity, mActivity.getCurrentChannel().getEpgCurrent(), mActivity.getCurrentChannel().getEpgNext());
		}
    }
    
    
    public void updateUIForChannelEPG(Channel chan, PlayViewActivity activity, EPGEntry epgCurr, EPGEntry epgNext) {
    	// Null entries leave the description, title and next line as empty strings instead of
    	// skipping the setText calls, so stale text from an earlier entry is cleared.
    	String description = "";
		if (epgCurr != null) {
			description = epgCurr.getLongDescription();
		}
		FlatUiUtils.updateToLightFontPlayerEpgInfo(mChannelNum, mChannelAndTimeCurEvent, mCurrentEvent, mNextEvent); //设置颜色
		// ----- Channel
		boolean showChannelIndex = activity.showChannelIndex();
		mChannelNum.setText(chan.getChannelNumberString(showChannelIndex));
		long nowTimeSec = EPGUtils.getCurrentTimeSec();
		// ----- Cur Event
		String name = "";
		if (epgCurr != null) {
			name = epgCurr.getTitle();
	    	if(Feature.Debug.ShowEpgRatings){
				name += EPGUtils.getEpgRatingDebugString(epgCurr);
			}
		}
		mCurrentEvent.setText(TextUtils.getFormattedEpgString(name));
		// Without a current event, the progress starts at the present time.
		mChannelAndTimeCurEvent.setChannel(chan.getName(), epgCurr, epgCurr != null ? epgCurr.getStartTimeUTC() : nowTimeSec); //设置llowerinfo中的进度条
		// ----- Next Event
		String nextEvent = "";
		if ((epgCurr != null) && (epgNext != null)) {
			// The next event's shown range runs from the current event's end (which is where the
			// next one starts) to the next event's end.
			String start = EPGUtils.getEndTime(epgCurr);
			String end = EPGUtils.getEndTime(epgNext);
			nextEvent = String.format(getString(R.string.player_proginfo_next) + " %s-%s - %s", start, end, epgNext.getTitle());
			if(Feature.Debug.ShowEpgRatings){
				nextEvent += EPGUtils.getEpgRatingDebugString(epgNext);
			}
		}
		mNextEvent.setText(TextUtils.getFormattedEpgString(nextEvent));
		epgDescription.setText(description);
	}
}
