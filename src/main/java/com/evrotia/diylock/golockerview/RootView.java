/*
 * Builds and runs a full-screen lock layer: a random wallpaper at the back, a ThemeContentView
 * holding the theme's widgets, an unlock widget kept hidden until needed, a notification info
 * panel and, on first use of the system template, a setting button with a one-time guide overlay.
 * The host drives it through the GoLockerInterface lifecycle calls, and each one is passed on to
 * the children through LifeCycleUtil and, where present, to InfoManager. Whether a touch slides
 * the content or slides the unlock widget back depends on static flags in SlideUnlockUtil, which
 * showUnlockView and hideUnlockView flip. onDestroy clears several static fields so the next
 * instance starts fresh, and it expects onStart to have registered the time-tick receiver first.
 */
package com.evrotia.diylock.golockerview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.BaseWidgetAttribute;
import com.evrotia.diylock.bean.UnlockSlideAttribute;
import com.evrotia.diylock.info.InfoContainer;
import com.evrotia.diylock.info.InfoManager;
import com.evrotia.diylock.info.ViewHelper;
import com.evrotia.diylock.notifier.bean.InfoBaseBean;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.utils.Config;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.WidgetAttributeUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.widget.LifeCycleUtil;
import com.evrotia.diylock.widget.SlideUnlockUtil;
import com.evrotia.diylock.widget.UnlockPatternView;
import com.evrotia.diylock.widget.UnlockPinView;

import java.util.ArrayList;
import java.util.List;

