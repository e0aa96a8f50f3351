/* Stand-in for the OpenIAB library's IabHelper: the listeners of the store stand-in, OpenIabHelper. */
package org.onepf.oms.appstore.googleUtils;

public interface IabHelper {

	interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}
}
