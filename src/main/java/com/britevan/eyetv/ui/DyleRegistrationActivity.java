/*
 * Collects year of birth, gender, zip code, optional email and optional TV service and provider
 * for first-run activation, then hands off to the app's manager to start the main activity. Each
 * pick is written straight to Settings.DrmAndAM.RegistrationData, and every change reruns
 * updateRegistration, which validates the stored values and enables or disables the two activate
 * buttons. Unset choices are held as -1 and shown as "select" prompts. Popups pass list item ids,
 * which index the string tables filled in onCreate. doRegister builds a Registration from the
 * stored settings, not from the widgets.
 */
package com.britevan.eyetv.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.DyleManager;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.swig.Registration;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;
import com.britevan.eyetv.ui.controls.SimpleTextItemTiled;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Hosts the inner Fragment in the simple container layout; the work is done in the fragment.
 */
public class DyleRegistrationActivity extends FragContainer {

    public DyleRegistrationActivity() {
        // Passes the container layout, the view id the fragment goes into, and the fragment class
        // to create.
        super(R.layout.act_simple_frag_container, R.id.fragment, Fragment.class);
    }

    public static class Fragment extends BasicFragment {
        /**
         * Default text colour of the zip field, read once in initializeUi, used to undo the red
         * error colour in registrationDataValid.
         */
        protected int mDefaultColor;

        public Fragment() {
            super(R.layout.frag_dyle_registration);
        }

        /**
         * Built in initializeUi; onPause dismisses the first three directly, so they must exist
         * before the fragment can pause.
         */
        protected StdListPopup mYearOfBirthPopup = null;
        protected StdListPopup mGenderPopup = null;
        protected StdListPopup mServicePopup = null;
        /**
         * Stays null until a service in range is selected; rebuilt by updateProviderList each time
         * the service changes.
         */
        protected StdListPopup mProviderPopup = null;

        protected Button mButtonProvider = null;
        protected Button mButtonActivate = null;
        protected Button mButtonActivateLater = null;

        protected EditText mEditZipCode = null;
        protected EditText mEditEMail = null;

        /**
         * Labels indexed by the ids stored in settings and used as list item ids: gender 0..1,
         * service 0..3, provider [serviceId][providerId].
         */
        protected String[] mGenderArray = new String[2];
        protected String[] mServiceArray = new String[4];
        protected String[][] mProviderArray = new String[5][];

        /**
         * Highest service index accepted by getService; updateProviderList shows providers only
         * for ids strictly below it.
         */
        protected int mServiceMax = -1;
        /**
         * Per service, the highest provider index getProviderForService returns a label for; sized
         * by mServiceMax.
         */
        protected int[] mProviderMax = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mGenderArray[0] = this.getString(R.string.first_run_registration_gender_male);
            mGenderArray[1] = this.getString(R.string.first_run_registration_gender_female);

            mServiceArray[0] = this.getString(R.string.first_run_registration_service_cable);
            mServiceArray[1] = this.getString(R.string.first_run_registration_service_satellite);
            mServiceArray[2] = this.getString(R.string.first_run_registration_service_telephonecompany);
            mServiceArray[3] = this.getString(R.string.first_run_registration_service_noneoftheabove);
            // With mServiceMax at 3, every label 0..3 is shown, but only services 0..2 get a
            // provider button.
            mServiceMax = 3;
            mProviderMax = new int[mServiceMax];

            mProviderArray[0] = new String[5];
            mProviderArray[0][0] = this.getString(R.string.first_run_registration_provider_cable_cablevision);
            mProviderArray[0][1] = this.getString(R.string.first_run_registration_provider_cable_charter);
            mProviderArray[0][2] = this.getString(R.string.first_run_registration_provider_cable_comcast);
            mProviderArray[0][3] = this.getString(R.string.first_run_registration_provider_cable_cox);
            mProviderArray[0][4] = this.getString(R.string.first_run_registration_provider_cable_timewarner);
            mProviderMax[0] = 4;

            mProviderArray[1] = new String[2];
            mProviderArray[1][0] = this.getString(R.string.first_run_registration_provider_satellite_directtv);
            mProviderArray[1][1] = this.getString(R.string.first_run_registration_provider_satellite_dish);
            mProviderMax[1] = 1;

