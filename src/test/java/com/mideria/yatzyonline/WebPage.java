package com.mideria.yatzyonline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;

/**
 * Plays the web page of a started MainActivity: calls a plug-in as cordova.exec does, through the
 * activity's PluginManager, and writes down each result that comes back, such as "NO_RESULT kept",
 * "OK \"1.0.0\"" or "ERROR".
 */
public class WebPage {

	public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	public final List<String> results = new ArrayList<String>();

	public PluginManager pluginManager() throws Exception {
		Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		return ((CordovaWebView) appView.get(activity)).getPluginManager();
	}

	/** Calls the action, then runs what the main thread has waiting, as the app's looper would. */
	public List<String> exec(String service, String action, Object... args) throws Exception {
		pluginManager().getPlugin(service).execute(action, new JSONArray(args), new CallbackContext("1", null) {
			@Override
			public void sendPluginResult(PluginResult result) {
				PluginResult.Status status = PluginResult.Status.values()[result.getStatus()];
				results.add(status + (result.getKeepCallback() ? " kept" : "")
						+ (status == PluginResult.Status.OK ? " " + result.getMessage() : ""));
			}
		});
		idle();
		return results;
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
