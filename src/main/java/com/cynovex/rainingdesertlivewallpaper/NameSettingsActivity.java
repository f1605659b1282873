/*
 * Shows the wallpaper's preference screen and rewrites each summary when its value changes, using
 * the same keys the engine listens to. A gallery pick resolves the image's file path through
 * MediaStore and decodes it through ImageLoader at screen size. The result goes straight into
 * NameFloatingService.backfile, and galleryBackground is set to 1 so the engine's next
 * updateBackground reuses it. Choosing one of the listed backgrounds goes through
 * setBackgroundSummary, which sets galleryBackground back to 0. `count` counts recognised changes
 * and calls add() on every third one.
 */
package com.cynovex.rainingdesertlivewallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;

@SuppressLint("NewApi")
public class NameSettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceClickListener{
	private ListPreference Amount;
	private ListPreference Speed;
	private Preference background;
	private ListPreference Bg;
	Activity curact;
	private CheckBoxPreference sound;
	/**
	 * Request code that onActivityResult checks for, to recognise the picker's result.
	 */
	private int GALLERY_CODE = 1000;
	public int screenWidth=0, screenHeight=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		setContentView(R.layout.preferences);
 
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		pref.registerOnSharedPreferenceChangeListener(this);

		// These keys must match the settings XML and the keys the engine reads.
		background = findPreference("galbg");
		Amount = (ListPreference) findPreference("Name_number");
		Speed = (ListPreference) findPreference("Name_falling_speed");
		Bg = (ListPreference) findPreference("background");
		sound = (CheckBoxPreference)findPreference("sound");

		// The defaults are the same as the engine's, so the summaries match what the wallpaper
		// uses before any value is saved.
		setNameFallingSpeedSummary(pref.getString("Name_falling_speed", "20"));
		setNameNumberSummary(pref.getString("Name_number", "50"));
		setBackgroundSummary(pref.getString("background", "0"));
		// setBackgroundSummary above also resets NameFloatingService.galleryBackground to 0, so
		// opening this screen makes the engine's next background reload use a resource.
		setSoundSummary(pref.getBoolean("sound", true));
		
		
		background.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			   
		    @Override
		    public boolean onPreferenceClick(Preference arg0) {
		        
		    	backimageFromGallery();
		    	// Returning false leaves the default click handling in place.
		    	return false;
		    }


		});
	
	}
	
	public void backimageFromGallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, GALLERY_CODE);
		 
	}
	int count=0; 
	/**
	 * imageFilePath stays empty unless the result is RESULT_OK with data for GALLERY_CODE, and an
	 * empty or missing path skips all the decoding below.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imageFilePath = "";
		System.out.println("inside activity result");
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == GALLERY_CODE) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						System.out.println("inside getfilepath 1");
						Uri imageFileUri = data.getData();
						imageFilePath = getFilePath(imageFileUri);
					}

				}
			}
		}
		if(imageFilePath != null && !imageFilePath.equals("")) {
		

				Display display = getWindowManager().getDefaultDisplay();
				// getSize is used from HONEYCOMB_MR2 onward; older versions read the width and
				// height directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					Point size = new Point();
					display.getSize(size);
					screenWidth = size.x;
					screenHeight = size.y;

				} else {
					screenWidth = display.getWidth(); // Deprecated
					screenHeight = display.getHeight(); // Deprecated
				}
				
				Matrix mat = new Matrix();
				NameFloatingService.backfile = BitmapFactory.decodeResource(getResources(), R.drawable.background);
				
				// A file that cannot be decoded keeps the default background above.
				Bitmap picked = ImageLoader
						.decodeSampledBitmap(imageFilePath, screenWidth,
								screenHeight);
				if (picked != null) {
					NameFloatingService.backfile = picked;
				}
				// The Matrix is the identity, so the bitmap keeps its size with no transform.
				NameFloatingService.backfile = Bitmap.createBitmap(NameFloatingService.backfile, 0,0, NameFloatingService.backfile.getWidth(), NameFloatingService.backfile.getHeight(), mat, true);
				// The engine draws backfile every frame, so the new image shows on the next frame;
				// galleryBackground = 1 keeps the next updateBackground from replacing it with a
				// resource.
				NameFloatingService.galleryBackground = 1;
				count++;
				if(count == 3) {
				add();
				count =0;
				}
				
				
		}
	}

	/**
	 * Reads the DATA column of the first row; this assumes the query returns a cursor with at
	 * least one row. The value is null for an image that has no file path.
	 */
	private String getFilePath(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String filePath = cursor.getString(columnIndex);
		cursor.close();
		return filePath;

	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Values come from the preference objects rather than from `sharedPreferences`. Each
	 * recognised key adds one to count, and the third change calls add() and resets it.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("Name_number")) {
			String value = Amount.getValue();
			setNameNumberSummary(value);
			count++;
		} else if (key.equals("Name_falling_speed")) {
			String value = Speed.getValue();
			setNameFallingSpeedSummary(value);
			count++;
		}

		else if (key.equals("background")) {
			String value = Bg.getValue();
			count++;
			setBackgroundSummary(value);
		}
		else if (key.equals("sound")) {
			Boolean value;
			if(sound.isChecked())
			{
				 value = true;
			}
			else
			{
				value = false;
			}
			count++;
			setSoundSummary(value);
		}
		if(count == 3) {
		add();
		count =0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds "prefix: ON" or "prefix: OFF".
	 */
	private void setSoundSummary(Boolean value) {
	
		String title ;
		if(value)
		{
			 title = "ON";
		}
		
		else
		{
			 title ="OFF";
		}
		
		sound.setSummary(getString(R.string.sound_summary_prefix) + ": "
				+ title);
	}

	/**
	 * Any value other than 10, 20 or 50 leaves the title empty, so only the prefix shows.
	 */
	private void setNameFallingSpeedSummary(String value) {
		String title = "";

		if (value.equals("10")) {
			title = getString(R.string.Name_speed_fast);
		}
		else if (value.equals("20")) {
			title = getString(R.string.Name_speed_medium);
		}
		else if (value.equals("50")) {
			title = getString(R.string.Name_speed_slow);
		}

		Speed.setSummary(getString(R.string.Name_falling_speed_summary_prefix)
				+ ": " + title);
	}
	/**
	 * Only stores this activity in curact.
	 */
	public void add() {
		this.curact=this;

	}

	private void setBackgroundSummary(String value) {
		
		String title = "";
		NameFloatingService.galleryBackground = 0;
		if (value.equals("0")) {
			title = getString(R.string.bg_1);
		}
		else if (value.equals("1")) {
			title = getString(R.string.bg_2);
		}
		else if (value.equals("2")) {
			title = getString(R.string.bg_3);
		}
		else if (value.equals("3")) {
			title = getString(R.string.bg_4);
		
		}

		Bg.setSummary(getString(R.string.bg_summary_prefix)
				+ ": " + title);
	
	}
	
	/**
	 * Values other than 100, 50 and 20 give an empty title after the prefix.
	 */
	private void setNameNumberSummary(String value) {
		String title = "";

		if (value.equals("100")) {
			title = getString(R.string.Name_number_many);
		}
		else if (value.equals("50")) {
			title = getString(R.string.Name_number_normal);
		}
		else if (value.equals("20")) {
			title = getString(R.string.Name_number_few);
		}

		Amount.setSummary(getString(R.string.Name_number_summary_prefix)
				+ ": " + title);
	}

	@Override
	public boolean onPreferenceClick(Preference arg0) {
		return false;
	}
}
