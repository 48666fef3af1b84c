/*
 * Shows a screen where the user sets the zip code and picks an EPG provider for one channel, then
 * moves on to the source-setting screen. The activity hosts a single fragment, and getBundle packs
 * the server type index and the channel name, number and ID that the fragment reads back in
 * onCreate. Each resume rebuilds both lists, shows a placeholder provider row and asks the service
 * wrapper to fetch providers for the stored zip. The Handler passed to that call replaces
 * providerList when a message with what 111 arrives, and it resets the selection to the first
 * entry. The OK button sends the selected provider, with the channel data, to
 * NetEpgGetEpgSourceSettingActivity.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.popups.ChangeZipPopup;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.ui.popups.SettingsInfoPopUp;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.BundleUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;
import com.evmero.netepg.util.CheckZip;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.sharedprefrence.NetEpgSharedPreference;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Vector;

public class NetEpgGuideSettingActivity extends FragContainer {
	/**
	 * These are the keys under which getBundle stores the arguments and onCreate reads them back,
	 * so both sides must use the same constant.
	 */
	public static final String SELECTEDSEVERTYPE = "selectedSeverType";
	public static final String CHANNELNAME = "CHANNELNAME";
	public static final String CHANNLENUM = "CHANNLENUM";
	public static final String CHANNLEID = "CHANNLEID";

	public NetEpgGuideSettingActivity() {
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	/**
	 * Retrieves the bundle to setup the fragment.
	 * 
	 * @param selectedSeverType
	 *            index of the selected server type.
	 * @param channelName
	 *            name of the channel.
	 * @param channelNum
	 *            number of the channel.
	 * @param channelId
	 *            ID of the channel.
	 * @return Bundle object.
	 */
	public static Bundle getBundle(long selectedSeverType, String channelName,
			long channelNum, long channelId) {
		Bundle bundle = new Bundle();
		bundle.putLong(SELECTEDSEVERTYPE, selectedSeverType);
		bundle.putString(CHANNELNAME, channelName);
		bundle.putLong(CHANNLENUM, channelNum);
		bundle.putLong(CHANNLEID, channelId);
		return bundle;
	}

	public static class Fragment extends BasicFragment implements
			StdList.OnClickListener {
		/**
		 * These row IDs let onItemClicked tell the rows apart. The server row (2) has no case
		 * there, so tapping it does nothing.
		 */
		private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_ZIP = 1;
		private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_SERVER = 2;
		private static final int LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_PROVERDER = 3;
		/**
		 * The value -1 means unset until onCreate reads the arguments.
		 */
		private long serverType = -1;
		private long channelNumber = -1;
		private long channelId = -1;
		private String channelName;
		/**
		 * This is the display string taken from NetEpgSharedPreference.ServerTypes at index
		 * serverType. It is shown in the server row and in the help text.
		 */
		String serverTypeStr;
		/**
		 * Two lists are used: this one holds the zip and server rows, and the next holds the
		 * single provider row. Both are bound to their views in initializeUi.
		 */
		protected BaseListView mNetEpgAssignEpgGuideSettings = BaseListView
				.createListView(true, false);
		protected BaseListView mNetEpgAssignEpgGuideProverder = BaseListView
				.createListView(true, false);

		public Fragment() {
			super(R.layout.frag_netepg_assign_epgguide_settings_flat);
			Config.isFlatUiEnabled();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Each argument has a default when absent: server type 0, an empty name, and -1 for
			// the channel number and ID.
			serverType = BundleUtils.getLong(savedInstanceState, this,
					SELECTEDSEVERTYPE, 0L);
			// The long is cast to int and used as an array index, so serverType must lie inside
			// ServerTypes or this line throws.
			serverTypeStr = NetEpgSharedPreference.ServerTypes[(int) serverType];
			channelName = BundleUtils.getString(savedInstanceState, this,
					CHANNELNAME, "");
			channelNumber = BundleUtils.getLong(savedInstanceState, this,
					CHANNLENUM, -1L);
			channelId = BundleUtils.getLong(savedInstanceState, this, CHANNLEID,
					-1L);
			MyLogUtils.debug(MyLogUtils.TAG,
					"NetEpgGuideSettingActivity--initData serverType= "
							+ serverType + ",channelName=" + channelName
							+ ",channelNumber=" + channelNumber
							+ ",channelId=" + channelId);

		}

		@Override
		public void onResume() {
			super.onResume();
			// Rebuilding on every resume shows a zip changed elsewhere and starts a fresh provider
			// fetch.
			updateUi();
		}

		@Override
		public void initializeUi() {
			super.initializeUi();
			initView();
			setTopBarCaption(R.string.netepg_assign_epgguide_settings);
			setTopBarBackButtonVisible(true);
			// The starting orientation comes from the app resources. Later changes arrive through
			// onConfigurationChanged.
			int ori = EyeTVApp.getAppResources().getConfiguration().orientation;
			setOrientation(ori);
			FlatUiUtils.updateFlatUiActionBar(this, true, false,
					getString(R.string.netepg_assign_epgguide_settings),
					4,
					EnumSet.of(FlatUiUtils.ActionButton.HELP));
			// The wrapper is kept in a field because initFetchProvidersData and the zip dialog's
			// OK handler both call fetchProviders on it.
			e3BritevanServiceWrapper = E3BritevanServiceWrapper
					.getE3BritevanServiceWrapperInstance(getActivity());
			mNetEpgAssignEpgGuideSettings.init(
					getActivity(),
					this,
					R.id.netepg_assign_epgguide_setting_list,
					R.id.netepg_assign_epgguide_setting_list_caption);
			mNetEpgAssignEpgGuideProverder.init(
					getActivity(),
					this,
					R.id.netepg_assign_epgguide_list,
					R.id.netepg_assign_epgguide_list_caption);

		}

		/**
		 * Only in tablet mode, the OK/Cancel row is laid out side by side in landscape and stacked
		 * in portrait. Any other orientation value leaves it as it was, and phones keep the
		 * layout's own orientation.
		 */
		private void setOrientation(int ori) {
			if (true == Config.isTabletMode()) {
				LinearLayout bt_linearlayout = (LinearLayout) findViewById(R.id.bt_netepg_assign_epgguide_settings);
				if (ori == Configuration.ORIENTATION_LANDSCAPE) {
					bt_linearlayout.setOrientation(LinearLayout.HORIZONTAL);
				} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
					bt_linearlayout.setOrientation(LinearLayout.VERTICAL);
				}

			}
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			setOrientation(newConfig.orientation);
		}

		Button bt_netepg_assign_epgguide_settings_cancel;
		Button bt_netepg_assign_epgguide_settings_ok;

		/**
		 * Both buttons share onClickListener, which tells them apart by comparing view IDs.
		 */
		private void initView() {
			bt_netepg_assign_epgguide_settings_cancel = (Button) findViewById(R.id.bt_netepg_assign_epgguide_settings_cancel);
			bt_netepg_assign_epgguide_settings_ok = (Button) findViewById(R.id.bt_netepg_assign_epgguide_settings_ok);

			bt_netepg_assign_epgguide_settings_cancel
					.setOnClickListener(onClickListener);
			bt_netepg_assign_epgguide_settings_ok
					.setOnClickListener(onClickListener);

		}

		E3BritevanServiceWrapper e3BritevanServiceWrapper;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 101:
					Bundle b = msg.getData();
					String message = b.getString("email")+ "(" + b.getString("extra") + ")";
					updateNetEpgAssignEpgGuideProverderList(
							getString(R.string.netepg_setting_acount_hint),message);
					break;
				// A new provider list arrives under smsupdateProviderListHanderKey. The selection
				// resets to index 0 so the row shows the first provider under the default caption.
				case smsupdateProviderListHander:
					b = msg.getData();
					providerList = b.getStringArrayList(smsupdateProviderListHanderKey);
					fetchProviderSelection = 0;
					updateNetEpgAssignEpgGuideProverderList("", "");
					break;

				default:
					break;
				}
			}
		};

		/**
		 * The activity parameter is used only for the error toast. On OK, a zip that passes
		 * CheckZip is saved, the settings list is redrawn and a new fetch starts for that zip. Any
		 * other button does nothing.
		 */
		protected void showEnterZipDialog(final Activity activity) {
			final ChangeZipPopup popup = new ChangeZipPopup(getActivity());
			// Add action listener.
			popup.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DialogInterface.BUTTON_POSITIVE == which) {
						String zipCode = popup.getZipCode();
						if (true == CheckZip.checkZip(zipCode)) {
							netEpgSharedPreference.setEpgzip(zipCode);
							updateNetEpgAssignEpgGuideSetting();
							e3BritevanServiceWrapper.fetchProviders(getActivity(),mBaseHandler, handler, zipCode);
						} else {
							RemindUtil.showToast(
									activity,
									getFragmentContainer().getString((R.string.netepg_enterCorrectZipCode)));
						}
					}
				}
			});

			// show popup dialog.
			popup.show();
		}

		/**
		 * An empty stored zip is replaced by "55555" and saved, so the fetch always gets a
		 * non-empty zip. The application context is passed so the request does not hold this
		 * activity.
		 */
		private void initFetchProvidersData() {
			String zipCode;
			NetEpgSharedPreference sharedPreference = NetEpgSharedPreference
					.getNetEpgSharedPrefrence(getActivity());
			zipCode = sharedPreference.getEpgZip();
			MyLogUtils
					.debug(MyLogUtils.TAG,
							"NetEpgGuideSettingActivity--initData initData "
									+ zipCode);
			if (zipCode.equals("")) {
				zipCode = "55555";
				sharedPreference.setEpgzip("55555");
				MyLogUtils
						.debug(MyLogUtils.TAG,
								"NetEpgGuideSettingActivity--equals zipCode "
										+ "55555");
			}
			MyLogUtils.debug(MyLogUtils.TAG,
					"NetEpgGuideSettingActivity--initData zipCode "
							+ zipCode);
			e3BritevanServiceWrapper.fetchProviders(
					getActivity().getApplicationContext(), mBaseHandler,
					handler, zipCode);
		}

		/**
		 * The list stays null until the Handler's what 111 case fills it, and nothing else assigns
		 * it.
		 */
		ArrayList<String> providerList;

		@Override
		public void updateUi() {
			super.updateUi();
			updateNetEpgAssignEpgGuideSetting();
			updateNetEpgAssignEpgGuideProverderList(
					getString(R.string.netepg_assign_epgguide_settings_Provider),
					getFragmentContainer()
							.getString(
									R.string.netepg_assign_guaidesetting_gettingprovider));
			initFetchProvidersData();
		}

		NetEpgSharedPreference netEpgSharedPreference;

		/**
		 * This method also sets the netEpgSharedPreference field that the zip dialog's OK handler
		 * uses. The zip row, and with it the dialog, only exists after this method has run, so the
		 * field is set by then. An empty zip falls back to "55555", as in initFetchProvidersData.
		 */
		private void updateNetEpgAssignEpgGuideSetting() {
			mNetEpgAssignEpgGuideSettings.clearList();
			String zipCode;
			netEpgSharedPreference = NetEpgSharedPreference
					.getNetEpgSharedPrefrence(getActivity());
			zipCode = netEpgSharedPreference.getEpgZip();
			MyLogUtils
					.debug(MyLogUtils.TAG,
							"NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode "
									+ zipCode);
			if (zipCode.equals("")) {
				zipCode = "55555";
				netEpgSharedPreference.setEpgzip("55555");
				MyLogUtils
						.debug(MyLogUtils.TAG,
								"NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode "
										+ "55555");
			}
			MyLogUtils
					.debug(MyLogUtils.TAG,
							"NetEpgGuideSettingActivity--updateNetEpgAssignEpgGuideSetting zipCode "
									+ zipCode);
			mNetEpgAssignEpgGuideSettings.add(ItemWithExtraInfo.createItem(
					LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_ZIP,
					getString(R.string.netepg_zip_code), zipCode, true,
					true));
			mNetEpgAssignEpgGuideSettings.add(ItemWithExtraInfo.createItem(
					LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_SERVER,
					getString(R.string.netepg_assign_epgguide_settings_server),
					serverTypeStr, true, true));
			mNetEpgAssignEpgGuideSettings.update(true);
		}

		/**
		 * An empty firstTextMsg gives the default provider caption as the title. The value is
		 * providerList[fetchProviderSelection] when the list is non-empty, and secondTextMsg
		 * otherwise. For example, after ["A","B"] arrives with the selection at 0, the row reads
		 * "A".
		 */
		private void updateNetEpgAssignEpgGuideProverderList(
				String firstTextMsg, String secondTextMsg) {
			String proverderTitle = null;
			if (TextUtils.isEmpty(firstTextMsg)) {
				proverderTitle = getString(R.string.netepg_assign_epgguide_settings_Provider);
			} else {
				proverderTitle = firstTextMsg;
			}
			mNetEpgAssignEpgGuideProverder.clearList();

			String providerValue = null;
			if (providerList != null && providerList.size() > 0) {
				providerValue = providerList.get(fetchProviderSelection);
			} else {
				providerValue = secondTextMsg;
			}
			mNetEpgAssignEpgGuideProverder.add(ItemWithExtraInfo.createItem(
					LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_PROVERDER,
					proverderTitle, providerValue, true, true));
			mNetEpgAssignEpgGuideProverder.update(true);
		}

		/**
		 * Cancel goes back. OK needs a non-empty provider list and then passes the selected
		 * provider's name plus the channel data to the next screen; otherwise it shows a toast.
		 */
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == bt_netepg_assign_epgguide_settings_cancel
						.getId()) {
					onBackPressed();
				} else if (v.getId() == bt_netepg_assign_epgguide_settings_ok
						.getId()) {
					if (providerList != null && providerList.size() > 0) {
						String selectProvider = providerList
								.get(fetchProviderSelection);
						Bundle bundle = NetEpgGetEpgSourceSettingActivity
								.getBundle(selectProvider, channelName,
										channelNumber, channelId);
						ActivityUtils
								.startFragment(getFragmentContainer(),
										NetEpgGetEpgSourceSettingActivity.class,
										bundle, 0, 0);
					} else {
						RemindUtil.showToast(
								getActivity(),
								getFragmentContainer()
										.getString(
												R.string.netepg_assign_epgguide_provider_list_no_data));
					}

				}
			}
		};

		/**
		 * The zip row opens the zip dialog. The provider row reacts only when accountStatu equals
		 * 102: with providers it opens the picker, and without them it shows a toast and starts a
		 * new fetch.
		 */
		@Override
		public void onItemClicked(final ListItem item, View view) {
			switch ((int) item.getId()) {
			case LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_ZIP:
				showEnterZipDialog(getActivity());
				break;
			case LISTID_NETEPG_ASSIGN_EPGGUIDE_SETTING_PROVERDER:
				if(E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization().accountStatu == 102){
					if(null != providerList && providerList.size() > 0)
					{
						showFetechProviderListPopUp();
					}else{
						RemindUtil.showToast(
								getActivity(),
								getFragmentContainer()
										.getString(
												R.string.netepg_assign_epgguide_provider_list_no_data));
						initFetchProvidersData();
					}
				}
				break;
			}

		}

		/**
		 * The value is -1 until the first list arrives, then the Handler sets it to 0 and the
		 * picker sets it to the chosen index. It is used as an index only while providerList is
		 * non-empty.
		 */
		int fetchProviderSelection = -1;

		/**
		 * The list is copied into a Vector for RadioItemsPopup, with the current selection
		 * preselected. Only which >= 0 counts as a picked index and dismisses the popup. Negative
		 * values, such as DialogInterface's button constants, leave the selection unchanged.
		 */
		private void showFetechProviderListPopUp() {
			String title = getString(R.string.netepg_setting_guide_update_way);
			Vector<String> vProviders = new Vector<String>(providerList);

			final RadioItemsPopup popup = new RadioItemsPopup(getActivity(),
					title, vProviders, fetchProviderSelection);
			popup.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which >= 0) {
						fetchProviderSelection = which;
						updateNetEpgAssignEpgGuideProverderList("", "");
						dialog.dismiss();
					}
				}
			});
			popup.show();
		}

		@Override
		public boolean onItemLongClick(ListItem item, View view, int position,
				long id) {
			return false;
		}

		/**
		 * The action bar is set up with only the HELP button, and that is the only button handled
		 * here.
		 */
		@Override
		public void onActionButtonClicked(FlatUiUtils.ActionButton button, View view) {
			if (FlatUiUtils.ActionButton.HELP == button) {
				showFetechProviderHelpPopUp();
			}

		}

		/**
		 * The hint string is formatted with serverTypeStr as its argument, and the section title
		 * is left empty.
		 */
		private void showFetechProviderHelpPopUp() {
			String title = getString(R.string.netepg_assign_epgguide_settings_fetchprovidersetting);
			final SettingsInfoPopUp popup = new SettingsInfoPopUp(getActivity(),
					title);
			String textOne = getString(R.string.netepg_assign_epgguide_settings_hint);
			textOne = String.format(textOne, serverTypeStr);
			popup.setTextSectionOne("", textOne);	
			popup.show();
		}

		/**
		 * These are the message what value and the bundle key the Handler expects for provider
		 * lists, so the sender must use the same pair.
		 */
		public static final int smsupdateProviderListHander = 111;
		public static String smsupdateProviderListHanderKey = "providerList";

	}

}
