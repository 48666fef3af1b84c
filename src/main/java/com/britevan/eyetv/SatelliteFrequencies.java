/*
 * Loads the satellite list and per-satellite transponder lists from plist XML and turns them into
 * data for the UI and the scanner. A file under the app's Satellite directory takes priority over
 * the resource bundled with the app. updateSatelliteList fills and sorts mSatellites, and the
 * lookup and popup methods depend on that sorted order. getScanList flattens the transponders of
 * one configured satellite slot into an IntVector. getDiseqcSettings builds the DiSEqC/LNB JSON
 * from the satellite position settings alone.
 */
package com.britevan.eyetv;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.eStreamScannerTransponderModulation;
import com.britevan.eyetv.portablelib.swig.eStreamScannerTransponderModulationSystem;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SatelliteFrequencies
{
	// Data
	public ArrayList<Satellite>			mSatellites;

	// Debug
	private static final String			TAG = "SatelliteFrequencies";

	/**
	 * Orbital positions are in tenths of a degree: values up to 1800 are east and larger values
	 * are west, measured from 3600.
	 */
	public class Satellite implements Comparable<Satellite>
	{
		protected String			mName;
		protected int				mOrbitalPosition;

		public String getName()
		{
			return mName;
		}

		@SuppressLint("DefaultLocale")
		public String getFullName()
		{
			String	name;

			// Example: 3560 gives (3560-3600) * -1 / 10 = 4.0, so "4.0° W name"; 192 gives "19.2°
			// E name". No Locale is passed, so the decimal separator follows the device locale.
			if(mOrbitalPosition > 1800){
				name = String.format("%.1f%s W %s", (double)(mOrbitalPosition-3600) * -1.0 / 10.0, Character.valueOf((char)0x00B0), mName);
			}else{
				name = String.format("%.1f%s E %s", (double)mOrbitalPosition/10.0, Character.valueOf((char)0x00B0), mName);
			}

			return name;
		}

		public int getOrbitalPosition()
		{
			return mOrbitalPosition;
		}

		@Override
		public int compareTo(Satellite another)
		{
			// Subtraction orders satellites ascending by position; the values stay far below the
			// range where the difference could overflow.
			return mOrbitalPosition - another.mOrbitalPosition;
		}
	}

	//----------------------------------------------------------
	// Name:createPopupList
	// Desc:Creates the list to display in the popup.
	//----------------------------------------------------------
	public Vector<String> createPopupList()
	{
		Vector<String> list = new Vector<String>();

		// Entry 0 is the "not set" choice, so popup index i+1 corresponds to mSatellites.get(i).
		list.add(EyeTVApp.getAppContext().getString(R.string.satellite_not_set));

		for(int i=0; i<mSatellites.size(); i++){
			list.add(mSatellites.get(i).getFullName());
		}

		return list;
	}

	//----------------------------------------------------------
	// Name:getScanList
	// Desc:Returns the vector with the satellite scan list for
	//		the given satellite index.
	//		We combine the different properties in a int vector.
	//		(int vStartFrequencyKhz, int vPolarization, int vSymbolRate, int vModulation, int vModulationSystem, int vOrbitalPosition, int vSatIndex, int vInnerFEC, int vInnerFECDemoninator)
	//----------------------------------------------------------
	@SuppressLint("DefaultLocale")
	public IntVector getScanList(int satIndex)
	{
		Resources r = EyeTVApp.getAppResources();
		IntVector list = new IntVector();
		// satIndex is a slot in the satellite position settings, not an index into mSatellites;
		// the resolved position must be positive and present in mSatellites, otherwise the list is
		// returned empty.
		int orbPos = Settings.Global.SatellitePositions.getValue(satIndex);

		if(orbPos > 0 && getSatelliteForOrbitalPos(orbPos) != null){
			XmlUtils parser = null;
			String appPath = Config.getAppPath()+"/Satellite";
			// Locale.US keeps ASCII digits in the file name; position 192 gives "satellite_0192".
			String xmlfile = String.format(Locale.US, "satellite_%04d", orbPos);
			File f = new File(appPath+"/"+xmlfile+".xml");

			// A file on storage overrides the bundled resource; if neither exists, parser stays
			// null and the list comes back empty.
			if((f != null) && (f.exists() == true)){
				parser = new XmlUtils(appPath+"/"+xmlfile+".xml");
			}else{
				int id = r.getIdentifier(xmlfile, "xml", EyeTVApp.getAppContext().getPackageName());
				if(id != 0){
					parser = new XmlUtils(id);
				}
			}
			if(parser != null){
				// Each transponder adds exactly nine ints in the order given in the header
				// comment, so the reader can step through the vector in blocks of nine.
				List<Hashtable<String, String>> tpList = parser.parsePlistArray();
				if(tpList != null){
					for(Hashtable<String, String> tp : tpList){
						list.add(Integer.parseInt(tp.get("frequency")));							// vStartFrequencyKhz
						// The parsed polarization value is shifted up by one before it is stored.
						list.add(Integer.parseInt(tp.get("polarization")) + 1);						// vPolarization
						list.add(Integer.parseInt(tp.get("symbol rate")));							// vSymbolRate
						// Any value other than exactly "QPSK" maps to 8PSK, and any modulation
						// system other than "DVB-S2" maps to DVB-S. A missing key makes equals or
						// parseInt throw, and that exception is not caught here.
						list.add((tp.get("modulation").equals("QPSK") ? eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_QPSK.swigValue() : eStreamScannerTransponderModulation.kStreamScannerTransponderModulation_8PSK.swigValue()));
																									// vModulation
						list.add((tp.get("modulation system").equals("DVB-S2") ? eStreamScannerTransponderModulationSystem.kStreamScannerTransponderModulationSystem_DVBS2.swigValue() : eStreamScannerTransponderModulationSystem.kStreamScannerTransponderModulationSystem_DVBS.swigValue()));
																									// vModulationSystem
						list.add(orbPos);
						list.add(satIndex);

						int fecInner = 0;
						int fecInnerDenominator = 0;
						String fec = tp.get("fec inner");
						// The "fec inner" value is optional. "3/4" gives 3 and 4, while a missing
						// value or one without exactly one slash leaves 0 and 0. A parse failure
						// is logged rather than thrown.
						if(fec != null && fec.length() > 0){
							fecInner = 0;
							fecInnerDenominator = 0;
							try{
								String[] res = fec.split("/");
								if((res != null) && (res.length == 2)){
									fecInner = Integer.parseInt(res[0]);
									fecInnerDenominator = Integer.parseInt(res[1]);
								}
							}catch(Exception e){
								Log.exception(TAG, e);
							}
						}
						list.add(fecInner);
						list.add(fecInnerDenominator);
					}
				}
			}
		}

		return list;
	}

	//----------------------------------------------------------
	// Name:getDiseqcSettings
	// Desc:Creates a json string with the diseqc settings for
	//		each possible satellite orbital position.
	//----------------------------------------------------------
	public static String getDiseqcSettings()
	{
		JSONObject jsonParams = new JSONObject();

		try{
			JSONObject diseqc = new JSONObject();
			// The switching mode is fixed and does not depend on the settings.
			diseqc.put("Mode", "Diseqc10");

			JSONArray lnbParams = new JSONArray();
			// Only slots with a positive position get an LNB entry. "Position" records the slot
			// index, so empty slots leave gaps, for example positions {192, 0, 130} produce
			// entries with Position 0 and 2.
			for(int i=0; i<Settings.Global.SatellitePositions.getCount(); i++){
				int orbPos = Settings.Global.SatellitePositions.getValue(i);
				if(orbPos > 0){
					JSONObject lnb = new JSONObject();
					lnb.put("OrbitalPosition", orbPos);
					lnb.put("Position", i);
					// The same local oscillator and switch frequencies are written for every
					// entry.
					lnb.put("LofLowFrequencyKhz", 9750000);
					lnb.put("LofHighFrequencyKhz", 10600000);
					lnb.put("SwitchFrequencyKhz", 11700000);

					lnbParams.put(lnb);
				}
			}
			jsonParams.put("ID", GenericDeviceProperty.convertIdToString(pglue.kCEGenericDevicePropertyDiseqC));
			jsonParams.put("Type", pglue.kCEGenericDevicePropertyType_JSON);
			jsonParams.put("DiseqcParams", diseqc);
			jsonParams.put("LnbParams", lnbParams);
		}catch(Exception e){
			// On a JSON error the exception is logged and whatever was already put into jsonParams
			// is serialized.
			Log.exception(TAG, e);
		}

		return jsonParams.toString();
	}
	
	public Satellite getSatelliteForOrbitalPos(int orbPos)
	{
		Satellite sat = null;
		
		// The loop stops on the first match. Without one, sat holds the last element, so the check
		// below resets it to null; an empty list also yields null.
		for(int i=0; i<mSatellites.size(); i++){
			sat = mSatellites.get(i);
			if(sat.getOrbitalPosition() == orbPos){
				break;
			}
		}

		// No satellite with this orbital position.
		if(sat != null && sat.getOrbitalPosition() != orbPos){
			sat = null;
		}
		
		return sat;
	}

	public int getSatelliteIndexForOrbitalPos(int orbPos)
	{
		// Returns the first matching index in the sorted list, or -1 when the position is unknown.
		for(int i=0; i<mSatellites.size(); i++){
			if(mSatellites.get(i).getOrbitalPosition() == orbPos){
				return i;
			}
		}

		return -1;
	}

	//----------------------------------------------------------
	// Name:SatelliteFrequencies
	// Desc:Constructor
	//----------------------------------------------------------
	public SatelliteFrequencies()
	{
		// The list has to exist before updateSatelliteList runs, because that method clears it
		// first.
		mSatellites = new ArrayList<Satellite>();

		updateSatelliteList();
	}
	
	//----------------------------------------------------------
	// Name:updateSatelliteList
	// Desc:Updates the array with all satellites.
	//----------------------------------------------------------
	public void updateSatelliteList()
	{
		// Clearing first means a failed or empty parse leaves no satellites rather than stale
		// ones.
		mSatellites.clear();

		XmlUtils parser = null;
		String appPath = Config.getAppPath()+"/Satellite";
		File f = new File(appPath+"/satellite_satellites.xml");
		
		// An override file under the app path takes priority over the bundled resource.
		if((f != null) && (f.exists() == true)){
			parser = new XmlUtils(appPath+"/satellite_satellites.xml");
		}else{
			parser = new XmlUtils(R.xml.satellite_satellites);
		}
		
		List<Hashtable<String, String>> satList = parser.parsePlistArray();
		if(satList != null){
			for(Hashtable<String, String> sat : satList){
				Satellite satObj = new Satellite();
				
				satObj.mName			= sat.get("name");
				// parseInt throws if "orbital position" is missing or not numeric, and that
				// exception is not caught here.
				satObj.mOrbitalPosition	= Integer.parseInt(sat.get("orbital position"));

				mSatellites.add(satObj);
			}
			
			// Sorting happens only when parsing produced a list.
			Collections.sort(mSatellites);
		}
	}
}
