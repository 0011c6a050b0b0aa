/*
 * Hosts the editable preview of a lock screen theme. onResume calls updateView, which sends pause,
 * stop and destroy to the current children, removes each child except the editWallpaper view, and
 * rebuilds through initView. initView then sends start, show and resume. initView sets
 * ScreenlUtil's shared scale to mScale while it builds the wallpaper, the optional notify tile and
 * each configured widget, and resets it to 1.0 at the end. Widgets that implement
 * EditUtil.EditInterface are switched into edit mode.
 */
package com.evrotia.diylock.ui.setting;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.BaseWidgetAttribute;
import com.evrotia.diylock.bean.DiyLayoutParams;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.WidgetAttributeUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.widget.LifeCycleInterface;
import com.evrotia.diylock.widget.LifeCycleUtil;
import com.evrotia.diylock.widget.SlideUnlockUtil;
import com.evrotia.diylock.widget.UnlockPatternView;
import com.evrotia.diylock.widget.UnlockPinView;
import com.evrotia.goscreenlock.activity.NotifierInfoNewActivity;

import java.util.List;

public class EditThemeLayout extends FrameLayout implements LifeCycleInterface, View.OnTouchListener {

    /**
     * Shrink factor pushed into ScreenlUtil while widgets are created. A new value set through
     * setScaleRate takes effect on the next updateView.
     */
    private float mScale = 0.75f;

    public EditThemeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditThemeLayout(Context context) {
        super(context);

    }

    public void setScaleRate(float scale) {
        this.mScale = scale;
    }

