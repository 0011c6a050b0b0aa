/*
 * Stands in for the crop screen of the customised android-crop copy the project built in (not
 * available). Started only by Crop.start; layouts crop__activity_crop (plain crop) and
 * crop__activity_cropshape (crop plus shape choice).
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.SettingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts the centred area of the asked aspect out of the picked image and shows it. Done writes it to
 * the output Uri (PNG when the name ends in ".png", JPEG otherwise) and returns RESULT_OK with that
 * Uri; Cancel returns RESULT_CANCELED; a picture that can't be read or written returns
 * Crop.RESULT_ERROR with the cause. With a shape, a grid of shape names lets the user keep or change
 * it, and its name goes back in the "shape" extra; a check box stores whether the picture and shape
 * go to all the unlock points.
 */
public class CropImageActivity extends Activity {

	private Uri mOutput;
	private Bitmap mCropped;
	private String[] mShapeNames;
	private GridView mShapeGrid;
	private CheckBox mApplyAll;
	private final String mApplyAllKey = SettingData.SettingKey.ApplyCurrentPictureAndShapeToAllUnlockPoint.toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mOutput = intent.getParcelableExtra(Crop.EXTRA_OUTPUT);
		mShapeNames = intent.getStringArrayExtra(Crop.EXTRA_SHAPE_CHOICES);

		if (mShapeNames != null) {
			setContentView(R.layout.crop__activity_cropshape);
			mShapeGrid = (GridView) findViewById(R.id.shape_gridview);
			mShapeGrid.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice, mShapeNames));
			mShapeGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			String current = intent.getStringExtra(Crop.EXTRA_SHAPE);
			for (int i = 0; i < mShapeNames.length; i++) {
				if (mShapeNames[i].equals(current)) {
					mShapeGrid.setItemChecked(i, true);
				}
			}
			mApplyAll = (CheckBox) findViewById(R.id.checkbox);
			mApplyAll.setChecked(SettingData.getInstance(this).getBoolean(mApplyAllKey, false));
		} else {
			setContentView(R.layout.crop__activity_crop);
		}

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		try {
			Bitmap picture = decode(intent.getData());
			mCropped = cropCentre(picture, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0),
					intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
			((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mCropped);
		} catch (Exception e) {
			fail(e);
		}
	}

	private void save() {
		OutputStream out = null;
		try {
			String name = mOutput.getLastPathSegment();
			boolean png = name != null && name.toLowerCase().endsWith(".png");
			out = openOutput(mOutput);
			if (!mCropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("Could not write " + mOutput);
			}
		} catch (Exception e) {
			close(out);
			fail(e);
			return;
		}
		close(out);

		Intent result = new Intent().putExtra(Crop.EXTRA_OUTPUT, mOutput);
		if (mShapeGrid != null) {
			int checked = mShapeGrid.getCheckedItemPosition();
			String current = getIntent().getStringExtra(Crop.EXTRA_SHAPE);
			result.putExtra(Crop.EXTRA_SHAPE,
					checked >= 0 && checked < mShapeNames.length ? mShapeNames[checked] : current);
			SettingData.getInstance(this).set(mApplyAllKey, mApplyAll.isChecked());
		}
		setResult(RESULT_OK, result);
		finish();
	}

	private void fail(Throwable error) {
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, error));
		finish();
	}

	private Bitmap decode(Uri source) throws IOException {
		InputStream in = openInput(source);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			close(in);
		}
		if (bitmap == null) {
			throw new IOException("Could not decode " + source);
		}
		return bitmap;
	}

	/**
	 * The largest centred area of aspect x:y; the whole picture when no aspect is given. For
	 * example 1:1 on 400x300 gives the 300x300 area starting at (50, 0).
	 */
	static Bitmap cropCentre(Bitmap picture, int x, int y) {
		int w = picture.getWidth();
		int h = picture.getHeight();
		if (x <= 0 || y <= 0) {
			return picture;
		}
		int cw = w;
		int ch = h;
		if ((long) w * y > (long) h * x) {
			cw = (int) Math.max(1, (long) h * x / y);
		} else {
			ch = (int) Math.max(1, (long) w * y / x);
		}
		if (cw == w && ch == h) {
			return picture;
		}
		return Bitmap.createBitmap(picture, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}

	private InputStream openInput(Uri uri) throws FileNotFoundException {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return new FileInputStream(uri.getPath());
		}
		return getContentResolver().openInputStream(uri);
	}

	private OutputStream openOutput(Uri uri) throws FileNotFoundException {
		if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			File file = new File(uri.getPath());
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			return new FileOutputStream(file);
		}
		return getContentResolver().openOutputStream(uri);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
