/*
 * Tests drive the Billing plug-in through WebPage, which launches MainActivity and records each
 * PluginResult as a string. Before each test OpenIabHelper.setStore fixes the store's
 * reachability, prices and bought SKUs. Setup and inventory answers are posted to the main looper,
 * which WebPage.exec runs by idling it. A purchase opens a screen for result; the test answers it
 * through receiveResult, which reaches MainActivity.onActivityResult and then Billing.mHelper.
 * Results pile up on one page until cleared.
 */
package com.mideria.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mideria.yatzyonline.WebPage;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.RobolectricTestRunner;

/**
 * Billing called by the web page of a started MainActivity, against the store stand-in. The first
 * call of each page is kept open (NO_RESULT) while the store sets up and loads the inventory.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	static final String PREMIUM = "com.mideria.yatzyonline.premium";
	/**
	 * The page names the product by PREMIUM, but the store's catalogue and purchase screen use
	 * this SKU, so the tests expect Billing to add the suffix.
	 */
	static final String PREMIUM_SKU = PREMIUM + ".googleplay";

	@Before
	public void storeSellsPremium() {
		// The store's state is static, so resetting it here keeps one test's bought SKUs or failed
		// setup out of the next.
		OpenIabHelper.setStore(true, Map.of(PREMIUM_SKU, "1,99 €"));
	}

	@Test
	public void detailsGiveTheStoresPrice() throws Exception {
		assertEquals(List.of("NO_RESULT kept", "OK {\"price\":\"1,99 €\"}"),
				new WebPage().exec("Billing", "getdetails", PREMIUM));
	}

	@Test
	public void productIsBoughtOnlyWhenTheStoreHasItsPurchase() throws Exception {
		// Index 1 is the answer that follows the kept NO_RESULT.
		assertEquals("OK {\"bought\":false}", new WebPage().exec("Billing", "checkproduct", PREMIUM).get(1));

		// The extra argument marks the SKU bought, so the inventory query returns a Purchase for
		// it.
		OpenIabHelper.setStore(true, Map.of(PREMIUM_SKU, "1,99 €"), PREMIUM_SKU);
		assertEquals("OK {\"bought\":true}", new WebPage().exec("Billing", "checkproduct", PREMIUM).get(1));
	}

	@Test
	public void buyAndRestoreAnswerOkOnlyWhenThePremiumIsPaid() throws Exception {
		WebPage page = new WebPage();
		assertEquals(List.of("NO_RESULT kept", "NO_RESULT kept", "OK \"" + PREMIUM_SKU + "\""),
				purchase(page, "buy", Activity.RESULT_OK, PREMIUM_SKU));
		// A null SKU in the result makes handleActivityResult report the purchase as not paid.
		assertEquals(List.of("NO_RESULT kept", "ERROR"), purchase(page, "buy", Activity.RESULT_CANCELED, null));
		// A paid SKU other than the premium one must still answer ERROR.
		assertEquals(List.of("NO_RESULT kept", "ERROR"),
				purchase(page, "buy", Activity.RESULT_OK, "com.mideria.yatzyonline.coins.googleplay"));
		assertEquals(List.of("NO_RESULT kept", "OK \"" + PREMIUM_SKU + "\""),
				purchase(page, "restore", Activity.RESULT_OK, PREMIUM_SKU));
	}

	/** Calls the action, then answers the store's purchase screen with the result code and SKU. */
	private static List<String> purchase(WebPage page, String action, int resultCode, String paidSku) throws Exception {
		// Results accumulate on a page, so clearing keeps only this call's entries.
		page.results.clear();
		page.exec("Billing", action, PREMIUM);
		Intent screen = shadowOf(page.activity).getNextStartedActivityForResult().intent;
		assertEquals(PREMIUM_SKU, screen.getStringExtra(OpenIabHelper.EXTRA_SKU));
		// The request code comes from the started screen, so it matches the helper's open purchase
		// request.
		shadowOf(page.activity).receiveResult(screen, resultCode, new Intent().putExtra(OpenIabHelper.EXTRA_SKU, paidSku));
		page.idle();
		return page.results;
	}

	@Test
	public void failedSetupAnswersErrorAndTheNextCallSetsUpAgain() throws Exception {
		// With the store unreachable, setup fails and the call ends in ERROR.
		OpenIabHelper.setStore(false, Map.of(PREMIUM_SKU, "1,99 €"));
		WebPage page = new WebPage();
		assertEquals(List.of("NO_RESULT kept", "ERROR"), page.exec("Billing", "checkproduct", PREMIUM));

		storeSellsPremium();
		// The same page keeps its earlier two entries, so the second call's answers follow them.
		assertEquals(List.of("NO_RESULT kept", "ERROR", "NO_RESULT kept", "OK {\"bought\":false}"),
				page.exec("Billing", "checkproduct", PREMIUM));
	}

	@Test
	public void unknownActionIsInvalid() throws Exception {
		// Billing sends its kept NO_RESULT before it rejects the action.
		assertEquals(List.of("NO_RESULT kept", "INVALID_ACTION"), new WebPage().exec("Billing", "sell", PREMIUM));
	}
}
