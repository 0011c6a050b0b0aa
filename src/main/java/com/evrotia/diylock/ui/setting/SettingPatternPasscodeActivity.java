/*
 * Edits the unlock pattern and two display toggles for it, and saves the result when the screen
 * closes. onCreate loads the UnlockPattern attribute through a ParserFactory, builds its layout
 * params while a temporary scale rate is in effect, and passes the attribute to UnlockPatternView
 * in mode 2. The view reports progress through onChangePasswordState, whose step number selects
 * the prompt, and step 5 closes the screen. finish writes the view's attribute, which the toggles
 * change in place, back through the same ParserFactory. Changes are therefore stored only when the
 * screen goes through finish.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.UnlockPatternAttribute;
import com.evrotia.diylock.bean.WidgetType;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.LayoutParamsUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.UnlockPatternView;

public class SettingPatternPasscodeActivity extends Activity implements
        OnPasswordSetInterface {

    private UnlockPatternView mUnlockPatternView;
    private TextView mPasswordTipsView;
    /**
     * Placeholder only: onCreate replaces it with initPreviewRate and uses it just while the
     * pattern view is being set up.
     */
    private float mScale = 0.75f;
    /**
     * Built in onCreate and kept because finish needs it to save the attribute.
     */
    private ParserFactory mParserFactory;

    public static void intent(Context context) {
        Intent intent = new Intent(context, SettingPatternPasscodeActivity.class);
        ActivityAnimationUtil.startActivityWidthAnimation(
                context, intent, ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_pattern_passcode_layout);
        CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");
        mPasswordTipsView = (TextView)findViewById(R.id.pin_password_tips);
        initTitle();
        ((ImageView)findViewById(R.id.backgroundView))
                .setImageBitmap(WallpaperUtil.getWallpaperBitmapSelectedRandom(getApplicationContext()));
        mScale = initPreviewRate();
        // The global scale rate stays set while the layout params are built and the view is
        // initialised. It is then set back to 1.0, so it must be reset after those steps.
        ScreenlUtil.setScaleRate(this, mScale);
        mParserFactory = new ParserFactory(this).build();
        mUnlockPatternView = (UnlockPatternView)findViewById(R.id.pattern);
        mUnlockPatternView.setOnPasswordSetStateChange(this);
        UnlockPatternAttribute attribute = (UnlockPatternAttribute)mParserFactory
                .getWidgetAttribute(getApplicationContext(), WidgetType.UnlockPattern.toString());
        FrameLayout.LayoutParams unlockPatternLayoutParams = LayoutParamsUtil.getLayoutParams(
                getApplicationContext(), attribute.mDiyLayoutParams);
        ScreenlUtil.init(getApplicationContext());
        // All margins from the stored layout are cleared so the pattern sits centred, and only a
        // 30dp top margin is added back.
        unlockPatternLayoutParams.gravity = Gravity.CENTER;
        unlockPatternLayoutParams.bottomMargin = 0;
        unlockPatternLayoutParams.rightMargin = 0;
        unlockPatternLayoutParams.topMargin = 0;
        unlockPatternLayoutParams.leftMargin = 0;
        unlockPatternLayoutParams.topMargin = ScreenlUtil.dip2px(getApplicationContext(), 30);
        mUnlockPatternView.setLayoutParams(unlockPatternLayoutParams);
        mUnlockPatternView.init(attribute);
        mUnlockPatternView.setMode(2);
        ScreenlUtil.setScaleRate(this, 1.0f);
        initSwitcher();
    }

    /**
     * Usable height minus 215dp, divided by 370dp; unlike the main screen, this ratio can exceed
     * 1. For example, a 1920px screen with a 60px status bar at density 3 gives (1860-645)/1110 ≈
     * 1.09.
     */
    private float initPreviewRate() {
        return (float)(ScreenlUtil.getScreenHeight(getApplicationContext())
                - ScreenlUtil.getStatusBarHeight(getApplicationContext())
                - ScreenlUtil.dip2px(getApplicationContext(), 215))
                / ScreenlUtil.dip2px(getApplicationContext(), 370);
    }

    private void initTitle() {
        ((TextView)findViewById(R.id.title)).setText(R.string.setting_unlockpattern_edit_passcode);
        ImageView back = (ImageView)findViewById(R.id.back);
        back.setBackgroundDrawable(new LDrawable());
        ImageView next = (ImageView)findViewById(R.id.next);
        next.setVisibility(View.GONE);
        ImageView passset = (ImageView)findViewById(R.id.passcode_setting);
        passset.setVisibility(View.GONE);
    }

    private void initSwitcher() {
        View switcher = findViewById(R.id.show_pattern);
        // Both switchers contain a child with the id enable_button, so each lookup is made inside
        // its own container; a lookup from the activity would find only the first.
        ToggleButton toggleButton = (ToggleButton)switcher.findViewById(R.id.enable_button);
        toggleButton.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
        // The on and off texts are the same, so the label stays fixed and only the checked state
        // changes.
        toggleButton.setTextOn(getResources()
                .getString(R.string.setting_unlockpattern_enable_pattern));
        toggleButton.setTextOff(getResources().getString(
                R.string.setting_unlockpattern_enable_pattern));
        // Starts from the stored value and writes changes straight into the view's attribute
        // object; nothing is saved until finish.
        toggleButton.setChecked(mUnlockPatternView.getUnlockPatternAttribute().mIsShow);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUnlockPatternView.getUnlockPatternAttribute().mIsShow = isChecked;
            }

        });
        View showLineSwitcher = findViewById(R.id.show_line);
        ToggleButton toggleButton1 = (ToggleButton)showLineSwitcher
                .findViewById(R.id.enable_button);
        toggleButton1.setBackgroundDrawable(new LDrawable(Color.GRAY, 1.2f));
        toggleButton1.setTextOn(getResources().getString(
                R.string.setting_unlockpattern_enable_lines));
        toggleButton1.setTextOff(getResources().getString(
                R.string.setting_unlockpattern_enable_lines));
        toggleButton1.setChecked(mUnlockPatternView.getUnlockPatternAttribute().mShowPatternLines);
        toggleButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mUnlockPatternView.getUnlockPatternAttribute().mShowPatternLines = isChecked;
            }
        });
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onChangePasswordState(int steps) {
        if (mPasswordTipsView != null) {
            switch (steps) {
                case 0:
                    mPasswordTipsView
                            .setText(R.string.setting_pattern_passcode_new);
                    break;
                case 1:
                    mPasswordTipsView
                            .setText(R.string.setting_pattern_passcode_old);
                    break;
                case 2:
                    mPasswordTipsView
                            .setText(R.string.setting_pattern_passcode_again);
                    break;
                case 3:
                    mPasswordTipsView
                            .setText(R.string.setting_pattern_passcode_confirm_error);
                    break;
                case 4:
                    mPasswordTipsView
                            .setText(R.string.setting_pattern_passcode_initial);
                    break;
                case 5:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Saves only when both the view and its attribute exist, serialising the attribute with
        // buildXmlObject under the UnlockPattern key.
        if (mUnlockPatternView != null) {
            UnlockPatternAttribute unlockPatternAttribute = mUnlockPatternView
                    .getUnlockPatternAttribute();
            if (unlockPatternAttribute != null) {
                mParserFactory.saveWidgetAttribute(WidgetType.UnlockPattern.toString(),
                        unlockPatternAttribute.buildXmlObject());
            }
        }
        super.finish();
        // The right-out exit animation is started after super.finish.
        ActivityAnimationUtil.startFinishAnimation(
                this, ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
    }

}
