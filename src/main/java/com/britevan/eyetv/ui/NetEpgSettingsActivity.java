/*
 * Implements a settings screen for the network program guide: the activity only hosts one
 * fragment, and that fragment builds two lists, one for the account (provider and account with its
 * status) and one for the guide (update way, last update time, renewal with expiry date). Tapping
 * a row opens a popup that writes to the shared preference store and calls the service wrapper.
 * The wrapper reports back through mHandler messages, which refresh the lists or open follow-up
 * dialogs. The preference store and the authorization object's accountStatu are shared state: the
 * lists read them, and the popups and handler write them. initializeUi must run before updateUi,
 * because it assigns the fields that updateUi reads.
 */
package com.britevan.eyetv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.BaseListView;
import com.britevan.eyetv.ui.controls.ItemWithExtraInfo;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.popups.MessagePopup;
import com.britevan.eyetv.ui.popups.NetEpgAcountPopup;
import com.britevan.eyetv.ui.popups.RadioItemsPopup;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.RemindUtil;
import com.evmero.E3BritevanService.E3BritevanServiceWrapper;
import com.evmero.netepg.domain.E3BritevanServicesAuthorization;
import com.evmero.netepg.service.NetEpgUpdate;
import com.evmero.netepg.util.DateUtil;
import com.evmero.netepg.util.MyLogUtils;
import com.evmero.netepg.util.ThreadManager;
import com.evmero.sharedprefrence.NetEpgSharedPreference;
import com.evmero.util.GlobalUtils;

import java.util.EnumSet;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Hands the container layout, the id of the view that holds the fragment, and the fragment class
 * to FragContainer; the activity has no other logic.
 */
public class NetEpgSettingsActivity extends FragContainer {
    public NetEpgSettingsActivity() {
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    /**
     * Serves as both the list click listener for its two lists and the receiver of service results
     * through mHandler.
     */
    public static class Fragment extends BasicFragment implements StdList.OnClickListener {

        /**
         * Message codes that mHandler switches on; the service wrapper sends results under these
         * what values, so changing a value here breaks the matching case.
         */
        public static final int Authorization_Success = 1;
        public static final int Authorization_fail = 2;
        public static final int Authorization_expired = 3;
        public static final int Renewal_Success = 4;
        public static final int Renewal_Failure = 5;
        public static final int Have_No_Permission = 401;
        public static final int Email_Already_Registered = 409;
        private static final String TAG = "SettingsNetEpgFragment";
        /**
         * Item ids given to the list rows and read back in onItemClicked; each row's id must stay
         * distinct so a click reaches the right popup.
         */
        private static final int LISTID_NETEPG_SETTING_SERVER = 1;
        private static final int LISTID_NETEPG_SETTING_ACOUNT = 2;
        private static final int LISTID_NETEPG_GUIDE_UPDATE_WAY = 3;
        private static final int LISTID_NETEPG_GUIDE_UPDATE_TIME = 4;
        private static final int LISTID_NETEPG_GUIDE_RENEWAL_ACCOUNT = 5;
        /**
         * Both lists are created when the field is initialised but are bound to their views only
         * in initializeUi; calling update on them before that point acts on unbound lists.
         */
        protected BaseListView mNetEpgAcountSettings = BaseListView.createListView(true, false);
        protected BaseListView mNetEpgAcountNetEpgGuide = BaseListView.createListView(true, false);
        /**
         * Assigned in initializeUi from process-wide getters; every refresh and popup method
         * dereferences these fields, so none of them may run before initializeUi.
         */
        RemindUtil remindUtil;
        NetEpgSharedPreference netEpgSharedPreference;
        E3BritevanServicesAuthorization e3BritevanServicesAuthorization;
        E3BritevanServiceWrapper e3BritevanServiceWrapperInstance;

        public Fragment() {
            super(Config.isFlatUiEnabled() ? R.layout.frag_settings_netepg_flat : R.layout.frag_settings_netepg_flat);

        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onAttach");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onCreate");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onCreateView");
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onActivityCreated");
        }

        @Override
        public void onStart() {
            super.onStart();
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onStart");
        }

        @Override
        public void onResume() {
            super.onResume();
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onResume");
            updateUi();
        }

        @Override
        public void onPause() {
            super.onPause();
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onPause");
        }

        @Override
        public void onStop() {
            super.onStop();
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onStop");
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onDestroyView");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onDestroy");
        }

