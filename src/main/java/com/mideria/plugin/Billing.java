/*
 * Exposes in-app billing to the Cordova web layer through an OpenIAB helper. The first execute
 * call of any kind builds the helper, starts store setup and replies NO_RESULT while keeping the
 * callback open; when setup and the inventory query for the premium SKU succeed, the stored first
 * action is replayed through execute. Later calls go straight to dispatch: buy and restore launch
 * the purchase flow, while getdetails and checkproduct answer from the inventory cached at setup.
 * Every reply goes through the shared myCallback field, which each execute call overwrites, so
 * asynchronous results go to the most recent caller.
 */
package com.mideria.plugin;

import android.util.Log;

import com.mideria.yatzyonline.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class Billing extends CordovaPlugin {

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	
	//log text
	private static String TAG = "MMBilling";
	
	//Open IAB helper object
	public static OpenIabHelper mHelper = null;
	
	/**
	 * SKU of the purchase in progress, with the ".googleplay" suffix already appended;
	 * purchaseSuccess compares the SKU the store returns against it.
	 */
	String skid;
	/**
	 * Public key handed to the helper as the store key under NAME_GOOGLE when setup starts.
	 */
	String mSignatureBase64 = 
			"YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	String productName;
	
	/**
	 * Inventory from the setup query; it is assigned nowhere else, so getDetails and checkProduct
	 * see ownership and prices as they were at setup, not after a purchase in this session.
	 */
	Inventory mInventory;
	
	private String billingProvider = "google";
	
	static {
		//Amazon
		OpenIabHelper.mapSku("com.mideria.yatzyonline.premium.googleplay", OpenIabHelper.NAME_AMAZON, 
				"com.mideria.yatzyonline.premium.amazon");
		
		//Samsung
		OpenIabHelper.mapSku("com.mideria.yatzyonline.premium.googleplay", OpenIabHelper.NAME_SAMSUNG,
				"100000102444/000001011861");
	}
	
	/**
	 * Runs in one of two modes chosen by mSetupDone: setup, which defers the action, or dispatch,
	 * which handles it directly.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		
		
		// Stored so the setup, inventory and purchase listeners, which run later, can reply to
		// this call's JavaScript callback.
		myCallback = callbackContext;
		
		// Stays false until an inventory query succeeds, so after a setup or query failure the
		// next call builds a new helper and tries again.
		if (mSetupDone == false) {
			Map<String,String> storeKeys = new HashMap<String,String>();
			storeKeys.put(OpenIabHelper.NAME_GOOGLE, mSignatureBase64);
			
			// remember the first request so it can be run once the inventory is loaded
			firstTimeAction = action;
			firstTimeArgs = args;
			
			OpenIabHelper.Options opts = new OpenIabHelper.Options.Builder()
			.setStoreSearchStrategy(2)
			.setVerifyMode(1)
			.addStoreKeys(storeKeys)
			.build();

			
			mHelper = new OpenIabHelper(cordova.getActivity(),opts);
			
			Log.d(TAG, "Calling startsetup billing"+opts);
			
			// Setup is asynchronous; on failure the ERROR reply closes the callback and mSetupDone
			// stays false.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.d(TAG, "Problem setting up in-app billing: " + result);
						PluginResult eresult = new PluginResult(PluginResult.Status.ERROR);
						eresult.setKeepCallback(false);
						myCallback.sendPluginResult(eresult);
						return;
					}

					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					ArrayList<String> skuList = new ArrayList<String>();
					skuList.add(
							"com.mideria.yatzyonline.premium.googleplay");
					// Passing true asks for SKU details as well as purchases, which is where
					// getDetails later reads the price; only this one SKU is queried.
					mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
				}
			});

			// Keeps the JavaScript callback open so the inventory listener or the replayed action
			// can send the real result.
			PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
			pluginResult.setKeepCallback(true); // Keep callback
			callbackContext.sendPluginResult(pluginResult);
			
			return true;
		} else {
			// Cleared so a later call cannot replay the setup request again.
			firstTimeAction = null;
			firstTimeArgs = null;
			
			if ("buy".equals(action) || "restore".equals(action)) {
				try {
					// JS passes the SKU without the store suffix, so
					// "com.mideria.yatzyonline.premium" becomes
					// "com.mideria.yatzyonline.premium.googleplay", the key mapped to the
					// Amazon and Samsung SKUs in the static block. "restore" runs the same
					// purchase flow as "buy".
					skid = args.getString(0) + ".googleplay";

					// Empty developer payload.
					String payload = "";
					// The cast requires the host activity to be MainActivity; a failure here or in
					// the launch is caught below.
					mHelper.launchPurchaseFlow((MainActivity) cordova.getActivity(), skid, RC_REQUEST, mPurchaseFinishedListener, payload);
					
					PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
					pluginResult.setKeepCallback(true); // Keep callback
					callbackContext.sendPluginResult(pluginResult);
					
					return true;

				} catch (Exception e) {
					// After logging, control falls through the other action checks to the
					// INVALID_ACTION reply.
					Log.d(TAG, " ERROR buy. " + e.getMessage());
				}     
			} 
			
			if ("getdetails".equals(action)) {
				try {
					// Any exception in getDetails, such as a SKU missing from the cached
					// inventory, is caught here and ends in INVALID_ACTION.
					return getDetails(args.getString(0) + ".googleplay");
				} catch (Exception e) {
					Log.d(TAG, " ERROR get details. " + e.getMessage());
				}     
			}

			if ("checkproduct".equals(action)) {

				try {
					return checkProduct(args.getString(0) + ".googleplay");
				} catch (Exception e) {
					Log.d(TAG, " ERROR check product. " + e.getMessage());
				}
			}
			
			// Reached for unknown actions and for any known action whose handler threw.
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));

			return true;
		}

	}

	String firstTimeAction;
	JSONArray firstTimeArgs;
	//Get price string for selected  SKU
	Boolean getDetails(String sku) {
		Log.d(TAG, " Price get price details.");
		// Reads only from the inventory loaded at setup, so the SKU must be the one listed in the
		// setup query.
		SkuDetails skuDetails = mInventory.getSkuDetails(sku);
		String productPrice = skuDetails.getPrice();
		Log.d(TAG, " Price received from openiab: " + productPrice);

		JSONObject item = new JSONObject();

		//make response
		try {
			// Replies with a JSON object of the form {"price": "<price string>"}.
			item.put("price", productPrice);
		} catch (Exception e) {
			Log.d(TAG, " ERROR. format json get details: " + e.getMessage());
		}

		PluginResult result = new PluginResult(PluginResult.Status.OK, item);
		// Closing the callback means the JavaScript side gets no further results for this call.
		result.setKeepCallback(false); 

		myCallback.sendPluginResult(result);	
		return true;
	}

	//Check is the product bought or not
	Boolean checkProduct(String sku) {

		// A non-null purchase in the cached inventory counts as owned; a purchase made after setup
		// is not reflected here.
		Purchase product = mInventory.getPurchase(sku);

		Boolean productBought = product != null;
		Log.d(TAG, " Product is bought(?): " + productBought);

		JSONObject item = new JSONObject();
		try{
			// Replies with {"bought": true} or {"bought": false}.
			item.put("bought", productBought);
		}catch (Exception e){
			Log.d(TAG, " ERROR. Failed create bought json object. " 
					+ e.getMessage());
		}

		PluginResult result = new PluginResult(PluginResult.Status.OK, item);
		result.setKeepCallback(false); 
		myCallback.sendPluginResult(result);
		return true;
	}

	/**
	 * Lets the anonymous listeners below call execute, purchaseSuccess and purchaseFailed on the
	 * plugin.
	 */
	Billing thisObject = this;

	CallbackContext myCallback;
	/**
	 * Set to true only by a successful inventory query.
	 */
	Boolean mSetupDone = false;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener
		= new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");
	
				// Is it a failure?
				if (result.isFailure()) {
					Log.d(TAG, "Failed to query inventory: " + result);
					PluginResult eresult = new PluginResult(PluginResult.Status.ERROR);
					eresult.setKeepCallback(false);
					myCallback.sendPluginResult(eresult);
					return;
				} else {
				
					Log.d(TAG, "Query inventory was successful.");
				
					// Cached for getDetails and checkProduct.
					mInventory = inventory;
					// Set before the replay so the nested execute takes the dispatch branch
					// instead of starting setup again.
					mSetupDone = true;
				
					// run the request that triggered the setup
					thisObject.execute(firstTimeAction, firstTimeArgs, myCallback);
				
				}
				
				

			}
		};
		
		/**
		 * Receives the outcome of launchPurchaseFlow and turns it into a single OK or ERROR reply.
		 */
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
				= new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, 
							Purchase purchase) {
						Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
	
						if (result.isFailure()) {
							Log.d(TAG, "Error purchasing: " + result);
							thisObject.purchaseFailed();
							return;
						} else {
							Log.d(TAG, "Purchase successful.");
							// The returned SKU is checked against skid before success is reported.
							thisObject.purchaseSuccess(purchase.getSku());
						}
					}
				};

	/**
	 * For example, with skid "com.mideria.yatzyonline.premium.googleplay" a purchase of that same
	 * SKU replies OK with that string, while any other SKU, or a null skid, is reported as a
	 * failure.
	 */
	public void purchaseSuccess(String successProduct) {
		if(skid != null && skid.equals(successProduct)) {
			Log.v(TAG, "Product successfully bought: "+successProduct);
			
			PluginResult result = new PluginResult(PluginResult.Status.OK, skid);
		    result.setKeepCallback(false); 
		    myCallback.sendPluginResult(result);			
		}else{
			Log.v(TAG, "Product successfully but : "+successProduct+ 
					" does not match: "+ skid);
			this.purchaseFailed();
		}
	}
	
	/**
	 * Sends ERROR and closes the callback; used both for failed purchase flows and for SKU
	 * mismatches.
	 */
	public void purchaseFailed() {
		Log.v(TAG, "Product failed called. ");
		PluginResult eresult = new PluginResult(PluginResult.Status.ERROR);
		eresult.setKeepCallback(false);
		myCallback.sendPluginResult(eresult);
		return;
	}
}
