/*
 * One falling sprite of the wallpaper. It starts at a random x just above the canvas and moves by
 * `speed` pixels a frame, down or up; once it has left the canvas it comes back in at the opposite
 * edge at a new random x, untouched again. A touched sprite drifts sideways as it goes on moving.
 */
package com.cynovex.rainingdesertlivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Drop {
	private Bitmap bitmap;
	private int hCanvas, wCanvas;
	private int speed;
	private float x, y;
	private boolean touched;
	private Random rand = new Random();

	public Drop(Bitmap bitmap, int hCanvas, int wCanvas, int speed) {
		this.bitmap = bitmap;
		this.hCanvas = hCanvas;
		this.wCanvas = wCanvas;
		this.speed = speed;
		reenter(-bitmap.getHeight());
	}

	public void handleFalling(boolean fallingDown) {
		if (fallingDown) {
			y += speed;
		} else {
			y -= speed;
		}
		if (touched) {
			x += speed / 2.0f;
		}

		if (fallingDown && y > hCanvas) {
			reenter(-bitmap.getHeight());
		} else if (!fallingDown && y + bitmap.getHeight() < 0) {
			reenter(hCanvas);
		}
	}

	private void reenter(float edge) {
		y = edge;
		x = rand.nextInt(Math.max(1, wCanvas));
		touched = false;
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}
}
