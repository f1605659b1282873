/*
 * Runs the wallpaper engine under Robolectric by advancing the main looper's clock and reading
 * what each frame drew from the canvas shadow in `screen`. startWallpaper must run first in each
 * test, because `frames` reads the `screen` it sets. The settings test also uses these static
 * helpers. The tests check frame timing from the speed setting, sprite spawning and its cap,
 * drawing that stops and resumes with the surface, touch handling, and live setting changes.
 */
package com.cynovex.rainingdesertlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NameFloatingServiceTest {

	/** The host's canvas, whose history tells what each frame drew. */
	static ShadowLegacyCanvas screen;

	@Before
	public void resetSharedBackground() {
		// The settings test sets this static service field to 1 after a gallery pick, so it is
		// reset here so that no background choice carries over between tests.
		NameFloatingService.galleryBackground = 0;
	}

	/**
	 * Does what Android does when the picker shows the wallpaper: binds the service, creates the
	 * engine, gives it a 1080x1920 surface that may be drawn on, and runs the first frame.
	 */
	static WallpaperService.Engine startWallpaper() {
		WallpaperService.Engine engine = Robolectric.setupService(NameFloatingService.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
		// The canvas is locked once only to reach its shadow and give it the 1080x1920 size; later
		// frames are read from this shadow's history.
		Canvas canvas = holder.lockCanvas();
		screen = Shadow.extract(canvas);
		screen.setWidth(1080);
		screen.setHeight(1920);
		holder.unlockCanvasAndPost(canvas);
		engine.onSurfaceChanged(holder, 0, 1080, 1920);
		engine.onSurfaceCreated(holder);
		// Runs the tasks that are already due, which draws the first frame.
		shadowOf(Looper.getMainLooper()).idle();
		return engine;
	}

	/**
	 * Clears the history, then runs every looper task that falls due within the next `millis`, and
	 * returns what was drawn; an empty string means no frame was drawn.
	 */
	static String frames(long millis) {
		screen.resetCanvasHistory();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return screen.getDescription();
	}

	/**
	 * A limit of -1 keeps trailing empty pieces, so pieces minus one counts matches even at the
	 * end: "a drop b drop" splits into three pieces, which gives 2.
	 */
	static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	static List<Drop> sprites(WallpaperService.Engine engine) {
		// Reflection returns the engine's own list object, not a copy, so a list held by a test
		// shows later spawns and moves.
		return ReflectionHelpers.getField(engine, "drops");
	}

	static void set(String key, String value) {
		// commit stores the value before returning, so the assertions that follow run after the
		// write.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString(key, value).commit();
	}

	@Test
	public void drawsBackgroundAndSpritesEveryIntervalUntilTheSurfaceGoes() {
		WallpaperService.Engine engine = startWallpaper();
		assertEquals(1, sprites(engine).size());
		assertEquals(1920, NameFloatingService.backfile.getHeight());

		// Default speed 20: the next frame comes 20 ms later and draws the background, then the sprite.
		String frame = frames(20);
		assertTrue(frame.startsWith("Bitmap for resource:com.cynovex.rainingdesertlivewallpaper:drawable/background1"));
		assertEquals(1, count(frame, "drawable/drop"));

		// The 10th frame after the first spawns the second sprite.
		frames(20 * 8);
		assertEquals(1, sprites(engine).size());
		// The frame at 233 was the 1st, the 160 ms brought frames 2 to 9, and this 20 ms brings
		// the 10th.
		frames(20);
		assertEquals(2, sprites(engine).size());

		// Up to 101 sprites, of which only the first `Name_number` move and are drawn.
		set("Name_number", "20");
		// Each round of ten frames adds one sprite, so 110 rounds are more than enough to reach
		// the 101 cap.
		for (int i = 0; i < 110; i++) {
			frames(20 * 10);
		}
		List<Drop> all = sprites(engine);
		assertEquals(101, all.size());
		// Index 20 is past the first 20 active sprites, so its y must not change over a frame.
		float still = all.get(20).getY();
		assertEquals(20, count(frames(20), "drawable/drop"));
		assertEquals(still, all.get(20).getY(), 0);

		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// With the surface gone, a whole second passes without any frame being drawn.
		assertEquals("", frames(1000));

		// A surface created again for the same engine draws the same sprites on.
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		for (Drop sprite : all) {
			assertFalse(sprite.getBitmap().isRecycled());
		}
		// A zero-millisecond advance runs only the tasks already due, so re-creating the surface
		// draws a frame at once.
		assertEquals(20, count(frames(0), "drawable/drop"));
	}

	@Test
	public void touchPlaysTheSpeedsSoundAndMarksOnlyNearbySprites() {
		WallpaperService.Engine engine = startWallpaper();
		frames(20 * 10);
		Drop near = sprites(engine).get(1);
		Drop far = sprites(engine).get(0);
		// The touch point is 60 pixels right of and 40 pixels above the centre of sprite 1, which
		// the test expects to be close enough to mark it while leaving sprite 0 unmarked.
		float x = near.getX() + near.getBitmap().getWidth() / 2.0f + 60;
		float y = near.getY() + near.getBitmap().getHeight() / 2.0f - 40;

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));

		SoundPool pool = ReflectionHelpers.getField(engine, "soundPool");
		// The engine's SoundPool is read through reflection so that its shadow can report which
		// resource was played at the default speed.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound2));
		assertTrue(near.isTouched());
		assertFalse(far.isTouched());
	}

	@Test
	public void followsSettingsChangedWhileRunning() {
		WallpaperService.Engine engine = startWallpaper();
		Bitmap before = NameFloatingService.backfile;

		set("background", "2");
		assertNotEquals(before, NameFloatingService.backfile);
		assertTrue(frames(20).startsWith("Bitmap for resource:com.cynovex.rainingdesertlivewallpaper:drawable/background3"));

		set("Name_falling_speed", "50");
		frames(20);
		// The frame already scheduled under the old interval comes after 20 ms; the next one then
		// waits 50 ms, so nothing is drawn in 49 ms and exactly one frame is drawn in the 1 ms
		// after.
		assertEquals("", frames(49));
		assertEquals(1, count(frames(1), "drawable/background3"));

		Drop sprite = sprites(engine).get(0);
		set("Name_moving_direction", "1");
		float y = sprite.getY();
		frames(50);
		// Moving upward, a frame lowers y by the sprite's own speed, 30 here, whatever the frame
		// interval is.
		assertEquals(y - 30, sprite.getY(), 0);

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("sound", false).commit();
		SoundPool pool = ReflectionHelpers.getField(engine, "soundPool");
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// With sound turned off, a touch must not play the resource checked here.
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound3));
	}
}
