// Stand-in for the Inventory class of the Google Play in-app billing helper (IabHelper) that apps
// bundle: the items the player owns and the store listings (prices) that a query found.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * Null when the store listing of that item is not known.
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Null when the player does not own that item.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * Forgets a purchase, as after it has been consumed.
     */
    void erasePurchase(String sku) {
        mPurchaseMap.remove(sku);
    }
}
