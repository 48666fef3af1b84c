/*
 * Shows the details of a single EPG programme. The activity only hosts `Fragment`, whose
 * `initializeUi` gathers start time, duration, title, descriptions and category. These come either
 * from the global current EPG entry or from a bundle, taken from the fragment arguments or else
 * the activity's intent extras. The values then go to the static `setup*` helpers, in a flat or
 * classic variant chosen by `Config`. The helpers take any `BasicFragment` and skip views the
 * current layout lacks, so both details layouts can share them.
 */
package com.britevan.eyetv.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.TextUtils;
import com.evmero.util.GlobalUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GuideDetailsActivity extends FragContainer {
    public GuideDetailsActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, GuideDetailsActivity.Fragment.class);
    }
    
    public static class Fragment extends BasicFragment {
        private static final String TAG = "GuideDetailsActivity";
    	
        /**
         * Bundle keys: start and duration are read as doubles in seconds, title and long
         * description as strings.
         */
        public static final String STARTTIMEUTC = "StartTimeUTC";
        public static final String DURATION = "DurationSeconds";
        public static final String TITLE = "Title";
        public static final String DESCRIPTION = "LongDescription";
        
        /**
         * The layout is picked once from the flat UI setting. The helpers null-check views because
         * either layout may lack some ids.
         */
        public Fragment() {
            super(Config.isFlatUiEnabled() ? R.layout.frag_guide_and_recording_details_flat :
            	R.layout.frag_guide_and_recording_details);
        }
        
        @Override
        public void initializeUi() {
            super.initializeUi();
            
            // The current entry and channel come from `Globals`; without a channel none of the
            // fields below are filled.
            EPGEntry epgEntry = Globals.getCurrentEpgEntry();
            Channel channel = Globals.getCurrentEpgChannel();
            
            // ensure top bar caption
            setTopBarCaption(R.string.details_navbar_title);
            setTopBarBackButtonVisible(true);
            // The classic bar keeps the fixed caption, while the flat action bar shows the
            // programme title whenever an entry exists.
            String topBarCaption = getString(R.string.details_navbar_title);
            if (epgEntry != null)
            	topBarCaption = epgEntry.getTitle();
            FlatUiUtils.updateFlatUiActionBar(this, true, false, topBarCaption, 3, null);
            
            // hide button bar, preview play button and thumbnail
            {
	            // Braces only scope the three lookups. Each view is hidden only if the current
	            // layout has it.
	            LinearLayout buttons = (LinearLayout)findViewById(R.id.buttons);
	            if (buttons != null)
	            	buttons.setVisibility(View.GONE);
	            
	            ImageView play = (ImageView)findViewById(R.id.preview_playbutton);
	            if (play != null)
	            	play.setVisibility(View.GONE);
	            
	            ImageView thumbnail = (ImageView)findViewById(R.id.preview_real_thumbnail);
	            if (thumbnail != null)
	            	thumbnail.setVisibility(View.GONE);
            }
            
            if (channel != null) {
            	double startTime = 0;
            	double duration = 0;
            	int category = pglue.kEpgStoreEntryColor_Default;
            	String title = "";
            	String desc = "";
            	String longDesc = "";
            	boolean showSchedule = false;
                Bundle bundle = this.getArguments();
                Intent intent = getActivity().getIntent();
                // Source order: with neither arguments nor an intent, the global entry is used.
                // Otherwise the arguments win, then the intent extras, and only if both are null
                // does the global entry serve as fallback.
                if(bundle == null && intent == null){
                	if(epgEntry != null){
                		GlobalUtils.debug(GlobalUtils.TAG, TAG + "--initializeUi epgEntry ");
                	    startTime = epgEntry.getStartTimeUTC();
                        duration =  epgEntry.getEndTimeUTC() - epgEntry.getStartTimeUTC();
                        title = epgEntry.getTitle();
                        longDesc = epgEntry.getLongDescription();
                        desc = epgEntry.getShortDescription();
                        category = epgEntry.getCategory();
                	}
                }else{
                	GlobalUtils.debug(GlobalUtils.TAG, TAG + "--initializeUi bundle ");
                	
                	if(bundle == null){
                		bundle = intent.getExtras();
                	}
                		Log.d(TAG, "initializeUi: bundle = " + bundle);
                		Log.d(TAG, "initializeUi: epgEntry = " + epgEntry);
                		if(bundle == null && epgEntry != null){
                		    startTime = epgEntry.getStartTimeUTC();
                            duration =  epgEntry.getEndTimeUTC() - epgEntry.getStartTimeUTC();
                            title = epgEntry.getTitle();
                            longDesc = epgEntry.getLongDescription();
                            desc = epgEntry.getShortDescription();
                            category = epgEntry.getCategory();
                            showSchedule = false;
                		}else if(bundle != null){
                			// On the bundle path the short description is empty and the category
                			// stays at its default, so the genre row is hidden. A missing double
                			// key yields 0.0, and a missing string key yields null.
                			startTime = bundle.getDouble(STARTTIMEUTC);
                            duration = bundle.getDouble(DURATION);
                            title = bundle.getString(TITLE);
                            longDesc = bundle.getString(DESCRIPTION);
                            desc = "";
                            showSchedule = false;
                		}
                	
                }
                
                // The flat variant writes the combined date footer and the flat title. The classic
                // variant writes separate duration, date and title views.
                if (Config.isFlatUiEnabled()) {
                	setupLightFont(this);
                	setupFlatButtons(this, false, false);
                	setupFlatPreviewFooter(this, startTime, duration, channel.getName(), showSchedule);
                	setupFlatTitle(this, title);
                	setupFlatPreview(this, false);
                } else {
	                setupDuration(this, duration);
	                setupDate(this, startTime, channel.getName());
	                setupTitle(this, title);
                }
                // Both variants share the description and genre views.
                setupDescription(this, desc, longDesc);
                setupGenre(this, category);
            }
        }
        
        /**
         * Each block is shown only when its flag is set. Missing layouts are ignored.
         */
        public static void setupFlatButtons(BasicFragment fragment, boolean showScheduleOrPlay, boolean showRemove) {
        	View layout = fragment.findViewById(R.id.buttonplaylayout);
        	if (layout != null)
        		layout.setVisibility(showScheduleOrPlay ? View.VISIBLE : View.GONE);
        
        	layout = fragment.findViewById(R.id.buttonremovelayout);
        	if (layout != null)
        		layout.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        }
        
        public static void setupFlatPreviewFooter(BasicFragment fragment, double startTime, double duration, String channelName, boolean showSchedule) {
            TextView text = (TextView)fragment.findViewById(R.id.date_duration);
            if (text != null) {
                // The duration is truncated to whole seconds before formatting.
                text.setText(TextUtils.getFormattedStringFromSeconds((int)duration));
            }
            
            text = (TextView)fragment.findViewById(R.id.date_flat);
            if (text != null) {
            	// The cast applies to `startTime` before the multiplication, so fractional seconds
            	// are dropped: 1700000000.7 becomes 1700000000000 ms.
            	Date startTimeDate = new Date((long)startTime * 1000);
            	String string1 = DateFormat.getDateInstance(DateFormat.FULL).format(startTimeDate);
            	String string2 = new SimpleDateFormat("hh:mm a").format(startTimeDate);
            	String string3 = fragment.getString(R.string.seperator);
            	
            	// Joined with single spaces: full localized date, 12-hour time with AM/PM, the
            	// separator string, and the channel name.
            	String string = String.format("%s %s %s %s",
            		string1, string2, string3, channelName);

                text.setText(string);
            }
        }
        
        public static void setupFlatTitle(BasicFragment fragment, String title) {
            TextView text = (TextView)fragment.findViewById(R.id.title_flat);
            if (text != null) {
                text.setText(title);
            }
        }

        public static void setupFlatPreview(BasicFragment fragment, boolean showVisiblePicture) {
        	View layout = fragment.findViewById(R.id.preview_layout);
        	if (layout != null) {
        		Rect visibleScreenSize = ScreenUtils.getVisibleScreenSize();
        		
        		int width = visibleScreenSize.width();
        		// Height is a quarter of the larger screen side: 720×1280 takes the portrait
        		// branch and gives 320, and 1280×720 gives 320 too. Width always fills the parent.
        		int height = width / 4;
        		if (width < visibleScreenSize.height())
        			height = visibleScreenSize.height() / 4;
        		
        		layout.setLayoutParams(new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.MATCH_PARENT, height));
        	}
        }
        
        /**
         * Passes the five text views to the flat utilities, including null ones the layout lacks.
         */
        public static void setupLightFont(BasicFragment fragment) {
        	FlatUiUtils.updateToLightFontEpgRecordingDetails(
    			(TextView)fragment.findViewById(R.id.date_flat),
    			(TextView)fragment.findViewById(R.id.title_flat),
    			(TextView)fragment.findViewById(R.id.description),
    			(TextView)fragment.findViewById(R.id.genrecaption),
    			(TextView)fragment.findViewById(R.id.genretext));
        }
        
        public static void setupDuration(BasicFragment fragment, double duration) {
            TextView text = (TextView)fragment.findViewById(R.id.duration);
            if (text != null) {
                text.setText(TextUtils.getFormattedStringFromSeconds((int)duration));
            }
        }
        
        public static void setupDate(BasicFragment fragment, double startTime, String channelName) {
            TextView text = (TextView)fragment.findViewById(R.id.starttime);
            if (text != null) {
                // `format(Object)` treats a `Number` as milliseconds since the epoch, so the
                // double is scaled by 1000. The pattern is day.month.year with a 12-hour time,
                // followed by the channel name.
                text.setText(new SimpleDateFormat("dd.MM.yyyy hh:mm a").format(Double.valueOf(startTime * 1000)) + ", " + channelName);
            }
        }
        
        public static void setupTitle(BasicFragment fragment, String title) {
            TextView text = (TextView)fragment.findViewById(R.id.title);
            if (text != null) {
                text.setText(TextUtils.getFormattedEpgString(title));
            }
        }
        
        /**
         * `desc` must not be null because its length is read; `longDesc` may be null and is then
         * skipped.
         */
        public static void setupDescription(BasicFragment fragment, String desc, String longDesc) {
            TextView text = (TextView)fragment.findViewById(R.id.description);
            if (text != null) {
                String desctext = "";
                // A short description is followed by a blank line: "A" and "B" give "A\n\nB",
                // while a short description alone leaves "A\n\n".
                if (desc.length() > 0) {
                    desctext = desc;
                    desctext += "\n\n";
                }
                
                if(longDesc != null){
                	 desctext += longDesc;
                }
                
                
                text.setText(TextUtils.getFormattedEpgString(desctext));
                // Hidden when both descriptions are empty, so no blank area remains.
                text.setVisibility(desctext.length() > 0 ? View.VISIBLE : View.GONE);
            }
        }
        
        public static void setupGenre(BasicFragment fragment, int category) {
            TextView genretext = (TextView)fragment.findViewById(R.id.genretext);
            TextView genrecaption = (TextView)fragment.findViewById(R.id.genrecaption);
            // Both views must exist; otherwise nothing is changed.
            if ((genretext != null) && (genrecaption != null)) {
                // The default category means no genre is shown, which is always the case for
                // bundle-sourced details.
                if (category != pglue.kEpgStoreEntryColor_Default) {
                    genretext.setText(fragment.getString(EPGUtils.getCategoryStringResource(category)));
                    genrecaption.setVisibility(View.VISIBLE);
                    genretext.setVisibility(View.VISIBLE);
                }
                else {
                    genrecaption.setVisibility(View.GONE);
                    genretext.setVisibility(View.GONE);
                }
            }
        }
    }
}
