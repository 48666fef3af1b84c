/*
 * Plain bean holding one device name and the firmware versions offered for it.
 */
package com.britevan.eyetv.utils.router.upgrade;

import java.util.List;

public class Product {
    /* device name */
    private String name;
    /* the firmware versions offered for it */
    private List<ProductVersion> productVersions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductVersion> getProductVersions() {
        return productVersions;
    }

    /**
     * Keeps the caller's own list, so later changes to it show through getProductVersions.
     */
    public void setProductVersions(List<ProductVersion> productVersions) {
        this.productVersions = productVersions;
    }
}
