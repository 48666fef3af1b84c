/*
 * Keeps a satellite tuner device's settings (IP addresses, LNB system and Unicable inputs,
 * transcoding profiles) and moves them between the app and the device. Request methods send
 * JSON-RPC commands or property reads through the EyeTVDevice. Replies come back through
 * deviceGotJSONCommand and deviceGotProperty, which route them to private parse methods. These
 * fill the public fields and mark the matching SatSettings entry true in mSettingsMap. Callers
 * edit those fields and then call a commit method, which turns them back into JSON for the device.
 * Two static blocks build, once per class load, a Unicable catalogue from the portable library and
 * a table of default band frequencies.
 */
package com.britevan.eyetv;

import android.content.Context;

import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.swig.PropertySWI;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.NetworkUtils;
import com.evmero.util.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings used by the Netstream 4 Sat.
 * 
 */
public class Netstream4SatSettings {
	private static final String TAG = "Netstream4SatSettings";

	/**
	 * Bounds in kHz that getDefaultUnicableFrequencyForBand returns for a band index below or
	 * above the default table.
	 */
	public static final int DVBS_UNICABLE_FREQUENCY_KHZ_MIN = 950000;
	public static final int DVBS_UNICABLE_FREQUENCY_KHZ_MAX = 2150000;
	public static final int DVBS_UNICABLE_CHANNELS_MAX = 8;

	/**
	 * Path of a JSON file on the device server holding the chosen Unicable manufacturer and
	 * product; commitLNBSettings writes it and parseLNBSettings reads it back.
	 */
	public static final String UNICABLE_MANUFACTURER_STORAGE = "persistent/unicableManufacturerAndProductString.json";
	
	/**
	 * Frequencies are kept in the order the portable library returns them by band index, so a
	 * band's position in the vector is its index.
	 */
	public static class UnicableProduct {
		public String name;
		public Vector<Integer> frequenciesKHz;

		public UnicableProduct() {
			frequenciesKHz = new Vector<Integer>();
		}
	}

	public static class UnicableManufacturer {
		public String name;
		public Vector<UnicableProduct> products;

		public UnicableManufacturer() {
			products = new Vector<UnicableProduct>();
		}
	}

	/**
	 * Filled once by the static block below; the lookup methods scan it linearly by name.
	 */
	public static Vector<UnicableManufacturer> UnicableManufacturerList;

	static {
		// The static field is still null when this block first runs, so the catalogue is built
		// once per class load.
		if (UnicableManufacturerList == null) {
			UnicableManufacturerList = new Vector<UnicableManufacturer>();
			
			int manufacturerIndex = 0;
			// Each of the three nested loops asks the portable library by index until it signals
			// the end: a null or empty name for manufacturers and products, a non-positive
			// frequency for bands. A manufacturer with no products is still added, with an empty
			// product vector.
			for (;;) {
				String manufacturerName = Config.getPortableLib().getUnicableManufacturer(manufacturerIndex);
				if (manufacturerName == null || manufacturerName.equals("")) {
					break;
				}
				
				UnicableManufacturer manufacturer = new UnicableManufacturer();
				manufacturer.name = manufacturerName;

				int productIndex = 0;
				for (;;) {
					String productName = Config.getPortableLib().getUnicableProduct(manufacturerIndex, productIndex);
					if (productName == null || productName.equals("")) {
						break;
					}

					UnicableProduct product = new UnicableProduct();
					product.name = productName;
					
					int bandIndex = 0;
					for (;;) {
						int bandFrequencyKHz = Config.getPortableLib().getUnicableBandFrequencyKHz(manufacturerIndex, productIndex, bandIndex);
						// A zero or negative frequency ends this product's band list; it is not
						// stored.
						if (bandFrequencyKHz <= 0) {
							break;
						}
						
						product.frequenciesKHz.add(bandFrequencyKHz);
						++bandIndex;
					}
					
					manufacturer.products.add(product);
					++productIndex;
				}
				
				UnicableManufacturerList.add(manufacturer);
				++manufacturerIndex;
			}
		}
	}

	/**
	 * One default frequency in kHz per user band index 0 to 7, spaced 116000 kHz apart from
	 * 1284000 to 2096000. The eight entries match DVBS_UNICABLE_CHANNELS_MAX and all lie inside
	 * the min/max range.
	 */
	public static Vector<Integer> UnicableDefaultFrequencies;

	static {
		if (UnicableDefaultFrequencies == null) {
			UnicableDefaultFrequencies = new Vector<Integer>();
			
			UnicableDefaultFrequencies.add(1284000);
			UnicableDefaultFrequencies.add(1400000);
			UnicableDefaultFrequencies.add(1516000);
			UnicableDefaultFrequencies.add(1632000);
			UnicableDefaultFrequencies.add(1748000);
			UnicableDefaultFrequencies.add(1864000);
			UnicableDefaultFrequencies.add(1980000);
			UnicableDefaultFrequencies.add(2096000);
		}
	}

