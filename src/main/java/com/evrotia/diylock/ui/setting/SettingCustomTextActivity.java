/*
 * Lets the user edit the custom text widget. It shows a centered preview built from the stored
 * CustomText attribute, plus a two-page pager of color and typeface selectors under matching tabs.
 * Selector callbacks write the choice into the preview's attribute and call update(), and tapping
 * the preview switches it into input mode. finish() saves the edited attribute under the
 * CustomText key, but first copies back the stored gravity and margins, so editing here changes
 * how the text looks, not where it sits.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.CustomTextAttribute;
import com.evrotia.diylock.bean.DiyLayoutParams;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.ui.setting.selector.ColorSelectorView;
import com.evrotia.diylock.ui.setting.selector.OnColorChangeListener;
import com.evrotia.diylock.ui.setting.selector.OnTypefaceChangeListener;
import com.evrotia.diylock.ui.setting.selector.TypefaceSelectorView;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.WidgetFactory;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.CustomTextView;

import java.util.Arrays;

public class SettingCustomTextActivity extends Activity implements OnColorChangeListener, OnTypefaceChangeListener {

    /**
     * Pages are created fresh in instantiateItem and removed in destroyItem. The page view itself
     * is returned as the key, which is why isViewFromObject compares by identity.
     */
    public class SlidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Two pages, matching the two cases below and the two tab titles set in initViewPager.
            // A position outside 0–1 returns null.
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    // The activity listens to both selectors, so color and typeface choices arrive
                    // in onColorChange and onTypefaceChange.
                    ColorSelectorView colorSelectorView = new ColorSelectorView(SettingCustomTextActivity.this);
                    colorSelectorView.setOnColorChangeListener(SettingCustomTextActivity.this);
                    container.addView(colorSelectorView);
                    view = colorSelectorView;
                    break;
                case 1:
                    TypefaceSelectorView typefaceSelectorView = new TypefaceSelectorView(getApplicationContext());
                    typefaceSelectorView.setText("Slide");
                    typefaceSelectorView.setOnTypefaceChange(SettingCustomTextActivity.this);
                    container.addView(typefaceSelectorView);
                    view = typefaceSelectorView;
                    break;
                default:
                    break;
            }

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

    }

    private CustomTextView mCustomView;
    private ParserFactory mParserFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_custom_text_layout);

        // 设置字体
        CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");

        // 初始化参数
        mParserFactory = new ParserFactory(this).build();
        // 初始化标题
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.setting_custom_title);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setBackgroundDrawable(new LDrawable());

        // 设置背景图片
        ImageView backgroundView = (ImageView) findViewById(R.id.backgroundView);
        Bitmap wallpaper = WallpaperUtil.getWallpaperBitmapSelectedRandom(getApplicationContext());
        backgroundView.setImageBitmap(wallpaper);

        initViewPager();

        CustomTextAttribute textAttribute = (CustomTextAttribute) mParserFactory
                .getWidgetAttribute(getApplicationContext(), WidgetType.CustomText.toString());
        updateCustomView(textAttribute);
    }

    /**
     * Installs a touch listener on the decor view that clears focus and hides the keyboard for the
     * focused view. Returning false leaves the touch unconsumed.
     */
    public void autoHideSoftInputFromWindow() {
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });

    }

    private void updateCustomView(CustomTextAttribute attribute) {
        FrameLayout textLayout = (FrameLayout) findViewById(R.id.widgetLayout);
        // Any earlier preview is detached first, so the layout holds only one.
        if (mCustomView != null && mCustomView.getParent() != null) {
            textLayout.removeView(mCustomView);
        }
        // With a null attribute, the old view is still removed and nothing replaces it, while
        // mCustomView keeps pointing at the removed view.
        if (attribute != null) {
            mCustomView = (CustomTextView) WidgetFactory.getView(this, attribute);
            mCustomView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mCustomView != null) {
                        // Tapping the preview turns on input mode so its text can be edited.
                        mCustomView.setInputMode(true);
                    }
                }
            });
            DiyLayoutParams diyLp = attribute.mDiyLayoutParams;
            FrameLayout.LayoutParams lp = LayoutParamsUtil.getLayoutParams(getApplicationContext(), diyLp);
            // The preview is centered with all margins cleared. The stored position is left out of
            // the preview and restored in finish().
            lp.gravity = Gravity.CENTER;
            lp.bottomMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = 0;
            lp.leftMargin = 0;
            textLayout.addView(mCustomView, lp);
        }
    }

    private void initViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.slide_viewpager);
        viewPager.setAdapter(new SlidePagerAdapter());

        TabsView tabHost = (TabsView) findViewById(R.id.tabsView);
        // Tab titles are the color and font strings, in the same order as the pager pages. The
        // adapter also handles tab selection.
        TabAdatper mTabAdapter = new TabAdatper(getApplicationContext(),
                Arrays.asList(getResources().getString(R.string.setting_tab_color),
                        getResources().getString(R.string.setting_tab_font)));
        tabHost.setAdapter(mTabAdapter);
        tabHost.setViewPager(viewPager);
        tabHost.setOnTabSelectedListener(mTabAdapter);
    }

    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {

        // 应用保存的配置
        if (mCustomView != null) {
            CustomTextAttribute textAttribute = mCustomView.getCustomAttribute();
            // 保留已保存配置中的位置参数
            if (textAttribute != null) {
                // Reloads the stored attribute and copies its gravity and four margins onto the
                // edited one, so saving keeps the widget where it was placed. This also runs when
                // the screen is left with the back key, since that path calls finish().
                DiyLayoutParams diyLp = mParserFactory
                        .getWidgetAttribute(getApplicationContext(), WidgetType.CustomText.toString()).mDiyLayoutParams;
                textAttribute.mDiyLayoutParams.mGravity = diyLp.mGravity;
                textAttribute.mDiyLayoutParams.mLeftMargin = diyLp.mLeftMargin;
                textAttribute.mDiyLayoutParams.mTopMargin = diyLp.mTopMargin;
                textAttribute.mDiyLayoutParams.mRightMargin = diyLp.mRightMargin;
                textAttribute.mDiyLayoutParams.mBottomMargin = diyLp.mBottomMargin;

                mParserFactory.saveWidgetAttribute(WidgetType.CustomText.toString(),
                        textAttribute.buildXmlObject());
            }
        }

        super.finish();
        ActivityAnimationUtil.startFinishAnimation(this, ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
    }

    @Override
    public void onColorChange(int color) {
        if (mCustomView != null) {
            CustomTextAttribute textAttribute = mCustomView.getCustomAttribute();
            // A color or typeface change is ignored until a preview with a text attribute exists.
            // Once one does, update() redraws the preview with the new value.
            if (textAttribute != null && textAttribute.mTextAttribute != null) {
                textAttribute.mTextAttribute.setmTextColor(color);
                mCustomView.update();
            }
        }
    }

    @Override
    public void onTypefaceChange(String typefaceName) {
        if (mCustomView != null) {
            CustomTextAttribute textAttribute = mCustomView.getCustomAttribute();
            if (textAttribute != null && textAttribute.mTextAttribute != null) {
                // Same path as onColorChange, with a typeface name in place of a color.
                textAttribute.mTextAttribute.setmTypeface(typefaceName);
                mCustomView.update();
            }
        }
    }
}
