/*
 * Checks the dialogs the menu shows from server data. In the first test a new player's banner is
 * closed and reported as seen. Two gift claims then arrive one after the other, one giving bombs
 * and one filling hearts. A second start offers no claim, and the next banner opens a link on the
 * server. In the second test the server reports a newer version, and the update prompt sends the
 * player to the store page. Both tests use request() to wait for a numbered server request and
 * showing() to check a dialog that may not exist yet.
 */
package com.brarero.fivepopgame.activities;

import android.app.Dialog;
import android.content.Intent;

import com.brarero.fivepopgame.MyApplication;
import com.brarero.fivepopgame.host.AppHost;
import com.brarero.fivepopgame.ui.BannerDialog;
import com.brarero.fivepopgame.ui.ClaimDialog;
import com.brarero.fivepopgame.ui.UpdateDialog;
import com.brarero.fivepopgame.utils.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server's banners and gifts (claims), the store links and the update prompt on the menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuServerDialogsTest {

    private AppHost host;

    @Before
    public void processStarts() {
        // MyApplication.isThereNewUpdate is static and outlives a test, so it is cleared before
        // each test; otherwise one test's update flag could carry into the other, whose last check
        // expects it false.
        MyApplication.isThereNewUpdate = false;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void newPlayerClosesTheBannerAndClaimsBombsAndHeartsThenTheNextBannerOpensItsLink() throws Exception {
        host = new AppHost(true, System.out);
        Player.startFirstTime(host);
        // On first start the menu's intent carries a claimModel extra, which later shows as the
        // claim dialogs.
        assertNotNull(host.top().getIntent().getStringExtra("claimModel"));
        // Lowering the hearts to 2 gives the heart claim something to fill, from 2 up to 5.
        SharedPrefs.storeHeartCount(host.app(), 2);
        // What the menu fetched shows when it comes to the front again.
        backFromTheStore("btnBuyLife_MainMenu");
        // The method reference is read again on each poll, because getDialog() can return a
        // different dialog, or null, over time.
        assertTrue(host.runUntil(() -> showing(BannerDialog.getInstance()::getDialog), 10000));
        assertTrue(host.texts().contains("banner_button_text_view: CONNECT"));
        host.tap("btnClose");
        // Closing banner 1 must send its id to /banner/seen as that endpoint's first request.
        assertEquals("1", request("/banner/seen", 1).get("bannerId"));

        // First claim, type 0: 3 bombs, reported to the server.
        assertTrue(host.runUntil(() -> showing(ClaimDialog.getInstance()::getDialog), 10000));
        // The first claim dialog is kept so the wait for the second can tell a new dialog apart
        // from this one still showing.
        Dialog bombClaim = ClaimDialog.getInstance().getDialog();
        host.tap("btnClaim");
        assertTrue(host.runUntil(() -> host.texts().contains("tvRemainingBomb_MainMenu: 3"), 10000));
        assertEquals(3, SharedPrefs.getBombCount(host.app()));
        assertEquals("1", request("/claim/claimed", 1).get("claimId"));
        // After the claim, the new bomb count of 3 is reported to /user/bomb.
        assertEquals("3", request("/user/bomb", 1).get("bomb"));

        // Second claim, type 1: hearts filled up.
        assertTrue(host.runUntil(() -> ClaimDialog.getInstance().getDialog() != bombClaim
                && showing(ClaimDialog.getInstance()::getDialog), 10000));
        host.tap("btnClaim");
        assertTrue(host.runUntil(() -> host.texts().contains("tvRemainingLife_MainMenu: 5"), 10000));
        assertEquals(5, SharedPrefs.getHeartCount(host.app()));
        assertEquals("2", request("/claim/claimed", 2).get("claimId"));
        // The heart claim leaves the bomb count at 3.
        assertEquals(3, SharedPrefs.getBombCount(host.app()));

        // Next start: the claims taken are not offered again; the second banner opens its link.
        Player.startAgain(host);
        // On the second start there is no claimModel extra, so the claims already taken are not
        // offered again.
        assertNull(host.top().getIntent().getStringExtra("claimModel"));
        backFromTheStore("btnBuyBomb_MainMenu");
        assertTrue(host.runUntil(() -> showing(BannerDialog.getInstance()::getDialog), 10000));
        Intent link = Steps.tapAndTakeStarted(host, "btnbanner");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The second banner's link is the server's own URL plus /news, opened with ACTION_VIEW.
        assertEquals(host.server.getUrl() + "/news", link.getDataString());
        assertEquals("2", request("/banner/seen", 2).get("bannerId"));
    }

    @Test
    public void aNewerVersionInTheStoreIsOfferedOnTheMenu() throws Exception {
        host = new AppHost(true, System.out);
        // The server is set up through publish so that the menu finds a newer version on first
        // start.
        host.server.publish(1, 2);
        Player.startFirstTime(host);
        assertTrue(host.runUntil(() -> showing(UpdateDialog.getInstance()::getDialog), 10000));
        assertTrue(host.texts().contains("banner_button_text_view: UPDATE NOW"));

        Intent store = Steps.tapAndTakeStarted(host, "btnbanner");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brarero.fivepopgame", store.getDataString());
        // Tapping the update button closes the prompt and clears the static update flag.
        assertFalse(showing(UpdateDialog.getInstance()::getDialog));
        assertFalse(MyApplication.isThereNewUpdate);
    }

    /** A + button opens the store; back to the menu. */
    private void backFromTheStore(String plusButton) {
        host.tap(plusButton);
        assertTrue(host.runUntilScreen(StoreActivity.class, 10000));
        host.back();
        assertTrue(host.runUntilScreen(MenuActivity.class, 10000));
    }

    /** The endpoint's n-th request (from 1), waited for. */
    private Map<String, String> request(String endpoint, int n) {
        // The wait lasts until at least n requests have arrived; n counts from 1, so the map
        // returned is at index n - 1.
        assertTrue(host.runUntil(() -> host.server.received(endpoint).size() >= n, 10000));
        return host.server.received(endpoint).get(n - 1);
    }

    private static boolean showing(Supplier<Dialog> dialog) {
        // The null check comes first because getDialog() may return null before the dialog is
        // created; the supplier is called once for each check.
        return dialog.get() != null && dialog.get().isShowing();
    }
}
