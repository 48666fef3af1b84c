package com.britevan.eyetv.ui;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.popups.ChangePinPopup;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.utils.ListViewUtils;
import com.britevan.eyetv.utils.LocalizationUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Parental control settings: restrictions on/off, passcode and the viewer's rating age. Once a
 * passcode is set, every change asks for it first.
 */
public class ParentalControlActivity extends FragContainer {

	public ParentalControlActivity() {
		super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
	}

	public static class Fragment extends BasicFragment implements StdList.OnClickListener {

		private static final int LISTID_ENABLED = 0;
		private static final int LISTID_PASSCODE = 1;
		private static final int LISTID_RATING_AGE = 2;

		/**
		 * Rating ages of the Brazilian classification, handed to the player.
		 */
		private static final int[] RATING_AGES = { 10, 12, 14, 16, 18 };

		protected StdList mList;

		public Fragment() {
			super(Config.isFlatUiEnabled() ? R.layout.frag_stdlist_flat : R.layout.frag_stdlist);
		}

		@Override
		public void initializeUi() {
			super.initializeUi();
			mList = new StdList(getActivity(), new SubviewLookup(this), R.id.stdlist, this);
			setTopBarBackButtonVisible(true);
		}

		@Override
		public void updateUi() {
			super.updateUi();
			setTopBarCaption(getString(R.string.par_cntrl_restrictions));

			int age = Settings.Global.ParentalControlRatingAge.getValue();
			ArrayList<ListItem> items = new ArrayList<ListItem>();
			items.add(ItemWithExtraInfo.createItem(LISTID_ENABLED, getString(R.string.par_cntrl_restrictions),
					LocalizationUtils.propToString(Settings.Global.ParentalControlEnabled), true, true));
			items.add(ItemWithExtraInfo.createItem(LISTID_PASSCODE, getString(R.string.par_cntrl_passcode),
					Settings.Global.ParentalControlPasscode.getValue().length() > 0 ? "****" : "", true, true));
			items.add(ItemWithExtraInfo.createItem(LISTID_RATING_AGE, getString(R.string.par_cntrl_rating_age),
					age < 0 ? "" : String.valueOf(age), true, true));
			mList.setupStdList(items, ListViewUtils.updateViewTypes(items), 0);
		}

		@Override
		public void onResume() {
			super.onResume();
			updateUi();
		}

		@Override
		public void onItemClicked(ListItem item, View view) {
			switch ((int) item.getId()) {
				case LISTID_ENABLED:
					if (Settings.Global.ParentalControlEnabled.getValue()) {
						runWithPin(new Runnable() {
							@Override
							public void run() {
								Settings.Global.ParentalControlEnabled.setValue(false);
								updateUi();
							}
						});
					} else if (Settings.Global.ParentalControlPasscode.getValue().length() == 0) {
						// Restrictions without a passcode could be switched off by anyone.
						changePasscode(true);
					} else {
						Settings.Global.ParentalControlEnabled.setValue(true);
						updateUi();
					}
					break;
				case LISTID_PASSCODE:
					runWithPin(new Runnable() {
						@Override
						public void run() {
							changePasscode(false);
						}
					});
					break;
				case LISTID_RATING_AGE:
					runWithPin(new Runnable() {
						@Override
						public void run() {
							chooseRatingAge();
						}
					});
					break;
			}
		}

		@Override
		public boolean onItemLongClick(ListItem item, View view, int position, long id) {
			return false;
		}

		/**
		 * Runs the action at once while no passcode is set, otherwise only after the right PIN.
		 */
		private void runWithPin(final Runnable action) {
			if (Settings.Global.ParentalControlPasscode.getValue().length() == 0) {
				action.run();
				return;
			}
			new ParentalControlPinDialog(getActivity(), new ParentalControlPinDialog.PinEnteredListener() {
				@Override
				public void OnPinEntered(boolean rightPin) {
					if (rightPin) {
						action.run();
					}
				}
			}).showPinDialog(getString(R.string.par_cntrl_enter_your_passcode));
		}

		private void changePasscode(final boolean enableAfterwards) {
			final ChangePinPopup popup = new ChangePinPopup(getActivity(), "",
					InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
			popup.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String pin = popup.getPin();
					if (DialogInterface.BUTTON_POSITIVE == which && pin.length() > 0) {
						Settings.Global.ParentalControlPasscode.setValue(pin);
						if (enableAfterwards) {
							Settings.Global.ParentalControlEnabled.setValue(true);
						}
						updateUi();
					}
				}
			});
			popup.show();
		}

		private void chooseRatingAge() {
			Vector<String> ages = new Vector<String>();
			int selected = -1;
			for (int i = 0; i < RATING_AGES.length; i++) {
				ages.add(String.valueOf(RATING_AGES[i]));
				if (RATING_AGES[i] == Settings.Global.ParentalControlRatingAge.getValue()) {
					selected = i;
				}
			}
			RadioItemsPopup popup = new RadioItemsPopup(getActivity(), getString(R.string.par_cntrl_rating_age), ages, selected);
			popup.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which >= 0 && which < RATING_AGES.length) {
						Settings.Global.ParentalControlRatingAge.setValue(RATING_AGES[which]);
						dialog.dismiss();
						updateUi();
					}
				}
			});
			popup.show();
		}
	}
}
