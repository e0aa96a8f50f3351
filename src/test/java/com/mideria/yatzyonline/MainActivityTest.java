/*
 * Checks that launching MainActivity registers MMRes and Billing from config.xml, looking them up
 * by service name in the PluginManager that WebPage reads from the activity.
 */
package com.mideria.yatzyonline;

import static org.junit.Assert.assertTrue;

import com.mideria.plugin.Billing;
import com.mideria.plugin.MMRes;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: Robolectric plays the device and launches MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startLoadsBothPluginsFromConfigXml() throws Exception {
		PluginManager plugins = new WebPage().pluginManager();

		assertTrue(plugins.getPlugin("MMRes") instanceof MMRes);
		assertTrue(plugins.getPlugin("Billing") instanceof Billing);
		System.out.println("MainActivity started; config.xml's MMRes and Billing loaded: "
				+ plugins.getPlugin("MMRes") + ", " + plugins.getPlugin("Billing"));
	}
}