            mProviderArray[2] = new String[2];
            mProviderArray[2][0] = this.getString(R.string.first_run_registration_provider_telephonecompany_verizonfios);
            mProviderArray[2][1] = this.getString(R.string.first_run_registration_provider_telephonecompany_attuverse);
            mProviderMax[2] = 2;

            // The last service has one empty provider entry and no entry in mProviderMax.
            mProviderArray[3] = new String[1];
            mProviderArray[3][0] = "";

            Date CurrentDate = new Date();
            // -1 means never shown; the first-shown time is recorded only once, while onResume
            // updates the last-shown time on every visit.
            if (-1 == Settings.DrmAndAM.RegistrationShownFirstMsec.getValue()) {
                Settings.DrmAndAM.RegistrationShownFirstMsec.setValue(CurrentDate.getTime());
            }
        }

        @Override
        public void onPause() {
            super.onPause();

            // initializeUi must have run, since these fields are only assigned there.
            mYearOfBirthPopup.dismiss();
            mGenderPopup.dismiss();
            mServicePopup.dismiss();

            // The provider popup exists only once a service with providers has been chosen.
            if (null != mProviderPopup) {
                mProviderPopup.dismiss();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            updateUi();

            Date CurrentDate = new Date();
            Settings.DrmAndAM.RegistrationShownLastMsec.setValue(CurrentDate.getTime());

            // The flag is a static field; the null check only makes sure the manager exists before
            // setting it.
            if (null != EyeTVApp.getDyleManager()) {
                DyleManager.mAmRegistration.registrationPanelWasShown = true;
            }
        }

        @Override
        public void initializeUi() {
            super.initializeUi();

            TextView txtHead = (TextView) findViewById(R.id.registration_head);
            txtHead.setText("Please activate by providing the following:");

            TextView txtYobCaption = (TextView) findViewById(R.id.text_year_of_birth);
            txtYobCaption.setText("Year of Birth:");
            TextView txtGenderCaption = (TextView) findViewById(R.id.text_gender);
            txtGenderCaption.setText("Gender:");
            TextView txtZipCaption = (TextView) findViewById(R.id.text_zipcode);
            txtZipCaption.setText("Zip code:");

            TextView txtEMailCaption = (TextView) findViewById(R.id.text_email);
            txtEMailCaption.setText("Email (optional):");

            TextView txtServiceCaption = (TextView) findViewById(R.id.text_service);
            txtServiceCaption.setText("What type of television service do you use ? (optional):");

            mEditZipCode = (EditText) findViewById(R.id.edit_zipcode);
            // The stored value is restored before the listener is attached, so this setText does
            // not trigger updateRegistration while the activate buttons are still null.
            mEditZipCode.setText(Settings.DrmAndAM.RegistrationData.ZipCode.getValue());
            mEditZipCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke persists the whole field text and revalidates, so the
                    // red/normal colour and button state follow typing live.
                    Settings.DrmAndAM.RegistrationData.ZipCode.setValue(s.toString());
                    updateRegistration();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            this.mDefaultColor = mEditZipCode.getTextColors().getDefaultColor();

            mEditEMail = (EditText) findViewById(R.id.edit_email);
            mEditEMail.setText(Settings.DrmAndAM.RegistrationData.Email.getValue());
            mEditEMail.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    Settings.DrmAndAM.RegistrationData.Email.setValue(s.toString());
                    updateRegistration();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });

            // Year of Birth
            final Button buttonYearOfBirth = (Button) findViewById(R.id.button_year_of_birth);
            buttonYearOfBirth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving focus to the button and hiding the keyboard keeps the soft keyboard
                    // from covering the popup that opens below.
                    buttonYearOfBirth.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getActivity().getCurrentFocus();

