/*
 * Builds an OK/Cancel dialog with two spinners, one for a Unicable manufacturer and one for that
 * manufacturer's products, and picks the phone or tablet layout from Config. The constructor fills
 * the manufacturer spinner from the global settings list through updateManufacturer, which then
 * refills the product spinner. Later manufacturer picks rebuild the product list, but only once
 * the user has touched the manufacturer spinner. Position 0 of each spinner is an "other" entry,
 * and the getters turn it into an empty string.
 */
package com.britevan.eyetv.ui.popups;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Netstream4SatSettings;
import com.britevan.eyetv.R;
import com.britevan.eyetv.utils.UIUtils;

import java.util.Vector;

public class UnicableManufacturerProductPopup extends BasePopup
{
    
    /**
     * Stays false until the first touch on the manufacturer spinner. The selection callback that
     * Android fires after the initial setSelection therefore does not rebuild the product list and
     * throw away the preselected product.
     */
    protected boolean mAllowChange = false;

    protected Spinner mManufacturerList;
    protected Spinner mProductList;

    public UnicableManufacturerProductPopup(Activity aActivity, String aManufacturer, String aProduct)
    {
        super(aActivity);
        
        mDialogBuilder.setTitle(aActivity.getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_change));
        View editView = mLayoutInflater.inflate(Config.isTabletMode() ? R.layout.popup_unicable_manufacturer_product_tablet : R.layout.popup_unicable_manufacturer_product_phone, null);
        mDialogBuilder.setView(editView);
        mDialogBuilder.setPositiveButton(android.R.string.ok, this);
        mDialogBuilder.setNegativeButton(android.R.string.cancel, this);

        mManufacturerList = (Spinner)editView.findViewById(R.id.manufacturer_list);
        mProductList = (Spinner)editView.findViewById(R.id.product_list);
        
        // Fills both spinners with the caller's values before any listener is attached.
        updateManufacturer(aManufacturer, aProduct);
        
        mManufacturerList.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View aView, MotionEvent aEvent)
            {
                // Returning false leaves the touch to the spinner, so its dropdown still opens;
                // the flag only arms the selection listener.
                mAllowChange = true;
                return false;
            }
        });
        
        mManufacturerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(!mAllowChange)
                    return;
                
                // Position 0 is the "other" entry, so it maps to an empty manufacturer name. Each
                // new manufacturer starts with the product reset to "other" because the product
                // name passed on is "".
                String lName = "";
                if(position > 0)
                {
                    lName = (String)mManufacturerList.getAdapter().getItem(position);
                }
                updateProducts(lName, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });

    }
    
    protected void updateManufacturer(String aManufacturer, String aProduct)
    {
        ArrayAdapter<String> lAdapter = UIUtils.getSpinnerAdapter(mActivity);
        lAdapter.add(mActivity.getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_manufacturer_other));
        
        // Stays 0 ("other") when aManufacturer is null or matches nothing. A match at list index i
        // selects i + 1 because of the leading "other" row, so a match on the third manufacturer
        // (i = 2) selects spinner position 3. Case is ignored, and with duplicate names the last
        // match wins.
        int lIndex = 0;
        
        for(int i=0; i<Netstream4SatSettings.UnicableManufacturerList.size(); i++)
        {
            Netstream4SatSettings.UnicableManufacturer lManufacturer = Netstream4SatSettings.UnicableManufacturerList.get(i);
            lAdapter.add(lManufacturer.name);
            
            if(aManufacturer != null && aManufacturer.equalsIgnoreCase(lManufacturer.name))
            {
                lIndex = i + 1;
            }
        }
        
        mManufacturerList.setAdapter(lAdapter);
        mManufacturerList.setSelection(lIndex);
        // Passes the caller's aManufacturer, not the matched spinner entry, so the product lookup
        // uses the caller's spelling.
        updateProducts(aManufacturer, aProduct);
    }
    
    
    protected void updateProducts(String aManufacturer, String aProduct)
    {
        ArrayAdapter<String> lAdapter = UIUtils.getSpinnerAdapter(mActivity);
        lAdapter.add(mActivity.getString(R.string.ns4sat_tuner_lnb_setup_system_unicable_system_product_other));
        int lIndex = 0;
        
        // A null result leaves only the "other" row. aProduct goes through equalsIgnoreCase, so it
        // must be non-null whenever products exist; the selection listener passes "".
        Vector<Netstream4SatSettings.UnicableProduct> lProducts = Netstream4SatSettings.getUnicableProductsForManufacturer(aManufacturer);
        if(lProducts != null)
        {
            for(int i=0; i<lProducts.size(); i++)
            {
                Netstream4SatSettings.UnicableProduct lProduct = lProducts.get(i);
                lAdapter.add(lProduct.name);
                
                if(aProduct.equalsIgnoreCase(lProduct.name))
                {
                    lIndex = i + 1;
                }
            }
        }
        mProductList.setAdapter(lAdapter);
        mProductList.setSelection(lIndex);
        // The product spinner is enabled only when a real manufacturer is selected; with "other"
        // at position 0 it is disabled.
        mProductList.setEnabled(mManufacturerList.getSelectedItemPosition() > 0 ? true : false);
    }
    
    public String getUnicableManufacturer()
    {
        int lIndex = mManufacturerList.getSelectedItemPosition();
        // Both "other" (position 0) and no selection (a negative position) give "".
        if(lIndex > 0)
        {
            return (String)mManufacturerList.getAdapter().getItem(lIndex);
        }
        
        return "";
    }

    public String getUnicableProduct()
    {
        int lIndex = mProductList.getSelectedItemPosition();
        if(lIndex > 0)
        {
            return (String)mProductList.getAdapter().getItem(lIndex);
        }
        
        return "";
    }

}