        @Override
        public void onDetach() {
            super.onDetach();
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--onDetach");
        }


        /**
         * Gathers the shared singletons, sets up the title bar and action bar, and binds each list
         * to its view and caption ids. It then shows a progress hint and asks the wrapper to check
         * the account's activation. The result comes back later as a message to mHandler, which
         * refreshes the lists or opens a dialog.
         */
        @Override
        public void initializeUi() {
            super.initializeUi();
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--initializeUi");
            remindUtil = RemindUtil.getInstanceRemind(getActivity());
            netEpgSharedPreference = NetEpgSharedPreference.getNetEpgSharedPrefrence(getActivity());
            e3BritevanServicesAuthorization = E3BritevanServicesAuthorization.getInstanceE3BritevanServicesAuthorization();
            e3BritevanServiceWrapperInstance = E3BritevanServiceWrapper.getE3BritevanServiceWrapperInstance(getActivity());
            setTopBarCaption(R.string.settings_netepg_settings);
            setTopBarBackButtonVisible(true);

            // The action bar gets only a menu button, and only when the flat UI feature is on, the
            // iOS-style UI setting is off and advanced settings are available; otherwise null is
            // passed and no extra buttons are shown.
            EnumSet actionButtons = Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue() && Config.advancedSettingsAvailable()
                    ? EnumSet.of(FlatUiUtils.ActionButton.MENU) : null;
            FlatUiUtils.updateFlatUiActionBar(this, !Config.isTabletMode(), false,
                    getString(R.string.settings_netepg_settings), 4, actionButtons);

            mNetEpgAcountSettings.init(getActivity(), this, R.id.netepg_acount_list, R.id.netepg_acount_list_caption);
            mNetEpgAcountNetEpgGuide.init(getActivity(), this, R.id.netepg_guide_list, R.id.netepg_guide_list_caption);
            // The first lookup used the activity; if it gave null, this retries with the
            // fragment's context so the progress hint below has a helper to post through.
            if (remindUtil == null) {
                remindUtil = RemindUtil.getInstanceRemind(getContext());
            }
            // The progress hint goes through mBaseHandler before the request starts, so it is
            // already on screen while the account check runs; mHandler is passed separately to
            // receive the result codes.
            remindUtil.sendShowProgressHintDialog(mBaseHandler, getString(R.string.check_account));
            e3BritevanServiceWrapperInstance.activityAccount(getActivity(), mBaseHandler, mHandler);

        }

        /**
         * Called from onResume and after results arrive; it rebuilds both lists from the stored
         * values, so it reflects whatever the popups and handler last saved.
         */
        @Override
        public void updateUi() {
            MyLogUtils.debug(TAG, "SettingsNetEpgFragment--updateUi");
            super.updateUi();
            updateNetEpgAcountSetting();
            updateNetEpgGuideSetting();
        }

