/*
 * Holds the theme's widgets in one full-size layer: WidgetFactory turns each widget attribute into
 * a view, which is placed with that attribute's own layout parameters. While building, the layer
 * keeps the last pattern or pin widget for input tips and copies the slide direction of any
 * slide-unlock attribute into SlideUnlockUtil. When the unlock view is not showing, touches on
 * this layer go to SlideUnlockUtil.slide. On pause the layer is reset, and on destroy
 * SlideUnlockUtil is released.
 */
package com.evrotia.diylock.golockerview;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.diylock.bean.BaseWidgetAttribute;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.widget.LifeCycleInterface;
import com.evrotia.diylock.widget.SlideUnlockUtil;
import com.evrotia.diylock.widget.UnlockPatternView;
import com.evrotia.diylock.widget.UnlockPinView;

import java.util.List;

public class ThemeContentView extends FrameLayout implements LifeCycleInterface{

    /**
     * The last pattern or pin widget built, if any; tipsUnlock passes on to it, and onDestroy
     * drops it.
     */
    private View mUnlockView;



    /**
     * 初始化布局
     * 
     * @param context
     * @param widgetAttributeList
     *            控件属性列表
     */
    public ThemeContentView(Context context,List<BaseWidgetAttribute> widgetAttributeList) {
        super(context);
        initView(widgetAttributeList);
    }

    private void initView(List<BaseWidgetAttribute> widgetAttributeList) {
        ScreenlUtil.init(getContext());

        // A null or empty list leaves the layer empty and SlideUnlockUtil.sSlideDirection
        // untouched.
        if (widgetAttributeList == null || widgetAttributeList.isEmpty()) {
            return;
        }
        
        for (BaseWidgetAttribute widgetAttribute : widgetAttributeList) {
            View view  = WidgetFactory.getView(getContext(), widgetAttribute);
            // A null view is skipped, but its attribute can still set the slide direction below.
            if (view != null) {
                if (view instanceof UnlockPatternView) {
                    mUnlockView = view;
                    mUnlockView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    UnlockPatternView unlockPatternView = (UnlockPatternView) view;
                    unlockPatternView.setMode(6);
                } else if (view instanceof UnlockPinView) {
                    mUnlockView = view;
                    mUnlockView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    UnlockPinView unlockPinView = (UnlockPinView) view;
                    unlockPinView.setMode(6);
                }
                // Views are added in list order, so later widgets draw above earlier ones.
                this.addView(view, LayoutParamsUtil.getLayoutParams(getContext(), widgetAttribute.mDiyLayoutParams));
            }
            
            if (widgetAttribute instanceof UnlockSlideAttribute) {
                // sSlideDirection is static, so the last slide attribute in the list sets the
                // direction that both this view and RootView check.
                SlideUnlockUtil.sSlideDirection =  ((UnlockSlideAttribute) widgetAttribute).mSlideDirection;
            }
        }
    }

    public void tipsUnlock() {
        if (mUnlockView != null) {
            if (mUnlockView instanceof UnlockPinView) {
                UnlockPinView unlockPinView = (UnlockPinView) mUnlockView;
                unlockPinView.inputTips();
            }else if(mUnlockView instanceof UnlockPatternView){
                UnlockPatternView unlockPatternView = (UnlockPatternView) mUnlockView;
                unlockPatternView.inputTips();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d("ThemeContentView", "onTouch");
        // The counterpart of RootView.onTouchEvent: while the unlock widget is hidden and a slide
        // direction other than NONE is set, touches go to SlideUnlockUtil.slide and its result is
        // returned.
        if (!SlideUnlockUtil.sShowUnlockView
                && SlideUnlockUtil.sSlideDirection != null
                && SlideUnlockUtil.sSlideDirection != UnlockSlideAttribute.SlideDirection.NONE) {
            // 监听滑动
            return SlideUnlockUtil.slide(this, event);

        }
        return super.onTouchEvent(event);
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
        // Pausing drops any running animation on this layer and then calls moveView on it with
        // zero offsets, the same call showUnlockView makes on the unlock widget.
        clearAnimation();
        SlideUnlockUtil.moveView(this, 0, 0);
        
    }

    @Override
    public void onStop() {
       
    }

    @Override
    public void onDestroy() {
        // Drops the pattern or pin reference, so tipsUnlock does nothing after destroy.
        mUnlockView = null;
        SlideUnlockUtil.release();
    }

    @Override
    public void onMonitor(Bundle bundle) {
        
    }
}
