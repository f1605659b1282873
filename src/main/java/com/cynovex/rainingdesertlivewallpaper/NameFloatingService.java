/*
 * Animates a live wallpaper: a Handler message loop draws a stretched background bitmap and up to
 * `amount` Drop sprites, then reschedules itself every `interval` ms. onSurfaceCreated sizes the
 * square canvas, builds the background and sends the first DRAW_MSG; onSurfaceDestroyed and
 * onDestroy remove pending messages to stop the loop. Preferences are read once in onCreate and
 * then kept current through the change listener. The static `backfile` and `galleryBackground` are
 * shared with the settings screen, which can replace the background image, and a touch plays a
 * sound and marks nearby sprites.
 */
package com.cynovex.rainingdesertlivewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

public class NameFloatingService extends WallpaperService {
	/**
	 * Assigned in the engine's onCreate; it is the first of the four sprite bitmaps and also the
	 * fallback choice.
	 */
	public static Bitmap btp1;
	private WallpaperEngine myEngine;
	/**
	 * Drawn every frame by drawBackground, so it must be non-null before the first DRAW_MSG;
	 * onSurfaceCreated ensures this by calling updateBackground before sending it.
	 */
	public static Bitmap backfile = null;
	/**
	 * 0 makes updateBackground decode a resource picked by the background flag; any other value
	 * makes it rescale the current backfile instead. The settings screen sets it to 1 after a
	 * gallery pick and back to 0 in setBackgroundSummary.
	 */
	public static int galleryBackground = 0;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		myEngine = new WallpaperEngine();
		return myEngine;
	}

	@Override
	public void onDestroy() {
		myEngine = null;
		super.onDestroy();
	}

	private class WallpaperEngine extends Engine implements
			GestureDetector.OnGestureListener,
			SharedPreferences.OnSharedPreferenceChangeListener {

		// --- Constants -------------------------------------------------------
		private static final int DRAW_MSG = 0;
		/**
		 * Cap on sprites ever created; once the list holds 101 entries, no more are added.
		 */
		private static final int MAX_SIZE = 101;

		// --- Variables -------------------------------------------------------
		private int interval, amount;
		private boolean fallingDown;
		private boolean soundEnabled;
		private String backgroundFlag;			// wp background
		/**
		 * Both hold the larger screen dimension, so the drawing area is treated as a square.
		 */
		private int hCanvas, wCanvas;	// canvas 크기
		private float bgX = 0;			// wp background의 X 위치
		private Paint paint;

		private ArrayList<Drop> drops;
		private float touchX, touchY;
		private GestureDetector detector;
		private Random rand;

		private Bitmap btp2;
		private Bitmap btp3;
		private Bitmap btp4;

		/**
		 * Runs drawPaper on the engine's thread; each frame posts the next DRAW_MSG, so removing
		 * DRAW_MSG messages is how the loop stops.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case DRAW_MSG:
						drawPaper();
						break;
					default:
						break;
				}
			}
		};

		// to play sounds
		private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		/**
		 * Loaded when the engine is built; index 0, 1 and 2 are used for interval 10, 20 and 50 in
		 * onTouchEvent.
		 */
		private int[] sounds =
				{
						soundPool.load(NameFloatingService.this, R.raw.sound1, 0),
						soundPool.load(NameFloatingService.this, R.raw.sound2, 0),
						soundPool.load(NameFloatingService.this, R.raw.sound3, 0)
				};

		// selected sound id and frame counter
		int id;
		private int count;

		// --- Constructor -----------------------------------------------------
		public WallpaperEngine() {
			super();
		}

		// --- Super Class method ----------------------------------------------
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// Initialize of drops
			drops = new ArrayList<Drop>();

			// Create Bitmap for the drops
			btp1 = BitmapFactory.decodeResource(getResources(), R.drawable.drop1);
			btp2 = BitmapFactory.decodeResource(getResources(), R.drawable.drop2);
			btp3 = BitmapFactory.decodeResource(getResources(), R.drawable.drop3);
			btp4 = BitmapFactory.decodeResource(getResources(), R.drawable.drop4);

			// Create Paint object
			paint = new Paint();
			paint.setAntiAlias(true);

			// Starts at -1 so the first frame raises it to 0, which passes the `% 10` test and
			// spawns a sprite at once.
			count = -1;
			rand = new Random();

			detector = new GestureDetector(this);
			touchX = -1;
			touchY = -1;

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(NameFloatingService.this);
			pref.registerOnSharedPreferenceChangeListener(this);

			// Get the preference values
			String sSpeed = pref.getString("Name_falling_speed", "20");
			String sAmount = pref.getString("Name_number", "50");

			// A value that is not numeric makes parseInt throw NumberFormatException.
			interval = Integer.parseInt(sSpeed);
			amount = Integer.parseInt(sAmount);

			backgroundFlag = pref.getString("background", "0");
			soundEnabled = pref.getBoolean("sound", true);

			String sFallingDirection = pref.getString("Name_moving_direction", "0");

			// Only "0" means falling down; any other stored value reverses direction.
			if (sFallingDirection.equals("0")) {
				fallingDown = true;
			} else {
				fallingDown = false;
			}

			// Without this the engine receives no onTouchEvent calls.
			setTouchEventsEnabled(true);

		}

		@Override
		public void onDestroy() {
			// Stops the loop first so that no queued frame runs after the bitmaps are released.
			mHandler.removeMessages(DRAW_MSG);
			if (btp2 != null) {
				btp2.recycle();
				btp2 = null;
			}
			if (btp3 != null) {
				btp3.recycle();
				btp3 = null;
			}
			if (btp4 != null) {
				btp4.recycle();
				btp4 = null;
			}
			soundPool.release();
			PreferenceManager.getDefaultSharedPreferences(NameFloatingService.this).unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Example: 1080x1920 gives hCanvas = wCanvas = 1920, and 1920x1080 gives 1920 as well.
			// No frame is redrawn here; the loop picks up the new size on its next sprite spawn.
			if(height < width) {
				System.out.println("inside surface changed if");
				hCanvas = width;
				wCanvas = width;
			} else {
				hCanvas = height;
				wCanvas = height;
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

			// get canvas size
			Canvas c = holder.lockCanvas();

			hCanvas = c.getHeight();		// canvas draw 용
			wCanvas = c.getWidth();			// wp background draw 용

			if(hCanvas < wCanvas) {
				hCanvas = wCanvas;

			} else {
				wCanvas = hCanvas;

			}

			updateBackground(backgroundFlag);
			holder.unlockCanvasAndPost(c);

			// Starts the draw loop.
			mHandler.sendEmptyMessage(DRAW_MSG);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Stops the loop; the sprite bitmaps stay for a surface created again on this engine.
			mHandler.removeMessages(DRAW_MSG);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
									 int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

			bgX = xPixelOffset;
		}

		// --- User method -----------------------------------------------------
		private void drawPaper() {

			// Wraps at 10000 so it never overflows; a sprite spawns on every 10th frame. With
			// interval 20, that is roughly one spawn per 200 ms plus drawing time.
			count++;

			if (count >= 10000) {
				count = 0;
			}

			if (count % 10 == 0) {
				if (drops.size() < MAX_SIZE) {
					Drop l = null;
					// generate a drop
					Bitmap temp;
					// Gives 1 to 4, so the default branch is never reached.
					int randomnum = rand.nextInt(4) + 1;
					switch (randomnum) {
						case 1:
							temp = btp1;
							break;
						case 2:
							temp = btp2;
							break;
						case 3:
							temp = btp3;
							break;
						case 4:
							temp = btp4;
							break;
						default:
							temp = btp1;
							break;
					}
					// Fourth constructor argument by speed setting: 10 gives 60, 20 gives 30, 50
					// gives 20.
					if (interval == 10) {
						l = new Drop(temp, hCanvas, wCanvas, 60);
					} else if (interval == 20) {
						l = new Drop(temp, hCanvas, wCanvas, 30);
					} else if (interval == 50) {
						l = new Drop(temp, hCanvas, wCanvas, 20);
					}
					drops.add(l);
				}
			}
			SurfaceHolder holder = getSurfaceHolder();
			// The canvas is posted only if the lock succeeded. An IllegalArgumentException from
			// unlock is caught, so the next frame is still scheduled.
			try {
				c = holder.lockCanvas();
				if (c != null) {
					drawBackground(c);
					// Only the first `amount` sprites move and draw; the rest keep their state.
					// Example: amount 50 with 101 sprites animates indexes 0–49.
					int end = Math.min(amount, drops.size());
					for (int i = 0; i < end; i++) {
						Drop l = drops.get(i);
						l.handleFalling(fallingDown);
						l.draw(c, paint);
					}
				}
			} finally {
				try {
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			// The period is interval plus drawing time, and a new speed takes effect from this
			// call onward.
			mHandler.sendEmptyMessageDelayed(DRAW_MSG, interval);
		}

		Canvas c;
		Rect rect;
		RectF rectF;

		/**
		 * Stretches backfile over the whole canvas with no source rectangle, allocating a new Rect
		 * and RectF each frame.
		 */
		private void drawBackground(Canvas canvas) {
			rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
			rectF = new RectF(rect);
			canvas.drawBitmap(backfile, null, rectF, paint);
		}

		// --- Touch event method ----------------------------------------------
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			if (soundEnabled) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (interval == 10) {
						id = sounds[0];
					} else if (interval == 20) {
						id = sounds[1];
					} else if (interval == 50) {
						id = sounds[2];
					}
					soundPool.play(id, 1, 1, 1, 0, 1);
				}


			} else {
				soundPool.stop(id);
			}

			detector.onTouchEvent(event);
		}

		/**
		 * Marks each untouched sprite among the first `amount` whose centre lies within 80 px of
		 * the touch on both axes. Example: sprite at (100,200) with a 40x40 bitmap has centre
		 * (120,220); a touch at (180,260) gives dx 60 and dy 40, so it is marked.
		 */
		public boolean onDown(MotionEvent e) {
			touchX = e.getX();
			touchY = e.getY();

			int end = Math.min(amount, drops.size());
			for (int i = 0; i < end; i++) {
				Drop drop = drops.get(i);

				float x = drop.getX() + drop.getBitmap().getWidth() / 2.0f;
				float y = drop.getY() + drop.getBitmap().getHeight() / 2.0f;

				if (!drop.isTouched()) {
					if ((Math.abs(x - touchX) <= 80) &&
							(Math.abs(y - touchY) <= 80)) {
						if (x != touchX) {
							drop.setTouched(true);
						}
					}
				}
			}

			// Returning true lets the detector go on tracking the gesture.
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		// --- When shared changed event method --------------------------------
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Each key updates only its own field. A background change reloads backfile at once;
			// the other keys take effect on the next frame.
			if (key.equals("Name_falling_speed")) {
				String speed = sharedPreferences.getString(key, "20");
				interval = Integer.parseInt(speed);
			} else if (key.equals("Name_number")) {
				String amount_str = sharedPreferences.getString(key, "50");
				amount = Integer.parseInt(amount_str);
			} else if (key.equals("Name_moving_direction")) {
				String movingDirection = sharedPreferences.getString(key, "0");
				if (movingDirection.equals("0")) {
					fallingDown = true;
				} else {
					fallingDown = false;
				}
			} else if (key.equals("background")) {
				backgroundFlag = sharedPreferences.getString(key, "0");
				updateBackground(backgroundFlag);
			} else if (key.equals("sound")) {
				soundEnabled = sharedPreferences.getBoolean("sound", true);
			}
		}

		/**
		 * Picks "1", "2" or "3" for background2 to background4 and anything else for background1,
		 * or reuses backfile when galleryBackground is non-zero. It keeps the source width and
		 * scales the height to hCanvas, so a 720x1280 bitmap with hCanvas 1920 becomes 720x1920.
		 */
		private void updateBackground(String backgroundFlag) {
			Bitmap bitmap;
			if(galleryBackground == 0) {
				if (backgroundFlag.equals("1")) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background2);
				} else if (backgroundFlag.equals("2")) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background3);
				} else if (backgroundFlag.equals("3")) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background4);
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background1);
				}
			} else {
				bitmap = backfile;
			}
			backfile = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), hCanvas, true);
		}
	}
}
