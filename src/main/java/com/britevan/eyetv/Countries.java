/*
 * Builds a list of countries, each pairing an uppercased code with a drawable id and a display
 * name localized to the device language, kept sorted by that name. Sorting uses a shared collator
 * owned by the outer object, which is why Country is an inner class and must be created through a
 * Countries instance. Lookups work by position in the sorted list or by exact code, and the popup
 * list reuses those positions as item ids.
 */
package com.britevan.eyetv;

import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.SimpleTextItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class Countries {

	/**
	 * The name is resolved once at construction, so a later change of the default locale leaves
	 * existing names and their sort order unchanged.
	 */
	public class Country implements Comparable<Country> {
		private int mImageId;
		private String mCountryCode;
		private String mName;
		
		public Country(String c, int id) {
			mImageId = id;
			mCountryCode = c.toUpperCase();
			// Combines the default language with the given code, so for "DE" on a French device
			// the display name comes out in French.
			Locale locale = new Locale(Locale.getDefault().getLanguage(), c);
			mName = locale.getDisplayCountry();
		}
		public String getCountryCode() {
			return mCountryCode;
		}
		public String getName() {
			return mName;
		}
		public int getIcon() {
			return mImageId;
		}
		/**
		 * Delegates to the outer collator, so ordering is case-insensitive but still distinguishes
		 * accents (SECONDARY strength).
		 */
		public int compareTo(Country comp) {
			return mCollator.compare(mName, comp.mName);
		}
	}
	
	private ArrayList<Country> mCountries;
	private Collator mCollator;

	public Countries(boolean defaultCollatorInit) {
		// Must be set up before updateList runs, because sorting calls compareTo, which reads this
		// collator.
		mCollator = Collator.getInstance(Locale.getDefault());
		mCollator.setStrength(Collator.SECONDARY);
		mCountries = new ArrayList<Country>();
		
		// With false the list stays empty until addCountry is called, and the "DE" fallback in
		// getCountryFromCountryCode then finds nothing.
		if(true == defaultCollatorInit) {
			updateList();
		}
	}
	
	public void addCountry(String c, int id) {
		if(null != mCountries) {
			mCountries.add(new Country(c, id));
			// Re-sorts the whole list on every add, so indices already handed out can shift after
			// any call.
			Collections.sort(mCountries);
		}
	}
	
	/**
	 * Insertion order below does not matter, since the final sort reorders by localized name; the
	 * resulting index of each country therefore depends on the device language.
	 */
	private void updateList() {
		mCountries.clear();
		mCountries.add(new Country("AE", R.drawable.country_ae));
		mCountries.add(new Country("AR", R.drawable.country_ar));
		mCountries.add(new Country("AT", R.drawable.country_at));
		mCountries.add(new Country("AU", R.drawable.country_au));
		mCountries.add(new Country("BE", R.drawable.country_be));
		mCountries.add(new Country("BG", R.drawable.country_bg));
		mCountries.add(new Country("BR", R.drawable.country_br));
		mCountries.add(new Country("CA", R.drawable.country_ca));
		mCountries.add(new Country("CH", R.drawable.country_ch));
		mCountries.add(new Country("CL", R.drawable.country_cl));
		mCountries.add(new Country("CO", R.drawable.country_co));
		mCountries.add(new Country("CZ", R.drawable.country_cz));
		mCountries.add(new Country("DE", R.drawable.country_de));
		mCountries.add(new Country("DK", R.drawable.country_dk));
		mCountries.add(new Country("ES", R.drawable.country_es));
		mCountries.add(new Country("EC", R.drawable.country_ec));
		mCountries.add(new Country("FI", R.drawable.country_fi));
		mCountries.add(new Country("FR", R.drawable.country_fr));
		mCountries.add(new Country("GR", R.drawable.country_gr));
		mCountries.add(new Country("HR", R.drawable.country_hr));
		mCountries.add(new Country("HU", R.drawable.country_hu));
		mCountries.add(new Country("IS", R.drawable.country_is));
		mCountries.add(new Country("IE", R.drawable.country_ie));
		mCountries.add(new Country("IL", R.drawable.country_il));
		mCountries.add(new Country("IR", R.drawable.country_ir));
		mCountries.add(new Country("IT", R.drawable.country_it));
		mCountries.add(new Country("JP", R.drawable.country_jp));
		mCountries.add(new Country("LU", R.drawable.country_lu));
		mCountries.add(new Country("NL", R.drawable.country_nl));
		mCountries.add(new Country("NO", R.drawable.country_no));
		mCountries.add(new Country("PE", R.drawable.country_pe));
		mCountries.add(new Country("PH", R.drawable.country_ph));
		mCountries.add(new Country("PL", R.drawable.country_pl));
		mCountries.add(new Country("PT", R.drawable.country_pt));
		mCountries.add(new Country("SE", R.drawable.country_se));
		mCountries.add(new Country("SI", R.drawable.country_si));
		mCountries.add(new Country("SK", R.drawable.country_sk));
		mCountries.add(new Country("SM", R.drawable.country_sm));
		mCountries.add(new Country("TR", R.drawable.country_tr));
		mCountries.add(new Country("GB", R.drawable.country_gb));
		mCountries.add(new Country("UA", R.drawable.country_ua));
		mCountries.add(new Country("US", R.drawable.country_us));
		mCountries.add(new Country("HK", R.drawable.country_hk));
		mCountries.add(new Country("IN", R.drawable.country_in));
		mCountries.add(new Country("ID", R.drawable.country_id));
		mCountries.add(new Country("MO", R.drawable.country_mo));
		mCountries.add(new Country("MX", R.drawable.country_mx));
		mCountries.add(new Country("MY", R.drawable.country_my));
		mCountries.add(new Country("NZ", R.drawable.country_nz));
		mCountries.add(new Country("CN", R.drawable.country_cn));
		mCountries.add(new Country("RU", R.drawable.country_ru));
		mCountries.add(new Country("SG", R.drawable.country_sg));
		mCountries.add(new Country("TH", R.drawable.country_th));
		mCountries.add(new Country("TW", R.drawable.country_tw));
		mCountries.add(new Country("VE", R.drawable.country_ve));
		mCountries.add(new Country("VN", R.drawable.country_vn));
		mCountries.add(new Country("ZA", R.drawable.country_za));
		mCountries.add(new Country("NG", R.drawable.country_ng));
		mCountries.add(new Country("KR", R.drawable.country_kr));
		
		Collections.sort(mCountries);
	}
	
	public int getCount() {
		return mCountries.size();
	}
	
	/**
	 * Returns null rather than throwing for an out-of-range index, including any index on an empty
	 * list.
	 */
	public Country getCountry(int index) {
		if(index < 0 || index >= mCountries.size()) {
			return null;
		}
		return mCountries.get(index);
	}
	
	/**
	 * Returns null only when neither the requested code nor the fallback is present.
	 */
	public Country getCountryFromCountryCode(String countryCode) {
		int index = getCountryIndexFromCountryCode(countryCode);
		
		if(index < 0) {
			index = getCountryIndexFromCountryCode("DE"); // Germany is default
		}
		
		if(index >= 0) {
			return mCountries.get(index);
		}
		
		return null;
	}
	
	/**
	 * Linear scan with exact, case-sensitive matching against the uppercased stored codes, so "de"
	 * gives -1 while "DE" matches; a null code also gives -1.
	 */
	public int getCountryIndexFromCountryCode(String countryCode) {
		if(null != countryCode) {
			for(int i = 0; i < mCountries.size(); i++) {
				if(countryCode.compareTo(mCountries.get(i).getCountryCode()) == 0) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Names come out in the same sorted order as the indices used by getCountry.
	 */
	public ArrayList<String> getCountryNames() {
		ArrayList<String> retVal = new ArrayList<String>();
		
		for(int i = 0; i < mCountries.size(); i++) {
			retVal.add(mCountries.get(i).getName());
		}
		
		return retVal;
	}
	
	// creates a popupList of all countries
	// returns a list of simple ListItems
	public ArrayList<ListItem> createPopupList() {
		ArrayList<ListItem> retVal = new ArrayList<ListItem>();
		Country c;

		for(int i = 0; i < getCount(); i++) {
			c = getCountry(i);
			// The item id is the list index i, so a chosen item maps back to its country through
			// getCountry(i) as long as the list has not changed since.
			retVal.add(new SimpleTextItem(R.layout.listitem_country, i, c.getName(), c.getIcon() , 0));
		}
		return retVal;
	}
}
