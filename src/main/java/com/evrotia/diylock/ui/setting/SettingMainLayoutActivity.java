/*
 * Shows a scaled preview of the current lock-screen theme, with controls to reset it, edit the
 * wallpaper, set a passcode and apply it. onCreate reads the current template name from
 * SettingData, falling back to TEMPLATE_SET[0]. It sizes the EditThemeLayout preview by a ratio
 * that leaves 90dp for the surrounding controls, and hides the passcode button for two templates.
 * Each lifecycle callback is passed on to the decor view's children through LifeCycleUtil. Clicks
 * arrive through onClickEvent, and the template name, fixed at creation, decides which passcode
 * screen opens and whether applying first needs a stored flag.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.SelectThemeTemplateActivity;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.SettingResetUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.LifeCycleUtil;

public class SettingMainLayoutActivity extends Activity {

    /**
     * Placeholder only: onCreate overwrites it with initPreviewRate before it sizes anything.
     */
    private float mScale = 0.75f;
    /**
     * Read once in onCreate; after a reset the activity is finished and relaunched, so the name
     * and preview are read again.
     */
    private String mCurrentThemeName;

    public static void intent(Context context) {
        Intent intent = new Intent(context, SettingMainLayoutActivity.class);
        // Opens this screen with the bottom-in animation; the reset dialog also calls it to
        // relaunch the screen.
        ActivityAnimationUtil.startActivityWidthAnimation(
                context, intent, ActivityAnimationUtil.AnimationStyle.BOTTOM_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main_layout);
        mCurrentThemeName = SettingData.getInstance(getApplicationContext()).getContentResolver(
                SettingData.SettingKey.CurrentTemplate.toString(), ParserFactory.TEMPLATE_SET[0]);
        // Must run before the layout params below, because both the preview's width and its height
        // are multiplied by this ratio.
        mScale = initPreviewRate();
        CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");
        ((TextView)findViewById(R.id.title)).setText(R.string.setting_main_layout_title);
        EditThemeLayout view = ((EditThemeLayout)findViewById(R.id.editThemeLayout));
        view.setScaleRate(mScale);
        // The preview keeps the screen's proportions by scaling width and usable height (screen
        // minus status bar) by the same factor. For example, a 1080x1920 screen with a 60px status
        // bar and 90dp = 270px gives (1860-270)/1860 ≈ 0.855, so the preview is about 923x1590.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int)(ScreenlUtil.getScreenWidth(getApplicationContext()) * mScale),
                (int)((ScreenlUtil.getScreenHeight(getApplicationContext()) - ScreenlUtil.getStatusBarHeight(getApplicationContext())) * mScale),
                Gravity.CENTER);
        view.setLayoutParams(params);
        ((ImageView)findViewById(R.id.back)).setBackgroundDrawable(new LDrawable());
        ImageView next = (ImageView)findViewById(R.id.next);
        // The toolbar's next slot is used as the reset button here, and onClickEvent routes
        // R.id.next to the reset flow.
        next.setImageResource(R.drawable.reset);
        next.setBackgroundDrawable(new LDrawable());
        ImageView passcodeSet = (ImageView)findViewById(R.id.passcode_setting);
        passcodeSet.setBackgroundDrawable(new LDrawable());
        passcodeSet.setImageResource(R.drawable.pin_setting);
        // startPasscodeSetView has no branch for templates 0 and 6, so the button is hidden for
        // them instead of doing nothing.
        if (mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[0])
                || mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[6])) {
            passcodeSet.setVisibility(View.GONE);
        }
    }

    /**
     * Fraction of usable height left after reserving 90dp. It is below 1, and it is positive only
     * while the usable height exceeds 90dp.
     */
    private float initPreviewRate() {
        return (float)(ScreenlUtil.getScreenHeight(getApplicationContext()) - ScreenlUtil.getStatusBarHeight(getApplicationContext())
                - ScreenlUtil.dip2px(getApplicationContext(), 90))
                / (ScreenlUtil.getScreenHeight(getApplicationContext()) - ScreenlUtil.getStatusBarHeight(getApplicationContext()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Children receive ONSTART and then ONSHOW, in that order, on every start, including a
        // return from another screen.
        LifeCycleUtil.callChildViewMethod((ViewGroup)getWindow()
                .getDecorView(), LifeCycleUtil.LifeCycleName.ONSTART);
        LifeCycleUtil.callChildViewMethod((ViewGroup)getWindow()
                .getDecorView(), LifeCycleUtil.LifeCycleName.ONSHOW);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeCycleUtil.callChildViewMethod((ViewGroup)getWindow()
                .getDecorView(), LifeCycleUtil.LifeCycleName.ONRESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeCycleUtil.callChildViewMethod((ViewGroup)getWindow()
                .getDecorView(), LifeCycleUtil.LifeCycleName.ONPAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifeCycleUtil.callChildViewMethod((ViewGroup)getWindow()
                .getDecorView(), LifeCycleUtil.LifeCycleName.ONSTOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifeCycleUtil.callChildViewMethod((ViewGroup)getWindow()
                .getDecorView(), LifeCycleUtil.LifeCycleName.ONDESTROY);
    }

    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.next:
                // The reset icon spins while the confirmation dialog opens; the animation has no
                // effect on the dialog's outcome.
                findViewById(R.id.next).startAnimation(startResetAnimation());
                resetDialog();
                break;
            case R.id.editWallpaper:
                SettingWallpaperActivity.intent(this);
                break;
            case R.id.apply:
                // Template 0 is applied straight away, with no stored-flag check.
                if (mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[0])) {
                    applyTheme();
                }
                // These blocks are separate ifs, but the name can equal at most one entry, so at
                // most one block runs. Template 6, or any name not listed, matches none, and apply
                // then does nothing.
                if (mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[1])
                        || mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[4])
                        || mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[5])) {
                    // For the pin-type group (1, 4, 5), any true flag among the three lets the
                    // theme apply; if none is true, a fading tip appears instead. The pattern
                    // group (2, 3) below checks its own two flags the same way.
                    if (SettingData.getInstance(getApplicationContext()).getBoolean(
                            ParserFactory.TEMPLATE_SET[1], false)
                            || SettingData.getInstance(getApplicationContext()).getBoolean(
                                    ParserFactory.TEMPLATE_SET[4], false)
                            || SettingData.getInstance(getApplicationContext()).getBoolean(
                                    ParserFactory.TEMPLATE_SET[5], false)) {
                        applyTheme();
                    } else {
                        setDialogTip();
                    }
                }
                if (mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[2])
                        || mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[3])) {
                    if (SettingData.getInstance(getApplicationContext()).getBoolean(
                            ParserFactory.TEMPLATE_SET[2], false)
                            || SettingData.getInstance(getApplicationContext()).getBoolean(
                                    ParserFactory.TEMPLATE_SET[3], false)) {
                        applyTheme();
                    } else {
                        setDialogTip();
                    }
                }
                break;
            case R.id.back:
                // Back finishes this screen and reopens template selection; onBackPressed does the
                // same after the default handling.
                finish();
                SelectThemeTemplateActivity.intent(this);
                break;
            case R.id.passcode_setting:
                startPasscodeSetView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        SelectThemeTemplateActivity.intent(this);
    }

    private void resetDialog() {
        // The custom layout is installed at the end, after show(), because AlertDialog sets up its
        // own content while it is being shown and would replace a layout set earlier.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        ((TextView)layout.findViewById(R.id.title)).setText(R.string.setting_reset_title);
        final TextView message = (TextView)layout.findViewById(R.id.message);
        message.setVisibility(View.VISIBLE);
        message.setText(R.string.setting_reset_message);
        final Button cancel = (Button)layout.findViewById(R.id.cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(R.string.setting_reset_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        final Button next = (Button)layout.findViewById(R.id.next);
        next.setVisibility(View.VISIBLE);
        next.setText(R.string.setting_reset_insure);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming resets the current template's settings, then finishes and relaunches
                // this screen so onCreate rebuilds the preview from the reset data.
                SettingResetUtil.setResetTheme(getApplicationContext(), mCurrentThemeName);
                finish();
                intent(SettingMainLayoutActivity.this);
            }
        });
        dialog.show();
        dialog.getWindow().setContentView(layout);
    }

    /**
     * Pattern templates (2, 3) open the pattern editor and pin templates (1, 4, 5) open the pin
     * editor; any other name opens nothing.
     */
    private void startPasscodeSetView() {
        if (mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[2])
                || mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[3])) {
            SettingPatternPasscodeActivity.intent(this);
        }
        if (mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[1])
                || mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[4])
                || mCurrentThemeName.equals(ParserFactory.TEMPLATE_SET[5])) {
            SettingPinPasscodeActivity.intent(this);
        }
    }

    /**
     * <br>Title: 重置的动画
     * <br>Description:
     */
    private Animation startResetAnimation() {
        // One full turn around the view's own centre (pivot 0.5, 0.5 relative to self), easing in
        // and out over 800ms.
        Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotateAnimation;
    }

    private void setDialogTip() {
        FrameLayout tip = (FrameLayout)findViewById(R.id.no_passcode_tip);
        tip.setVisibility(View.VISIBLE);
        // Fades the tip from opaque to transparent over 2s, and fillAfter keeps it transparent.
        // Its visibility stays VISIBLE, so a later call restarts it from fully opaque.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setFillAfter(true);
        tip.startAnimation(alphaAnimation);
    }

    private void applyTheme() {
        // Sends the apply broadcast with this app's package as the "newtheme" extra, then a
        // preview broadcast 1000ms later. The Handler is created on the UI thread, so the delayed
        // send runs on the main looper.
        Intent it = new Intent("com.sytadex.go.launcherex_action_send_to_golock");
        it.putExtra("newtheme", "com.evrotia.diylock");
        sendBroadcast(it);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                sendBroadcast(new Intent("com.evrotia.intent.action.LOCKER_PREVIEW"));
            }
        }, 1000);
    }
}
