package com.cynovex.rainingdesertlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.ListPreference;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NameSettingsActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Android's MediaStore: answers the DATA column of any image with the file the test wrote. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so the test can set the path for the provider instance that Robolectric builds;
		 * null stands for an image that has no file.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection and has one row whose only value is the
			// path, which fits a query for a single DATA column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void resetSharedBackground() {
		// A gallery pick in one test sets this static field, so it is reset so that the next test
		// starts from the built-in backgrounds.
		NameFloatingService.galleryBackground = 0;
	}

	static String summary(NameSettingsActivity settings, String key) {
		// String.valueOf turns the CharSequence summary into a String that can be compared with a
		// literal.
		return String.valueOf(settings.findPreference(key).getSummary());
	}

	@Test
	public void showsEachValueAndPassesChangesToTheWallpaper() {
		WallpaperService.Engine engine = NameFloatingServiceTest.startWallpaper();
		NameSettingsActivity settings = Robolectric.setupActivity(NameSettingsActivity.class);
		assertEquals("Speed: Medium", summary(settings, "Name_falling_speed"));
		assertEquals("Number: Normal", summary(settings, "Name_number"));
		assertEquals("Background: Dunes", summary(settings, "background"));
		assertEquals("Sound: ON", summary(settings, "sound"));

		((ListPreference) settings.findPreference("Name_falling_speed")).setValue("10");
		assertEquals("Speed: Fast", summary(settings, "Name_falling_speed"));
		// The speed value "10" becomes the engine's frame interval of 10 ms.
		assertEquals(10, (int) ReflectionHelpers.getField(engine, "interval"));
		((ListPreference) settings.findPreference("background")).setValue("3");
		assertEquals("Background: Night", summary(settings, "background"));
		// A 10 ms advance is one frame at the new interval, and it must begin with the fourth
		// built-in background.
		assertTrue(NameFloatingServiceTest.frames(10).startsWith(
				"Bitmap for resource:com.cynovex.rainingdesertlivewallpaper:drawable/background4"));
	}

	@Test
	public void picksTheBackgroundFromTheGallery() throws IOException {
		File image = folder.newFile("dunes.png");
		ImageIO.write(new BufferedImage(1280, 1880, BufferedImage.TYPE_INT_RGB), "png", image);
		MediaStoreProvider.path = image.getPath();
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
		NameFloatingServiceTest.startWallpaper();
		NameSettingsActivity settings = Robolectric.setupActivity(NameSettingsActivity.class);

		// Item 0 is the category, item 1 the gallery entry.
		settings.getListView().performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		// The gallery entry must start a pick for an image from external MediaStore images.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

		Bitmap before = NameFloatingService.backfile;
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		// A cancelled pick must leave the very same bitmap in place.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertSame(before, NameFloatingService.backfile);
		// An image that has no file path keeps the background.
		MediaStoreProvider.path = null;
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		assertSame(before, NameFloatingService.backfile);

		MediaStoreProvider.path = image.getPath();
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		// 1280x1880 on the 320x470 screen: sampled by 4.
		assertEquals(320, NameFloatingService.backfile.getWidth());
		// Halving 1280x1880 gives 640x940 and then 320x470, both still at least the 320x470
		// screen; a third halving gives 160x235, which is too small, so the sample size is 4.
		assertEquals(470, NameFloatingService.backfile.getHeight());
		// The value 1 marks that the background now comes from the gallery.
		assertEquals(1, NameFloatingService.galleryBackground);
		// The next frame is drawn from the picked file rather than from a drawable resource.
		assertTrue(NameFloatingServiceTest.frames(20).startsWith("Bitmap for file:" + image.getPath()));
	}

	@Test
	public void samplesByThePowerOfTwoThatKeepsTheRequestedSize() throws IOException {
		File image = folder.newFile("large.png");
		ImageIO.write(new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB), "png", image);
		// For a 300x200 request, 1000/2 = 500 is still at least 300 but 1000/4 = 250 is not, so
		// the sample size is 2 and the width is 500.
		assertEquals(500, ImageLoader.decodeSampledBitmap(image.getPath(), 300, 200).getWidth());
		// For a 600x600 request, 500 is already below 600, so the sample size stays 1 and the full
		// 1000 width is kept.
		assertEquals(1000, ImageLoader.decodeSampledBitmap(image.getPath(), 600, 600).getWidth());
	}
}
