/*
 * Lets the user edit a custom picture widget. It shows a scaled preview over a random wallpaper,
 * toggles the widget's border, changes its shape, and replaces its picture by picking an image and
 * cropping it square. The widget's attribute is loaded through ParserFactory under the "tag"
 * intent extra and written back under the same tag in finish(). Each build or update of the
 * preview sets ScreenlUtil's scale rate to mScale first and back to 1f afterwards, so the rate is
 * 1f between these calls. Picking and cropping are two chained activity results, both handled in
 * onActivityResult.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.CustomPicAttribute;
import com.evrotia.diylock.bean.DiyLayoutParams;
import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.ui.custom.OnClickRangeInterface;
import com.evrotia.diylock.ui.custom.WidgetLayout;
import com.evrotia.diylock.ui.setting.selector.OnShapeChangeListener;
import com.evrotia.diylock.ui.setting.selector.ShapeSelectorView;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.CustomPicView;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class SettingCustomPicActivity extends Activity implements OnClickRangeInterface, OnShapeChangeListener {

    /**
     * Preview scale factor; onCreate replaces the 0.75 with initPreviewRate() before any preview
     * is built.
     */
    private float mScale = 0.75f;

    private CustomPicView mCustomView;
    CustomPicAttribute mAttribute;
    private ParserFactory mParserFactory;

    public static void intent(Context context) {
        Intent intent = new Intent(context, SettingCustomPicActivity.class);
        ActivityAnimationUtil.startActivityWidthAnimation(context, intent, ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_custom_layout);

        // 设置字体
        CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");

        initTitle();

        // Set background image
        ImageView backgroundView = (ImageView) findViewById(R.id.backgroundView);
        Bitmap wallpaper = WallpaperUtil.getWallpaperBitmapSelectedRandom(getApplicationContext());
        backgroundView.setImageBitmap(wallpaper);

        // Add widget click event
        WidgetLayout broadView = (WidgetLayout) findViewById(R.id.widgetLayout);
        // Taps inside the widget area come back through onClick(View, int, int), which opens the
        // image picker.
        broadView.setOnClickRangeInterface(this);

        // 计算预览界面的缩放比例
        mScale = initPreviewRate();

        mParserFactory = new ParserFactory(this).build();

        mCustomView = (CustomPicView) findViewById(R.id.custom);

        // 读取对应自定义Widget对象属性
        String tag = getIntent().getStringExtra("tag");
        // The cast assumes the attribute stored under this tag is a CustomPicAttribute; any other
        // type throws ClassCastException here.
        mAttribute = (CustomPicAttribute) mParserFactory.getWidgetAttribute(
                getApplicationContext(), tag);

        // 给 mCustomView 设置LayoutParams
        ScreenlUtil.setScaleRate(this, mScale);
        // Sizes come from the stored layout params, computed while the scale rate is mScale.
        // Gravity is forced to center and the stored margins are cleared, so the preview sits in
        // the middle, 30dp from the top.
        DiyLayoutParams diyLp = mAttribute.mDiyLayoutParams;
        FrameLayout.LayoutParams lp = LayoutParamsUtil.getLayoutParams(getApplicationContext(),
                diyLp);
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.topMargin = ScreenlUtil.dip2px(getApplicationContext(), 30);
        mCustomView.setLayoutParams(lp);
        mCustomView.setMode(7);
        mCustomView.initView(mAttribute);
        // Puts the rate back to 1f, so it is mScale only while the preview is being built.
        ScreenlUtil.setScaleRate(this, 1f);

        // 初始化界面选择器
        ShapeSelectorView shapeSelectorView = (ShapeSelectorView) findViewById(R.id.shape_gridview);
        shapeSelectorView.setOnShapeChange(this);

        // 初始化toggleButton开关
        initSwitcher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCustomView == null) {
            mCustomView = (CustomPicView) findViewById(R.id.custom);
        }
        // onResume also runs right after onCreate and after returning from the picker or the
        // cropper. Each time, the preview is torn down with onDestroy() and rebuilt from
        // mAttribute under the preview scale.
        mCustomView.onDestroy();
        if (mAttribute != null) {
            ScreenlUtil.setScaleRate(this, mScale);
            mCustomView.initView(mAttribute);
            ScreenlUtil.setScaleRate(this, 1f);
        }
    }

    /**
     * Calculate zoom scales of preview module
     */
    private float initPreviewRate() {
        int height;
        int dip370;
        // The space left for the preview is the screen height minus the status bar minus 215dp,
        // divided by 370dp. Example at density 2 with a 1280px screen and a 50px status bar: 1280
        // − 50 − 430 = 800, and 800 / 740 ≈ 1.08. Shorter screens give a rate below 1.
        height = ScreenlUtil.getScreenHeight(getApplicationContext())
                - ScreenlUtil.getStatusBarHeight(getApplicationContext());
        height = height - ScreenlUtil.dip2px(getApplicationContext(), 215);
        dip370 = ScreenlUtil.dip2px(getApplicationContext(), 370);

        return ((float) height) / (float) dip370;
    }

    private void initTitle() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.setting_custom_title);

        ToggleButton enableButton = (ToggleButton) findViewById(R.id.enable_button);
        enableButton.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
        // Text on and text off are the same string, so the label never changes and only the
        // checked state shows whether the border is on.
        enableButton.setTextOn(getResources().getString(R.string.setting_custom_enable_border));
        enableButton.setTextOff(getResources().getString(R.string.setting_custom_enable_border));

        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setBackgroundDrawable(new LDrawable());
    }

    private void initSwitcher() {
        ToggleButton enableButton = (ToggleButton) findViewById(R.id.enable_button);
        enableButton.setTextOn(getResources().getString(R.string.setting_custom_enable_border));
        enableButton.setTextOff(getResources().getString(R.string.setting_custom_enable_border));
        // The checked state is restored before the listener is attached, so restoring it does not
        // call setBorderShow.
        enableButton.setChecked(mCustomView.getCustomAttribute().mShowBorder);
        enableButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCustomView.setBorderShow(isChecked);
            }
        });

    }

    @Override
    public void onShapeChange(Shape shape) {
        // Called by the shape selector. The shape update redraws the preview, so it runs under the
        // preview scale.
        ScreenlUtil.setScaleRate(this, mScale);
        mCustomView.updateShape(shape);
        ScreenlUtil.setScaleRate(this, 1f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A successful pick goes straight to cropping, while a cancelled pick or one without a
        // data URI does nothing. Every crop result, success or not, goes to handleCrop.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            if (result != null && result.getData() != null) {
                beginCrop(result.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        if (mCustomView != null) {
            CustomPicAttribute picAttribute = mCustomView.getCustomAttribute();
            // The cropped image is written to the current template folder as the attribute's
            // mBackground name plus ".png". The crop is square and is given the current shape.
            Uri destination = Uri.fromFile(new File(ConfigUtil.getCurrentTemplatePath(getApplicationContext()),
                    picAttribute.mBackground + ".png"));
            if (picAttribute != null) {
                new Crop(source).output(destination).asSquare().start(this, picAttribute.mShape);
            }
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if (mCustomView != null) {
                CustomPicAttribute picAttribute = mCustomView.getCustomAttribute();
                if (picAttribute != null) {
                    // The cropper returns the chosen shape in the "shape" extra. It is stored on
                    // the attribute, and the preview is redrawn under the preview scale.
                    String name = result.getStringExtra("shape");
                    Shape shape = Shape.getValue(name);
                    if (picAttribute != null) {
                        picAttribute.mShape = shape;
                    }
                    ScreenlUtil.setScaleRate(this, mScale);
                    mCustomView.update();
                    ScreenlUtil.setScaleRate(this, 1f);
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A crop error is shown as a short toast with the error's message; other result codes,
            // such as a cancel, leave the preview unchanged.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v, int x, int y) {
        // The tap position is not used; any tap in the widget area opens the image picker.
        Crop.pickImage(this);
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
            // finish() also runs for the system back key, so the attribute is saved under the
            // "tag" extra however the screen is left, before the closing animation plays.
            CustomPicAttribute pickAttribute = mCustomView.getCustomAttribute();
            if (pickAttribute != null) {
                // 自定义Widget对象属性并序列化保存
                String tag = getIntent().getStringExtra("tag");
                mParserFactory.saveWidgetAttribute(tag, pickAttribute.buildXmlObject());
            }
        }
        super.finish();
        ActivityAnimationUtil.startFinishAnimation(this, ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
    }

}