                    if (null != view) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    mYearOfBirthPopup.setAllowReposition(false);
                    mYearOfBirthPopup.show();
                }
            });
            int yearOfBirth = Settings.DrmAndAM.RegistrationData.YearOfBirth.getValue();
            // -1 is the unset marker; any other value is a real year shown as-is.
            if (-1 == yearOfBirth) {
                buttonYearOfBirth.setText(getString(R.string.first_run_registration_year_select));
            } else {
                buttonYearOfBirth.setText(String.valueOf(yearOfBirth));
            }
            mYearOfBirthPopup = new StdListPopup(getActivity(), buttonYearOfBirth, null, Gravity.BOTTOM);
            // The popup is built after the button label is set; the trailing 1 is passed through
            // to setupList unchanged.
            mYearOfBirthPopup.setupList(createYearOfBirthList(), new StdList.OnClickListener() {
                @Override
                public void onItemClicked(ListItem item, View view) {

                    // Item ids are offsets from the current year, so id 0 gives this year and id
                    // 30 gives thirty years back, recomputed at click time.
                    int year = Calendar.getInstance().get(Calendar.YEAR) - (int) item.getId();
                    buttonYearOfBirth.setText(String.valueOf(year));

                    mYearOfBirthPopup.dismiss();

                    // The year is stored as a number; doRegister later turns it back into a
                    // string.
                    Settings.DrmAndAM.RegistrationData.YearOfBirth.setValue(year);

                    updateRegistration();
                }

                @Override
                public boolean onItemLongClick(ListItem arg0, View arg1, int arg2, long arg3) {
                    return false;
                }
            }, 1);

            // Gender
            final Button buttonGender = (Button) findViewById(R.id.button_gender);
            buttonGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonGender.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getActivity().getCurrentFocus();

                    if (null != view) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    mGenderPopup.setAllowReposition(false);
                    mGenderPopup.show();
                }
            });
            // getGender turns -1 into the select prompt, so an unset gender shows the prompt text.
            buttonGender.setText(getGender(Settings.DrmAndAM.RegistrationData.GenderId.getValue()));
            mGenderPopup = new StdListPopup(getActivity(), buttonGender, null, Gravity.BOTTOM);
            mGenderPopup.setupList(createGenderList(), new StdList.OnClickListener() {
                @Override
                public void onItemClicked(ListItem item, View view) {

                    int genderId = (int) item.getId();
                    buttonGender.setText(getGender(genderId));
                    mGenderPopup.dismiss();

                    Settings.DrmAndAM.RegistrationData.GenderId.setValue(genderId);
                    updateRegistration();
                }

                @Override
                public boolean onItemLongClick(ListItem arg0, View arg1, int arg2, long arg3) {
                    return false;
                }
            }, 1);

            // Service
            final Button buttonService = (Button) findViewById(R.id.button_service);
            // Unlike the year and gender buttons, this one does not take focus or hide the
            // keyboard before showing its popup.
            buttonService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mServicePopup.show();
                }
            });
            int serviceId = Settings.DrmAndAM.RegistrationData.ServiceId.getValue();
            buttonService.setText(getService(serviceId));
            // Gravity.TOP is passed for the service and provider popups, while year and gender use
            // BOTTOM.
            mServicePopup = new StdListPopup(getActivity(), buttonService, null, Gravity.TOP);
            mServicePopup.setupList(createServiceList(), new StdList.OnClickListener() {
                @Override
                public void onItemClicked(ListItem item, View view) {

                    int serviceId = (int) item.getId();
                    buttonService.setText(getService(serviceId));

                    // Rebuilds or hides the provider button for the new service before the service
                    // id is persisted.
                    updateProviderList(serviceId);

                    mServicePopup.dismiss();

                    Settings.DrmAndAM.RegistrationData.ServiceId.setValue(serviceId);
                    updateRegistration();
                }

                @Override
                public boolean onItemLongClick(ListItem arg0, View arg1, int arg2, long arg3) {
                    return false;
                }
            }, 1);

            // Provider
            mButtonProvider = (Button) findViewById(R.id.button_provider);
            mButtonProvider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProviderPopup.show();
                }
            });
            // Restores the provider button for a previously saved service; with no service (-1) it
            // starts hidden.
            if (0 <= serviceId) {
                updateProviderList(serviceId);
            } else {
                mButtonProvider.setVisibility(View.INVISIBLE);
            }

            // Activate
            mButtonActivate = (Button) findViewById(R.id.button_activate);
            mButtonActivate.setText("Activate");
            mButtonActivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMainActivity(false);
                }
            });

            // Activate Later
            mButtonActivateLater = (Button) findViewById(R.id.button_activate_later);
            mButtonActivateLater.setText("Activate Later");
            mButtonActivateLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMainActivity(true);
                }
            });

            updateUi();
        }

        /**
         * Activate registers first and then starts the main activity; Activate Later skips
         * registration and passes true on to the manager.
         */
        private void startMainActivity(boolean ActivateLater) {
            Config.setNeedsSplashScreen(false);
            DyleManager DyleManager = EyeTVApp.getDyleManager();

            // doRegister does nothing if the data is invalid, but the Activate button is enabled
            // only when it is valid.
            if (!ActivateLater) doRegister();

            // The manager is given this container and the alert text before startMainActivity so
            // it has them when it runs.
            DyleManager.setActivity(getFragmentContainer());
            DyleManager.setDRMAlert(getString(R.string.dyle_connection_alert_setup));
            DyleManager.startMainActivity(ActivateLater);
        }

        @Override
        public void updateUi() {
            super.updateUi();

            setTopBarBackButtonVisible(true);
            setTopBarCaption(String.format(getString(R.string.first_run_registration_title), getString(R.string.app_name)));

            // Runs validation last so button state and field colours match the stored settings on
            // each resume.
            updateRegistration();
        }

        private void updateRegistration() {
            // The return value is discarded; the skip check below reads the static registration
            // object directly.
            EyeTVApp.getDyleManager();
            boolean enabled = registrationDataValid();
            // Activate depends on the form's validity; Activate Later depends only on the
            // registration object's skip rule, not on the form.
            mButtonActivate.setEnabled(enabled);
            mButtonActivateLater.setEnabled(DyleManager.mAmRegistration.isRegistrationSkipAllowed());
        }

        private void doRegister() {
            // Validity is checked again here, since this may be reached with stored settings the
            // form did not just check.
            if (true == registrationDataValid()) {
                Registration aRegistration = new Registration();

                aRegistration.setYearOfBirth(String.valueOf(Settings.DrmAndAM.RegistrationData.YearOfBirth.getValue()));
                aRegistration.setGender(getGender(Settings.DrmAndAM.RegistrationData.GenderId.getValue()));
                aRegistration.setZipCode(Settings.DrmAndAM.RegistrationData.ZipCode.getValue());
                aRegistration.setEmail(Settings.DrmAndAM.RegistrationData.Email.getValue());
                int serviceId = Settings.DrmAndAM.RegistrationData.ServiceId.getValue();
                // Service and provider are sent as their display labels, so an unset service sends
                // the select prompt text.
                aRegistration.setTvService(getService(serviceId));

                // Stays -1 when no service is chosen, which makes getProviderForService return the
                // select prompt.
                int ProviderId = -1;
                if (0 <= serviceId) {
                    ProviderId = Settings.DrmAndAM.RegistrationData.ProviderIds.getValue(serviceId);
                }
                aRegistration.setTvProvider(getProviderForService(ProviderId, serviceId));

                // The done flag is set before the registration is handed to the portable library.
                Settings.DrmAndAM.RegistrationDone.setValue(true);

                Config.getPortableLib().amSetRegistration(aRegistration);
            }
        }

        private void updateProviderList(int serviceId) {
            // For service 2 (< mServiceMax 3) the button shows and a popup is built; for 3 (the
            // last, "none of the above") or -1 it is hidden.
            if (0 <= serviceId && serviceId < mServiceMax) {
                // Provider choices are stored per service, so switching back to a service restores
                // its earlier pick.
                int providerId = Settings.DrmAndAM.RegistrationData.ProviderIds.getValue(serviceId);
                mButtonProvider.setVisibility(View.VISIBLE);
                mButtonProvider.setText(getProviderForService(providerId, serviceId));
                mProviderPopup = new StdListPopup(getActivity(), mButtonProvider, null, Gravity.TOP);
                mProviderPopup.setupList(createProviderList(serviceId), new StdList.OnClickListener() {
                    @Override
                    public void onItemClicked(ListItem item, View view) {

                        int ProviderId = (int) item.getId();

                        // serviceId is the captured parameter, so the pick is stored under the
                        // service this popup was built for. Unlike the other pickers, this does
                        // not call updateRegistration, as the provider is optional.
                        Settings.DrmAndAM.RegistrationData.ProviderIds.setValue(serviceId, ProviderId);

                        mButtonProvider.setText(Fragment.this.getProviderForService(ProviderId, serviceId));
                        mProviderPopup.dismiss();
                    }

                    @Override
                    public boolean onItemLongClick(ListItem arg0, View arg1, int arg2, long arg3) {
                        return false;
                    }
                }, 1);
            } else {
                mButtonProvider.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Lists the current year and the 99 before it, newest first; each item's id is its offset
         * from the current year.
         */
        private List<SimpleTextItem> createYearOfBirthList() {
            List<SimpleTextItem> itemList = new ArrayList<SimpleTextItem>();

            int currentYear = Calendar.getInstance().get(Calendar.YEAR);

            for (int i = 0; i < 100; i++) {
                SimpleTextItem item = new SimpleTextItemTiled(i, String.valueOf(currentYear - i));
                itemList.add(item);
            }

            return itemList;
        }

        private List<SimpleTextItem> createGenderList() {
            List<SimpleTextItem> itemList = new ArrayList<SimpleTextItem>();

            for (int i = 0; i < mGenderArray.length; i++) {
                SimpleTextItem item = new SimpleTextItemTiled(i, getGender(i));
                itemList.add(item);
            }

            return itemList;
        }

        private List<SimpleTextItem> createServiceList() {
            List<SimpleTextItem> itemList = new ArrayList<SimpleTextItem>();

            for (int i = 0; i < mServiceArray.length; i++) {
                SimpleTextItem item = new SimpleTextItemTiled(i, getService(i));
                itemList.add(item);
            }

            return itemList;
        }

        /**
         * Returns null for a negative service; otherwise one item per label of that service, with
         * the label index as id.
         */
        private List<SimpleTextItem> createProviderList(int serviceId) {
            List<SimpleTextItem> itemList = null;

            if (0 <= serviceId) {
                itemList = new ArrayList<SimpleTextItem>();

                int max = mProviderArray[serviceId].length;
                for (int i = 0; i < max; i++) {
                    SimpleTextItem item = new SimpleTextItemTiled(i, getProviderForService(i, serviceId));
                    itemList.add(item);
                }
            }
            return itemList;
        }

        /**
         * Negative ids, such as the -1 unset marker, give the select prompt; ids past the table
         * give an empty string.
         */
        private String getGender(int id) {
            if (id >= mGenderArray.length) return "";
            else if (0 > id) return getString(R.string.first_run_registration_gender_select);
            return mGenderArray[id];
        }

        private String getService(int id) {
            // Ids above mServiceMax (3) give an empty string, negatives give the select prompt,
            // 0..3 give the table label.
            if (id > mServiceMax) return "";
            else if (0 > id) return getString(R.string.first_run_registration_service_select);
            return mServiceArray[id];
        }

        /**
         * A negative provider or service gives the select prompt; indices past the limits give an
         * empty string. For example (0, 1) returns the first satellite entry.
         */
        private String getProviderForService(int id, int serviceId) {
            if (0 > id || 0 > serviceId) return getString(R.string.first_run_registration_provider_select);
            if (serviceId > mServiceMax) return "";
            if (id > mProviderMax[serviceId]) return "";
            return mProviderArray[serviceId][id];
        }

        /**
         * Returns whether year, gender and zip are all set and well formed, and recolours the zip
         * and email fields as a side effect, so both edit fields must already be found.
         */
        private boolean registrationDataValid() {
            boolean valid = true;
            int defColor = this.mDefaultColor;

            if (-1 == Settings.DrmAndAM.RegistrationData.YearOfBirth.getValue()) valid = false;
            if (-1 == Settings.DrmAndAM.RegistrationData.GenderId.getValue()) valid = false;

            String zip = Settings.DrmAndAM.RegistrationData.ZipCode.getValue();
            // Exactly five digits: "12345" passes, "1234" or "1234a" fails and turns the field
            // red.
            boolean zipIsValid = (zip.length() > 0) && (zip.matches("[0-9]{5,5}"));

            mEditZipCode.setTextColor(zipIsValid ? defColor : Color.RED);

            if (!zipIsValid) valid = false;

            boolean emailIsValid;
            String email = Settings.DrmAndAM.RegistrationData.Email.getValue();
            // Email only changes its text colour and does not affect the result, matching the
            // "optional" caption; an empty email is left uncoloured.
            if (email.length() > 0) {
                emailIsValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                mEditEMail.setTextColor(emailIsValid ? defColor : Color.RED);
            }

            return valid;
        }
    }

}
