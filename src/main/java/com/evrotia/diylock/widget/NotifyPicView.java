/*
 * Shows one notification picture as a shaped image that fills this frame, built from a
 * NotifyPicAttribute. initView decodes the background bitmap once and caches it. Each later call
 * then replaces the single child SvgImageView, using the attribute's shape and border flag.
 * setMode, updateShape and setBorderShow change state and then rebuild through update(). In
 * editable mode, drawing and touch are handed to EditUtil. onDestroy recycles the cached bitmap,
 * and the next rebuild decodes it again.
 */
package com.evrotia.diylock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.diylock.bean.NotifyPicAttribute;
import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.ui.setting.ChooseTextureUtil;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.utils.BitmapUtils;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.widget.shapeimageview.ShaderImageView;
import com.evrotia.diylock.widget.shapeimageview.SvgImageView;

public class NotifyPicView extends FrameLayout implements LifeCycleInterface, View.OnClickListener,
        EditUtil.OnClickInterface, EditUtil.EditInterface {
    private ShaderImageView mShaderImageView;
    private NotifyPicAttribute mAttribute;
    private Bitmap mHeadBitmap;

    public NotifyPicView(Context context) {
        super(context);
        init(null);
    }

    public NotifyPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public NotifyPicView(Context context, NotifyPicAttribute attribute) {
        super(context);
        init(attribute);
    }

    public void init(NotifyPicAttribute Attribute) {
        // setLayerType only exists from API level 11, so older platforms skip it.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        initView(Attribute);
    }

    public void initView(NotifyPicAttribute Attribute) {

        // A null attribute leaves the view unchanged. Because the two Context constructors pass
        // null, update() does nothing on those instances.
        if (Attribute != null) {
            this.mAttribute = Attribute;

            // The layout size is given in dp and converted to pixels. It is used only as the
            // requested size for decoding the bitmap, not for layout.
            mWidth = ScreenlUtil.dip2px(getContext(), Attribute.mDiyLayoutParams.mWidth);
            mHeight = ScreenlUtil.dip2px(getContext(), Attribute.mDiyLayoutParams.mHeight);

            // The bitmap is cached. Rebuilds from setMode, updateShape or setBorderShow reuse it
            // even if mBackground has changed, and it is only decoded again after onDestroy clears
            // it.
            if (mHeadBitmap == null) {
                mHeadBitmap = BitmapUtils
                        .getBitmapRequstSize(ConfigUtil.getCurrentTemplatePath(getContext())
                                + Attribute.mBackground + ".png", mWidth, mHeight);
                // If no template file decodes, the picture falls back to a bundled asset chosen
                // from the same background name.
                if (mHeadBitmap == null) {
                    mHeadBitmap = BitmapUtils.getBitmap(getResources().getAssets(),
                            ChooseTextureUtil.getLoverFile(Attribute.mBackground));
                }
            }
            // The old image view is discarded and a new one is made, so shape and border changes
            // take effect on every rebuild.
            removeAllViews();
            mShaderImageView = new SvgImageView(getContext(), Attribute.mShape);
            mShaderImageView.setImageBitmap(mHeadBitmap);
            addView(mShaderImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mShaderImageView.setBorderShow(Attribute.mShowBorder);
        }

    }

    private boolean mEditable = false;

    @Override
    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    public static final int MODE_EDIT_NULL = -1;
    public static final int MODE_EDIT_SHAPE = 0;
    public static final int MODE_EDIT_PICTURE = 7;

    private int mCurrentMode = MODE_EDIT_NULL;

    /**
     * Stores the mode and rebuilds the child view.
     */
    public void setMode(int mode) {
        mCurrentMode = mode;
        update();
    }

    public void updateShape(Shape shape) {
        if (mAttribute != null) {
            mAttribute.setShape(shape);
        }
        update();
    }

    public void update() {
        initView(mAttribute);
    }

    private int mWidth = 0;
    private int mHeight = 0;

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
        // The field is cleared after recycling, so a later initView decodes a fresh bitmap instead
        // of using a recycled one.
        if (mHeadBitmap != null) {
            mHeadBitmap.recycle();
            mHeadBitmap = null;
        }
    }

    @Override
    public void onMonitor(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The edit layout is drawn before the children, so the image view paints over it.
        if (mEditable) {
            EditUtil.drawEditLayout(canvas, this.getWidth(), this.getHeight());
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mEditable) {
            // While editable, EditUtil decides whether the event is consumed, and the normal View
            // touch handling is bypassed.
            return EditUtil.onTouchEvent(getContext(), event, this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClickEvent(MotionEvent e) {
        if (mAttribute != null) {
            int id = mAttribute.mLayoutType;
            onClick(this);
        }
    }

    public NotifyPicAttribute getNotifyAttribute() {
        return mAttribute;
    }

    public void setBorderShow(boolean isChecked) {
        // The flag is stored in the attribute, so it survives later rebuilds and is read again by
        // initView.
        mAttribute.mShowBorder = isChecked;
        update();
    }

}
