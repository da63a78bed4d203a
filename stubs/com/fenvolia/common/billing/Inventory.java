// Stand-in for Google Play in-app billing v3 (not served here), part of the IabHelper stand-in:
// the purchases owned: none, unless a test's own call to setPurchasedForTest marks a SKU bought.
// See README, "Stand-ins".
package com.fenvolia.common.billing;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    /**
     * Shared by all inventories, unlike the sample's per-instance purchases.
     */
    private static final Set<String> purchasedForTest = new HashSet<>();

    Inventory() {
    }

    public boolean hasPurchase(String sku) {
        synchronized (purchasedForTest) {
            return purchasedForTest.contains(sku);
        }
    }

    /** For tests only: marks (or unmarks) a SKU as bought in later inventories. */
    public static void setPurchasedForTest(String sku, boolean purchased) {
        synchronized (purchasedForTest) {
            if (purchased) purchasedForTest.add(sku);
            else purchasedForTest.remove(sku);
        }
    }
}
