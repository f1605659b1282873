/*
 * Checks one Drop on a canvas 100 pixels high, with a 10x20 bitmap at speed 30. It starts one
 * bitmap height above the top, drifts right while touched, and comes back in at the opposite edge
 * untouched.
 */
package com.cynovex.rainingdesertlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropTest {

	@Test
	public void movesEitherWayAndComesBackAtTheOtherEdgeUntouched() {
		Drop drop = new Drop(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888), 100, 100, 30);
		assertEquals(-20, drop.getY(), 0);

		drop.setTouched(true);
		float x = drop.getX();
		drop.handleFalling(true);
		assertEquals(10, drop.getY(), 0);
		assertTrue(drop.getX() > x);

		for (int i = 0; i < 4; i++) {
			drop.handleFalling(true);
		}
		// Going down, y steps 40, 70, 100, 130; 130 is past 100, so the drop comes back in at -20.
		assertEquals(-20, drop.getY(), 0);
		assertFalse(drop.isTouched());

		drop.handleFalling(false);
		// Going up from -20 gives -50, and -50 + 20 is still above 0, so the drop comes back in at
		// the bottom edge, 100.
		assertEquals(100, drop.getY(), 0);
		drop.handleFalling(false);
		assertEquals(70, drop.getY(), 0);
	}
}