        /**
         * Clears and refills the account list with two rows. The server row always shows the first
         * provider entry, whatever type is stored, and update(true) redraws the list afterwards.
         */
        private void updateNetEpgAcountSetting() {
            // NetEpgSettings items
            mNetEpgAcountSettings.clearList();
            mNetEpgAcountSettings.add(ItemWithExtraInfo.createItem(LISTID_NETEPG_SETTING_SERVER, getString(R.string.netepg_setting_acount_acountService),
                    NetEpgSharedPreference.EPG_ServerProvidetrTypes[0], true, true));
            String netEpgAcount = netEpgSharedPreference.getNetEpgAcount();
            // With no stored account, the row shows the no-account text and the status is not
            // consulted.
            if (TextUtils.isEmpty(netEpgAcount)) {
                netEpgAcount = getString(R.string.netepg_setting_acount_noAcount);
            } else {
                // Status 102 adds the success text in brackets, 103 adds the expired text, 101
                // adds nothing, and any other value adds the failure text. For example, stored
                // account "a@b" with status 103 shows "a@b(" + expired text + ")".
                int accountStatu = e3BritevanServicesAuthorization.accountStatu;
                if (accountStatu == 102) {
                    netEpgAcount = netEpgAcount + "(" + getActivity().getString(R.string.netepg_netepgSetting_authorization_success) + ")";
                } else if (accountStatu == 103) {
                    netEpgAcount = netEpgAcount + "(" + getActivity().getString(R.string.netepg_netepgSetting_authorization_expired) + ")";
                } else if (accountStatu != 101) {
                    netEpgAcount = netEpgAcount + "(" + getActivity().getString(R.string.netepg_netepgSetting_authorization_fail) + ")";
                }
            }
            mNetEpgAcountSettings.add(ItemWithExtraInfo.createItem(LISTID_NETEPG_SETTING_ACOUNT, getString(R.string.netepg_setting_acount_aconthint),
                    netEpgAcount, true, true));
            mNetEpgAcountSettings.update(true);
        }

        /**
         * Rebuilds the guide list with the update way, the last update time and the renewal row,
         * then redraws it; it is called on its own after the update way changes.
         */
        private void updateNetEpgGuideSetting() {
            // NetEpgSettings items
            mNetEpgAcountNetEpgGuide.clearList();
            int updateWayIndex = netEpgSharedPreference.getEpgUpdateWay();
            // The stored update way is used as an array index, so it must lie within
            // EPG_UpdateWays; a value out of range throws ArrayIndexOutOfBoundsException here.
            String updateWayName = NetEpgSharedPreference.EPG_UpdateWays[updateWayIndex];
            mNetEpgAcountNetEpgGuide.add(ItemWithExtraInfo.createItem(LISTID_NETEPG_GUIDE_UPDATE_WAY, getString(R.string.netepg_setting_guide_update_way),
                    updateWayName,
                    true, true));
            String netEpgPreUpdatetime = netEpgSharedPreference.getNetEpgPreUpdatetime();

            // A missing last-update time is shown as an empty string rather than a placeholder.
            mNetEpgAcountNetEpgGuide.add(ItemWithExtraInfo.createItem(LISTID_NETEPG_GUIDE_UPDATE_TIME, getString(R.string.netepg_setting_updateTimeHint),
                    !TextUtils.isEmpty(netEpgPreUpdatetime) ? netEpgPreUpdatetime : "", true, true));
            String expirationDate = e3BritevanServicesAuthorization.getmTVGuideAuthorizationExpirationDate();

            // The expiry date is filled into the renewal text only when the status is 102; for any
            // other status the row's extra text is empty.
            mNetEpgAcountNetEpgGuide.add(ItemWithExtraInfo.createItem(LISTID_NETEPG_GUIDE_RENEWAL_ACCOUNT, getString(R.string.netepg_setting_renewal_accountHint),
                    e3BritevanServicesAuthorization.accountStatu == 102 ?
                            getString(R.string.netepg_setting_renewal_account_expire_date, expirationDate) : "", true, true));

            mNetEpgAcountNetEpgGuide.update(true);
        }


