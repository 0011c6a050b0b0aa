/*
 * Shows a settings icon on the lock screen. A tap starts the content's hide animation carrying an
 * intent for the action com.evrotia.diylock.main, and a long press switches the icon between
 * opaque and fully transparent. That choice is saved through SettingData under
 * ShowLockScreenSettnigButton, and a new button starts GONE when the saved value is false.
 * RootView calls hide and show to fade the button out while the unlock widget is up and to bring
 * it back afterwards.
 */
package com.evrotia.diylock.golockerview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.UnlockUtil;
import com.evrotia.diylock.widget.SlideUnlockUtil;

public class SettingButtonView extends ImageView implements
        View.OnClickListener, View.OnLongClickListener {

    public SettingButtonView(Context context) {
        super(context);
        this.setBackgroundDrawable(new LDrawable());
        int padding = ScreenlUtil.dip2px(getContext(), 10f);
        this.setPadding(padding, padding, padding, padding);
        setImageResource(R.drawable.setting);
        setOnClickListener(this);
        setOnLongClickListener(this);
        //默认没有显示过，或者显示模式
        if (!SettingData.getInstance(getContext()).getBooleanContentResolver(
                SettingData.SettingKey.ShowLockScreenSettnigButton.toString(), true)) {
            // The saved value defaults to true, so the button is visible unless an earlier long
            // press made it transparent.
            setVisibility(View.GONE);
        }
    }

    public void intentToDiyTheme() {
        // Sends the main-screen intent straight through UnlockUtil, without the hide animation
        // that onClick runs.
        Intent intent = new Intent("com.evrotia.diylock.main");
        UnlockUtil.sendUnlockWithIntent(getContext(), null, null, null, intent);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once hide has finished and set the view GONE.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // An opaque button leaves through the content's hide animation; a transparent one, at
        // alpha 0 after a long press, is made opaque again and the choice is saved, so the first
        // tap on an invisible button only reveals it.
        if (this.getAlpha() == 1) {
            UnlockUtil.UnlockInfo unlockInfo = new UnlockUtil.UnlockInfo();
            unlockInfo.mShareIntent = new Intent("com.evrotia.diylock.main");
            // The content view is looked up among this button's siblings at tap time.
            SlideUnlockUtil.hideAnimation(findContentView(), unlockInfo);
        } else {
            this.setAlpha(1f);
            SettingData.getInstance(getContext()).setContentResolver(
                    SettingData.SettingKey.ShowLockScreenSettnigButton.toString(),
                    true);
        }

    }

    private ThemeContentView findContentView() {
        // Searches this button's siblings in child order and returns the first ThemeContentView,
        // or null when the button has no parent or no such sibling; the parent is cast to
        // ViewGroup.
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            ViewGroup rootView = (ViewGroup) viewParent;
            int childCount = rootView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = rootView.getChildAt(i);
                if (child instanceof ThemeContentView) {
                    return (ThemeContentView) child;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onLongClick(View v) {
        LogUtil.d("SettingButtonView", "onLongClick");
        if (getVisibility() != View.VISIBLE) {
            return false;
        }

        // Toggles between fully transparent and opaque and saves the new state, so a later button
        // starts GONE if this one was left transparent.
        if (this.getAlpha() == 0) {
            this.setAlpha(1f);
            SettingData.getInstance(getContext()).setContentResolver(
                    SettingData.SettingKey.ShowLockScreenSettnigButton.toString(),
                    true);
        } else {
            this.setAlpha(0f);
            SettingData.getInstance(getContext()).setContentResolver(
                    SettingData.SettingKey.ShowLockScreenSettnigButton.toString(),
                    false);
        }
        // Returning true consumes the press, so no click follows it.
        return true;
    }

    public void hide() {
        // Fades out over one second; fillAfter keeps the button transparent until onAnimationEnd
        // makes it GONE and stops it taking clicks and long presses.
        if (getVisibility() == View.VISIBLE) {

            Animation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    setVisibility(View.GONE);
                    setClickable(false);
                    setLongClickable(false);
                }
            });
            startAnimation(alphaAnimation);
        }
    }

    public void show() {
        // Acts only on a view that is not VISIBLE, and turns clicks and long presses back on
        // before fading in over one second.
        if (getVisibility() != View.VISIBLE) {
            Animation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);
            setVisibility(View.VISIBLE);
            setClickable(true);
            setLongClickable(true);
            startAnimation(alphaAnimation);
        }
    }
}
