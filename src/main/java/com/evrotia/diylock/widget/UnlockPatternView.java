/*
 * Draws a grid of point views from an UnlockPatternAttribute and turns finger strokes across them
 * into an ordered list of point indices, either to unlock or to set a new pattern. Touches go
 * through onTouch to touchEvent, which fills mLinkFlags and mLinkStack on each move and judges the
 * stroke on release, either directly in unlock mode or through the editPatternCode mode machine.
 * The stored pattern is read from SettingData into mPass by initPass and written back as a
 * comma-separated string once confirmed. dispatchDraw turns mLinkStack into line segments drawn
 * beneath the child views. The static sizes are shared by every instance and overwritten on each
 * initView.
 */
package com.evrotia.diylock.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.bean.UnlockPatternAttribute;
import com.evrotia.diylock.bean.UnlockPointAttribute;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.setting.ChooseTextureUtil;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.ui.setting.OnPasswordSetInterface;
import com.evrotia.diylock.ui.setting.SettingTextureActivity;
import com.evrotia.diylock.ui.setting.SettingUnlockPatternActivity;
import com.evrotia.diylock.utils.BitmapUtils;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.diylock.widget.shapeimageview.ShaderImageView;
import com.evrotia.diylock.widget.shapeimageview.SvgImageView;
import com.soundcloud.android.crop.Crop;

import java.util.ArrayList;
import java.util.Stack;

