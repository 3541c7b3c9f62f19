package com.brarero.fivepopgame.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.jobs.BombAddWithQueue;
import com.brarero.fivepopgame.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchases through the billing helper: "no ads" is bought once and kept, the heart refill
 * and the bomb packs are consumed so they can be bought again. Goods are granted only for a
 * purchase that went through.
 */
public class MyAppPurchase {

    private static final String TAG = MyAppPurchase.class.getSimpleName();

    private static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    // Product ids as listed in the developer console.
    static final String SKU_NO_ADS = "no_ads";
    static final String SKU_FULL_YOUR_LIVES = "full_your_lives";
    static final String SKU_BOMB_PACK_5 = "bomb_pack_5";
    static final String SKU_BOMB_PACK_15 = "bomb_pack_15";
    static final String SKU_BOMB_PACK_25 = "bomb_pack_25";

    // Request code of the purchase flow; kept apart from the codes the activities use (1, 2,
    // 5000, 5001, 9000, 9001).
    static final int RC_REQUEST = 10001;

    private Context mContext;
    private IabHelper mHelper;
    private Inventory mInventory;
    private boolean isHeartPurchased = false;

    public MyAppPurchase(Context context) {
        mContext = context.getApplicationContext();
        getHelperInstance();
    }

    public IabHelper getHelper() {
        return mHelper;
    }

    public void setHelper(IabHelper helper) {
        mHelper = helper;
    }

    /**
     * Returns the helper, making and setting up a new one when the last was disposed and cleared.
     */
    public IabHelper getHelperInstance() {
        if (mHelper == null) {
            mHelper = new IabHelper(mContext, BASE64_ENCODED_PUBLIC_KEY);
            final IabHelper helper = mHelper;
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up in-app billing: " + result);
                        return;
                    }
                    // The helper may have been disposed and cleared meanwhile.
                    if (mHelper != helper) return;

                    List<String> skus = new ArrayList<>();
                    skus.add(SKU_NO_ADS);
                    skus.add(SKU_FULL_YOUR_LIVES);
                    skus.add(SKU_BOMB_PACK_5);
                    skus.add(SKU_BOMB_PACK_15);
                    skus.add(SKU_BOMB_PACK_25);
                    helper.queryInventoryAsync(true, skus, mGotInventoryListener);
                }
            });
        }
        return mHelper;
    }

    /**
     * Keeps the inventory for the prices. An owned "no ads" is restored; an owned consumable that
     * was not consumed yet is consumed now, which grants it.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null || result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }
            mInventory = inventory;

            if (inventory.getPurchase(SKU_NO_ADS) != null) {
                SharedPrefs.storeNoAdsAvailable(mContext, true);
            }

            String[] consumables = {SKU_FULL_YOUR_LIVES, SKU_BOMB_PACK_5, SKU_BOMB_PACK_15, SKU_BOMB_PACK_25};
            for (String sku : consumables) {
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null && mHelper != null) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        }
    };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure() || purchase == null) {
                Log.d(TAG, "Purchase not completed: " + result);
                return;
            }

            if (purchase.getSku().equals(SKU_NO_ADS)) {
                SharedPrefs.storeNoAdsAvailable(mContext, true);
            } else {
                // Read by StoreActivity right after the helper has handled the activity result.
                if (purchase.getSku().equals(SKU_FULL_YOUR_LIVES)) {
                    setIsHeartPurchased(true);
                }
                if (mHelper != null) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        }
    };

    /**
     * A consumable is granted once its consumption went through.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isFailure()) {
                Log.d(TAG, "Error while consuming: " + result);
                return;
            }

            if (purchase.getSku().equals(SKU_FULL_YOUR_LIVES)) {
                SharedPrefs.storeHeartCount(mContext, SharedPrefs.getHeartConstantsCount(mContext));
            } else if (purchase.getSku().equals(SKU_BOMB_PACK_5)) {
                addBombs(5);
            } else if (purchase.getSku().equals(SKU_BOMB_PACK_15)) {
                addBombs(15);
            } else if (purchase.getSku().equals(SKU_BOMB_PACK_25)) {
                addBombs(25);
            }
        }
    };

    /**
     * Bombs are stored locally and reported to the server, like the bomb bonus.
     */
    private void addBombs(int bombCount) {
        SharedPrefs.storeBombCount(mContext, SharedPrefs.getBombCount(mContext) + bombCount);
        MyApplication.getInstance().getJobManager().addJobInBackground(new BombAddWithQueue(mContext, bombCount));
    }

    private void purchase(Activity activity, String sku) {
        getHelperInstance().launchPurchaseFlow(activity, sku, RC_REQUEST, mPurchaseFinishedListener, "");
    }

    public void purchaseNoAds(Activity activity) {
        purchase(activity, SKU_NO_ADS);
    }

    public void purchaseFullYourLives(Activity activity) {
        purchase(activity, SKU_FULL_YOUR_LIVES);
    }

    public void purchase5BombPack(Activity activity) {
        purchase(activity, SKU_BOMB_PACK_5);
    }

    public void purchase15BombPack(Activity activity) {
        purchase(activity, SKU_BOMB_PACK_15);
    }

    public void purchase25BombPack(Activity activity) {
        purchase(activity, SKU_BOMB_PACK_25);
    }

    /**
     * The price text of the store listing, or null while it is not known (callers then keep the
     * text of their layout).
     */
    private String getPrice(String sku) {
        if (mInventory == null) return null;
        SkuDetails details = mInventory.getSkuDetails(sku);
        if (details == null || TextUtils.isEmpty(details.getPrice())) return null;
        return details.getPrice();
    }

    public String getNoAdsPrice() {
        return getPrice(SKU_NO_ADS);
    }

    public String getFullYourLivesPrice() {
        return getPrice(SKU_FULL_YOUR_LIVES);
    }

    public String getBombPack5Price() {
        return getPrice(SKU_BOMB_PACK_5);
    }

    public String getBombPack15Price() {
        return getPrice(SKU_BOMB_PACK_15);
    }

    public String getBombPack25Price() {
        return getPrice(SKU_BOMB_PACK_25);
    }

    public boolean isHeartPurchased() {
        return isHeartPurchased;
    }

    public void setIsHeartPurchased(boolean isHeartPurchased) {
        this.isHeartPurchased = isHeartPurchased;
    }
}
