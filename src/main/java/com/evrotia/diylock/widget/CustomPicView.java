/*
 * Shows a user-chosen picture clipped to a shape inside a frame, built from a CustomPicAttribute.
 * initView converts the attribute's dp size to pixels, loads the picture into mHeadBitmap and
 * replaces all children with a new SvgImageView for the attribute's shape. setMode, updateShape
 * and setBorderShow all rebuild through update. In edit mode, touches go to EditUtil, whose click
 * callback opens SettingCustomPicActivity with the attribute's tag. onDestroy recycles the bitmap.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.diylock.bean.CustomPicAttribute;
import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.ui.setting.ChooseTextureUtil;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.ui.setting.SettingCustomPicActivity;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.BitmapUtils;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.widget.shapeimageview.ShaderImageView;
import com.evrotia.diylock.widget.shapeimageview.SvgImageView;

public class CustomPicView extends FrameLayout implements LifeCycleInterface, View.OnClickListener, EditUtil.OnClickInterface, EditUtil.EditInterface {
	public final static int MODE_EDIT_SHAPE = 0;
	public final static int MODE_EDIT_PICTURE = 7;
	public final static int MODE_EDIT_NULL = -1;
	
	private ShaderImageView mShaderImageView;
	private Bitmap mHeadBitmap;
	private int mCurrentMode = MODE_EDIT_NULL;
	private CustomPicAttribute mAttribute;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mEditable = false;

	public CustomPicView(Context context) {
		super(context);
		init(null);
	}

	public CustomPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}
	public CustomPicView(Context context, CustomPicAttribute attribute) {
		super(context);
		init(attribute);
	}
	public void init(CustomPicAttribute attribute) {
		// setLayerType exists only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		initView(attribute);

	}
	public void initView(CustomPicAttribute attribute) {
		// A null attribute leaves the view exactly as it was.
		if (null != attribute) {
			mAttribute = attribute ;
			mWidth =  ScreenlUtil.dip2px(getContext(), attribute.mDiyLayoutParams.mWidth);
			mHeight =  ScreenlUtil.dip2px(getContext(), attribute.mDiyLayoutParams.mHeight);

			// The picture loads only while mHeadBitmap is null, so a rebuild after mBackground
			// changes keeps the earlier picture until onDestroy clears it. The template file named
			// by mBackground plus .png is tried first. If that yields null, ChooseTextureUtil's
			// file for the same name is used.
			if(mHeadBitmap == null){
				mHeadBitmap = BitmapUtils.getBitmapRequstSize(ConfigUtil.getCurrentTemplatePath(getContext())+attribute.mBackground+".png",mWidth, mHeight);
				if(mHeadBitmap == null){
					mHeadBitmap = BitmapUtils.getBackgroudRequstSize(ChooseTextureUtil.getLoverFile(attribute.mBackground),mWidth, mHeight);
				}
			}
			// Clearing old children first leaves one image view per rebuild.
			removeAllViews();
			mShaderImageView = new SvgImageView(getContext(),attribute.mShape);
			mShaderImageView.setImageBitmap(mHeadBitmap);
			// -1 is MATCH_PARENT for both width and height, so the image fills the frame.
			addView(mShaderImageView,-1,-1);
			mShaderImageView.setBorderShow(attribute.mShowBorder);
		}

	}
	
	@Override
	public void setEditable(boolean isEdit) {
		mEditable = isEdit;
	}
	public void setMode(int mode) {
		mCurrentMode = mode;
		update();
	}
	public void updateShape(Shape shape) {
		// Without an attribute the shape is not stored, and update does nothing.
		if(mAttribute != null){
			mAttribute.setShape(shape);
		}
		update();
	}

	public void update() {

		initView(mAttribute);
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

	@Override
	public void onDestroy() {
		// Set to null after recycling, so a later initView loads a fresh bitmap instead of reusing
		// a recycled one.
		if(mHeadBitmap != null){
			mHeadBitmap.recycle();
			mHeadBitmap = null;
		}
	}
	@Override
	public void onClick(View v) {
		intent(getContext());
	}
	public void intent(Context context) {
		Intent intent = new Intent(context, SettingCustomPicActivity.class);
		// mAttribute must be set, or this throws NullPointerException.
		intent.putExtra("tag", mAttribute.mTag);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent, ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(mEditable) {
			EditUtil.drawEditLayout(canvas, getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mEditable ? EditUtil.onTouchEvent(getContext(), event, this):super.onTouchEvent(event);
	}
	@Override
	public void onClickEvent(MotionEvent e) {

		// Without an attribute, an edit-mode tap does nothing; otherwise it opens the settings
		// screen.
		if (mAttribute != null) {
			int mLayoutType = mAttribute.mLayoutType;

				onClick(this);

		}
	}
	@Override
	public void onMonitor(Bundle bundle) {
		
	}
	public CustomPicAttribute getCustomAttribute() {
		return mAttribute;
	}
	public void setBorderShow(boolean isCheched) {
			// mAttribute must be non-null. The flag is stored in the attribute, so the rebuilt
			// image view picks it up.
			mAttribute.mShowBorder = isCheched;
			update();
	}

}
