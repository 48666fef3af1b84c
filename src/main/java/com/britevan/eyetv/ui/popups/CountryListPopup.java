/*
 * Shows the given countries as a single-choice list in which each name is preceded by its icon,
 * and the row whose code matches the selected code is checked. The constructor adds names in
 * Countries index order, and getView relies on that order to pick each row's icon. Tapping a row
 * or Cancel reaches BasePopup.onClick, where which is either the row index or the negative button
 * constant.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.britevan.eyetv.Countries;
import com.britevan.eyetv.R;

public class CountryListPopup extends BasePopup
{
    protected ArrayAdapterCountries mItems;
    
    public CountryListPopup(Activity activity, Countries countries, String selected)
    {
        super(activity);
        mItems = new ArrayAdapterCountries(mActivity, countries);
        // -1 leaves no row checked. The loop never breaks, so if several codes match, the last one
        // is checked. The comparison ignores case, so "de" matches "DE". selected must not be
        // null.
        int selIndex = -1;
        for (int index = 0; index < countries.getCount(); index++)
        {
            Countries.Country country = countries.getCountry(index);
            if (selected.equalsIgnoreCase(country.getCountryCode()))
            {
                selIndex = index;
            }
            mItems.add(country.getName());
        }
        mDialogBuilder.setTitle(mActivity.getString(R.string.scan_select_country));
        mDialogBuilder.setSingleChoiceItems(mItems, selIndex, this);
        mDialogBuilder.setNegativeButton(android.R.string.cancel, this);
    }
    
    protected class ArrayAdapterCountries extends ArrayAdapter<String>
    {
        protected Countries mCountries;
        
        public ArrayAdapterCountries(Context context, Countries countries)
        {
            // This row layout must contain an android.R.id.text1 TextView, because getView uses it
            // without a null check.
            super(context, R.layout.select_dialog_singlechoice_holo);
            mCountries = countries;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = super.getView(position, convertView, parent);
            TextView tv = (TextView)v.findViewById(android.R.id.text1);
            // The adapter position can be used directly as a Countries index because the names
            // were added in index order.
            tv.setCompoundDrawablesWithIntrinsicBounds(mCountries.getCountry(position).getIcon(), 0, 0, 0);
            return v;
        }
    }
}
