/*
 * Shows the details panel for the guide tile the user checks and hides it again on close, on
 * uncheck or on reset. onCheckedChanged reads each checked button's tag as an EpgDetailsEvent and
 * fills the panel from its entry and channel. mCurrentEvent holds the one checked tile, and any
 * previous tile is unchecked when another is checked. initialize must run before reset or the
 * listener, since they use the views it looks up.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.TextUtils;

public class GuideActivityDetails implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Used to resolve string resources for the genre line.
	 */
	protected GuideActivity.Fragment mFragment;
	
	/**
	 * The checked tile, or null when no details are shown.
	 */
	protected CompoundButton mCurrentEvent;
	protected ScrollView mEpgDetails;
	protected TextView mEpgDetailsTitle;
	protected TextView mEpgDetailsShort;
	protected TextView mEpgDetailsExtended;
	protected TextView mEpgDetailsGenre;
	protected TextView mEpgDetailsDate;
	protected Button mEpgDetailsButtonClose;
	protected ImageView mEpgDetailsChannelIcon;
	
	/**
	 * Looks the views up in the activity, so the guide layout must already be inflated.
	 */
	public void initialize( GuideActivity.Fragment fragment) {
		mFragment = fragment;
		Activity activity = fragment.getActivity();
		mEpgDetails = (ScrollView) activity.findViewById(R.id.epg_details);
		mEpgDetailsDate = (TextView) activity.findViewById(R.id.epg_details_date);
		mEpgDetailsTitle = (TextView) activity.findViewById(R.id.epg_details_title);
		mEpgDetailsShort = (TextView) activity.findViewById(R.id.epg_details_short);
		mEpgDetailsExtended = (TextView) activity.findViewById(R.id.epg_details_extended);
		mEpgDetailsGenre = (TextView) activity.findViewById(R.id.epg_details_genre);
		mEpgDetailsButtonClose = (Button) activity.findViewById(R.id.epg_details_button_close);
		mEpgDetailsChannelIcon = (ImageView) activity.findViewById(R.id.epg_details_channel_icon);
		
		mEpgDetailsButtonClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing hides the panel and unchecks the tile, so the same tile can be checked
				// again later.
				mEpgDetails.setVisibility(View.GONE);
				if(mCurrentEvent != null) {
					mCurrentEvent.setChecked(false);
					mCurrentEvent = null;
				}
			}
		});
	}
	
	public void reset() {
		if(mCurrentEvent != null) {
			mCurrentEvent.setChecked(false);
			mCurrentEvent = null;
		}
		mEpgDetails.setVisibility(View.GONE);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(mCurrentEvent != null) {
			// Unchecking the previous tile calls this listener again with isChecked false, which
			// hides the panel before the new details are shown.
			mCurrentEvent.setChecked(false);
		}
		
		if (isChecked) {
			mCurrentEvent = buttonView;
			mCurrentEvent.setChecked(true);
			
			updateDetails((EpgDetailsEvent) mCurrentEvent.getTag());
			// Scrolls back to the top so each new event's details start at the beginning.
			mEpgDetails.scrollTo(0, 0);
			mEpgDetails.setVisibility(View.VISIBLE);
		} else {
			mEpgDetails.setVisibility(View.GONE);
		}
	}

	protected void updateTextViewWithVisibility(String text, TextView view) {
		CharSequence formattedText = TextUtils.getFormattedEpgString(text);
		view.setText(formattedText);
		// Visibility depends on the raw text: an empty string hides the view.
		view.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}
	
	protected void updateDetails(EpgDetailsEvent event) {
		
		if(event != null && event.mChannel != null && event.mEPGEntry != null) {
			int	broadcasterIconResourceId = event.mChannel.getBroadcasterIconId();
			
			mEpgDetailsChannelIcon.setBackgroundResource(broadcasterIconResourceId);
			// The icon is hidden when the resource id is zero or negative, and always in flat UI.
			mEpgDetailsChannelIcon.setVisibility( broadcasterIconResourceId <= 0 || Config.isFlatUiEnabled() ? View.GONE : View.VISIBLE);

			String dateString = EPGUtils.getDateString(event.mEPGEntry.getStartTimeUTC(), 3);
			mEpgDetailsDate.setText( String.format("%s, %s", dateString, event.mChannel.getName()));

			updateTextViewWithVisibility(event.mEPGEntry.getTitle(), mEpgDetailsTitle);
			updateTextViewWithVisibility(event.mEPGEntry.getShortDescription(), mEpgDetailsShort);
			updateTextViewWithVisibility(event.mEPGEntry.getLongDescription(), mEpgDetailsExtended);

			int nCategory = event.mEPGEntry.getCategory();
			
			// The default category means no genre, so the genre text is set and shown only for
			// other values.
			if( nCategory != pglue.kEpgStoreEntryColor_Default )
			{
				String sText = String.format("%s:\t%s", mFragment.getString(R.string.details_epg_content), mFragment.getString(EPGUtils.getCategoryStringResource(nCategory)));
				mEpgDetailsGenre.setText(sText);
			}
			
			mEpgDetailsGenre.setVisibility( nCategory != pglue.kEpgStoreEntryColor_Default ? View.VISIBLE : View.GONE );
		}
	}

	/**
	 * A program entry paired with its channel, read back from a tile's tag when the tile is
	 * checked.
	 */
	public static class EpgDetailsEvent {
		protected EPGEntry mEPGEntry;
		protected Channel mChannel;
		
		public EpgDetailsEvent(EPGEntry epgEntry, Channel channel) {
			mEPGEntry = epgEntry;
			mChannel = channel;
		}
	}
}
