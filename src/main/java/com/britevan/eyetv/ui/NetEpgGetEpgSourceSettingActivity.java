/*
 * Lets the user pick a channel lineup for one channel and assign it as that channel's EPG source.
 * The container activity hosts a single fragment whose arguments come from getBundle, and onCreate
 * reads them back. initializeUi builds the list and search box, then asks the service wrapper for
 * the lineups of the provider id parsed from the provider string. The lineups arrive as a Handler
 * message, are kept in arrayList and shown as list items whose ids are their indices. Confirming a
 * click saves a channel source and an EPG source for the chosen lineup, starts a one-week guide
 * fetch on a background thread and clears the back stack.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.britevan.eyetv.utils.UIUtils;
import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.netepg.bean.ChannelLineUp;
import com.evmero.netepg.db.ChannelSource;
import com.evmero.netepg.db.DBManager;
import com.evmero.netepg.db.DBWrapper;
import com.evmero.netepg.db.EpgSource;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.netepg.util.ThreadManager;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NetEpgGetEpgSourceSettingActivity extends FragContainer {
	
	/**
	 * Packs the channel's provider string, name, number and id under the keys onCreate reads back.
	 * The two long keys are spelled CHANNLENUM and CHANNLEID on both sides, so any change must be
	 * made in both places.
	 */
	public static Bundle getBundle(String dvr_channelProvider,
			String dvr_channelName,long dvr_channel,long dvr_channelId) {
		Bundle bundle = new Bundle();
		bundle.putString(Fragment.fetchProvider, dvr_channelProvider); 
		bundle.putString("CHANNELNAME", dvr_channelName);
		bundle.putLong("CHANNLENUM", dvr_channel);
		bundle.putLong("CHANNLEID", dvr_channelId);
		return bundle;
	}
	
    /**
     * Hosts Fragment inside the R.id.fragment view of the simple container layout.
     */
    public NetEpgGetEpgSourceSettingActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }
    
    /**
     * Shows the lineups for the provider and handles picking one; list clicks come back through
     * the StdList.OnClickListener methods.
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener {
    	
	    protected StdList                mList;
	    E3BritevanServiceWrapper  e3BritevanServiceWrapper;
	    private long    channelId;
	    DBWrapper 	   epgDBWrapper;
	    DBManager     epgDBManager;
	    NetEpgSharedPreference netEpgSharedPreference;
	    String fecthProvideStr;
	    private String channelName;
	    /**
	     * Set only by the Handler message, so it stays null until the lineup reply arrives;
	     * onItemClicked checks for that before indexing it.
	     */
	    ArrayList<ChannelLineUp> arrayList = null;
	    protected Vector<ListItem>        mEpgListItems   = new Vector<ListItem>();
	    public  static String fetchProvider = "fetchProvider";
	    /**
	     * -1 means no channel number was passed, and it is also the fallback used in onCreate.
	     */
	    private long channelNumber = -1;
	    /**
	     * Only messages with this what value are handled, and their msg.obj is taken as the lineup
	     * list.
	     */
	    public final static int smsupdateChannelLineupHander = 1111;
		public  static String smsupdateProviderListHanderKey = "providerList";
	    
	    /**
	     * Created with no looper argument, so it is bound to the looper of the thread that
	     * constructs the fragment, and the list is built on that thread.
	     */
	    Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {

				if(msg.what == smsupdateChannelLineupHander){

					arrayList = (ArrayList<ChannelLineUp>)msg.obj;
					setUpChannelLineUpList(arrayList);
				}
			};
		};

		protected SearchView mSearchView = null;
	    
	    public Fragment() {
            super(R.layout.frag_netepg_assign_getepgsource_setting_flat);
        }
	    
		/**
		 * Appends one text item per lineup to mEpgListItems, passing the loop index i, so an
		 * item's id equals its lineup's position in arrayList; for example, the third lineup gets
		 * id 2. onItemClicked relies on this.
		 */
		private void setUpChannelLineUpList(ArrayList<ChannelLineUp> listChannelLineUp){

			int listSize = listChannelLineUp.size();
			for(int i = 0; i<listSize; i++){

				ListItem item = new SimpleTextItem(R.layout.listitem_netepg_assign_getepgsource, i, listChannelLineUp.get(i).getFullName());
				mEpgListItems.add(item);
			}

			mList.setupStdList(mEpgListItems, 1,
			0);
		}

		@Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            epgDBManager = DBManager.getEpgDBManagerInstance(getActivity());
            epgDBWrapper = DBWrapper.getEpgDBWrapperInstance(getActivity());
            netEpgSharedPreference  =    NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
            // The last argument of each read is its fallback: an empty string for text and -1 for
            // the numbers.
            fecthProvideStr = BundleUtils.getString(savedInstanceState, Fragment.this, fetchProvider, "");
			MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--fetchProvider onCreate fecthProvideStr= "+fecthProvideStr);
            channelName = BundleUtils.getString(savedInstanceState, Fragment.this, "CHANNELNAME", "");
            channelNumber = BundleUtils.getLong(savedInstanceState,Fragment.this,"CHANNLENUM",-1);
            channelId = BundleUtils.getLong(savedInstanceState,Fragment.this,"CHANNLEID",-1);
            MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--initData "+
    		   		" fecthProvideStr= "+fecthProvideStr+",channelName="+channelName+",channelNumber="+
    		   		channelNumber + ",channelId=" + channelId);

			if(fecthProvideStr.equals("")){

				
			}
        }
        
       
        @Override
        public void onResume(){
        	 super.onResume();
        	 updateUi();
        	 
        }
        
        @Override
        public void initializeUi() {
            super.initializeUi();
            // Joins number and name with a tab, so 7 and News give "7\tNews" for the format
            // placeholder; the number shows as -1 if none was passed.
            String title_name =  String.format(getResources().getString(R.string.netepg_getEpgSourceHint),channelNumber+"\t"+channelName);
            setTopBarCaption(title_name);
            setTopBarBackButtonVisible(true);
            FlatUiUtils.updateFlatUiActionBar(this, true, true, title_name, 1, null);
            e3BritevanServiceWrapper       =      E3BritevanServiceWrapper.getE3BritevanServiceWrapperInstance(
    		   getActivity());
           // Order matters here: the service wrapper is fetched before initData uses it, and
           // initView creates mList before the lineup reply can reach setUpChannelLineUpList.
           initView();
           initData();
        }
        

        /**
         * Map subviews and local variables to xml elements.
         */
        private void initView() {
             mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
             // The search box is looked up only in the flat UI; without it the list is never
             // filtered.
             if(Config.isFlatUiEnabled()){
            	mSearchView = (SearchView) findViewById(R.id.search_view);
            	if (mSearchView != null){
            		
	        		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

	    				@Override
	    				public boolean onQueryTextSubmit(String query) {
							// Filtering already follows every keystroke, so submitting only hides
							// the soft keyboard from whichever view has focus.
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							View view = getActivity().getCurrentFocus();
							if (view != null) {
								imm.hideSoftInputFromWindow(view.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
	    					return true;
	    				}

	    				@Override
	    				public boolean onQueryTextChange(String newText) {
	    					updateSearchFilter(newText);
	    					return true;
	    				}
	    			});
	        		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

						@Override
						public boolean onClose() {
							// An empty filter restores the full list, and returning false still
							// lets SearchView clear and close itself.
							updateSearchFilter("");
							return false;
						}
					});
	        		
	        		// getIdentifier returns 0 when the platform has no search_plate id, and the
	        		// null check below then skips the custom background.
	        		int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
	        		;final LinearLayout searchPlate = (LinearLayout)mSearchView.findViewById(searchPlateId);
	        		if (searchPlate != null){
	        			searchPlate.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

	    					@Override
	    					public boolean onPreDraw() {
		            			// The listener can still fire after the fragment is detached, when
		            			// getResources would fail, so it just lets the draw proceed.
		            			if (getActivity() == null){
		            				return true;
		            			}
		            			int width = searchPlate.getWidth();
		            			int height = searchPlate.getHeight();
		            			// A zero size means the plate is not laid out yet, so painting
		            			// waits for a later pass.
		            			if (height > 0 && width > 0){
		            				int bottomColorHint = FlatUiUtils.getBottomColorForActionBar(EyeTVMain.FOLDER_LIVETV);
		            				int bottomColor = getResources().getColor(bottomColorHint);
		            				
		            				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		            				
		            				int bottomLineHeight = getResources().getDimensionPixelSize(R.dimen.flat_ui_action_bar_bottom_line_height);
		            				
		            				Paint paint = new Paint();
		            				paint.setColor(bottomColor);
		            				Canvas canvas = new Canvas(bitmap);
		            				// Draws an open-topped bracket in the bottom colour: left and
		            				// right bars ten line-heights tall and a full-width bottom
		            				// line. With line height 2, width 300 and height 48, the rects
		            				// are (0,28,2,48), (0,46,300,48) and (298,28,300,48).
		            				canvas.drawRect(new Rect(0, bitmap.getHeight() - bottomLineHeight * 10, bottomLineHeight, bitmap.getHeight()), paint);
		            				canvas.drawRect(new Rect(0, bitmap.getHeight() - bottomLineHeight, bitmap.getWidth(), bitmap.getHeight()), paint);
		            				canvas.drawRect(new Rect(bitmap.getWidth() - bottomLineHeight, bitmap.getHeight() - bottomLineHeight * 10, bitmap.getWidth(), bitmap.getHeight()), paint);

		                            UIUtils.setBackground(searchPlate, new BitmapDrawable(getResources(), bitmap));
		                        }
		                       	// Returning true never cancels the pending draw.
		                       	return true;
		                    }
		                });
	        		}
            	}
            }
        }

        protected void updateSearchFilter(String text) {
        	ListAdapter adapter = mList.getAdapter();
        	// Does nothing while the list has no adapter.
        	if (adapter != null){
        		adapter.getFilter().filter(text);
        	}
		}


		private void initData(){

			// Without a provider string no request is made and the list stays empty.
			if(!fecthProvideStr.equals("")){
				// Takes the text after the last '(' and drops the final character, so "Name (42)"
				// gives "42". With no '(', lastIndexOf is -1 and the whole string minus its last
				// character is used.
				int lastIndext = fecthProvideStr.lastIndexOf("(");
				String fetchProviderId = fecthProvideStr.substring(lastIndext+1,fecthProvideStr.length()-1);
				MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--initData  fetchProvideId= "+fetchProviderId);
				String epgZip = netEpgSharedPreference.getEpgZip();
			    // Passes handler, whose message case fills the list, along with the base
			    // fragment's mBaseHandler and the zip code saved in preferences.
			    e3BritevanServiceWrapper.channelLineUp(
			    		   getActivity().getApplicationContext(), mBaseHandler,handler,
			    		   epgZip, fetchProviderId);
			    }
		}

		@Override
		public void updateUi() {
			super.updateUi();
			
		}

		@Override
		public void onItemClicked(ListItem item, View view) {
			
			// The id is the lineup's index in arrayList, set when the list was built, so it stays
			// correct when the search filter hides other rows.
			final long id = item.getId();
			String caption = item.getCaption();
			MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--onItemClicked cation="+caption+",id="+id);
			
			
			MessagePopup dialog = new MessagePopup(getActivity(), caption, getFragmentContainer().getString(R.string.netepg_getepgsource_assgin_confirm_hint), true, true, false);
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.showOkButton(android.R.string.ok);
			dialog.showCancelButton(android.R.string.cancel);

			dialog.setOnClickListener(new MessagePopup.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					
					MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--setOnClickListener onClick");
					if ( DialogInterface.BUTTON_POSITIVE == which ){
						// A click before the lineup reply arrives finds arrayList null and only
						// shows a toast.
						if(arrayList == null){
							RemindUtil.showToast(getActivity(),
							getFragmentContainer().getString(R.string.please_select_channellineup));
						}else{
							ChannelLineUp channelLineUp = arrayList.get((int)id);
							String provider_ID = channelLineUp.getProviderId();
							String sourceIdList = channelLineUp.getSourceId();
							final int epgServerType = netEpgSharedPreference.getEpgServerType("");
						    final int epgServerProviderType = netEpgSharedPreference.getEpgServerProviderType();
						    
							// One GMT timestamp is shared by the EPG source record and the fetch,
							// so both use the same start time and the same 604800000 ms span.
							final String cur_GMT_Time =      DateUtil.getFormatedDateString("GMT+0:00", System.currentTimeMillis());

							// Links this channel id to the lineup's source id and provider under
							// the current server and provider types; both records are saved before
							// the fetch starts.
							ChannelSource channelSource = epgDBWrapper.getChannelSource(channelId,sourceIdList,
									provider_ID,epgServerType,epgServerProviderType);
							// one week in milliseconds
							EpgSource epgSource = epgDBWrapper.getEpgSource(sourceIdList, provider_ID,
									epgServerType,epgServerProviderType,cur_GMT_Time, 604800000L,0);
							epgDBManager.saveOrUpdate(channelSource);
							epgDBManager.saveOrUpdate(epgSource);
							provider_ID  =  "" + provider_ID;
							MyLogUtils.debug(MyLogUtils.TAG, "NetEpgGetSourceSettingActivity--onClickListener provider_ID "+
               		   		provider_ID+",sourceId="+sourceIdList);
							
					        
					       // Final copies are needed because the anonymous Runnable captures them.
					       final String fetch_provider_ID = provider_ID;
							List<String> sourceIdlistId = new ArrayList<String>();
							sourceIdlistId.add(sourceIdList);
							
							final List<String> finalSourceArrayList = sourceIdlistId;
							final Context appContext = getActivity().getApplicationContext();
							// The guide download runs on the ThreadManager pool, off the UI
							// thread, and uses the application context rather than the activity.
							// clearBackStack below runs right away without waiting for it.
							ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable(){
					            @Override
					            public void run() {
					            	e3BritevanServiceWrapper.getEPG(appContext, fetch_provider_ID, epgServerType, 
						    				epgServerProviderType, finalSourceArrayList, cur_GMT_Time, 
						    		 				604800000L, mBaseHandler,null);
					            	}
					        });
							
							clearBackStack();
						}
						
					}
					
				}
				
			});
			dialog.show();
		}
        
        
       
        @Override
        public boolean onItemLongClick(ListItem item, View view, int position, long id) {
            // Returning false leaves long presses unhandled.
            return false; 
        }
     
    }
}