public class UnlockPatternView extends FrameLayout implements
		LifeCycleInterface, android.view.View.OnClickListener,
		View.OnTouchListener, EditUtil.EditInterface, EditUtil.OnClickInterface {

	public final static boolean DEBUG = true;
	/**
	 * A stroke with fewer linked points than this is rejected on release and never compared or
	 * saved.
	 */
	private final static int MIN_UNLOCK_PATTERN_COUNT = 4;
	/**
	 * Pixel size of the pattern area, recomputed from the attribute's layout params in initView.
	 */
	private static int sWidth = 0;
	private static int sHeight = 0;
	private UnlockPatternAttribute mUnlockPatternAttribute;

	public static interface TextureIconChangeListener {
		public void onTextureIconChange(int position);
	}

	/**
	 * Only points with an index below this may fall back to a default icon or texture in
	 * getPointBitmap; setMode makes it 1 in pattern editing and 9 otherwise.
	 */
	private int mMaxDefaultCount = 9;
	public final static int MODE_NONE = 0;
	public final static int MODE_EDIT_PATTERN = 1;
	public final static int MODE_EDIT_UNLOCK = 2;
	public final static int MODE_EDIT_CODE_ONE = 3;
	public final static int MODE_EDIT_CODE_SEC = 4;
	public final static int MODE_EDIT_CODE_DONE = 5;
	public final static int MODE_UNLOCK = 6;
	private int mMode = MODE_NONE;
	/**
	 * Side length in pixels of each square point view; initView resets it to 21.2% of sWidth.
	 */
	private int mPointWidth = (int) (sWidth * 0.245F);
	private ShaderImageView[] mImageViews = new ShaderImageView[9];
	/**
	 * Parallel to mImageViews: true once that point joined the current stroke, so each point is
	 * linked at most once.
	 */
	private boolean[] mLinkFlags = new boolean[mImageViews.length];
	/**
	 * Indices of the points in the order they were linked; compared against mPass and drawn as
	 * connecting lines.
	 */
	private Stack<Integer> mLinkStack = new Stack<Integer>();
	private int mNowX;
	private int mNowY;
	private int mNowWhich = -1;
	/**
	 * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; while set, the last line segment
	 * ends at the finger (mNowX, mNowY).
	 */
	private boolean mOnTouch = false;

	private OnPasswordSetInterface mOnPasswordSetStateChange;

	/**
	 * Posted with a delay after a judged stroke so a wrong or accepted pattern stays visible
	 * briefly; ACTION_DOWN removes it before a new stroke starts.
	 */
	private Runnable mResetStatusRunnable = new Runnable() {

		@Override
		public void run() {
			resetAllStatus();
		}
	};
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The stored pattern as point indices, or, while a new pattern is being set, the first entry
	 * waiting for confirmation.
	 */
	private ArrayList<Integer> mPass = new ArrayList<Integer>();
	private boolean mEditable = false;
	private Bitmap mAddBitmap;

	public UnlockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnlockPatternView(Context context, UnlockPatternAttribute attribute) {
		super(context);
		init(attribute);
	}

	public UnlockPatternView(Context context) {
		super(context);
	}

	/**
	 * Needs an attribute with layout params and point attributes; loads the stored pattern, then
	 * builds the point views and sets up the line paint.
	 */
	public void init(UnlockPatternAttribute attribute) {
		initPass(); // first init pass;
		initView(attribute);
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(ScreenlUtil.dip2pxF(getContext(), 5));
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		invalidate();
	}

	/**
	 * Parses the stored string into mPass; for example "3,4,5," gives [3, 4, 5], while a null
	 * value leaves mPass empty and a non-number part is skipped.
	 */
	private void initPass() {
		String pass = SettingData.getInstance(getContext()).getContentResolver(
				SettingData.SettingKey.SETTING_PATTERN_CODE.toString());
		mPass = new ArrayList<Integer>();

		if (pass == null) {
			return;
		}
		// String.split drops trailing empty strings, so the trailing comma added when saving
		// yields no extra element.
		String[] passes = pass.split(",");
		if (passes == null || passes.length <= 0) {
			return;
		}
		for (String p : passes) {
			if (TextUtils.isEmpty(p)) {
				continue;
			}
			try {
				int value = Integer.parseInt(p);
				mPass.add(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes nothing itself, so update calls removeAllViews first; each point gets one view
	 * centred on its fractional layout position.
	 */
	private void initView(UnlockPatternAttribute attribute) {
		mUnlockPatternAttribute = attribute;
		resetFlag();
		sWidth = ScreenlUtil.dip2px(getContext(),
				attribute.mDiyLayoutParams.mWidth);
		sHeight = ScreenlUtil.dip2px(getContext(),
				attribute.mDiyLayoutParams.mHeight);

		// For example, a 300 px wide area gives (int) (300 * 0.212) = 63 px per point.
		mPointWidth = (int) (sWidth * 0.212F);

		float[] pointFs = attribute.getLayoutPointFs();
		for (int i = 0; i < pointFs.length / 2; i++) {
			UnlockPointAttribute unlockPointAttribute = attribute
					.getPointAttribute(i);
			mImageViews[i] = new SvgImageView(getContext(),
					unlockPointAttribute.mShape);
			mImageViews[i].setImageBitmap(getPointBitmap(i));
			LayoutParams layoutParams = new LayoutParams(mPointWidth,
					mPointWidth, Gravity.LEFT | Gravity.TOP);
			// Centres the view on the point: with x fraction 0.5, sWidth 300 and mPointWidth 63,
			// leftMargin = 150 - 31 = 119.
			layoutParams.leftMargin = (int) ((pointFs[i * 2]) * (sWidth))
					- mPointWidth / 2;
			layoutParams.topMargin = (int) ((pointFs[i * 2 + 1]) * (sHeight))
					- mPointWidth / 2;
			addView(mImageViews[i], layoutParams);
			mImageViews[i].setOnClickListener(this);
			// Points start unclickable so touches reach the pattern logic; setMode enables clicks
			// only in MODE_EDIT_PATTERN.
			mImageViews[i].setClickable(false);
		}
		setOnTouchListener(this);
		setBorderShow(mUnlockPatternAttribute.mShowBorder);
		setShowLines(mUnlockPatternAttribute.mShowPatternLines);
	}

	/**
	 * Tries the template's "Point<i>.png" scaled to the point size, then a default icon or texture
	 * by layout type when i is below mMaxDefaultCount, and finally the shared "add" placeholder.
	 */
	private Bitmap getPointBitmap(int i) {
		String bitmapPath = ConfigUtil.getCurrentTemplatePath(getContext())
				+ assemblyIconName(i);
		Bitmap bitmap = BitmapUtils.getBitmapRequstSize(bitmapPath, mPointWidth,
				mPointWidth);
		if (bitmap == null) {
			if (i < mMaxDefaultCount) {
				// layout type 0: icons, 1: textures
				switch (mUnlockPatternAttribute.mLayoutType) {
				case 1:
					bitmap = BitmapUtils.getBackgroudRequstSize(
							ChooseTextureUtil.getDefaultPatternTextrueList(
									getContext(), i), mPointWidth, mPointWidth);
					break;
				case 0:
					bitmap = BitmapUtils.getBackgroudRequstSize(
							ChooseTextureUtil.getDefaultPatternIconList(
									getContext(), i), mPointWidth, mPointWidth);
					break;
				}

			}
			if (bitmap == null) {
				return getAddBitmap();
			}
		}
		return bitmap;
	}

	/**
	 * Built once and reused for every point lacking an image; it keeps the size mPointWidth had at
	 * first call.
	 */
	private Bitmap getAddBitmap() {
		if (mAddBitmap == null) {
			Bitmap add = BitmapUtils.getBitmapWidthId(getContext(),
					R.drawable.add);
			mAddBitmap = Bitmap.createBitmap(mPointWidth, mPointWidth,
					Bitmap.Config.ARGB_8888);
			Canvas srcCanvas = new Canvas(mAddBitmap);
			srcCanvas.drawColor(0x44000000);
			// The add icon occupies a centred square one third of the point's width, over a tinted
			// background.
			RectF r = new RectF(0, 0, mPointWidth / 3, mPointWidth / 3);
			r.offsetTo(mPointWidth / 2 - r.width() / 2, mPointWidth / 2
					- r.width() / 2);
			srcCanvas.drawBitmap(add, null, r, null);
		}
		return mAddBitmap;
	}

	private void resetFlag() {
		for (int i = 0; i < mLinkFlags.length; i++) {
			mLinkFlags[i] = false;
		}
	}

	/**
	 * Changing mode does not rebuild the views, so a new mMaxDefaultCount only affects bitmaps
	 * after the next update.
	 */
	public void setMode(int mode) {
		mMode = mode;
		switch (mMode) {
		case MODE_NONE:
		case MODE_EDIT_CODE_ONE:
		case MODE_EDIT_CODE_SEC:
		case MODE_UNLOCK:
			mMaxDefaultCount = 9;
			setViewClickable(false);
			break;
		case MODE_EDIT_PATTERN:
			setViewClickable(true);
			mMaxDefaultCount = 1;
			break;
		case MODE_EDIT_UNLOCK: {
			mMaxDefaultCount = 9;
			// With no stored pattern the nested call switches straight to MODE_EDIT_CODE_ONE, so
			// the mode ends there, while this case still goes on to report a password state.
			if (!hasPatternPass()) {
				setMode(MODE_EDIT_CODE_ONE);
			}
			setViewClickable(false);
			// Requires setOnPasswordSetStateChange to have been called before entering this mode;
			// the state code reported depends on two template flags in SettingData.
			if (SettingData.getInstance(getContext()).getBoolean(
					ParserFactory.TEMPLATE_SET[2], false)
					|| SettingData.getInstance(getContext()).getBoolean(
							ParserFactory.TEMPLATE_SET[3], false)) {
				mOnPasswordSetStateChange
						.onChangePasswordState(1);
			} else {
				mOnPasswordSetStateChange
						.onChangePasswordState(4);
			}
			break;
		}
		}
	}

	private void setViewClickable(boolean clickable) {
		for (ImageView v : mImageViews) {
			if (v != null) {
				v.setClickable(clickable);
			}
		}
	}

	public void setBorderShow(boolean isShow) {
		for (ShaderImageView v : mImageViews) {
			if (v != null) {
				// The choice is also written to the attribute so resetAllStatus and update reapply
				// it.
				v.setBorderColor(isShow ? 0x3FFFFFFF : 0x0);
			}
		}
		mUnlockPatternAttribute.mShowBorder = isShow;
	}

	public void setShowLines(boolean show) {
		mUnlockPatternAttribute.mShowPatternLines = show;
		invalidate();
	}

	public int getMode() {
		return mMode;
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		if (context instanceof Activity) {
			Crop.pickImage((Activity) context);
		}
	}

	@Override
	public void onClickEvent(MotionEvent e) {
		if (mUnlockPatternAttribute != null) {
			switch (mUnlockPatternAttribute.mLayoutType) {
			case 1:
				SettingTextureActivity.intent(getContext());
				break;
			default:
				SettingUnlockPatternActivity.intent(getContext());
				break;
			}
		}
	}

	public UnlockPatternAttribute getUnlockPatternAttribute() {
		return mUnlockPatternAttribute;
	}

	public UnlockPointAttribute getPointAttribute(int index) {

		return mUnlockPatternAttribute.getPointAttribute(index);
	}

	public void setShape(Shape shape) {
		mUnlockPatternAttribute.setShape(shape);
		update();
	}

	/**
	 * Rebuilds every point view from the current attribute, which is how shape and image changes
	 * take effect.
	 */
	public void update() {
		removeAllViews();
		initView(mUnlockPatternAttribute);
	}

	/**
	 * For example, index 3 gives "Point3.png", looked up in the current template folder.
	 */
	public static String assemblyIconName(int index) {
		return "Point" + index + ".png";
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mMode == MODE_EDIT_UNLOCK || mMode == MODE_EDIT_CODE_SEC
				|| mMode == MODE_EDIT_CODE_ONE || !mEditable) {
			return touchEvent(event);
		} else {
			return EditUtil.onTouchEvent(getContext(), event, this);
		}
	}

	/**
	 * Always consumes the event so later MOVE and UP events keep arriving for the stroke.
	 */
	public boolean touchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			mOnTouch = false;
			// A stroke below MIN_UNLOCK_PATTERN_COUNT is shown as wrong in every mode and cleared
			// after one second.
			if (reachMatchPattern()) {
				if (MODE_UNLOCK == mMode) {
					if (matchPattern()) {
						UnlockUtil.continueUnlock(getContext());
						resetAllStatus();
					} else {
						markWrong();
						postDelayed(mResetStatusRunnable, 1000);
					}
				} else {
					editPatternCode();
				}
			} else {
				markWrong();
				postDelayed(mResetStatusRunnable, 1000);
			}
		}
			break;
		case MotionEvent.ACTION_DOWN: {
			mOnTouch = true;
			// Cancels a pending reset so it cannot wipe the new stroke midway.
			removeCallbacks(mResetStatusRunnable);
			resetAllStatus();
		}
			break;
		case MotionEvent.ACTION_MOVE:
			mNowX = (int) event.getX();
			mNowY = (int) event.getY();
			// A point is only linked on a move event, so a press that never moves links nothing.
			mNowWhich = which(mNowX, mNowY);

			if (mNowWhich >= 0 && mNowWhich < mImageViews.length) {
				if (!mLinkFlags[mNowWhich]) {
					// first push the implicit middle point between two corners
					if (!mLinkStack.isEmpty() && isCorner(mNowWhich)
							&& isCorner(mLinkStack.lastElement())) {
						// Corners sum to an even number, so the middle index is exact: 0 then 8
						// inserts 4, 0 then 2 inserts 1, and 2 then 6 inserts 4, unless that point
						// is already linked.
						if (!mLinkFlags[(mLinkStack.lastElement() + mNowWhich) / 2]) {
							pushPoint((mLinkStack.lastElement() + mNowWhich) / 2);
						}
					}
					pushPoint(mNowWhich);
				}
			}
			// Redraws on every move, linked or not, so the trailing line follows the finger.
			invalidate();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Setting a pattern runs MODE_EDIT_UNLOCK (check the old one), MODE_EDIT_CODE_ONE (first
	 * entry) and MODE_EDIT_CODE_SEC (confirmation), reporting each step to
	 * mOnPasswordSetStateChange.
	 */
	private void editPatternCode() {
		switch (mMode) {
		case MODE_EDIT_UNLOCK:
			if (hasPatternPass()) {
				if (matchPattern()) {
					setMode(MODE_EDIT_CODE_ONE);
					mOnPasswordSetStateChange.onChangePasswordState(0);
					postDelayed(mResetStatusRunnable, 200);
				} else {
					markWrong();
					Toast.makeText(getContext(), R.string.passcode_error, 0)
							.show();
					postDelayed(mResetStatusRunnable, 1000);
				}
			} else {
				setMode(MODE_EDIT_CODE_ONE);
				// Without a stored pattern the same stroke is handled again as the first entry.
				editPatternCode();
			}
			break;
		case MODE_EDIT_CODE_ONE:
			if (reachMatchPattern()) {
				// The first entry replaces mPass in memory only; nothing is saved until the
				// confirmation matches.
				mPass.clear();
				for (Integer point : mLinkStack) {
					mPass.add(point);
				}
				setMode(MODE_EDIT_CODE_SEC);
				mOnPasswordSetStateChange.onChangePasswordState(2);
				postDelayed(mResetStatusRunnable, 200);
			} else {
				mOnPasswordSetStateChange.onChangePasswordState(0);
			}

			break;
		case MODE_EDIT_CODE_SEC:
			if (matchPattern()) {
				// Saved as comma-terminated indices, for example [0, 4, 8] becomes "0,4,8,", the
				// form initPass reads back.
				StringBuffer sb = new StringBuffer();
				for (Integer p : mPass) {
					sb.append(p).append(",");
				}
				SettingData.getInstance(getContext()).set(
						SettingData.SettingKey.SETTING_PATTERN_CODE.toString(),
						sb.toString());
				setMode(MODE_EDIT_CODE_DONE);
				Toast.makeText(getContext(), R.string.passcode_success, 0)
						.show();
				mOnPasswordSetStateChange.onChangePasswordState(5);
				String currentThemeString = SettingData.getInstance(
						getContext()).getContentResolver(
						SettingData.SettingKey.CurrentTemplate.toString(),
						ParserFactory.TEMPLATE_SET[0]);
				// Marks the current template, or TEMPLATE_SET[0] if none is stored, as true in
				// SettingData.
				SettingData.getInstance(getContext()).setContentResolver(
						currentThemeString, true);
			} else {
				// On mismatch the saved pattern is reloaded into mPass, discarding the first
				// entry, and entry restarts at step one.
				initPass();
				postDelayed(mResetStatusRunnable, 200);
				setMode(MODE_EDIT_CODE_ONE);
				mOnPasswordSetStateChange.onChangePasswordState(3);
			}
			break;

		}
	}

	/**
	 * Records the point in both the flag array and the ordered stack, then pulses it to 1.5 times
	 * its size and back over 500 ms.
	 */
	private void pushPoint(int whichPoint) {
		mLinkFlags[whichPoint] = true;
		mLinkStack.add(whichPoint);
		View view = mImageViews[whichPoint];
		AnimatorSet animSetXY = new AnimatorSet();
		ObjectAnimator objSc = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f,
				1f);

		ObjectAnimator objSc1 = ObjectAnimator.ofFloat(view, "scaleY", 1f,
				1.5f, 1f);

		animSetXY.playTogether(objSc, objSc1);
		animSetXY.setDuration(500);
		animSetXY.start();
	}

	/**
	 * Indices of the four corners when the nine points are numbered row by row in a 3 by 3 grid.
	 */
	private boolean isCorner(int number) {
		return number == 0 || number == 2 || number == 6 || number == 8;
	}

	private void markWrong() {
		if (mPaint != null) {
			mPaint.setColor(0xFFFF8124);
		}
		invalidate();
	}

	/**
	 * Pops every linked index to restore its border, then restores the white line colour and
	 * clears all link flags.
	 */
	private void resetAllStatus() {
		if (mLinkStack != null) {
			while (!mLinkStack.isEmpty()) {
				mImageViews[mLinkStack.pop()]
						.setBorderShow(mUnlockPatternAttribute.mShowBorder);
			}
			mLinkStack.clear();
		}
		if (mPaint != null) {
			mPaint.setColor(Color.WHITE);
		}
		resetFlag();
		invalidate();
	}

	private boolean hasPatternPass() {
		return mPass.size() > 0;
	}

	/**
	 * With no stored pattern any stroke counts as a match; otherwise lengths and each index in
	 * order must agree.
	 */
	private boolean matchPattern() {
		if (hasPatternPass()) {
			if (mLinkStack != null && mLinkStack.size() == mPass.size()) {
				for (int i = 0; i < mLinkStack.size(); i++) {
					if (mLinkStack.get(i) != mPass.get(i)) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
		// no pattern stored yet: anything matches
		return true;
	}

	private boolean reachMatchPattern() {
		return mLinkStack != null
				&& mLinkStack.size() >= MIN_UNLOCK_PATTERN_COUNT;
	}

	/**
	 * Shakes the whole view horizontally by 5 dp, two cycles over 500 ms.
	 */
	public void inputTips() {

		Animation animation = new TranslateAnimation(0, ScreenlUtil.dip2px(
				getContext(), 5), 0, 0);
		animation.setDuration(500);
		animation.setInterpolator(new CycleInterpolator(2f));
		startAnimation(animation);
	}

	/**
	 * Returns the first point whose bounds contain (x, y), or -1 between points.
	 */
	private int which(int x, int y) {
		if (mImageViews != null) {
			for (int i = 0; i < mImageViews.length; i++) {
				if (inViewRange(mImageViews[i], x, y)) {
					return i;
				}
			}
		}

		return -1;
	}

	private boolean inViewRange(View v, int x, int y) {
		if (v != null) {
			// Comparisons are strict, so a touch exactly on an edge hits nothing.
			if (x > v.getLeft() && x < v.getRight() && y > v.getTop()
					&& y < v.getBottom()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setEditable(boolean editable) {
		mEditable = editable;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mEditable) {
			EditUtil.drawEditLayout(canvas, getWidth(), getHeight());
		}
		if (mLinkStack != null && !mLinkStack.isEmpty()
				&& mUnlockPatternAttribute.mShowPatternLines) {
			canvas.drawLines(getPointFs(mLinkStack), mPaint);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Builds four floats per segment for drawLines: for the stack [3, 4, 5] the 12 values describe
	 * 3 to 4, 4 to 5, and 5 to the finger while touching, or a zero-length segment at 5 after
	 * release.
	 */
	private float[] getPointFs(Stack<Integer> linkStack) {
		float[] pointFs = null;
		if (linkStack == null || linkStack.isEmpty()) {
			return pointFs;
		}
		pointFs = new float[linkStack.size() * 4];
		for (int i = 0; i < linkStack.size(); i++) {
			int index = linkStack.get(i);
			if (i > 0) {
				pointFs[i * 4 - 2] = getIndexX(index);
				pointFs[i * 4 - 1] = getIndexY(index);
			}
			if (i < linkStack.size() - 1) {
				pointFs[i * 4 + 0] = getIndexX(index);
				pointFs[i * 4 + 1] = getIndexY(index);
			}
		}
		pointFs[linkStack.size() * 4 - 4] = getIndexX(linkStack.get(linkStack
				.size() - 1));
		pointFs[linkStack.size() * 4 - 3] = getIndexY(linkStack.get(linkStack
				.size() - 1));
		if (mOnTouch) {
			pointFs[linkStack.size() * 4 - 2] = mNowX;
			pointFs[linkStack.size() * 4 - 1] = mNowY;
		} else {
			pointFs[linkStack.size() * 4 - 2] = pointFs[linkStack.size() * 4 - 4];
			pointFs[linkStack.size() * 4 - 1] = pointFs[linkStack.size() * 4 - 3];
		}
		return pointFs;
	}

	/**
	 * Centre of the point view in this layout's coordinates, or 0 if that view is missing.
	 */
	private float getIndexX(int index) {
		if (mImageViews != null && mImageViews.length > 0) {
			View view = mImageViews[index];
			if (view != null) {
				return view.getLeft() + view.getWidth() / 2;
			}
		}
		return 0;
	}

	private float getIndexY(int index) {
		if (mImageViews != null && mImageViews.length > 0) {
			View view = mImageViews[index];
			if (view != null) {
				return view.getTop() + view.getHeight() / 2;
			}
		}
		return 0;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onShow() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	/**
	 * Frees resources held by EditUtil when the owning lifecycle ends.
	 */
	@Override
	public void onDestroy() {
		EditUtil.release();
	}

	@Override
	public void onMonitor(Bundle bundle) {
	}

	public void setOnPasswordSetStateChange(
			OnPasswordSetInterface onStateChange) {
		mOnPasswordSetStateChange = onStateChange;

	}
}
