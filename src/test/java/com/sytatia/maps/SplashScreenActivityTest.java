/*
 * Builds the splash screen and waits until its private mSplashThread is sleeping, then sends a
 * touch. It checks that the thread ends, the splash finishes, and the intent it starts brings up
 * HomeActivity with three action bar buttons.
 */
package com.sytatia.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.maps.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Starts the app as its launcher does, from the splash screen through to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	@Test
	public void pressOpensHomeBeforeTheDelayEnds() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals("Malta Maps", ((TextView) splash.findViewById(R.id.country_name)).getText().toString());

		// Read by reflection, so renaming the field breaks this test.
		Field threadField = SplashScreenActivity.class.getDeclaredField("mSplashThread");
		threadField.setAccessible(true);
		Thread thread = (Thread) threadField.get(splash);
		// Polls until the thread sleeps, so the touch arrives during the delay and not before the
		// thread has started waiting.
		while (thread.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(5);
		}
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The one-second join bounds the wait; a thread still alive after it fails the next
		// assertion.
		thread.join(1000);
		assertFalse(thread.isAlive());
		assertTrue(splash.isFinishing());

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// Builds the home screen from the very intent the splash sent.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.actionbar)).getChildCount());
	}
}
