/*
 * Shows a bottom-anchored dialog that lets the user swipe through a channel's EPG entries with a
 * three-page ViewPager. The caller sets the public epgEntries before the view is created, because
 * onCreateView hands the list to DialogFragmentPagerAdapter. currentEPGEntry tracks the selected
 * entry. When a swipe settles, the listener moves that index and refreshes the left, middle or
 * right page fragment. It then jumps the pager back to the page that matches the index's position
 * in the list.
 */
package com.britevan.eyetv.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.britevan.eyetv.DialogFragmentPagerAdapter;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.evmero.util.ViewUtil;

import java.util.Vector;

public class PlayViewBottomDialogFragment extends DialogFragment{
	private PlayViewActivity mActivity;
	public Vector<EPGEntry> epgEntries;
	public DialogFragmentPagerAdapter mAdapter;
	private ViewPager viewPager;
	private int mFocusedPage = 0;
	/**
	 * Index into epgEntries of the entry shown on the focused page; kept between 0 and size-1 by
	 * the listener below.
	 */
	private int currentEPGEntry = 0; //选中的那个节目  epgEntries里的
	private Channel channelCurrent;
	private static final String TAG = "PlayViewBottomDialogFra";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        mActivity = (PlayViewActivity) getActivity();
        channelCurrent = mActivity.getCurrentChannel();
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog window's content view is passed only as a layout-params source (attach is
        // false), so the root's layout attributes resolve without adding it yet.
        View view = inflater.inflate(R.layout.frag_dialog_play_view_epg, (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);
        Window window = getDialog().getWindow();  
        window.setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().setDimAmount(0.1f);
        // Full screen width, three fifths of the height; for example, a 1920-pixel-high screen
        // gives a 1152-pixel dialog.
        window.setLayout(ViewUtil.getScreenWidth(mActivity), ViewUtil.getScreenHeight(mActivity)*3/5);
        window.setGravity(Gravity.BOTTOM);
        
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);        
        mAdapter = new DialogFragmentPagerAdapter(getChildFragmentManager(), mActivity, epgEntries);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        viewPager.setBackgroundResource(R.color.channel_light_background_color);
        viewPager.setAlpha(0.6f);
        viewPager.setCurrentItem(0, false);
        mActivity.hideControls();
        return view;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The 500 ms delay gives the child pages time to be attached; isAdded guards the case
		// where the left page is still not ready. Reading entries 0 and 1 needs at least two
		// entries in epgEntries.
		new Handler(mActivity.getMainLooper()).postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	if(mAdapter.mFragmentLeft.isAdded()){
		    		mAdapter.mFragmentLeft.updateUIForChannelEPG(mActivity.getCurrentChannel(), mActivity, epgEntries.get(0), epgEntries.get(1));
		    	}
		    }
		}, 500);
	};
	
	/*
	 * 根据向前向后选择，返回前一个或者后一个节目
	 */
    public EPGEntry getPreviousOrNextEPGEntry(boolean previous) {
        int size = epgEntries.size();
        if (size <= 0) {
            return null;
        } else {
            // Adding size before the modulo keeps the result non-negative and wraps at both ends;
            // with size 5 and currentEPGEntry 0, previous gives (0+5-1)%5 = 4 (the last entry),
            // and next from 4 gives 0.
            int ptr = (currentEPGEntry + size + (previous ? -1 : 1)) % size;
            return epgEntries.get(ptr);
        }
    }
	
	/*
	 * 每页一fragment
	 */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
    	
    	@Override
		public void onPageSelected(int position) {
			mFocusedPage = position;
			Log.d(TAG, "onPageSelected: position = "+position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Page 0 means a step back and page 2 a step forward. Page 1 counts as forward
				// only when leaving the first entry, and as backward only when leaving the last.
				if(mFocusedPage == 0 && currentEPGEntry!=0){ // 到0页时，左移动或右移动一位，
					currentEPGEntry --;
				}else if(mFocusedPage == 1 && currentEPGEntry == 0){
					currentEPGEntry ++;
				}else if(mFocusedPage == 1 && currentEPGEntry == epgEntries.size() -1 ){
					currentEPGEntry --;
				}else if(mFocusedPage == 2 && currentEPGEntry != epgEntries.size() -1 ){
					currentEPGEntry ++;
				}
				
				// Any entry strictly inside the list is always shown on the middle page with its
				// successor, so there is a page on both sides to swipe to. For example, index 3 of
				// 10, swiped to page 2, becomes 4, and the middle page shows entries 4 and 5.
				if( currentEPGEntry >0 && currentEPGEntry< epgEntries.size() -1){
					if(mFocusedPage==1){ //当在center页时无需执行update left和right, center的previous和next始终不变,只更新center
						mAdapter.mFragmentMiddle.updateUIForChannelEPG(channelCurrent, mActivity, epgEntries.get(currentEPGEntry), getPreviousOrNextEPGEntry(false));
					}else if (mFocusedPage==0) {
						mAdapter.mFragmentMiddle.updateUIForChannelEPG(channelCurrent, mActivity, epgEntries.get(currentEPGEntry), getPreviousOrNextEPGEntry(false));
					}else {
						mAdapter.mFragmentMiddle.updateUIForChannelEPG(channelCurrent, mActivity, epgEntries.get(currentEPGEntry), getPreviousOrNextEPGEntry(false));
					}
					// Jumping without animation recentres the pager, so the page change is not
					// visible as a second swipe.
					viewPager.setCurrentItem(1, false);
				}else if(currentEPGEntry == 0){  //第一个节目
					mAdapter.mFragmentLeft.updateUIForChannelEPG(channelCurrent, mActivity, epgEntries.get(currentEPGEntry), getPreviousOrNextEPGEntry(false));
					viewPager.setCurrentItem(0, false);
				}else if(currentEPGEntry == epgEntries.size()-1){  //最后一个节目
					// The last entry sits on the right page with no next event, and the middle
					// page is refilled with its predecessor so that swiping back lands on the
					// correct entry.
					mAdapter.mFragmentRight.updateUIForChannelEPG(channelCurrent, mActivity, epgEntries.get(currentEPGEntry), null);
					mAdapter.mFragmentMiddle.updateUIForChannelEPG(channelCurrent, mActivity, getPreviousOrNextEPGEntry(true), epgEntries.get(currentEPGEntry));
					viewPager.setCurrentItem(2, false);
				}
			}
		}
    }
    
}
