/*
 * Tests purchases and ads against the test BillingClient and ad classes.
 * BillingClient.setTestPurchase supplies the purchase that a billing flow completes with, and
 * consumedTokens records each consumption. The tests cover the product list for an unpaid user,
 * and that a stored purchase removes banners, interstitials, app-open ads and the translation
 * limit. They also check that each screen's purchase listener stores the flag and hides its banner
 * container, and that a free build shows a banner on every screen.
 */
package com.valrolia.osaka_ja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;

public class PurchaseAndAdsTest extends AppTestBase {

    /**
     * One shared OK result, passed straight into the listeners without going through a billing
     * flow.
     */
    private static final BillingResult OK = new BillingResult(BillingClient.BillingResponseCode.OK);

    private static PurchaseActivity purchaseScreen() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        idle();
        return activity;
    }

    private static Button productButton(PurchaseActivity activity, int index) {
        // Child 0 of the content view is the activity's LinearLayout. Its child 0 is the title, so
        // product n is child n + 1.
        return (Button) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index + 1);
    }

    private static History historyScreen() {
        Intent intent = new Intent(StarterApplication.getInstance(), History.class).putExtra("sendMessage", "a\tb");
        History history = Robolectric.buildActivity(History.class, intent).setup().get();
        idle(); // its interstitial loads
        return history;
    }

    private static boolean hasBanner(View screen) {
        LinearLayout container = screen.findViewById(R.id.adaptiveContainer);
        // A banner counts only if the container is visible and holds exactly one AdView whose text
        // starts with "Ad ".
        return container.getVisibility() == View.VISIBLE && container.getChildCount() == 1
                && container.getChildAt(0) instanceof AdView && ((AdView) container.getChildAt(0)).getText().toString().startsWith("Ad ");
    }

    @Test
    public void unpaidFlowListsProductsAndEndsWithoutPurchase() {
        PurchaseActivity activity = purchaseScreen();
        // The buttons follow the requested order: the one-time product first, then the auto
        // product.
        assertTrue(productButton(activity, 0).getText().toString().startsWith("osaka_ja_product"));
        assertTrue(productButton(activity, 1).getText().toString().startsWith("osaka_ja_auto"));
        // With no test purchase set, the flow ends without a purchase: no flag is stored and the
        // screen stays open.
        productButton(activity, 0).performClick();
        idle();
        assertFalse(prefs().contains("is_purchased"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseIsStoredAndRemovesAdsAndLimit() {
        BillingClient.setTestPurchase(new Purchase(Purchase.PurchaseState.PURCHASED, "token1", "com.example.osaka_ja_product"));
        PurchaseActivity activity = purchaseScreen();
        // The PURCHASED test purchase reaches onPurchasesUpdated, which stores the flag and
        // finishes the activity.
        productButton(activity, 0).performClick();
        idle();
        assertTrue(prefs().getBoolean("is_purchased", false));
        assertTrue(activity.isFinishing());

        // A count of 10 is past the point where TranslateTest's free user is stopped, yet the
        // purchased user still gets a translation.
        prefs().edit().putInt("translateCount", 10).commit();
        MainActivity main = launch();
        // No banner is added to the container once the user has purchased.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.adaptiveContainer)).getChildCount());
        ((EditText) main.findViewById(R.id.originalText)).setText("おおきに");
        // Runs the translation task inline, within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main.findViewById(R.id.translate).performClick();
        idle();
        assertEquals("ありがとう", ((EditText) main.findViewById(R.id.resultText1)).getText().toString());
        main.findViewById(R.id.save1).performClick();
        idle();
        assertEquals(null, latestDialog()); // no interstitial
        assertEquals(0, ((LinearLayout) historyScreen().findViewById(R.id.adaptiveContainer)).getChildCount());
        // A new manager created while purchased loads no app-open ad. It is removed by hand
        // because resetApp only removes the Application's own manager.
        AppOpenManager manager = new AppOpenManager(StarterApplication.getInstance());
        idle();
        assertFalse(manager.isAdAvailable());
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(manager);
    }

    @Test
    public void screensListenersStorePurchaseHideAdsAndConsumeOnlyTheOneTimeProduct() {
        MainActivity main = launch();
        TranslateFragment translate = (TranslateFragment) main.getSupportFragmentManager().findFragmentByTag("translate");
        // The auto product's token sub is stored as a purchase but never consumed, as the final
        // consumedTokens list of t1, h1 and p1 shows.
        translate.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(Purchase.PurchaseState.PURCHASED, "sub", "com.example.osaka_ja_auto")));
        translate.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(Purchase.PurchaseState.PURCHASED, "t1", "com.example.osaka_ja_product")));
        assertTrue(prefs().getBoolean("is_purchased", false));
        assertEquals(View.GONE, main.findViewById(R.id.adaptiveContainer).getVisibility());

        // Clearing the preferences between screens makes each assertion prove that this screen's
        // own listener set the flag.
        prefs().edit().clear().commit();
        History history = historyScreen();
        history.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(Purchase.PurchaseState.PURCHASED, "h1", "com.example.osaka_ja_product")));
        assertTrue(prefs().getBoolean("is_purchased", false));
        assertEquals(View.GONE, history.findViewById(R.id.adaptiveContainer).getVisibility());

        prefs().edit().clear().commit();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        PhraseListFragment phrases = (PhraseListFragment) main.getSupportFragmentManager().findFragmentByTag("phrases");
        phrases.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(Purchase.PurchaseState.PURCHASED, "p1", "com.valrolia.osaka_ja_product")));
        assertTrue(prefs().getBoolean("is_purchased", false));
        assertEquals(View.GONE, phrases.getView().findViewById(R.id.adaptiveContainer).getVisibility());

        assertEquals(Arrays.asList("t1", "h1", "p1"), BillingClient.consumedTokens);
    }

    @Test
    public void freeGoogleBuildShowsBannersOnEachScreen() {
        MainActivity main = launch();
        // Banners are checked on tab 0, on tab 1 after switching, and on the History screen.
        assertTrue(hasBanner(main.findViewById(android.R.id.tabcontent)));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        assertTrue(hasBanner(main.findViewById(android.R.id.tabcontent)));
        assertTrue(hasBanner(historyScreen().findViewById(android.R.id.content)));
    }
}