	/**
	 * Returns the product vector of the first manufacturer whose name equals the argument, or null
	 * when none matches or the argument is null. The vector itself is returned, so a caller that
	 * changes it changes the shared catalogue.
	 */
	public static Vector<UnicableProduct> getUnicableProductsForManufacturer(
			String manufacturer) {
		for (int i = 0; i < UnicableManufacturerList.size(); ++i) {
			UnicableManufacturer unicableManufacturer = UnicableManufacturerList.get(i);
			if (unicableManufacturer != null && unicableManufacturer.name != null && unicableManufacturer.name.equals(manufacturer)) {
				return unicableManufacturer.products;
			}
		}
		
		return null;
	}
	
	/**
	 * Searches every manufacturer with a matching name, so a product found under a second
	 * manufacturer of the same name is still returned. Returns null when the manufacturer or
	 * product is not found.
	 */
	public static Vector<Integer> getUnicableFrequenciesForManufacturerAndProduct(String manufacturer, String product) {
		for (int i = 0; i < UnicableManufacturerList.size(); ++i) {
			UnicableManufacturer unicableManufacturer = UnicableManufacturerList.get(i);
			if (unicableManufacturer != null && unicableManufacturer.name != null && unicableManufacturer.name.equals(manufacturer)) {
				for (int j = 0; j < unicableManufacturer.products.size(); ++j) {
					UnicableProduct unicableProduct = unicableManufacturer.products.get(j);
					if (unicableProduct != null && unicableProduct.name != null && unicableProduct.name.equals(product)) {
						return unicableProduct.frequenciesKHz;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Out-of-range bands are clamped instead of failing: band -1 gives 950000 and band 8 gives
	 * 2150000, while band 2 gives 1516000 from the table.
	 */
	public static int getDefaultUnicableFrequencyForBand(int band) {
		if (band < 0) { // ensure given band is known
			return DVBS_UNICABLE_FREQUENCY_KHZ_MIN;
		}
		if (band >= UnicableDefaultFrequencies.size()) {
			return DVBS_UNICABLE_FREQUENCY_KHZ_MAX;
		}
		return UnicableDefaultFrequencies.get(band);
	}

	public static class IpSettings {
		public boolean dhcp;
		public String ipAddress;
		public String gateway;
		public String subnetmask;
		public String dns1;
		public String dns2;
		public boolean isDirty;

		public IpSettings() {
		}

		/**
		 * Copies all address fields and dhcp but always clears isDirty; a null source leaves dhcp
		 * false and every string null.
		 */
		public IpSettings(IpSettings ipSettings) {
			isDirty = false;
			if (ipSettings != null) {
				dhcp = ipSettings.dhcp;
				ipAddress = ipSettings.ipAddress;
				gateway = ipSettings.gateway;
				subnetmask = ipSettings.subnetmask;
				dns1 = ipSettings.dns1;
				dns2 = ipSettings.dns2;
			}
		}

		/**
		 * Treats null on either side as unchanged, so moving from null to a value, or back, does
		 * not count as a change.
		 */
		private boolean checkDirty(String newS, String oldS) {
			if (newS == null || oldS == null ) {
				return false;
			} else {
				return !newS.equals(oldS);
			}
		}

		/**
		 * Returns true on the first difference found, checking dhcp first and then each string
		 * through checkDirty. A null argument gives false. For example, this dhcp false against an
		 * argument with dhcp true gives true before any address is compared.
		 */
		public boolean checkSettingsDirty(IpSettings ipSettings) {
			if (ipSettings != null) {
				if (ipSettings.dhcp != dhcp) {
					return true;
				}
				if (checkDirty(ipSettings.gateway, gateway)) {
					return true;
				}
				if (checkDirty(ipSettings.ipAddress, ipAddress)) {
					return true;
				}
				if (checkDirty(ipSettings.subnetmask, subnetmask)) {
					return true;
				}
				if (checkDirty(ipSettings.dns1, dns1)) {
					return true;
				}
				if (checkDirty(ipSettings.dns2, dns2)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * One tuner input's Unicable assignment; band and frequency are only sent to the device when
	 * configured is true.
	 */
	public static class UnicableInputSettings {
		public int frequencyKHz;
		public int band;
		public boolean configured;

		public UnicableInputSettings() {
		}
		
		/**
		 * Shows the band 1-based and the frequency in MHz by integer division; band 0 at 1284000
		 * kHz is formatted with 1 and 1284. Returns an empty string when there is no app context.
		 */
		public String getConfigurationString() {
			Context context = EyeTVApp.getAppContext();
			if (context == null) {
				return "";
			}
			if (configured != true) {
				return context.getString(R.string.unicable_configuration_not_connected);
			} else {
				return String.format(context.getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_input_configured), band+1, frequencyKHz/1000);
			}
		}
	}

	/**
	 * Target of every request and commit; each of them checks for null and then does nothing.
	 */
	private EyeTVDevice mEyeTVDevice;

	// Network settings
	public IpSettings mIpSettings;

	// LnbSettings
	public int mLnbSystem;
	/**
	 * Set from the length of the LNB array in parseLNBSettings, or from the cached max frontend
	 * number when that array is empty.
	 */
	public int mNumSupportedTuner;
	/**
	 * Count of leading tuners in DiSEqC mode; commitLNBSettings sends Quad mode to this many and
	 * Unconnected to the rest.
	 */
	public int mNumConnectedDiSEqCTuner;
	/**
	 * Read from the cached max frontend property in requestLNBSettings; it sets how many LNB
	 * entries commitLNBSettings builds.
	 */
	public int mNumFrontEnds;
	/**
	 * Indexed by tuner number in both parseLNBSettings and commitLNBSettings.
	 */
	public UnicableInputSettings[] mUnicableInputs;
	/**
	 * Loaded from the stored JSON file after an LNB parse; written back with mUnicableProduct when
	 * a Unicable commit has at least one configured input.
	 */
	public String mUnicableManufacturer;
	public String mUnicableProduct;

	// PIN settings
	public String mPin;

	// Device settings
	public String mDeviceName;
	
	// Transcoder settings
	public ArrayList<String> mProfilename;

	// Check whether all settings have been initialized
	Map<EyeTVDeviceSATIP.SatSettings, Boolean> mSettingsMap;

	/**
	 * Every SatSettings entry starts false, so settingsComplete stays false until each kind of
	 * reply has been parsed.
	 */
	public Netstream4SatSettings(EyeTVDevice device) {
		mIpSettings = new IpSettings();
		mEyeTVDevice = device;
		// Exactly four input slots, each created below so the parse and commit loops never meet a
		// null entry.
		mUnicableInputs = new UnicableInputSettings[4];
		mProfilename = new ArrayList<String>();
		mSettingsMap = new HashMap<EyeTVDeviceSATIP.SatSettings, Boolean>();
		mLnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeNotUsed;
		mNumSupportedTuner = 0;
		mNumConnectedDiSEqCTuner = 0;
		mNumFrontEnds = 0;
		mPin = "";
		mDeviceName = "";

		for (int i = 0; i < mUnicableInputs.length; ++i) {
			mUnicableInputs[i] = new UnicableInputSettings();
		}

		for (EyeTVDeviceSATIP.SatSettings setting : EyeTVDeviceSATIP.SatSettings.values()) {
			mSettingsMap.put(setting, false);
		}
	}

	/**
	 * Sends all three requests. JSON-RPC replies are parsed through deviceGotJSONCommand; the LNB
	 * settings are parsed at once when a valid cached property exists, otherwise through
	 * deviceGotProperty.
	 */
	public void updateSettings(){
		requestNetworkSettings();
		requestLNBSettings();
		requestTranscoderSettings();
	}
	
	/**
	 * Returns the literal "Error" when there is no app context.
	 */
	public String getDhcpString() {
		Context context = EyeTVApp.getAppContext();
		if (context == null) {
			return "Error";
		}
		if (mIpSettings.dhcp) {
			return context.getString(R.string.networkconfiguration_dhcp);
		}
		else {
			return context.getString(R.string.ns4sat_network_settings_static);
		}
	}

	/**
	 * Any value other than the three known types, including the NotUsed start value, shows the
	 * not-connected text.
	 */
	public String getLnbSystemString() {
		Context context = EyeTVApp.getAppContext();
		if (context == null) {
			return "Error";
		}
		
		if (pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == mLnbSystem) {
			return context.getString(R.string.lnbsetup_configuration_diseqc);
		} else if (pglue.kCEGenericDeviceEquipmentControlTypeQuattro == mLnbSystem) {
			return context.getString(R.string.lnbsetup_configuration_quattro);
		} else if (pglue.kCEGenericDeviceEquipmentControlTypeUnicable == mLnbSystem) {
			return context.getString(R.string.lnbsetup_configuration_unicable);
		} else {
			return context.getString(R.string.unicable_configuration_not_connected);
		}
	}

	/**
	 * Input 1 uses its own string; any other number, zero and negatives included, goes into the
	 * formatted plural string.
	 */
	public String getStringForInput(int inputNr) {
		Context context = EyeTVApp.getAppContext();
		if (context == null) {
			return "";
		}
		
		if (1 == inputNr) {
			return context.getString(R.string.lnbsetup_configuration_inputs_1_input);
		} else {
			return String.format(context.getString(R.string.lnbsetup_configuration_inputs_n_input), inputNr);
		}
	}

	/**
	 * Returns null when there is nothing to report: in DHCP mode with no checks at all, or when
	 * there is no app context. Otherwise it returns the messages joined with newlines. When only
	 * the mask or gateway is wrong, the text begins with a newline, because the IP message is
	 * empty.
	 */
	public String getNetworkConfigurationError() {
		if (true == mIpSettings.dhcp) {
			return null;
		}
		
		Context context = EyeTVApp.getAppContext();
		if (context == null) {
			return null;
		}

		boolean ipMissing = mIpSettings.ipAddress == null || mIpSettings.ipAddress.length() == 0;
		boolean maskMissing = mIpSettings.subnetmask == null || mIpSettings.subnetmask.length() == 0;
		boolean gatewayMissing = mIpSettings.gateway == null || mIpSettings.gateway.length() == 0;
		
		boolean ipInvalidRange = !NetworkUtils.validPrivateIpAdress(mIpSettings.ipAddress);
		boolean maskInvalidRange = !NetworkUtils.validPrivateMask(mIpSettings.subnetmask);
		boolean gatewayInvalidRange = !NetworkUtils.validPrivateIpAdress(mIpSettings.gateway); 
		
		if (ipMissing || maskMissing || gatewayMissing || ipInvalidRange || maskInvalidRange || gatewayInvalidRange) {
			String error = "";
			if (ipMissing || ipInvalidRange) {
				error = context.getString(R.string.networkconfiguration_no_valid_ip);
			}
			if (maskMissing || maskInvalidRange) {
				error += "\n" + context.getString(R.string.networkconfiguration_no_valid_mask);				
			}
			if (gatewayMissing || gatewayInvalidRange) {
				error += "\n" + context.getString(R.string.networkconfiguration_no_valid_gateway);				
			}
			return error;
		}
		else {
			// The subnet check runs only after all three values are present and in range; an
			// address and gateway in different subnets give a single message.
			if (!NetworkUtils.ipAdressesInSameSubnet(mIpSettings.ipAddress, mIpSettings.gateway, mIpSettings.subnetmask)) {
				return context.getString(R.string.networkconfiguration_ip_gateway_not_same_subnet);
			}
			else {
				return null;
			}
		}
	}
	
	
	/**
	 * The request carries only the method name; its reply reaches parseNetworkSettings through
	 * deviceGotJSONCommand.
	 */
	public void requestNetworkSettings() {
		if (mEyeTVDevice != null) {
			JSONObject json = new JSONObject();
			try {
				json.put(pglue.CEGENERICDEVICE_JSONCOMMAND, pglue.CEGENERICDEVICE_JSONCOMMAND_JSONRPC);
				json.put(pglue.Param_Tombea_Method, pglue.Method_TombeaGetNetworkConfiguration);
			} catch (JSONException e) {
				Log.exception(TAG, e);
			}
			mEyeTVDevice.executeJSONCommand(json.toString());
		}
	}

	/**
	 * Each field is overwritten only when its key is present and non-null, so absent keys keep
	 * earlier values. dhcp becomes true only for the DHCP string, and any other configuration
	 * string means static. A missing network object throws before the flag is set, so
	 * NetworkSettings stays uninitialized.
	 */
	private void parseNetworkSettings(JSONObject json) {
		try {
			JSONObject network = json.getJSONObject(pglue.Param_Tombea_Network);

			if (!network.isNull(pglue.Param_Tombea_NetworkConfiguration)) {
				String configurationString = network
						.getString(pglue.Param_Tombea_NetworkConfiguration);
				mIpSettings.dhcp = configurationString.equals(pglue.Param_Tombea_NetworkConfiguration_DHCP);
			}
			if (!network.isNull(pglue.Param_Tombea_IPAddress)) {
				mIpSettings.ipAddress = network.getString(pglue.Param_Tombea_IPAddress);
			}
			if (!network.isNull(pglue.Param_Tombea_GatewayAddress)) {
				mIpSettings.gateway = network.getString(pglue.Param_Tombea_GatewayAddress);
			}
			if (!network.isNull(pglue.Param_Tombea_NetworkMask)) {
				mIpSettings.subnetmask = network.getString(pglue.Param_Tombea_NetworkMask);
			}
			if (!network.isNull(pglue.Param_Tombea_Nameserver1Address)) {
				mIpSettings.dns1 = network
						.getString(pglue.Param_Tombea_Nameserver1Address);
			}
			if (!network.isNull(pglue.Param_Tombea_Nameserver2Address)) {
				mIpSettings.dns2 = network
						.getString(pglue.Param_Tombea_Nameserver2Address);
			}
			mSettingsMap.put(EyeTVDeviceSATIP.SatSettings.NetworkSettings, true);
		} catch (JSONException e) {
			Log.exception(TAG, e);
		}
	}

	/**
	 * DHCP sends only the mode; static mode also sends all five addresses. org.json's put drops a
	 * key whose value is null, so unset DNS entries are left out of the command.
	 */
	public void commitNetworkSettings() {
		Log.d(TAG, "\\ commitNetworkSettings");
		if (mEyeTVDevice != null) {
			JSONObject json = new JSONObject();
			JSONObject network = new JSONObject();
			JSONObject params = new JSONObject();
			try {
				json.put(pglue.CEGENERICDEVICE_JSONCOMMAND, pglue.CEGENERICDEVICE_JSONCOMMAND_JSONRPC);
				json.put(pglue.Param_Tombea_Method, pglue.Method_TombeaSetNetworkConfiguration);

				if (mIpSettings.dhcp) {
					network.put(pglue.Param_Tombea_NetworkConfiguration, pglue.Param_Tombea_NetworkConfiguration_DHCP);
			
				} else {
					network.put(pglue.Param_Tombea_NetworkConfiguration, pglue.Param_Tombea_NetworkConfiguration_Static);
					network.put(pglue.Param_Tombea_IPAddress, mIpSettings.ipAddress);
					network.put(pglue.Param_Tombea_GatewayAddress, mIpSettings.gateway);
					network.put(pglue.Param_Tombea_NetworkMask, mIpSettings.subnetmask);
					network.put(pglue.Param_Tombea_Nameserver1Address, mIpSettings.dns1);
					network.put(pglue.Param_Tombea_Nameserver2Address, mIpSettings.dns2);
				}
				params.put(pglue.Param_Tombea_Network, network);
				json.put(pglue.Param_Tombea_Params, params);

				Log.d(TAG, "command: " + json.toString());
				// The send is inside the try, so a JSON failure while building the command means
				// nothing is sent.
				mEyeTVDevice.executeJSONCommand(json.toString());
			} catch (JSONException e) {
				Log.exception(TAG, e);
			}
		}
		Log.d(TAG, "/ commitNetworkSettings");
	}

	/**
	 * The frontend count is read first because commitLNBSettings loops over it. A valid cached LNB
	 * property is parsed directly, and only when its ID matches. Otherwise an async read is
	 * started whose reply arrives through deviceGotProperty.
	 */
	public void requestLNBSettings() {
		Log.d(TAG, "\\ requestLNBSettings");
		if (mEyeTVDevice != null) {

			mNumFrontEnds = mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyMaxFrontendNumber);
			
			PropertySWI lnbConfigProp = mEyeTVDevice.getCachedProperty(pglue.kCEGenericDevicePropertyLNBConfiguration);
			if ((lnbConfigProp != null) && lnbConfigProp.isValid()) {
				// There is a cached value for the LNB configuration, so use it
				try {
					Log.d(TAG, lnbConfigProp.getJsonExportString());
					JSONObject jsonObject = new JSONObject(lnbConfigProp.getJsonExportString());
					if (pglue.kCEGenericDevicePropertyLNBConfiguration == GenericDeviceProperty.convertIdToInt(jsonObject.getString("ID"))) {
						parseLNBSettings(jsonObject);
					}
				} catch (JSONException e) {
					Log.exception(TAG, e);
				}
			} else {
				mEyeTVDevice.getAsyncProperty(pglue.kCEGenericDevicePropertyLNBConfiguration);
			}
		}
		Log.d(TAG, "/ requestLNBSettings");
	}

	/**
	 * Builds one LNB entry per frontend according to mLnbSystem. Each branch also stores a
	 * DiseqcPositions global setting: 4 for DiSEqC, 2 for Unicable, 1 for Quattro.
	 */
	public void commitLNBSettings() {
		Log.d(TAG, "\\ commitLNBSettings");
		if (mEyeTVDevice != null) {
			JSONArray lnbs = new JSONArray();
			try {
				if ( pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == mLnbSystem) {
					final int NUM_DISEQC_FRONTENDS = 4;
					for (int i=0;i<mNumFrontEnds;i++) {
						JSONObject lnb = new JSONObject();

						// A zero count is raised to 1, so at least the first tuner gets Quad mode.
						// With 4 frontends and 2 connected the entries are Quad, Quad,
						// Unconnected, Unconnected.
						if ( 0 == mNumConnectedDiSEqCTuner )
							mNumConnectedDiSEqCTuner = 1;

						if (i<mNumConnectedDiSEqCTuner) { 
							lnb.put(pglue.Param_Tombea_LNB_Configuration_Mode, pglue.Param_Tombea_LNB_Configuration_Mode_Quad);
							lnbs.put(lnb);
						} else {
							lnb.put(pglue.Param_Tombea_LNB_Configuration_Mode, pglue.Param_Tombea_LNB_Configuration_Mode_Unconnected);
							lnbs.put(lnb);
						}
					}
					Settings.Global.DiseqcPositions.setValue(NUM_DISEQC_FRONTENDS);

				} else if (pglue.kCEGenericDeviceEquipmentControlTypeUnicable == mLnbSystem) {
					final  int NUM_UNICABLE_FRONTENDS = 2;
					boolean unicableConfigured = false;
					for (int i = 0; i < mNumFrontEnds; ++i) {					
						JSONObject lnb = new JSONObject();
						// Configured inputs carry their band and frequency; the rest are sent as
						// Unconnected.
						if ( true == mUnicableInputs[i].configured ) {					
							lnb.put(pglue.Param_Tombea_LNB_Configuration_Mode, pglue.Param_Tombea_LNB_Configuration_Mode_Unicable);
							lnb.put(pglue.Param_Tombea_LNB_Configuration_Unicable_UserBandIndex, mUnicableInputs[i].band);
							lnb.put(pglue.Param_Tombea_LNB_Configuration_Unicable_FrequencyKhz, mUnicableInputs[i].frequencyKHz);
							lnbs.put(lnb);
							unicableConfigured = true;
						} else {
							lnb.put(pglue.Param_Tombea_LNB_Configuration_Mode, pglue.Param_Tombea_LNB_Configuration_Mode_Unconnected);
							lnbs.put(lnb);
						}
						Settings.Global.DiseqcPositions.setValue(NUM_UNICABLE_FRONTENDS);
					}
					// The manufacturer and product file is written only if at least one input was
					// configured in this commit.
					if (true == unicableConfigured) {
						EyeTVDeviceSATIP eyeTVDeviceSATIP = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
						JSONObject json = new JSONObject();

						json.put("Manufacturer", mUnicableManufacturer);
						json.put("Product", mUnicableProduct);
						eyeTVDeviceSATIP.storeJSONFileToServer(UNICABLE_MANUFACTURER_STORAGE, json.toString());
					}
				} else if (pglue.kCEGenericDeviceEquipmentControlTypeQuattro == mLnbSystem) {
					final  int NUM_QUATTRO_FRONTENDS = 1;
					for ( int i=0;i < mNumFrontEnds;i++) {
						JSONObject lnb = new JSONObject();
						// Quattro is always connected
						lnb.put(pglue.Param_Tombea_LNB_Configuration_Mode, pglue.Param_Tombea_LNB_Configuration_Mode_Quattro);
						lnbs.put(lnb);
					}
					
					Settings.Global.DiseqcPositions.setValue(NUM_QUATTRO_FRONTENDS);

				}
			} catch (JSONException e) {
				Log.exception(TAG, e);
			}
			// Nothing is sent when no entries were built, for example when mLnbSystem is NotUsed
			// or the frontend count is zero.
			if (lnbs.length() > 0) {
				String jsonString = lnbs.toString();
				Log.d(TAG, jsonString);
				mEyeTVDevice.setPropertyJsonStringValue(pglue.kCEGenericDevicePropertyLNBConfiguration,
						jsonString);
			}
		}
		Log.d(TAG, "/ commitLNBSettings");
	}

	/**
	 * Takes the LNB system from the first entry whose mode maps to a known type, then derives the
	 * DiSEqC count or the per-input Unicable data. For [Quad, Quad, Unconnected, Unconnected] the
	 * system is DiSEqC and the count ends at 2, because the count loop stops at the first non-Quad
	 * entry.
	 */
	private void parseLNBSettings(JSONObject json) {
		if (mEyeTVDevice == null) {
			return;
		}

		try {
			if (!json.isNull("Value")) {
				JSONArray lnbArray = (JSONArray) json.get("Value");
				mNumSupportedTuner = lnbArray.length();

				// An empty array falls back to the cached max frontend number for the tuner count.
				if ( 0 == mNumSupportedTuner)
					mNumSupportedTuner = mEyeTVDevice.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyMaxFrontendNumber);
				
				// Reset first, so an array with no known mode leaves the system as NotUsed.
				mLnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeNotUsed;

				for (int i = 0; i < lnbArray.length(); ++i) {
					JSONObject lnb = lnbArray.getJSONObject(i);
					String mode = lnb.getString(pglue.Param_Tombea_LNB_Configuration_Mode);
					mLnbSystem = equipmentControlTypeFromString(mode);
					if ( pglue.kCEGenericDeviceEquipmentControlTypeNotUsed != mLnbSystem) {
						break;
					}
				}

				if ( pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == mLnbSystem) {
					mNumConnectedDiSEqCTuner = 1;
					for (int i=1;i<mNumSupportedTuner;i++) {
						JSONObject lnb = lnbArray.getJSONObject(i);
						String mode = lnb.getString(pglue.Param_Tombea_LNB_Configuration_Mode);
						if ( pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC == equipmentControlTypeFromString(mode) ) {
							mNumConnectedDiSEqCTuner = i+1;
						} else {
							break;
						}
					}
				}
				// An input counts as configured only in Unicable mode with band at least 0 and a
				// nonzero frequency. Otherwise only the flag is cleared, and its earlier band and
				// frequency are kept.
				if ( pglue.kCEGenericDeviceEquipmentControlTypeUnicable == mLnbSystem) {
					for (int i = 0; i < mNumSupportedTuner; ++i) {
						JSONObject lnb = lnbArray.getJSONObject(i);						
						String mode = lnb.getString(pglue.Param_Tombea_LNB_Configuration_Mode);
						if (pglue.kCEGenericDeviceEquipmentControlTypeUnicable == equipmentControlTypeFromString(mode)) {
							int band = lnb.getInt(pglue.Param_Tombea_LNB_Configuration_Unicable_UserBandIndex);
							if (band >= 0) {
								int frequencyKHz = lnb.getInt(pglue.Param_Tombea_LNB_Configuration_Unicable_FrequencyKhz);
								if (0 != frequencyKHz) {
									mUnicableInputs[i].band = band;
									mUnicableInputs[i].frequencyKHz = frequencyKHz;
									mUnicableInputs[i].configured = true;
								} else {
									mUnicableInputs[i].configured = false;
								}
							} else {
								mUnicableInputs[i].configured = false;
							}
						} else {
							mUnicableInputs[i].configured = false;
						}
					}
				}
			}

			// Set whenever parsing gets this far, even when the reply has no Value array.
			mSettingsMap.put(EyeTVDeviceSATIP.SatSettings.LnbSettings, true);

			// Then asks the server for the stored manufacturer/product file. On success the
			// listener sets whichever of the two keys are present; on failure the earlier values
			// stay.
			EyeTVDeviceSATIP eyeTVDeviceSATIP = EyeTVDeviceSATIP.castToEyeTVDeviceSATIP(mEyeTVDevice);
			eyeTVDeviceSATIP.requestFileFromServer(UNICABLE_MANUFACTURER_STORAGE,
					new EyeTVDeviceSATIP.FileReceivedListener() {						
						@Override
						public void onFileReceived(String data, boolean success) {
							if (true == success) {
								try {
									JSONObject json = new JSONObject(data);
									if (!json.isNull("Manufacturer")) {
										mUnicableManufacturer = json.getString("Manufacturer");
									}
									if (!json.isNull("Product")) {
										mUnicableProduct = json.getString("Product");
									}
								} catch (JSONException e) {
									Log.exception(TAG, e);
								}
							}
						}
					});
			
		} catch (JSONException e) {
			Log.exception(TAG, e);
		}
	}

	/**
	 * Quad maps to DiSEqC, and Quattro and Unicable to their own types; every other mode,
	 * Unconnected included, gives NotUsed.
	 */
	int equipmentControlTypeFromString(String mode) {
		int lnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeNotUsed;
		if (mode.equals(pglue.Param_Tombea_LNB_Configuration_Mode_Quad)) {
			lnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeDiSEqC;
		} else if (mode.equals(pglue.Param_Tombea_LNB_Configuration_Mode_Quattro)) {
			lnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeQuattro;
		} else if (mode.equals(pglue.Param_Tombea_LNB_Configuration_Mode_Unicable)) {
			lnbSystem = pglue.kCEGenericDeviceEquipmentControlTypeUnicable;
		}
		return lnbSystem;
	}

	
	/**
	 * Sends two commands, one for the list of profiles and one for the current profile;
	 * deviceGotJSONCommand hands both replies to parseTranscoderSettings.
	 */
	public void requestTranscoderSettings() {
		Log.d(TAG, "\\ requestTranscoderSettings");
		if (mEyeTVDevice != null) {
			JSONObject json = new JSONObject();
			try {
				json.put(pglue.CEGENERICDEVICE_JSONCOMMAND, pglue.CEGENERICDEVICE_JSONCOMMAND_JSONRPC);
				json.put(pglue.Param_Tombea_Method, pglue.Method_TombeaGetTranscodingProfiles);
			} catch (JSONException e) {
				Log.exception(TAG, e);
			}
			Log.d(TAG, json.toString());
			mEyeTVDevice.executeJSONCommand(json.toString());
			
			//get current one
			json = new JSONObject();
			try {
				json.put(pglue.CEGENERICDEVICE_JSONCOMMAND, pglue.CEGENERICDEVICE_JSONCOMMAND_JSONRPC);
				json.put(pglue.Param_Tombea_Method, pglue.Method_TombeaGetTranscodingProfile);
			} catch (JSONException e) {
				Log.exception(TAG, e);
			}
			Log.d(TAG, json.toString());
			mEyeTVDevice.executeJSONCommand(json.toString());
			
		}
		Log.d(TAG, "/ requestTranscoderSettings");
	}
	
	/**
	 * A reply with a profile list replaces mProfilename and marks TranscoderSettings initialized.
	 * A reply with only one profile name stores it in the global TranscodingProfile setting and
	 * does not mark anything. If a reply holds both, only the list is handled.
	 */
	private void parseTranscoderSettings(JSONObject json) {
		try {
			if (!json.isNull(pglue.Param_Tombea_ProfileNames)) {
				mProfilename.clear();
				JSONArray lnbArray = (JSONArray) json.get(pglue.Param_Tombea_ProfileNames);
				for (int i = 0; i < lnbArray.length(); ++i) {
					String name = lnbArray.getString(i);
					mProfilename.add(name);
				}

				mSettingsMap.put(EyeTVDeviceSATIP.SatSettings.TranscoderSettings, true);
				Log.d(TAG, json.getString(pglue.Param_Tombea_ProfileNames));
			} else {
				if(!json.isNull(pglue.Param_Tombea_ProfileName)){
					String name = json.getString(pglue.Param_Tombea_ProfileName);
					GlobalUtils.debug(GlobalUtils.TAG,"Netstream4SatSettings---parseTranscoderSettings---profileName = "+name);				
					Settings.Global.TranscodingProfile.setValue(name);
				}
								
			}
		} catch (JSONException e) {
			Log.exception(TAG, e);
		}

	}
	
	/**
	 * Reads the global setting, so it shows the last name parsed or stored there, not a value kept
	 * in this object.
	 */
	public String getCurrentTranscodingProfile() {
		return Settings.Global.TranscodingProfile.getValue();
	}


	/**
	 * A result can trigger both parsers if it has both a network object and profile keys; a reply
	 * without a result object changes nothing.
	 */
	public void deviceGotJSONCommand(EyeTVDevice device, String string) {
		Log.d(TAG, "\\ deviceGotJSONCommand");
		Log.d(TAG, string);

		try {
			JSONObject json = new JSONObject(string);
			if (!json.isNull(pglue.Param_Tombea_Response_Result)) {
				JSONObject result = json.getJSONObject(pglue.Param_Tombea_Response_Result);
				if (!result.isNull(pglue.Param_Tombea_Network)) {
					parseNetworkSettings(result);
				}
				if (!result.isNull(pglue.Param_Tombea_ProfileNames) || !result.isNull(pglue.Param_Tombea_ProfileName)){
					parseTranscoderSettings(result);
				}
			}
		} catch (JSONException e) {
			Log.exception(TAG, e);
		}
		Log.d(TAG, "/ deviceGotJSONCommand");
	}

	public void deviceGotProperty(EyeTVDevice device, String string) {
		Log.d(TAG, "\\ deviceGotProperty");
		Log.d(TAG, string);
		try {
			JSONObject jsonObject = new JSONObject(string);
			// Only replies whose ID converts to the LNB configuration property are parsed; others
			// are ignored.
			if (pglue.kCEGenericDevicePropertyLNBConfiguration == GenericDeviceProperty.convertIdToInt(jsonObject.getString("ID"))) {
				parseLNBSettings(jsonObject);
			}
		} catch (JSONException e) {
			Log.exception(TAG, e);
		}
		Log.d(TAG, "/ deviceGotProperty");
	}

	/**
	 * A setting not yet parsed reads as not initialized.
	 */
	public boolean isSettingsInitialized(EyeTVDeviceSATIP.SatSettings setting) {
		// get returns null for a key that is not in the map, and the check avoids unboxing that
		// null.
		return mSettingsMap.get(setting) != null ? mSettingsMap.get(setting) : false;
	}

	/**
	 * Every setting starts as false and is put as true only after its parse succeeds, so this
	 * turns true once the network, LNB and transcoder settings have all been parsed.
	 */
	public boolean settingsComplete() {
		for (EyeTVDeviceSATIP.SatSettings setting : mSettingsMap.keySet()) {
			// No value here is null: the constructor puts false for every SatSettings constant,
			// and the parse methods only ever put true.
			if (!mSettingsMap.get(setting)) {
				return false;
			}
		}
		return true;
	}
}
