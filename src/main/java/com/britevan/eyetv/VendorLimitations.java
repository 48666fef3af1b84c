/*
 * Allowlist of manufacturer/model pairs. An empty list allows every device, and an empty field in
 * an entry matches any value for that field. Matching uses case-sensitive equals.
 */
package com.britevan.eyetv;

import java.util.ArrayList;
import java.util.List;

public class VendorLimitations 
{
	  protected List<VendorInfo> vendorList = new ArrayList<VendorInfo>();

	  public void addAllowedVendor(String vendor, String model)
	  {
	    // An entry with both fields empty would match every device, so it is dropped and cannot
	    // turn an otherwise empty list into a non-empty one.
	    if (vendor.isEmpty() && model.isEmpty()) {
	      return;
	    }
	    VendorInfo g = new VendorInfo(vendor, model);
	    vendorList.add(g);
	  }

	  public boolean isAllowedVendor(String vendor, String model)
	  {
		boolean result = false;
		if(vendorList.size() == 0) {
			// No limitations configured: every vendor is allowed.
			result = true;
		} else {
			for(VendorInfo s : vendorList) {
				// A device is allowed once any single entry matches both its manufacturer and its
				// model.
				if(s.hasManufacturer(vendor) && s.hasModel(model)) {
					result = true;
					break;
				}
			}
		}
	    return result;
	  }

	  private class VendorInfo
	  {
	    private String Manufacturer = "";
	    private String Model = "";
       
	    public VendorInfo(String vendor, String model)
	    {
	      this.Manufacturer = vendor;
	      this.Model = model;
	    }
	    
	    public boolean hasManufacturer(String manufacturer) 
	    {
	      boolean result = true;

	      // An empty stored manufacturer acts as a wildcard; hasModel applies the same rule to the
	      // model.
	      if (this.Manufacturer.length() > 0) {
	        result = this.Manufacturer.equals(manufacturer);
	      }
	      return result;
	    }

        public boolean hasModel(String model) 
        {
          boolean result = true;

          if (this.Model.length() > 0) {
            result = this.Model.equals(model);
          }
          return result;
        }
	  }
}
