/*
 * Stand-in for the OpenIAB library's OpenIabHelper (no registry here serves OpenIAB), written from
 * this app's calls. It plays one billing store, whose catalogue, bought SKUs and reachability only a
 * test's own call of setStore sets: until then the store can't be reached and nothing is bought.
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class OpenIabHelper {

	public static final String NAME_GOOGLE = "com.google.play";
	public static final String NAME_AMAZON = "com.amazon.apps";
	public static final String NAME_SAMSUNG = "com.samsung.apps";

	/** The extra of the purchase screen's result that names the SKU paid for. */
	public static final String EXTRA_SKU = "sku";

	private static boolean reachable = false;
	private static Map<String, String> catalogue = new HashMap<String, String>();
	private static Set<String> bought = new HashSet<String>();

	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private int purchaseRequest;
	private IabHelper.OnIabPurchaseFinishedListener purchaseListener;

	/** The one store played here sells the app's own SKUs, so other stores' SKUs are not kept. */
	public static void mapSku(String sku, String storeName, String storeSku) {
	}

	/** Sets the store: whether it can be reached, its SKUs on sale with their prices, the SKUs bought. */
	public static void setStore(boolean canBeReached, Map<String, String> skuPrices, String... boughtSkus) {
		reachable = canBeReached;
		catalogue = new HashMap<String, String>(skuPrices);
		bought = new HashSet<String>(Arrays.asList(boughtSkus));
	}

	public OpenIabHelper(Context context, Options options) {
	}

	public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
		IabResult result = storeResult("Setup");
		mainThread.post(() -> listener.onIabSetupFinished(result));
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus,
			IabHelper.QueryInventoryFinishedListener listener) {
		Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
		Map<String, Purchase> purchases = new HashMap<String, Purchase>();
		for (String sku : skus) {
			if (querySkuDetails && catalogue.containsKey(sku)) {
				details.put(sku, new SkuDetails(catalogue.get(sku)));
			}
			if (bought.contains(sku)) {
				purchases.put(sku, new Purchase(sku));
			}
		}
		IabResult result = storeResult("Inventory query");
		Inventory inventory = result.isSuccess() ? new Inventory(details, purchases) : null;
		mainThread.post(() -> listener.onQueryInventoryFinished(result, inventory));
	}

	/** Opens the store's purchase screen; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			IabHelper.OnIabPurchaseFinishedListener listener, String payload) {
		purchaseRequest = requestCode;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent("org.onepf.oms.PURCHASE").putExtra(EXTRA_SKU, sku), requestCode);
	}

	/** Takes the result of the open purchase request alone: RESULT_OK naming a SKU is a paid purchase. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequest) {
			return false;
		}
		IabHelper.OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		String sku = data == null ? null : data.getStringExtra(EXTRA_SKU);
		if (resultCode == Activity.RESULT_OK && sku != null) {
			listener.onIabPurchaseFinished(new IabResult(true, "Purchase paid"), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid"), null);
		}
		return true;
	}

	private static IabResult storeResult(String what) {
		return new IabResult(reachable, what + (reachable ? " done" : " failed: the store can't be reached"));
	}

	/** The one store played here needs no store search, verification or keys: the options are taken, not kept. */
	public static class Options {
		public static class Builder {
			public Builder setStoreSearchStrategy(int strategy) {
				return this;
			}

			public Builder setVerifyMode(int mode) {
				return this;
			}

			public Builder addStoreKeys(Map<String, String> keys) {
				return this;
			}

			public Options build() {
				return new Options();
			}
		}
	}
}
