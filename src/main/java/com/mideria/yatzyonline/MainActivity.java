package com.mideria.yatzyonline;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.mideria.plugin.Billing;

import org.apache.cordova.CordovaActivity;

/**
 * The app's start: a Cordova activity that loads the launch page named in res/xml/config.xml,
 * where the plug-ins MMRes and Billing are registered.
 */
public class MainActivity extends CordovaActivity {

	private static final String[] FOLDERS = { "ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi" };
	private static final int[] DENSITIES = { DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM,
			DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(launchUrl);
	}

	/**
	 * The CSS folder for this screen: the density bucket Android picks, the smallest that is not
	 * below the screen's density.
	 */
	public String getFolderName() {
		int dpi = getResources().getDisplayMetrics().densityDpi;
		for (int i = 0; i < DENSITIES.length; i++) {
			if (dpi <= DENSITIES[i]) {
				return FOLDERS[i];
			}
		}
		return "xxxhdpi";
	}

	/** The store's purchase result goes to Billing's helper; any other result to Cordova. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (Billing.mHelper == null || !Billing.mHelper.handleActivityResult(requestCode, resultCode, intent)) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
