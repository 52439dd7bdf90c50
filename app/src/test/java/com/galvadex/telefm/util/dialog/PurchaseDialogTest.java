/*
 * Robolectric test of a subscription purchase that the store does not charge. Before launch,
 * IabHelper's test hooks put one subscription SKU in the store, and @After clears them along with
 * the activities. settingsTab() launches a returning user and opens the settings tab. Tapping the
 * font-size setting, which needs premium, shows a PurchaseDialog under the tag "PurchaseDialog",
 * and shown() looks it up and asserts it is on screen. The test attempts the purchase, closes the
 * dialog, and taps the setting again to see that it is still gated.
 */
package com.galvadex.telefm.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galvadex.backend.Backend;
import com.galvadex.start.Host;
import com.galvadex.telefm.R;
import com.galvadex.telefm.TvizApp;
import com.galvadex.telefm.billing.IabHelper;
import com.galvadex.telefm.billing.SkuDetails;
import com.galvadex.telefm.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The premium purchase dialog as the settings tab offers it to a user without premium. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseDialogTest {

    /**
     * Backend.start runs once for the whole class, before the first activity is launched.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void close() {
        Host.closeAll();
        // The store entries are cleared after each test together with the activities, so a SKU put
        // in by one test does not reach the next.
        IabHelper.clearStoreForTest();
    }

    @Test
    public void aSubscriptionTheStoreDoesNotChargeLeavesTheUserWithoutPremium() throws Exception {
        // The store offers one subscription, "subs_disable_ad", with the price string "99".
        // Nothing here completes a charge for it.
        IabHelper.putSkuDetailsForTest(new SkuDetails(IabHelper.ITEM_TYPE_SUBS, "subs_disable_ad", "99"));
        Activity main = settingsTab();

        Host.tap(main, "Размер шрифта");
        PurchaseDialog dialog = shown(main);
        View subscribe = dialog.getDialog().findViewById(R.id.premium_button_subs);
        // With the SKU details present, the subscribe button must be enabled, or the click below
        // would test nothing.
        assertTrue(subscribe.isEnabled());
        subscribe.performClick();
        // Two seconds let the purchase attempt run and come back before the dialog is inspected.
        Host.settle(2000);

        // the dialog is back at its buttons, and the setting still asks for premium
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.purchase_buttons_section).getVisibility());
        // The dialog is closed before the setting is tapped again, so the second shown() proves
        // that the tap opened a new one.
        dialog.getDialog().findViewById(R.id.premium_close).performClick();
        Host.settle(1000);
        Host.tap(main, "Размер шрифта");
        // No started activity means the tap did not open the setting's screen. The dialog offered
        // again shows that the setting is still gated without premium.
        assertNull(shadowOf(main).getNextStartedActivity());
        shown(main);
    }

    private static PurchaseDialog shown(Activity main) {
        // The fragment is read as an Object so that the instanceof check fails with a readable
        // message, "null" when nothing has that tag.
        Object dialog = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("PurchaseDialog");
        assertTrue(String.valueOf(dialog), dialog instanceof PurchaseDialog);
        assertTrue(((PurchaseDialog) dialog).getDialog().isShowing());
        return (PurchaseDialog) dialog;
    }

    /** A returning user in Moscow on the main screen's settings tab. */
    private static Activity settingsTab() throws Exception {
        TvizApp.getApp().getComponent().getCityId().set(1);
        TvizApp.getApp().getComponent().getFirstLaunch().set(false);
        Activity main = Host.launch();
        assertEquals(MainActivity.class, main.getClass());
        Host.tap(main, "Настройки");
        return main;
    }
}
