/*
 * Answers three queries from the Cordova web layer: a CSS folder name supplied by MainActivity,
 * the screen's aspect ratio and size in dp together with a banner height, and the app's version
 * name. Each action sends one reply; an exception inside an action is logged and falls through to
 * the INVALID_ACTION reply.
 */
package com.mideria.plugin;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.mideria.yatzyonline.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class MMRes  extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		if (action.equals("getcssfolder")) {
			try {
				// The cast requires the host activity to be MainActivity, otherwise the exception
				// is caught below.
				MainActivity main = (MainActivity) cordova.getActivity();
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, main.getFolderName()));
				return true;
			} catch (Exception e) {
				Log.d("CallLog_Plugin", " ERROR. " + e.getMessage());
			}     
		}
		if (action.equals("getaspect")) {
			try {
				Activity main = cordova.getActivity();
                // Banner height in dp: 50 by default, raised to 90 on tablet-sized screens.
                float adSizeDP = 50;

				android.content.res.Configuration config = main.getResources()
		                .getConfiguration();
		                // The masked size class is compared with XLARGE, so only xlarge screens
		                // count as tablets; large screens keep 50.
		                boolean isTablet = (config.screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
	                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE;
		        
		        if (isTablet) {
		        	adSizeDP = 90;
		        }
		        
				Display display = main.getWindowManager().getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);
				float density  = main.getResources().getDisplayMetrics().density;
				Log.i("MMRES", "Density is: " + density);
				// Converts pixels to dp; for example 1920 by 1080 pixels at density 3.0 gives 640
				// by 360 dp.
				float dpHeight = outMetrics.heightPixels / density;
				float dpWidth = outMetrics.widthPixels / density;

			    float aspect = dpHeight/dpWidth;
			    
			    
			    
			    // Reply format is "aspect:height:width:ad", e.g. "1.7777778:640.0:360.0:50.0" for
			    // the example above.
			    callbackContext.sendPluginResult(
			    		new PluginResult(PluginResult.Status.OK,
			    				aspect+
			    				":"+dpHeight+
			    				":"+dpWidth+
			    				":"+adSizeDP
			    				));
			    
			    
				return true;
			} catch (Exception e) {
				Log.d("CallLog_Plugin", " ERROR. " + e.getMessage());
			}     
		}
		
		if (action.equals("getversion")) {

			try {
				Activity main = cordova.getActivity();
				// A missing package throws, which is caught and ends in INVALID_ACTION.
				String version = 
						main.getPackageManager().
						getPackageInfo(main.getPackageName(), 0).versionName;
			    callbackContext.sendPluginResult(
			    		new PluginResult(PluginResult.Status.OK,
			    				version+""
			    				));
				return true;
			} catch (Exception e) {
				Log.d("CallLog_Plugin", " ERROR. " + e.getMessage());
			}     
		}

		// Reached for unknown actions and for any action whose handler threw.
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));

		return true;
	}

}
