/*
 * Checks the store screen, and the failed screen's no-ads button, under two billing setups: the
 * one Steps.reachMenu leaves in place, under which purchases grant nothing, and PaidIabHelper,
 * which completes every purchase flow at once. Hearts, bombs and the no-ads state are read from
 * SharedPrefs. Bomb purchases and watched videos are also checked through the requests host.server
 * records. Each test reaches the menu first and then opens the store from the menu with a chosen
 * heart count.
 */
package com.brarero.fivepopgame.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;
import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import static com.brarero.fivepopgame.activities.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Billing that charges: every purchase flow goes through at once. */
    private static class PaidIabHelper extends IabHelper {

        PaidIabHelper(Context context) {
            super(context, "test-key");
            startSetup(null);
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Bought."),
                        new Purchase(ITEM_TYPE_INAPP, "{\"productId\":\"" + sku + "\"}", "signature"));
            } catch (JSONException e) {
                // A JSONException while building the purchase fails the test instead of being
                // dropped.
                throw new AssertionError(e);
            }
        }
    }

    private void openStore(int hearts) {
        // The heart count is stored before the tap, so the store's remaining-life text shows it,
        // for example "3".
        SharedPrefs.storeHeartCount(host.app(), hearts);
        host.tap("btnBuyLife_MainMenu");
        assertTrue(host.runUntilScreen(StoreActivity.class, 5000));
    }

    private void buyEverything() {
        // One refill and three bomb packs. With paid billing, starting from 2 hearts this ends at
        // 5 hearts and 5 + 15 + 25 = 45 bombs.
        for (String button : new String[]{"btnRefill_StoreActivity", "btnBuy5Bomb_StoreActivity",
                "btnBuy15Bomb_StoreActivity", "btnBuy25Bomb_StoreActivity"}) {
            host.tap(button);
        }
    }

    /** The failed screen's no-ads button, as after a lost level. */
    private void tapNoAdsAfterAFail() {
        SharedPrefs.storeHeartCount(host.app(), 4);
        // The failed screen is launched directly with an explicit intent, without a game before
        // it.
        host.launch(new Intent(host.app(), FailedActivity.class));
        host.tap("btnNoAds_FailedActivity");
    }

    @Test
    public void storeShowsOffersRefusesUnpaidPurchasesAndGivesAHeartForAVideo() throws Exception {
        host = Steps.reachMenu();
        openStore(3);
        assertEquals("x5", text(host, "tvX5_StoreActivity"));
        assertEquals("x15", text(host, "tvX15_StoreActivity"));
        assertEquals("x25", text(host, "tvX25_StoreActivity"));
        assertEquals("3", text(host, "tvRemainingLife_StoreActivity"));

        // Billing is not paid for: nothing is granted.
        buyEverything();
        // Unpaid billing leaves the 3 hearts and 0 bombs set when the store was opened.
        assertEquals(3, SharedPrefs.getHeartCount(host.app()));
        assertEquals(0, SharedPrefs.getBombCount(host.app()));

        // A watched video gives a heart, up to the full five.
        for (int hearts = 4; hearts <= 5; hearts++) {
            host.tap("btnWatchAndGet_StoreActivity");
            int expected = hearts;
            assertTrue(host.runUntil(() -> SharedPrefs.getHeartCount(host.app()) == expected, 5000));
        }
        // A third video at five hearts is still reported, making three "WatchForLife" events, but
        // the count stays capped at 5.
        host.tap("btnWatchAndGet_StoreActivity");
        assertTrue(host.runUntil(() -> host.server.received("/event").stream()
                .filter(e -> "WatchForLife".equals(e.get("label"))).count() == 3, 10000));
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));

        // Asking friends sends the invite and grants nothing here.
        host.tap("btnAskYourFriends_StoreActivity");
        assertTrue(host.top() instanceof StoreActivity);
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));

        host.tap("btnBack_StoreActivity");
        assertTrue(host.runUntilScreen(MenuActivity.class, 5000));
        tapNoAdsAfterAFail();
        // Without payment, no-ads stays unavailable and the failed screen stays on top.
        assertFalse(SharedPrefs.isNoAdsAvailable(host.app()));
        assertTrue(host.top() instanceof FailedActivity);
    }

    @Test
    public void paidPurchasesGrantTheirGoods() throws Exception {
        host = Steps.reachMenu();
        // The paid helper replaces the billing helper on the app's purchase object after the menu
        // is reached, so the store's purchases go through it.
        MyApplication.getInstance().getMyAppPurchase().setHelper(new PaidIabHelper(host.app()));

        openStore(2);
        buyEverything();
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));
        assertEquals(45, SharedPrefs.getBombCount(host.app()));
        // Only the three bomb packs are reported; the refill is not. The values are sorted as
        // strings, which puts "5" after "15" and "25".
        assertTrue(host.runUntil(() -> host.server.received("/user/bomb").size() == 3, 10000));
        List<String> reported = host.server.received("/user/bomb").stream()
                .map(fields -> fields.get("bomb")).sorted().collect(Collectors.toList());
        assertEquals(List.of("15", "25", "5"), reported);

        // No ads is bought once; after that the same button leads to the store.
        host.tap("btnBack_StoreActivity");
        // With paid billing, this first no-ads tap buys it, so the second tap below opens the
        // store instead.
        tapNoAdsAfterAFail();
        assertTrue(SharedPrefs.isNoAdsAvailable(host.app()));
        host.tap("btnNoAds_FailedActivity");
        assertTrue(host.runUntilScreen(StoreActivity.class, 5000));
    }
}