        /**
         * Opens the account popup in create mode or login mode. On the positive button it
         * validates the input and either registers a new account or re-authorizes with the entered
         * credentials. On the negative button in login mode it reopens itself in create mode, so
         * cancelling a login leads to registration.
         */
        private void showCreateNetEpgAcountPopUp(final boolean isCreateAccount) {
            final NetEpgAcountPopup popup = new NetEpgAcountPopup(getActivity(), isCreateAccount);

            popup.setOnClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int buttonId) {
                    if (DialogInterface.BUTTON_POSITIVE == buttonId) {
                        // verify input valid
                        GlobalUtils.debug(GlobalUtils.TAG, "SettingsNetEpgFragment--showCreateNetEpgAcountPopUp  updateUi isCreateAccount " + isCreateAccount);
                        // An empty verify result means the input passed; any other text is shown
                        // as the error message in a warning popup, and nothing is sent.
                        String verifyError = popup.verifyAccountInput();
                        if (TextUtils.isEmpty(verifyError)) {
                            NetEpgAcountPopup.NetEpgAcount netEpgAcount = popup.getNetEpgAcount();
                            MyLogUtils.debug(TAG, "SettingsNetEpgActivity--showCreateNetEpgAcountPopUp  netEpgAcount =" + netEpgAcount.toString());
                            if (isCreateAccount) {
                                MyLogUtils.debug(TAG, "SettingsNetEpgActivity--showCreateNetEpgAcountPopUp  updateUi createAccount");
                                // Only the create-account path escapes the password; the login
                                // path below passes pwd unchanged to guide_authorization and to
                                // the store.
                                String correctPwd = addPwdConvert(netEpgAcount.pwd);
                                e3BritevanServiceWrapperInstance.createAccount(mHandler, getActivity(), netEpgAcount.account, correctPwd, netEpgAcount.firstName, netEpgAcount.lastName, netEpgAcount.birthday);
                            } else {
                                String account = netEpgAcount.account;
                                String pwd = netEpgAcount.pwd;
                                String netEpgAcount1 = netEpgSharedPreference.getNetEpgAcount();
                                String netEpgPwd = netEpgSharedPreference.getNetEpgPwd();
                                // Re-authorizes unless the status is 101 and both the account and
                                // the password equal the stored ones. For example, with status 101
                                // and an unchanged account and password, nothing is sent; with
                                // status 103 and unchanged values, the request still goes out.
                                if ((e3BritevanServicesAuthorization.accountStatu != 101) || (!netEpgAcount1.equals(account) || !netEpgPwd.equals(pwd))) {
                                    MyLogUtils.debug(TAG, "SettingsNetEpgActivity--showCreateNetEpgAcountPopUp landing  account=" + account);
                                    // The new credentials are written to the store only when the
                                    // status is 101; in other states they are only passed to the
                                    // authorization call.
                                    if (e3BritevanServicesAuthorization.accountStatu == 101) {
                                        netEpgSharedPreference.setNetEpgAcount(account);
                                        netEpgSharedPreference.setNetEpgPwd(pwd);
                                    }
                                    if (remindUtil == null) {
                                        remindUtil = RemindUtil.getInstanceRemind(getContext());
                                    }
                                    // The progress hint is posted before the request, matching
                                    // initializeUi; the outcome arrives at mHandler.
                                    remindUtil.sendShowProgressHintDialog(mBaseHandler, getString(R.string.check_account));
                                    e3BritevanServiceWrapperInstance.guide_authorization(getActivity(), "", account, pwd, mBaseHandler, mHandler);
                                } else {
                                    MyLogUtils.debug(TAG, "SettingsNetEpgActivity--showCreateNetEpgAcountPopUp  updateUi AccountNoChange");

                                }
                            }
                        } else {
                            showWarnHintMessagePopup(getString(R.string.create_account_input_error), verifyError);
                        }
                    } else if (DialogInterface.BUTTON_NEGATIVE == buttonId) {
                        if (!isCreateAccount)
                            showCreateNetEpgAcountPopUp(true);
                    }
                }
            });
            popup.show();
        }

        /**
         * Builds a new string one character at a time and replaces each of the five XML special
         * characters with its entity, leaving all other characters as they are. For example,
         * "a&b<c" becomes "a&amp;b&lt;c". An empty password returns "", and a null password throws
         * on toCharArray.
         */
        public String addPwdConvert(String pwd) {

            char[] s = pwd.toCharArray();
            String correctPwd = "";
            for (char myChar : s) {


                String myString = String.valueOf(myChar);
                if ("&".equals(myString)) {
                    myString = "&amp;";
                } else if ("'".equals(myString)) {
                    myString = "&apos;";
                } else if ("\"".equals(myString)) {
                    myString = "&quot;";
                } else if (">".equals(myString)) {
                    myString = "&gt;";
                } else if ("<".equals(myString)) {
                    myString = "&lt;";
                }
                correctPwd = correctPwd + myString;

            }
            Log.d(GlobalUtils.TAG, "-- addWpaConvert correctPwd converted");

            return correctPwd;
        }


        /**
         * Shows an alert-style popup whose listener does nothing, so the popup only informs and no
         * follow-up action runs from its buttons.
         */
        private void showWarnHintMessagePopup(String caption, String message) {
            MessagePopup messagePopup = new MessagePopup(getActivity(), caption, message, false, true, false);

            messagePopup.setIcon(android.R.drawable.ic_dialog_alert);

            messagePopup.setOnClickListener(new MessagePopup.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int buttonId, boolean dontShowAgainChecked) {

                }
            });

            messagePopup.show();
        }

        /**
         * Like the warning popup but without the alert icon; its listener dismisses the dialog
         * explicitly on the positive button.
         */
        private void showRenewalHintMessagePopup(final String caption, String message) {
            MessagePopup messagePopup = new MessagePopup(getActivity(), caption, message, false, true, false);

            messagePopup.setOnClickListener(new MessagePopup.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int buttonId, boolean dontShowAgainChecked) {
                    if (DialogInterface.BUTTON_POSITIVE == buttonId) {
                        dialog.dismiss();
                    }
                }
            });

            messagePopup.show();
        }

        private void showChangeNetEpgAcountPopUp() {
            showCreateNetEpgAcountPopUp(false);

        }

        /**
         * Lists every update way as a radio choice with the stored index preselected, and adds an
         * "Update Now" positive button.
         */
        private void createSelectNetEpgGuideUpdateWayPopUp() {
            Vector<String> itemVector = new Vector<String>();
            int netEpgUpdateWaySize = NetEpgSharedPreference.EPG_UpdateWays.length;
            for (int i = 0; i < netEpgUpdateWaySize; i++) {
                itemVector.add(NetEpgSharedPreference.EPG_UpdateWays[i]);
            }
            int epgUpdateWay = netEpgSharedPreference.getEpgUpdateWay();
            RadioItemsPopup radioItemsPopup = new RadioItemsPopup(getActivity(), getString(R.string.netepg_setting_guide_update_way), itemVector, epgUpdateWay);
            radioItemsPopup.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A selected row index, which is zero or more, is saved at once, and the guide
                    // list is redrawn so the new way shows without waiting for onResume.
                    if (which >= 0) {
                        netEpgSharedPreference.setEpgUpdateWay(which);
                        updateNetEpgGuideSetting();
                        dialog.dismiss();
                    }
                    // BUTTON1 is the platform's deprecated alias for BUTTON_POSITIVE, which is
                    // negative, so this branch never overlaps the index branch above. It starts an
                    // immediate guide update, and the list is redrawn so the new last-update time
                    // appears.
                    if (which == DialogInterface.BUTTON1) {
                        updateEPGNow();
                        updateNetEpgGuideSetting();
                        dialog.dismiss();
                    }
                }
            });
            radioItemsPopup.setPositiveButton("Update Now");
            radioItemsPopup.show();
        }

        /**
         * Records the current time as the last update, then runs the guide download on a
         * ThreadManager worker, so the UI thread does not block on the network.
         */
        public void updateEPGNow() {
            final long curTime = System.currentTimeMillis();
            // The timestamp is stored before the worker starts, so the redraw that follows this
            // call already shows it even though the download is still running.
            netEpgSharedPreference.setNetEpgPreUpdatetime(DateUtil.getYMDSpaceHM("GMT+0:00", curTime));
            ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
                @Override
                public void run() {
                    GlobalUtils.debug(GlobalUtils.TAG, "SettingsNetEpgFragment---updateEPGNow- ");
                    // The window passed is 7 * 24 * 3600 * 1000 = 604,800,000 ms, one week counted
                    // from the same curTime that was just stored.
                    NetEpgUpdate netEpgUpdate = NetEpgUpdate.getNetEpgUpdate(getActivity(), curTime, 7 * 24 * 3600 * 1000L);
                    // initUpdateEpg yields the sources that need refreshing, and that list is
                    // handed straight to exeUpdateNetEpgData on the same worker thread.
                    List needUpdateEpgSource = netEpgUpdate.initUpdateEpg();
                    netEpgUpdate.exeUpdateNetEpgData(needUpdateEpgSource);
                    GlobalUtils.debug(GlobalUtils.TAG, "SettingsNetEpgFragment---updateEPGNow---needUpdateEpgSource = " + needUpdateEpgSource);
                }
            });
        }

        /**
         * Offers the provider types with the stored one preselected; a chosen index is saved and
         * the account list is redrawn. No row in onItemClicked opens this popup.
         */
        private void createNetEpgSelectServerTypePopUp() {
            Vector<String> itemVector = new Vector<String>();
            int netEpgUpdateWaySize = NetEpgSharedPreference.EPG_ServerProvidetrTypes.length;
            for (int i = 0; i < netEpgUpdateWaySize; i++) {
                itemVector.add(NetEpgSharedPreference.EPG_ServerProvidetrTypes[i]);
            }
            int epgServiceProviderType = netEpgSharedPreference.getEpgServerProviderType();
            RadioItemsPopup radioItemsPopup = new RadioItemsPopup(getActivity(), getString(R.string.netepg_setting_acount_acountService), itemVector, epgServiceProviderType);
            radioItemsPopup.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which >= 0) {
                        netEpgSharedPreference.setEpgServerProviderType(which);
                        updateNetEpgAcountSetting();
                        dialog.dismiss();
                    }
                }
            });
            radioItemsPopup.show();
        }

        /**
         * Builds a dialog from the renewal layout with the given hint text. On OK, a key in the
         * valid format is saved as the activation key and sent to renewalAccount; the renewal
         * result arrives at mHandler as Renewal_Success or Renewal_Failure.
         */
        private void showRenewalAccountPopUp(final String caption, String renewalHint) {
            AlertDialog.Builder renewalKeyDialog = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View renewalAccountView = inflater.inflate(R.layout.frag_settings_netepg_renewal_account_flat, null);
            final EditText editRenewalKeyText = renewalAccountView.findViewById(R.id.edit_renewal_key);
            TextView renewalKeyHintText = renewalAccountView.findViewById(R.id.tv_renewal_hint);
            renewalKeyHintText.setText(renewalHint);
            renewalKeyDialog.setView(renewalAccountView);
            renewalKeyDialog.setTitle(caption);
            renewalKeyDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog closes before the key is checked, so an invalid key only shows
                    // the toast from checkRenewalKey, and the user must open the dialog again to
                    // retry.
                    dialog.dismiss();
                    if (checkRenewalKey(String.valueOf(editRenewalKeyText.getText()))) {
                        // The key is stored before the server call, so it stays saved even if the
                        // renewal then fails.
                        netEpgSharedPreference.setActivationKey(String.valueOf(editRenewalKeyText.getText()));
                        e3BritevanServiceWrapperInstance.renewalAccount(getContext(), String.valueOf(editRenewalKeyText.getText()),
                                mBaseHandler, mHandler);
                    }
                }
            });
            renewalKeyDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            renewalKeyDialog.create().show();
        }

        /**
         * Reuses the renewal layout to ask for an activation key. A key in the valid format is
         * saved, and then the same activation check as in initializeUi runs again.
         */
        private void showAchieveAccountPopUp(final String caption, String achieveAccountHint) {
            AlertDialog.Builder achieveAccountDialog = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View renewalAccountView = inflater.inflate(R.layout.frag_settings_netepg_renewal_account_flat, null);
            final EditText editRenewalKeyText = renewalAccountView.findViewById(R.id.edit_renewal_key);
            TextView renewalKeyHintText = renewalAccountView.findViewById(R.id.tv_renewal_hint);
            renewalKeyHintText.setText(achieveAccountHint);
            achieveAccountDialog.setView(renewalAccountView);
            achieveAccountDialog.setTitle(caption);
            achieveAccountDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (checkRenewalKey(String.valueOf(editRenewalKeyText.getText()))) {
                        netEpgSharedPreference.setActivationKey(String.valueOf(editRenewalKeyText.getText()));
                        // activityAccount takes no key argument; the key saved on the line above
                        // is what the new check has available in the store.
                        e3BritevanServiceWrapperInstance.activityAccount(getContext(), mBaseHandler, mHandler);
                    }
                }
            });
            achieveAccountDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            achieveAccountDialog.create().show();
        }

        /**
         * Accepts only uppercase letters and digits in groups of 5, 7, 7 and 7 joined by hyphens.
         * For example, "ABCDE-1234567-ABCDEFG-7654321" passes, while the same key in lowercase or
         * with a missing group fails and shows a long toast.
         */
        public boolean checkRenewalKey(String key) {
            if (!Pattern.compile("[0-9A-Z]{5}-[0-9A-Z]{7}-[0-9A-Z]{7}-[0-9A-Z]{7}$").matcher(key).matches()) {
                Toast.makeText(getActivity(), getString(R.string.netepg_dialog_check_renewal_key_message), Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }


        /**
         * Receives results from E3BritevanServiceWrapper. The no-argument Handler binds to the
         * looper of the thread that creates the fragment, so these cases run on that thread.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Results can arrive after the user has left the screen; they are handled only while
                // the fragment is attached. A dropped hint dialog releases the flag that holds back
                // later ones.
                if (!isAdded()) {
                    if (msg.what == RemindUtil.MSG_SHOWHINTDIALOG) {
                        RemindUtil.isShowHintDialog = false;
                    }
                    return;
                }
                // Each result code maps to either a list refresh or a dialog. The bundles carry
                // "statuCode", "email", "extra" or "message" depending on the code.
                switch (msg.what) {
                    case Authorization_Success:
                        updateNetEpgAcountSetting();
                        updateNetEpgGuideSetting();
                        break;
                    case Authorization_fail:
                        Bundle data = msg.getData();
                        int statuCode = data.getInt("statuCode");
                        // Status 422 in a failed authorization opens the activation-key dialog
                        // with the server's extra text as its hint; every other failure status
                        // goes to the generic warning popup.
                        if (statuCode == 422) {
                            showAchieveAccountPopUp(getString(R.string.netepg_setting_activation_accountHint), data.getString("extra"));
                        } else
                            showAcountWarnHint(data);
                        break;
                    case Authorization_expired:
                        data = msg.getData();
                        showAcountWarnHint(data);
                        break;
                    // Both renewal outcomes show the same popup and differ only in the "message"
                    // text the wrapper put in the bundle.
                    case Renewal_Success:
                        data = msg.getData();
                        showRenewalHint(data);
                        break;
                    case Renewal_Failure:
                        data = msg.getData();
                        showRenewalHint(data);
                        break;
                    // Permission and already-registered errors share the warning path, which also
                    // refreshes both lists.
                    case Have_No_Permission:
                        data = msg.getData();
                        showAcountWarnHint(data);
                        break;
                    case Email_Already_Registered:
                        data = msg.getData();
                        showAcountWarnHint(data);
                        break;

                    // no active account: show the hint dialog and refresh the account list
                    case RemindUtil.MSG_SHOWHINTDIALOG:
                        data = msg.getData();
                        // isShowCancel decides what the positive button does, and hintMsg is
                        // passed on to showHintDialog as an int.
                        final Boolean isShowCancel = data.getBoolean("isShowCancel");
                        final int hintMsg = data.getInt("hintMsg");
                        DialogInterface.OnClickListener positivelistener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RemindUtil.isShowHintDialog = false;
                                // Without a cancel option, the positive button treats the account
                                // as status 101. It then retries authorization with empty
                                // credentials if an activation key is stored, or asks for a key
                                // otherwise.
                                if (!isShowCancel) {
                                    dialog.cancel();

                                    // Setting the status before the retry means the lists rebuilt
                                    // later show the account without a status suffix until a new
                                    // result overwrites the status.
                                    e3BritevanServicesAuthorization.accountStatu = 101;
                                    // Only a null key leads to the key prompt; a stored empty
                                    // string still triggers the retry.
                                    if (netEpgSharedPreference.getActivationKey() != null) {
                                        e3BritevanServiceWrapperInstance.guide_authorization(getActivity(), "", "", "", mBaseHandler, mHandler);
                                    } else {
                                        showAchieveAccountPopUp(getString(R.string.netepg_setting_activation_accountHint), "Please Enter Activition Key For Your Account.");
                                    }
                                } else {
                                    dialog.cancel();
                                }
                            }
                        };
                        // Cancelling the hint dialog also pops the back stack, which leaves this
                        // settings screen.
                        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                RemindUtil.isShowHintDialog = false;
                                getEyeTVFragmentManager().popBackStack();
                            }
                        };
                        // The account list is redrawn right after the dialog is shown, so it
                        // reflects the status as it stood when the message arrived.
                        remindUtil.showHintDialog(getActivity(), hintMsg, isShowCancel, positivelistener, cancelListener);
                        updateNetEpgAcountSetting();
                        break;
                }

                // The base class runs for every message, including the cases handled above.
                super.handleMessage(msg);

            }
        };

        /**
         * Uses the bundle's email as the popup caption and its extra text as the body, then
         * rebuilds both lists so the status suffix matches the latest authorization state.
         */
        private void showAcountWarnHint(Bundle data) {

            String email = data.getString("email");
            String extra = data.getString("extra");
            int statuCode = data.getInt("statuCode");
            showWarnHintMessagePopup(email, extra);

            updateNetEpgAcountSetting();
            updateNetEpgGuideSetting();
        }

        /**
         * The caption is a fixed literal and the body is the bundle's "message" entry.
         */
        private void showRenewalHint(Bundle data) {
            showRenewalHintMessagePopup("Renewal Account", data.getString("message"));
        }


        /**
         * Returning false means long presses are not consumed here.
         */
        @Override
        public boolean onItemLongClick(ListItem item, View view, int listId, long longClickDuration) {
            return false;
        }

        @Override
        public void onItemClicked(ListItem item, View view) {
            // Dispatches on the row id set when the lists were built; the server and update-time
            // rows have no action.
            switch ((int) item.getId()) {
                case LISTID_NETEPG_SETTING_SERVER:
                    break;
                case LISTID_NETEPG_SETTING_ACOUNT:
                    showChangeNetEpgAcountPopUp();
                    break;
                case LISTID_NETEPG_GUIDE_UPDATE_WAY:
                    createSelectNetEpgGuideUpdateWayPopUp();
                    break;
                case LISTID_NETEPG_GUIDE_UPDATE_TIME:

                    break;
                // The renewal row opens the key dialog with the renewal caption and the fill-in
                // hint text.
                case LISTID_NETEPG_GUIDE_RENEWAL_ACCOUNT:
                    showRenewalAccountPopUp(getString(R.string.netepg_setting_renewal_accountHint), getString(R.string.netepg_setting_fill_in_renewal_account));
                    break;
            }
        }
    }
}
