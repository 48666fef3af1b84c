/*
 * Builds cable scan lists from a JSON frequency list. The list comes from an updated file in the
 * app folder when one exists, and from the bundled raw resource otherwise. getScanList and
 * getScanListClient both load the text with loadJsonFrequenciesFromResources and turn it into a
 * flat IntVector of (frequency, symbol rate, modulation) triples with getFrequencyTableFromJSON.
 * getScanList reaches the parser through an adapter listener that getCableFrequencies calls on the
 * caller's thread. getScanListClient does the same work and returns the vector directly.
 */
package com.britevan.eyetv;

import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.eStreamScannerTransponderModulation;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CableFrequencies {

	/**
	 * Callback contract: the table callback receives parsed triples, the JSON callback receives
	 * the raw list text, and the progress callback relays download progress.
	 */
	public interface FrequenciesReceivedListener {
		void onFrequenciesReceived(IntVector channels, boolean success);
		void onFrequenciesReceivedJSON(String frequenciesArray, boolean success);
		void onReceivingFrequenciesInProgress(int progress);
	}

	/**
	 * The result arrives only through the listener. Success is reported only when the parsed table
	 * holds at least one triple, so text that loads but parses to nothing still counts as a
	 * failure.
	 */
	public void getScanList(final FrequenciesReceivedListener listener) {

		getCableFrequencies(new FrequenciesReceivedListener() {

			// Left empty because getCableFrequencies reports only raw JSON text to this adapter,
			// never a parsed table.
			@Override
			public void onFrequenciesReceived(IntVector channels, boolean success) {
			}

			@Override
			public void onFrequenciesReceivedJSON(String frequenciesArray, boolean success) {

				if (true == success) {
					// Example: a readable file whose tuning spaces contain no tune locators gives
					// a vector of size 0, and the listener then gets that empty vector with
					// success false.
					IntVector frequencyTable = getFrequencyTableFromJSON(frequenciesArray);
					if (null != listener)
						listener.onFrequenciesReceived(frequencyTable, frequencyTable.size() > 0);
				}
				else {
					// On failure the caller's listener receives a null table, so implementations
					// must check before using it.
					if (null != listener)
						listener.onFrequenciesReceived(null, false);
				}
			}

			@Override
			public void onReceivingFrequenciesInProgress(int progress) {
				if (null != listener)
					listener.onReceivingFrequenciesInProgress(progress);
			}
		});

	}

	/**
	 * Synchronous variant with no listener. When the text is empty or malformed it returns an
	 * empty vector rather than null, because the JSONException is caught in the parser.
	 */
	public IntVector getScanListClient() {
		IntVector frequencyTable = null;

		String frequenciesArray = loadJsonFrequenciesFromResources();
		frequencyTable = getFrequencyTableFromJSON(frequenciesArray);

		return frequencyTable;
	}

	/**
	 * Walks every tuning space and each of its tune locators, appending three ints per locator, so
	 * two locators give size 6. A JSONException at any point stops parsing but keeps the triples
	 * already added.
	 */
	private IntVector getFrequencyTableFromJSON(String frequenciesArray) {
		IntVector frequencyTable = new IntVector();
		
		try {
			JSONObject jsonContent = new JSONObject(frequenciesArray);
			JSONArray tuningspaces = (JSONArray) jsonContent.get(pglue.TomaCDB_JSON_Tuningspaces);

			for (int tuningspaceIndex = 0; tuningspaceIndex < tuningspaces.length(); tuningspaceIndex++) {
				JSONObject tuningspace = (JSONObject) tuningspaces.get(tuningspaceIndex);
				JSONArray tuneLocators = (JSONArray) tuningspace.get(pglue.TomaCDB_JSON_Tunelocators);
				
				for (int tuneLocatorsIndex = 0; tuneLocatorsIndex < tuneLocators.length(); tuneLocatorsIndex++) {
					JSONObject locator = tuneLocators.getJSONObject(tuneLocatorsIndex);
	
					int frequency = locator.getInt(pglue.Param_Tunelocator_Locator_FrequencyKhz);
					int symbolrate = locator.getInt(pglue.Param_Tunelocator_Locator_SymbolrateKs);
					// Auto is the fallback whenever the modulation string matches none of the
					// QAM16 to QAM256 names below.
					int modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_Auto.swigValue();
					String modulationType = locator.getString(pglue.Param_Tunelocator_Locator_Modulation);
					if (modulationType.equals(pglue.Param_Tunelocator_Locator_Modulation_QAM16)) {
						modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM16.swigValue();
					}
					else if (modulationType.equals(pglue.Param_Tunelocator_Locator_Modulation_QAM32)) {
						modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM32.swigValue();
					}
					else if (modulationType.equals(pglue.Param_Tunelocator_Locator_Modulation_QAM64)) {
						modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM64.swigValue();
					}
					else if (modulationType.equals(pglue.Param_Tunelocator_Locator_Modulation_QAM128)) {
						modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM128.swigValue();
					}
					else if (modulationType.equals(pglue.Param_Tunelocator_Locator_Modulation_QAM256)) {
						modulation = eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QAM256.swigValue();
					}
					
					// Triple order is frequency in kHz, symbol rate, then modulation; consumers
					// must read the vector in strides of three.
					frequencyTable.add(frequency);
					frequencyTable.add(symbolrate);
					frequencyTable.add(modulation);
				}
			}
		} catch (JSONException e1) {
			// ignore
		}
		
		return frequencyTable;
	}

	private void getCableFrequencies(final FrequenciesReceivedListener listener) {
		EyeTVDevice currentDevice = Globals.getCurrentDevice();

		if (null != listener && EyeTVDeviceSATIP.isBritevanNetstream4Sat(currentDevice)) {

		}

		// portablelib case 
		if (null != listener) {
			// Success here means only that some text was read. A null listener means nothing is
			// loaded at all.
			String frequenciesArray = loadJsonFrequenciesFromResources();
			listener.onFrequenciesReceivedJSON(frequenciesArray, frequenciesArray.length() > 0);
		}
	}

	/**
	 * Package-private so CableFrequenciesResponseHandler can use it as its fallback. It relies on
	 * Config.initInternals having set the app path; before that, mAppPath is "" and the path
	 * becomes "/frequencies_cable.ecl".
	 */
	final String loadJsonFrequenciesFromResources() {

		// check if an updated frequency list exists in the app folder
		String eclFilePath = Config.getAppPath() + "/" + FREQUENCY_LIST_STORAGE;

		// otherwise open the default frequency list from the apk resources
		InputStream is;
		boolean success = false;
		try {
			is = new FileInputStream(new File(eclFilePath));
			success = true;
		} catch (FileNotFoundException e) {
			is = null;
			success = false;
		}

		// Only a missing app-folder file triggers the bundled resource; an existing but unreadable
		// file does not.
		if (false == success) {
			is = EyeTVApp.getAppResources().openRawResource(R.raw.frequencies_cable);
		}

		// Starting from "" lets callers detect a read failure through length() > 0.
		String eclFileStringContent = "";
		try {
			// read the file content
			eclFileStringContent = FileUtils.readFileAsString(is);
			is.close();
		}
		catch (IOException e) {
		}

		return eclFileStringContent;
	}

	/**
	 * File name looked up in the app folder before the bundled resource is used.
	 */
	public static final String FREQUENCY_LIST_STORAGE = "frequencies_cable.ecl";

}
