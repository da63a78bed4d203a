// Stand-in for Google Play in-app billing v3 (not served here), part of the IabHelper stand-in: a
// bought product. The stand-in sells nothing, so it makes none. See README, "Stand-ins".
package com.fenvolia.common.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
