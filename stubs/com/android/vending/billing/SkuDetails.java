// Stand-in for the SkuDetails class of the Google Play in-app billing helper (IabHelper) that apps
// bundle: the store listing of one item (its price text), read from billing's JSON.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String mPrice;

    /**
     * jsonSkuDetails holds the price text, as the store shows it, under "price".
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mPrice = new JSONObject(jsonSkuDetails).optString("price");
    }

    public String getPrice() {
        return mPrice;
    }
}