public class RootView extends FrameLayout implements GoLockerInterface,
        InfoContainer.InfoShowListerner, SlideUnlockUtil.UnlockControlInterface {
    private List<InfoBaseBean> mBaseBeans;
    private InfoContainer mInfoView; // 信息容器
    private boolean mIsShowInfo = false; // 是否播放信息
    /**
     * Height in pixels of the info panel, fixed in addContent; showAnimation starts the panel this
     * far above its resting place so that it slides down into view.
     */
    private int mInfoH;
    private View mUnlockView;
    private ThemeContentView mThemeContentView;
    private InfoManager mInfoManager;
    private BroadcastReceiver mReceiver = null;
    private GuideView mGuideView;
    private SettingButtonView mSettingButtonView;
    /**
     * Top margin of the info panel as set by the most recent addContent, with the status bar
     * included on SDK 19 and later; being static, it is shared by all RootView instances.
     */
    public static int sMarginTop;

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RootView(Context context) {
        super(context);
        initView();
    }

    /**
     * Builds the layers in stacking order: the wallpaper at index 0, then the theme content with
     * the hidden unlock widget and the info panel above it, then the setting button and guide last
     * so they draw on top.
     */
    private void initView() {
        LogUtil.d("RootView", "initView");
        // ScreenlUtil is initialised first because addContent reads screen sizes, scale and bar
        // heights from it.
        ScreenlUtil.init(getContext());
        addBackground(); // 背景层
        addContent(); // 主要层

        // 引导层
        if (SettingData
                .getInstance(getContext())
                .getContentResolver(
                        SettingData.SettingKey.CurrentTemplate.toString(),
                        ParserFactory.TEMPLATE_SET[0])
                .endsWith(ParserFactory.TEMPLATE_SET[0])) {
            // 如果是系统template，并且引导没有显示过

            if (!SettingData
                    .getInstance(getContext())
                    .getBoolean(SettingData.SettingKey.ISSHOWGUIDE.toString(),
                            false)) {
                // The current template setting defaults to TEMPLATE_SET[0], so an unset value
                // counts as the system template; the guide appears only while ISSHOWGUIDE is
                // false, and setting it to true right afterwards means it appears once.
                addSettingButton();
                addGuide();
                // 标识引导已经显示过
                SettingData.getInstance(getContext().getApplicationContext())
                        .set(SettingData.SettingKey.ISSHOWGUIDE.toString(),
                                true);
            }
        }
    }

    // 添加背景层
    private void addBackground() {
        // Picks a random wallpaper and centre-crops it so it fills the whole root at child index
        // 0, behind every other layer.
        ImageView bgImgView = new ImageView(getContext());
        bgImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = WallpaperUtil.getNextWallpaperBitmapSelectedRandom(getContext());
        bgImgView.setImageBitmap(bitmap);
        addView(bgImgView, 0, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // 添加主要层
    private void addContent() {
        // 获取需要的控件属性
        List<BaseWidgetAttribute> baseWidgetAttributeList = WidgetAttributeUtil
                .getNeedWidgetListAndAddExtraSlideUnlock(getContext());
        // 实例化主要层
        mThemeContentView = new ThemeContentView(getContext(),
                baseWidgetAttributeList);
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.TOP);
        // 添加下面的虚拟键的距离
        frameParams.bottomMargin += ScreenlUtil.getNavBarHeight(getContext());
        this.addView(mThemeContentView, frameParams);
        // The unlock widget is added after the content so it stacks above it, then hidden until
        // showUnlockView; mUnlockView stays null when no unlock widget type is configured.
        addUnlockView();
        if (mUnlockView != null) {
            mUnlockView.setVisibility(View.GONE);
        }
        // 添加信息层
        int top = ScreenlUtil.dip2px(160f);
        // The top reserve is 160dp, or 200dp on screens at least 720px wide whose scale is below
        // 2.
        if (ScreenlUtil.getScreenWidth() >= 720 && ScreenlUtil.getScale() < 2) {
            top = ScreenlUtil.dip2px(200f);
        }

        // The bottom reserve is 160dp, or 130dp on screens at most 480px wide.
        int bottom = ScreenlUtil.dip2px(160f);
        if (ScreenlUtil.getScreenWidth() <= 480) {
            bottom = ScreenlUtil.dip2px(130f);
        }

        // The panel gets the height the two reserves leave; for example, a 1920px-high screen with
        // 400px reserved at top and 400px at bottom gives mInfoH 1120. The status bar is added to
        // top only after this, so it moves the panel down without shrinking it.
        mInfoH = ScreenlUtil.getScreenHeight() - top - bottom;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                mInfoH);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 19) {
            top += ScreenlUtil.getStatusBarHeight(getContext());
        }

        sMarginTop = top;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.topMargin = top;

        // The same list object is handed to both InfoContainer and InfoManager.
        mBaseBeans = new ArrayList<InfoBaseBean>();
        mInfoView = new InfoContainer(getContext(), mBaseBeans);
        mInfoView.setLayoutParams(params);
        // The panel starts fully transparent; startShow(true) fades it in and startShow(false)
        // makes it transparent again.
        ViewHelper.setAlpha(mInfoView, 0);
        // 系统template且开启了信息通知栏时才添加信息层
        if (SettingData
                .getInstance(getContext())
                .getContentResolver(
                        SettingData.SettingKey.CurrentTemplate.toString(),
                        ParserFactory.TEMPLATE_SET[0])
                .endsWith(ParserFactory.TEMPLATE_SET[0])
                && SettingData.getInstance(getContext()).getBoolean(
                        SettingData.SettingKey.OPEN_NOTIFY.toString(), true)) {
            // The panel is attached and given this RootView as its show listener only for the
            // system template with notifications on, which defaults to true; otherwise the panel
            // and the InfoManager below are still built, but the panel is never added to the view
            // tree.
            this.addView(mInfoView);
            mInfoView.setLiserner(this);
        }

        mInfoManager = new InfoManager(mBaseBeans, mInfoView);

        // InfoManager also acts as the panel's animation listener, so the panel and the manager
        // each hold the other.
        mInfoView.setAnimationLiserner(mInfoManager);
    }

    private void addSettingButton() {
        // A 52dp square in the top-right corner, pushed down below the status bar.
        mSettingButtonView = new SettingButtonView(getContext());
        int size = ScreenlUtil.dip2px(getContext(), 52f);
        LayoutParams frameParams = new LayoutParams(size, size, Gravity.RIGHT
                | Gravity.TOP);
        int status = ScreenlUtil.getStatusBarHeight(getContext());
        frameParams.topMargin += status;
        this.addView(mSettingButtonView, frameParams);
    }

    // 添加引导层
    private void addGuide() {
        mGuideView = new GuideView(getContext());
        // The radius of 26dp is half the setting button's 52dp size, and the centre (screen width
        // minus the radius, status bar plus the radius) is the centre of that button, so the
        // guide's mask circle sits exactly over the button.
        int radis = ScreenlUtil.dip2px(getContext(), 26f);
        int status = ScreenlUtil.getStatusBarHeight(getContext());
        int posX = ScreenlUtil.getScreenWidth(getContext()) - radis;
        mGuideView.setMaskCircle(posX, radis + status, radis);
        this.addView(mGuideView,
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showUnlockView() {
        // Does nothing when no unlock widget type is configured, and sShowUnlockView is left
        // unchanged in that case.
        if (WidgetAttributeUtil.sUnlockWidgetType == null) {
            return;
        }
        // Setting this flag switches touch handling: RootView.onTouchEvent now takes swipes that
        // hide the unlock widget, and ThemeContentView stops taking slides.
        SlideUnlockUtil.sShowUnlockView = true;
        if (mUnlockView != null) {
            mUnlockView.setVisibility(View.VISIBLE);
            // Starts the pop-in layout animation that addUnlockView attaches to pattern and pin
            // widgets.
            if (mUnlockView instanceof ViewGroup) {
                ((ViewGroup) mUnlockView).startLayoutAnimation();
            }
            // Slides the widget up from 150dp below its place to its place over 700ms, slowing as
            // it arrives.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, ScreenlUtil.dip2px(getContext(), 150),
                    Animation.ABSOLUTE, 0);
            translateAnimation.setDuration(700);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            SlideUnlockUtil.moveView(mUnlockView, 0, 0);
            mUnlockView.startAnimation(translateAnimation);
        }
        // The setting button fades out while the unlock widget is showing and comes back in
        // hideUnlockView.
        if (mSettingButtonView != null) {
            mSettingButtonView.hide();
        }

    }

    // 添加解锁控件
    private void addUnlockView() {
        // In that case mUnlockView stays null, which every other method that uses it checks for.
        if (WidgetAttributeUtil.sUnlockWidgetType == null) {
            return;
        }
        mUnlockView = WidgetFactory.getView(getContext(),
                WidgetAttributeUtil.sUnlockWidgetType);
        mUnlockView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (mUnlockView instanceof UnlockPatternView) {
            UnlockPatternView unlockPatternView = (UnlockPatternView) mUnlockView;
            unlockPatternView.setLayoutAnimation(AnimationUtils
                    .loadLayoutAnimation(getContext(),
                            R.anim.layout_animation_pop_in));
            unlockPatternView.setMode(6);
        } else if (mUnlockView instanceof UnlockPinView) {
            UnlockPinView unlockPinView = (UnlockPinView) mUnlockView;
            unlockPinView.setLayoutAnimation(AnimationUtils
                    .loadLayoutAnimation(getContext(),
                            R.anim.layout_animation_pop_in));
            unlockPinView.setMode(6);
        }
        // The position comes from the widget type's own layout parameters, with the navigation bar
        // height added to the bottom margin just as for the content layer.
        LayoutParams layoutParams = LayoutParamsUtil.getLayoutParams(
                getContext(),
                WidgetAttributeUtil.sUnlockWidgetType.mDiyLayoutParams);
        // 添加下面的虚拟键的距离
        layoutParams.bottomMargin += ScreenlUtil.getNavBarHeight(getContext());
        addView(mUnlockView, layoutParams);
    }

    @Override
    public void hideUnlockView() {
        // Undoes what showUnlockView changed: clears the flag so ThemeContentView takes slides
        // again, stops running animations, makes the content visible, hides the unlock widget and
        // brings back the setting button.
        SlideUnlockUtil.sShowUnlockView = false;
        if (mThemeContentView != null) {
            mThemeContentView.clearAnimation();
            mThemeContentView.setVisibility(View.VISIBLE);
        }
        if (mUnlockView != null) {
            mUnlockView.clearAnimation();
            mUnlockView.setVisibility(View.GONE);
        }
        if (mSettingButtonView != null) {
            mSettingButtonView.show();
        }
        UnlockUtil.cleanUnockInfo();
    }

    @Override
    public void tipsUnlock() {
        if (mThemeContentView != null) {
            mThemeContentView.tipsUnlock();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the unlock widget is showing and a slide direction other than NONE is set, every
        // touch goes to SlideUnlockUtil.hideUnlockView along with the unlock widget and the
        // content, and its result is returned; otherwise the default FrameLayout handling applies.
        if (SlideUnlockUtil.sShowUnlockView
                && SlideUnlockUtil.sSlideDirection != null
                && SlideUnlockUtil.sSlideDirection != UnlockSlideAttribute.SlideDirection.NONE) {
            // 监听滑动
            return SlideUnlockUtil.hideUnlockView(mUnlockView,
                    mThemeContentView, event);

        }
        return super.onTouchEvent(event);

    }

    @Override
    public void onStart(Bundle bundle) {
        LogUtil.d("RootView", "onStart");
        // Config is initialised from the bundle before anything else, ahead of the sIsUseCache
        // check at the end.
        Config.init(bundle);
        // 初始化广播
        initReceiver();
        // The receiver is created and registered here and unregistered in onDestroy, so onDestroy
        // has to follow onStart.
        registerReceiver();
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONSTART);
        // Registers this view for unlock-control callbacks from SlideUnlockUtil; onDestroy sets it
        // back to null.
        SlideUnlockUtil.setsUnlockControlInterface(this);
        if (mInfoManager != null) {
            mInfoManager.onStart(bundle);
        }

        // 如果不是已缓存方法过来，则先调onShow()
        if (!Config.sIsUseCache) {
            // When the host did not come through its cached path, onShow is called here right
            // away; otherwise the host is left to call it.
            this.onShow();
        }
    }

    @Override
    public void onShow() {
        LogUtil.d("RootView", "onShow");
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONSHOW);
    }

    @Override
    public void onResume() {
        LogUtil.d("RootView", "onResume");
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONRESUME);
        if (mInfoManager != null) {
            mInfoManager.onResume();
        }
    }

    @Override
    public void onPause() {
        // InfoManager is paused before the children, which is the reverse of the order in
        // onResume.
        if (mInfoManager != null) {
            mInfoManager.onPause();
        }
        LogUtil.d("RootView", "onPause");
        // Every pause resets the screen to the content layer with the unlock widget hidden.
        hideUnlockView();
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONPAUSE);
    }

    @Override
    public void onStop() {
        if (mInfoManager != null) {
            mInfoManager.onStop();
        }
        LogUtil.d("RootView", "onStop");
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONSTOP);
    }

    @Override
    public void onDestroy() {
        if (mInfoManager != null) {
            mInfoManager.onDestroy();
        }
        LogUtil.d("RootView", "onDestroy");
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONDESTROY);
        // Clears the callback, the static widget types and the template name, which are shared
        // across instances, so a later RootView starts from a fresh state.
        SlideUnlockUtil.setsUnlockControlInterface(null);
        WidgetAttributeUtil.sUnlockWidgetType = null;
        WidgetAttributeUtil.sBackgroundWidgetType = null;
        ConfigUtil.sCurrentTemplateName = null;
        // Relies on onStart having run, because mReceiver is only set by initReceiver.
        unregisterReceiver();
    }

    private void initReceiver() {
        // Only ACTION_TIME_TICK is registered, which the system sends once a minute; the work is
        // posted to this view's UI queue, and any exception in it is caught and printed so that
        // one failed refresh does not stop later ticks.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    // 每分钟更新时间

                    RootView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mInfoView != null) {
                                    mInfoView.updateInfoShowtime();
                                }
                                if (mInfoManager != null) {
                                    mInfoManager.onRefresh();
                                }
                                RootView.this.invalidate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Registered on the view's context; unregisterReceiver uses the same context to remove it.
        getContext().registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public void onMonitor(Bundle bundle) {
        // The children receive the monitor bundle before InfoManager does.
        LifeCycleUtil.callChildViewMethod(this, LifeCycleUtil.LifeCycleName.ONMONITOR, bundle);
        LogUtil.i("czm", "onMonitor是的方式");
        if (mInfoManager != null) {
            mInfoManager.onMonitor(bundle);
        }
    }

    private boolean mIsTouchInfo = false;

    /**
     * A true present fades and slides the info panel in; false hides it at once by alpha alone and
     * leaves its translation where it was.
     */
    @Override
    public void startShow(boolean present) {
        if (present) {
            mIsShowInfo = true;
            showAnimation();
        } else {
            mIsShowInfo = false;
            ViewHelper.setAlpha(mInfoView, 0);
        }
        this.invalidate();

    }

    private void showAnimation() {
        // Built with smoothness 1 and a duration of 200ms; the listener receives the elapsed
        // fraction of the duration directly.
        SmoothAnimator amAnimator = new SmoothAnimator(1f, 200);
        amAnimator.setListener(new SmoothAnimatorListerner() {

            @Override
            public void onAnimStart() {
            }

            @Override
            public void onAnimStop() {
                mInfoView.setInfoBeanDone(true, 0);

            }

            @Override
            public void onAnimUpdate(float present) {
                // At fraction p the panel sits mInfoH*(1-p) above its place with alpha p; for
                // example, at p 0.5 with mInfoH 1120 it is 560px up and half transparent.
                ViewHelper.setTranslationY(mInfoView, -mInfoH * (1 - present));
                ViewHelper.setAlpha(mInfoView, present);
                invalidate();
            }

        });
        amAnimator.start();
    }

    /**
     * Deceleration-acceleration animating handling operation.
     * 
     */
    public class SmoothAnimator implements Runnable {
        /**
         * Coefficients of the three pieces of transform, derived from alpha in the constructor.
         */
        private float mA, mB, mC, mD;
        private float mDurationF;
        private float mAlpha;
        protected long mStartTime;

        /**
         * Checked at the start of each frame; once it is set, the animator stops reposting itself
         * and never calls onStop.
         */
        private boolean mCanceled;
        private SmoothAnimatorListerner mListerner;

        public void setListener(SmoothAnimatorListerner listerner) {
            mListerner = listerner;
        }

        /**
         * 
         * @param alpha
         *            Smoothness factor.
         * @param duration
         *            Animating time.
         */
        public SmoothAnimator(float alpha, int duration) {
            mAlpha = alpha;
            mDurationF = duration;

            // With alpha 0.25 these come out as mD = mA ≈ 2.667, mB ≈ -0.167 and mC ≈ 1.333, which
            // makes the pieces meet: at 0.25 the parabola and the line both give about 0.167.
            mD = 1.0f / (2.0f * alpha * (1.0f - alpha));
            mA = mD;
            mB = alpha / (2.0f * (alpha - 1.0f));
            mC = 1.0f / (1.0f - alpha);

        }

        /**
         * Positive correlation: f(0) = 0, f(1) = 1;
         * 
         * @param present
         *            Animating time invariance factor.
         * @return Output to view animating time invariance factor by applying
         *         the transform function.
         */
        public float transform(float present) {
            // A piecewise ease: a parabola from 0 below alpha, a straight line between alpha and
            // 1-alpha, and a mirrored parabola ending at 1; for example, with alpha 0.25,
            // transform(0.1) = 2.667*0.01 ≈ 0.027 and transform(0.5) = -0.167 + 1.333*0.5 = 0.5.
            final float alpha = mAlpha;
            if (present < alpha)
                return mA * present * present;
            final float beta = 1.0f - alpha;
            if (present < beta)
                return mB + mC * present;
            return 1 - mD * (present - 1.0f) * (present - 1.0f);
        }

        public void start() {

            // Records the start time and notifies the listener, then posts the first frame to
            // RootView's queue; each frame after that reposts itself.
            mStartTime = SystemClock.uptimeMillis();
            mCanceled = false;
            onStart();
            RootView.this.post(this);
        }

        public void cancel() {
            mCanceled = true;
        }

        public void onStart() {
            if (mListerner != null) {
                mListerner.onAnimStart();
            }
        }

        public void onUpdate(float present, float zoom) {
            if (mListerner != null) {
                mListerner.onAnimUpdate(present);
            }
        }

        public void onStop() {
            if (mListerner != null) {
                mListerner.onAnimStop();
            }
        }

        @Override
        public void run() {
            if (mCanceled) {
                return;
            }

            // The elapsed fraction of the duration; for example, 100ms into a 200ms run gives 0.5.
            final float period = (SystemClock.uptimeMillis() - mStartTime)
                    / mDurationF;

            // The final frame always reports exactly 1 before onStop, so the view ends at its rest
            // state even when a frame arrives late.
            if (period >= 1) {
                onUpdate(1, 1);
                onStop();
                return;
            }

            final float zoomValue = transform(period);

            // The listener receives the linear fraction, while the eased value goes to onUpdate as
            // zoom.
            onUpdate(period, zoomValue);

            // Reposts itself so it runs again on a later pass of the view's message queue.
            RootView.this.post(this);
        }

    }

    /**
     * Callbacks for SmoothAnimator; onAnimUpdate receives the fraction from 0 to 1.
     */
    public interface SmoothAnimatorListerner {

        public void onAnimStart();

        public void onAnimUpdate(float prcent);

        public void onAnimStop();
    }

}
