/*
 * A named device with the list of firmware versions built for it, kept as public fields.
 */
package com.evmero.bean;

import java.util.List;

public class Product {
    /*设备名称*/
    public String name;
    /*不同网络版固件名称list*/
    public List<ProductVersion> productVersions;

    @Override
    public String toString() {
        return "Product{" +
                "name='" + name + '\'' +
                ", productVersions=" + productVersions +
                '}';
    }
}
