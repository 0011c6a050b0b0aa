/*
 * Stands in for com.soundcloud.android.crop.Crop of the customised android-crop copy the project
 * built in (not available). Written from its callers in com.evrotia.diylock.ui.setting and
 * com.evrotia.diylock.widget.UnlockPatternView; only the members they use.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.Shape;

import java.util.ArrayList;

/**
 * Builder for one crop: source picture, output file, aspect. The result comes back to the calling
 * activity's onActivityResult with REQUEST_CROP: RESULT_OK (getOutput gives the written file, and
 * after start(Activity, shape) the extra "shape" holds the chosen shape's name), RESULT_CANCELED,
 * or RESULT_ERROR (getError gives the cause).
 */
public class Crop {

	public static final int REQUEST_PICK = 0x4301;
	public static final int REQUEST_CROP = 0x4302;
	public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

	static final String EXTRA_OUTPUT = "output";
	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_ERROR = "error";
	/** Name of the current shape on the way in, of the chosen shape on the way back. */
	static final String EXTRA_SHAPE = "shape";
	static final String EXTRA_SHAPE_CHOICES = "shape_choices";

	private final Intent mIntent = new Intent();

	public Crop(Uri source) {
		mIntent.setData(source);
	}

	public Crop output(Uri output) {
		mIntent.putExtra(EXTRA_OUTPUT, output);
		return this;
	}

	/** Width:height of the cut area, e.g. 1080, 1920 for a portrait screen. */
	public Crop withAspect(int x, int y) {
		mIntent.putExtra(EXTRA_ASPECT_X, x);
		mIntent.putExtra(EXTRA_ASPECT_Y, y);
		return this;
	}

	public Crop asSquare() {
		return withAspect(1, 1);
	}

	public void start(Activity activity) {
		mIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(mIntent, REQUEST_CROP);
	}

	/**
	 * Crop with a shape screen: the given shape is preselected and the other shapes (but the
	 * delete icons) can be chosen.
	 */
	public void start(Activity activity, Shape shape) {
		ArrayList<String> names = new ArrayList<String>();
		if (shape != null) {
			for (Shape e : Shape.values()) {
				// DeleteArrow and DeleteHeart are the delete key's icons, not picture shapes.
				if (!e.name().startsWith("Delete")) {
					names.add(e.name());
				}
			}
			mIntent.putExtra(EXTRA_SHAPE, shape.name());
		}
		mIntent.putExtra(EXTRA_SHAPE_CHOICES, names.toArray(new String[names.size()]));
		start(activity);
	}

	/** Opens the system picker for one image; the Uri comes back with REQUEST_PICK. */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
		}
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
