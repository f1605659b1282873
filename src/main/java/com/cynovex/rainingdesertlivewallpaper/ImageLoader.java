/*
 * Decodes an image file at about the size it is shown at: the largest power-of-two sample size
 * that still leaves the image at least reqWidth x reqHeight.
 */
package com.cynovex.rainingdesertlivewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {

	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
