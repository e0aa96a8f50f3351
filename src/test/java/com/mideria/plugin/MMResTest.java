/*
 * Tests MMRes through WebPage, with Robolectric @Config qualifiers setting the started
 * MainActivity's screen density and size.
 */
package com.mideria.plugin;

import static org.junit.Assert.assertEquals;

import com.mideria.yatzyonline.WebPage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MMRes called by the web page of a started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MMResTest {

	@Test
	@Config(qualifiers = "mdpi")
	public void cssFolderOfAMediumDensityScreen() throws Exception {
		// 160 dpi is not above DENSITY_MEDIUM, so getFolderName stops at index 1.
		assertEquals(List.of("OK \"mdpi\""), new WebPage().exec("MMRes", "getcssfolder"));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void cssFolderOfAnExtraExtraHighDensityScreen() throws Exception {
		assertEquals(List.of("OK \"xxhdpi\""), new WebPage().exec("MMRes", "getcssfolder"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-normal-port-xxhdpi")
	public void aspectOfAPhoneHasTheSmallAdSize() throws Exception {
		// 640 / 360 gives 1.7777778; the last field is what the test name calls the small ad size.
		assertEquals(List.of("OK \"1.7777778:640.0:360.0:50.0\""), new WebPage().exec("MMRes", "getaspect"));
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
	public void aspectOfAnXlargeTabletHasTheLargeAdSize() throws Exception {
		// 1280 / 800 gives 1.6 for an xlarge screen, with 90 as the large ad size.
		assertEquals(List.of("OK \"1.6:1280.0:800.0:90.0\""), new WebPage().exec("MMRes", "getaspect"));
	}

	@Test
	public void versionIsTheManifestsVersionName() throws Exception {
		assertEquals(List.of("OK \"1.0.0\""), new WebPage().exec("MMRes", "getversion"));
	}

	@Test
	public void unknownActionIsInvalid() throws Exception {
		// Unlike Billing, MMRes sends no kept NO_RESULT before INVALID_ACTION.
		assertEquals(List.of("INVALID_ACTION"), new WebPage().exec("MMRes", "getcolour"));
	}
}