    /**
     * The order matters: old children get their teardown calls while still attached, and the new
     * children receive start, show and resume only after initView has added them.
     */
    public void updateView() {

        // 调用onPause，onStop，onDestroy生命函数
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONPAUSE);
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONSTOP);
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONDESTROY);

        int count = getChildCount();
        // The loop runs backward because removeView shifts the indexes of later children; a
        // forward loop would skip views.
        for (int i = count - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view == null || view.getId() == R.id.editWallpaper) {
                LogUtil.d("EditThemeLayout", "save: " + view.toString());
            } else {
                removeView(view);
                LogUtil.d("EditThemeLayout", "remvoe: " + view.toString());
            }
        }
        // Each rebuild adds a fresh wallpaper ImageView at index 0, below any child that was kept.
        initView();

        // 调用onStart，onShow，onResume生命函数
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONSTART);
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONSHOW);
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONRESUME);

    }

    private void initView() {
        // 设置缩放比
        ScreenlUtil.setScaleRate(getContext(), mScale);

        // 获取所有小部件设置
        List<BaseWidgetAttribute> widgetAttribute = WidgetAttributeUtil
                .getAllWidgetList(getContext());
        // 设置桌面壁纸
        ImageView backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setImageBitmap(WallpaperUtil.getWallpaperBitmapSelectedRandom(getContext()));
        // Index 0 puts the wallpaper first in FrameLayout drawing order, so every widget draws
        // above it.
        addView(backgroundView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // With no widget list only the wallpaper is shown. The CurrentTemplate setting falls back
        // to TEMPLATE_SET[0], so an unset template counts as the default and gets the notify tile.
        if (null == widgetAttribute || widgetAttribute.isEmpty()) {
            // 如果无小部件信息不做处理
        } else {
            // 当前为默认模板时添加磁贴
            if (SettingData
                    .getInstance(getContext())
                    .getContentResolver(SettingData.SettingKey.CurrentTemplate.toString(),
                            ParserFactory.TEMPLATE_SET[0])
                    .endsWith(ParserFactory.TEMPLATE_SET[0]))
                addNotifyView();
            // 添加小部件
            for (BaseWidgetAttribute widgetType : widgetAttribute) {
                // A null view is skipped, but its attribute still updates the slide direction
                // below.
                View view = WidgetFactory.getViewWithVisibility(getContext(), widgetType);

                if (view != null) {
                    // Puts the widget into its edit mode.
                    if (view instanceof EditUtil.EditInterface) {
                        ((EditUtil.EditInterface) view).setEditable(true);
                    }
                    if (view instanceof UnlockPatternView || view instanceof UnlockPinView) {
                        // Only the pattern and pin views are switched to software rendering.
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    addView(view,
                            LayoutParamsUtil.getLayoutParams(getContext(),
                                    widgetType.mDiyLayoutParams));
                }
                // 此处针对滑动解锁做数据处理
                if (widgetType instanceof UnlockSlideAttribute) {
                    // Static state shared outside this class; if several slide attributes appear,
                    // the last one wins.
                    SlideUnlockUtil.sSlideDirection = ((UnlockSlideAttribute) widgetType).mSlideDirection;
                }
            }
        }
        // The scale is restored so views built elsewhere use full size; this line is skipped if
        // anything above throws.
        ScreenlUtil.setScaleRate(getContext(), 1.0f);
    }

    /**
     * Converts a DiyLayoutParams into FrameLayout params and returns null for null input. Sizes go
     * through dip2px only when positive, so 0 and negative values such as MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2) pass through unchanged. Margins are always converted.
     */
    public LayoutParams getLayoutParams(Context context, DiyLayoutParams diyLayoutParams) {
        LayoutParams layoutParams = null;
        if (diyLayoutParams != null) {
            int width = diyLayoutParams.mWidth;
            int height = diyLayoutParams.mHeight;
            // 如果有指定大小，按屏比例缩放处理
            if (width > 0) {
                width = ScreenlUtil.dip2px(context, width);
            }
            if (height > 0) {
                height = ScreenlUtil.dip2px(context, height);
            }
            layoutParams = new FrameLayout.LayoutParams(width, height, diyLayoutParams.mGravity);

            int leftMargin = diyLayoutParams.mLeftMargin;
            int topMargin = diyLayoutParams.mTopMargin;
            int rightMargin = diyLayoutParams.mRightMargin;
            int bottomMargin = diyLayoutParams.mBottomMargin;

            layoutParams.leftMargin = ScreenlUtil.dip2px(context, leftMargin);
            layoutParams.topMargin = ScreenlUtil.dip2px(context, topMargin);
            layoutParams.rightMargin = ScreenlUtil.dip2px(context, rightMargin);
            layoutParams.bottomMargin = ScreenlUtil.dip2px(context, bottomMargin);
        }
        return layoutParams;
    }

    /**
     * Adds a centered wrap-content image that opens NotifierInfoNewActivity when tapped. It is
     * added before the widgets, so they draw above it.
     */
    private void addNotifyView() {
        FrameLayout.LayoutParams eidtprams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eidtprams.gravity = Gravity.CENTER;
        ImageView mEditBtn = new ImageView(getContext());
        mEditBtn.setBackgroundResource(R.drawable.notify_pic);

        addView(mEditBtn, eidtprams);
        if (mEditBtn != null) {
            mEditBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NotifierInfoNewActivity.intent(getContext());
                }
            });
        }
    }

    /**
     * Places a 150 by 150 edit button centered on the widget's bottom-right corner, assuming
     * top-left gravity.
     */
    private void addDragView(DiyLayoutParams DiyLayoutParams, View view) {
        FrameLayout.LayoutParams mDiyLayoutParams = getLayoutParams(getContext(), DiyLayoutParams);
        FrameLayout.LayoutParams eidtprams = new FrameLayout.LayoutParams(150, 150);

        int leftMargin = mDiyLayoutParams.leftMargin;
        // For example, width 200 and leftMargin 40 give 165, so the button spans 165 to 315 and is
        // centered at 240 = 40 + 200. A width of 0 or less falls back to the view's measured
        // width.
        eidtprams.leftMargin = (mDiyLayoutParams.width > 0 ? mDiyLayoutParams.width : view
                .getMeasuredWidth()) + leftMargin - 75;
        int topMargin = mDiyLayoutParams.topMargin;
        eidtprams.topMargin = (mDiyLayoutParams.height > 0 ? mDiyLayoutParams.height : view
                .getMeasuredHeight()) + topMargin - 75;

        eidtprams.gravity = Gravity.LEFT | Gravity.TOP;

        ImageView mEditBtn = new ImageView(getContext());
        mEditBtn.setBackgroundResource(R.drawable.editboxbtn);

        addView(mEditBtn, eidtprams);
    }

    @Override
    public void onStart() {

        LogUtil.d(getClass().getSimpleName(), "onStart");
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onResume() {

        // Rebuilds all children, then also sets a wallpaper bitmap as this layout's own background
        // behind them.
        updateView();
        setBackgroundDrawable(new BitmapDrawable(WallpaperUtil
                .getWallpaperBitmapSelectedRandom(getContext())));
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Clears the static unlock and background widget types held by WidgetAttributeUtil.
        WidgetAttributeUtil.sUnlockWidgetType = null;
        WidgetAttributeUtil.sBackgroundWidgetType = null;
    }

    @Override
    public void onMonitor(Bundle bundle) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("tester", "的司d法和");

        // Returning false leaves the event unconsumed, so it continues to other handlers.
        return false;
    }

}
