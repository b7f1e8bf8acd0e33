/*
 * Each test builds the launcher activity at one display size and reads which activity class it
 * asked to start for a result. This shows how a size maps to a game variant, and that a size
 * matching no variant starts nothing.
 */
package com.sollanex.ibomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher picks the variant by the display's exact size in pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private MidBomber launcher;

	/** The class name of the activity the launcher starts at width x height, or null. */
	private String startedAt(int width, int height) {
		// With mdpi, one dp is one pixel, so width and height are the display's pixel size; every
		// case is portrait.
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-port-mdpi");
		launcher = Robolectric.buildActivity(MidBomber.class).setup().get();
		// The launcher starts the variant for a result, so the shadow's queue of for-result
		// intents is read; it is null when nothing was started.
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		return started == null ? null : started.intent.getComponent().getClassName();
	}

	@Test
	public void mimmiAt240x320() {
		assertEquals(com.sollanex.ibomber.mimmi.MidBomber.class.getName(), startedAt(240, 320));
	}

	@Test
	public void legendAt320x480() {
		assertEquals(com.sollanex.ibomber.legend.MidBomber.class.getName(), startedAt(320, 480));
	}

	@Test
	public void droidAt480x854() {
		assertEquals(com.sollanex.ibomber.droid.MidBomber.class.getName(), startedAt(480, 854));
	}

	@Test
	public void htcbravoAt480x800() {
		assertEquals(com.sollanex.ibomber.htcbravo.MidBomber.class.getName(), startedAt(480, 800));
	}

	@Test
	public void anotherSizeStartsNothingAndTheLauncherStaysOpen() {
		// A size with no variant starts nothing and leaves the launcher open.
		assertNull(startedAt(600, 1024));
		assertFalse(launcher.isFinishing());
	}
}
