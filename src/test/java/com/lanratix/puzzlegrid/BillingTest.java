package com.lanratix.puzzlegrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J14-J15: buying unlimited hints from the options menu, restoring purchases at the first start,
 * and a store without billing. The store is the stand-in MarketBillingService, bound as another
 * app's service; the test plays Android's part by running the services the receiver starts.
 * By name, the restore runs first: the pieces of a level played earlier in this JVM would stay
 * behind and hide a grant that wrongly needs a level in play.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * This must equal GameActivity.UNLIMITED_HINTS, the ITEM_ID the game sends.
     */
    private static final String PRODUCT = "com.lanratix.puzzlegrid.unlimitedhints";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<GameDriver> games = new ArrayList<GameDriver>();
    /**
     * JUnit builds a new instance for each test, so ids start again from 1 in every test.
     */
    private int startId;

    @After
    public void closeGames() {
        for (GameDriver game : games) {
            if (!game.activity.isDestroyed()) {
                // destroy runs GameActivity.onDestroy, which unbinds the store's service.
                game.controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void unlockBoxRequestsThePurchaseAndGrantsNothingUnpaid() {
        MarketBillingService store = store(true);
        GameDriver game = openOptions(start());
        // In the options menu, (240, 64) is the unlock box.
        game.tap(240, 64);
        // A condition that never holds runs all 150 steps, so every service start queued by then
        // is handled.
        settle(game, () -> false);

        assertTrue(types(store).contains("REQUEST_PURCHASE"));
        assertEquals(PRODUCT, store.getRequests().get(types(store).indexOf("REQUEST_PURCHASE")).getString("ITEM_ID"));
        // A recorded intent-sender request shows the reflective startIntentSender path was taken,
        // not PendingIntent.send.
        assertNotNull(shadowOf(game.activity).getLastIntentSenderRequest());
        Intent checkout = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending.billing.CHECKOUT", checkout.getAction());
        assertEquals(PRODUCT, checkout.getStringExtra("ITEM_ID"));
        // Until the store completes the purchase, nothing is granted or saved.
        assertFalse(GameConfig.unlimitedHints);
        assertEquals(0, prefs().getInt("puzzlegridulh", 0));
    }

    @Test
    public void paidPurchaseGrantsUnlimitedHintsAndIsConfirmed() {
        MarketBillingService store = store(true);
        GameDriver game = openOptions(start());
        game.tap(240, 64);
        // Read after the tap, so the expected rise of one counts only the grant.
        int hints = GameConfig.playerStats.hintsTotal;
        store.completePurchase(app.getPackageName(), PRODUCT);
        settle(game, () -> GameConfig.unlimitedHints);

        assertTrue(GameConfig.unlimitedHints);
        assertEquals(hints + 1, GameConfig.playerStats.hintsTotal);
        assertEquals(120, prefs().getInt("puzzlegridulh", 0));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("purchase.db").getPath(), null, 0);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "history", "productId = ?", new String[] {PRODUCT}));
        db.close();
        assertTrue(types(store).contains("CONFIRM_NOTIFICATIONS"));
        // Confirming must leave the store with no unconfirmed notice.
        assertTrue(store.getUnconfirmedNotifications().isEmpty());
    }

    @Test
    public void firstStartRestoresAndABoughtProductComesBack() {
        MarketBillingService store = store(true);
        GameDriver game = start();
        settle(game, () -> restored(game));
        assertTrue(restored(game));
        assertTrue(types(store).contains("RESTORE_TRANSACTIONS"));
        assertFalse(GameConfig.unlimitedHints);

        // Bought while choosing a level (none in play); then the game is closed and its data
        // cleared, as a reinstall does, and started again.
        game.tap(240, 210).idle(2000).tap(50, 270).idle(2000);
        assertFalse(HelloWorld.gameRunning);
        store.completePurchase(app.getPackageName(), PRODUCT);
        settle(game, () -> GameConfig.unlimitedHints);
        game.controller.pause().stop().destroy();
        // Both preference files are cleared but purchase.db is kept, so DB_INIT is false again and
        // the next start restores.
        prefs().edit().clear().commit();
        game.activity.getPreferences(0).edit().clear().commit();

        GameDriver second = start();
        // The new start resets the static flag, so only the restore can set it again.
        assertFalse(GameConfig.unlimitedHints);
        settle(second, () -> GameConfig.unlimitedHints);
        assertTrue(GameConfig.unlimitedHints);
        assertEquals(120, prefs().getInt("puzzlegridulh", 0));
        assertTrue(restored(second));
    }

    @Test
    public void unsupportedStoreShowsDialog2() {
        store(false);
        GameDriver game = start();
        settle(game, () -> false);
        Dialog dialog = shadowOf(game.activity).getDialogById(2);
        assertTrue(dialog != null && dialog.isShowing());
    }

    /** Registers the store's billing service with the host, as an installed store provides it. */
    private MarketBillingService store(boolean supported) {
        MarketBillingService store = new MarketBillingService(app, supported);
        // BillingService.connect binds with exactly this action and package; if either differs,
        // nothing is bound.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingService.BIND_ACTION).setPackage(BillingService.STORE_PACKAGE),
                new ComponentName(BillingService.STORE_PACKAGE, "MarketBillingService"), store);
        return store;
    }

    private GameDriver start() {
        GameDriver game = GameDriver.launch();
        games.add(game);
        return game;
    }

    /** Play, the first pack, the first level, then the options button. */
    private static GameDriver openOptions(GameDriver game) {
        game.tap(240, 210).idle(2000).tap(50, 270).idle(2000);
        game.down(75, 265).idle(100).up(75, 265).idle(3000);
        return game.tap(440, 294).idle(700);
    }

    /**
     * Plays Android's part for the services the receiver starts (Robolectric records them only),
     * and runs the clock in small steps until done holds (the purchase record has its own thread).
     */
    private void settle(GameDriver game, BooleanSupplier done) {
        // At most 150 steps. Each step first drains the started services, then advances the game.
        for (int step = 0; step < 150 && !done.getAsBoolean(); step++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // Only starts of BillingService are run; any other started service is skipped.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(BillingService.class.getName())) {
                    // Each start gets a new service instance, which works only because
                    // BillingService keeps its connection and requests in static fields.
                    Robolectric.buildService(BillingService.class, intent).create().startCommand(0, ++startId);
                }
            }
            game.idle(20);
            try {
                // A real sleep lets the purchase-record thread run between steps.
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    private List<String> types(MarketBillingService store) {
        List<String> types = new ArrayList<String>();
        for (Bundle request : store.getRequests()) {
            types.add(request.getString("BILLING_REQUEST"));
        }
        return types;
    }

    private static boolean restored(GameDriver game) {
        // getPreferences(0) opens the activity's own file, the one GameActivity reads DB_INIT
        // from.
        return game.activity.getPreferences(0).getBoolean("DB_INIT", false);
    }

    private SharedPreferences prefs() {
        // The same file and mode GameActivity.onCreate reads its settings from.
        return app.getSharedPreferences("puzzlegrid", 0);
    }
}
