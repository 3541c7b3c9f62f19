// Stand-in for IabHelper, the Google Play in-app billing helper that apps bundle. There is no Play
// billing service here, so this plain stand-in sets up, answers inventory queries with what it
// knows (no purchases, no store listings, so no prices), consumes and disposes, but never lets a
// purchase go through: every purchase flow answers its listener with a failed result.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String TAG = "IabHelper";

    private final Context mContext;
    private final String mSignatureBase64;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private final Inventory mInventory = new Inventory();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * base64PublicKey is the app's licence key from the developer console, used to check the
     * signature of purchases.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        IabResult result;
        if (mDisposed) {
            result = new IabResult(IABHELPER_ERROR_BASE, "IAB helper is disposed.");
        } else {
            mSetupDone = true;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        }
        Log.d(TAG, "Setup finished: " + result);
        if (listener != null) {
            listener.onIabSetupFinished(result);
        }
    }

    /**
     * Answers with the purchases owned and, when querySkuDetails is set, the store listings of
     * moreSkus that are known: in this stand-in, neither.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        IabResult result;
        if (!mSetupDone || mDisposed) {
            result = new IabResult(IABHELPER_ERROR_BASE, "IAB helper is not set up.");
            listener.onQueryInventoryFinished(result, null);
            return;
        }
        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        listener.onQueryInventoryFinished(result, mInventory);
    }

    /**
     * No purchase screen exists here: the listener is answered at once that the item could not be
     * bought, and nothing is charged or owned.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        if (!mSetupDone || mDisposed) {
            result = new IabResult(IABHELPER_ERROR_BASE, "IAB helper is not set up.");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not available: " + sku + " was not bought.");
        }
        Log.d(TAG, "Purchase flow for " + sku + ": " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Consumes an owned in-app item so it can be bought again.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result;
        if (!mSetupDone || mDisposed) {
            result = new IabResult(IABHELPER_ERROR_BASE, "IAB helper is not set up.");
        } else if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        } else {
            mInventory.erasePurchase(purchase.getSku());
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    /**
     * Returns whether the result belongs to a purchase flow of this helper. This stand-in never
     * opens a purchase screen, so no result is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
    }
}
