/*
 * Shows a numeric PIN pad built from an UnlockPinAttribute, with a row of four dots that fill as
 * digits are entered. initView places one ShaderTextView per point at fractional coordinates, and
 * update() tears everything down and calls it again whenever the mode or shape changes. onClick
 * runs a small state machine on mCurrentMode: it checks the stored PIN, takes a new PIN twice, or
 * unlocks. Results go to OnPasswordSetInterface as numeric states. When the view is editable or in
 * a picture or shape mode, taps open settings or go to an item listener instead.
 */
package com.evrotia.diylock.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrotia.diylock.R;
import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.bean.UnlockPinAttribute;
import com.evrotia.diylock.bean.UnlockPointWithTextAttribute;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.setting.ChooseTextureUtil;
import com.evrotia.diylock.ui.setting.EditUtil;
import com.evrotia.diylock.ui.setting.OnItemClickListener;
import com.evrotia.diylock.ui.setting.OnPasswordSetInterface;
import com.evrotia.diylock.ui.setting.SettingUnlockPinActivity;
import com.evrotia.diylock.utils.BitmapUtils;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.UnlockUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 九宫格输入数字键盘控件。<br>
 */
public class UnlockPinView extends FrameLayout implements LifeCycleInterface, View.OnClickListener, EditUtil.OnClickInterface, EditUtil.EditInterface {

    /**
     * 主编辑界面
     */
    public static final int MODE_EDIT_MAIN = -1;
    /**
     * 形状编辑模式
     */
    public static final int MODE_EDIT_SHAPE = 0;
    /**
     * 验证已有PIN码
     */
    public static final int MODE_EDIT_PIN = 1;
    /**
     * 解锁模式
     */
    public static final int MODE_EDIT_UNLOCK = 2;
    /**
     * 输入新的PIN码
     */
    public static final int MODE_EDIT_CODE_ONE = 3;
    /**
     * 重复输入PIN码
     */
    public static final int MODE_EDIT_CODE_SEC = 4;
    /**
     * PIN码输入完成
     */
    public static final int MODE_EDIT_CODE_DONE = 5;
    /**
     * 图片编辑模式。
     */
    public static final int MODE_EDIT_PICTURE = 7;
    /**
     * Unlock模式
     */
    public static final int MODE_UNLOCK = 6;
    /**
     * Starts on the main edit screen; setMode turns MODE_EDIT_PIN into MODE_EDIT_CODE_ONE when no
     * PIN is stored.
     */
    private int mCurrentMode = MODE_EDIT_MAIN;
    private UnlockPinAttribute mUnlockPinAttribute;
    /**
     * Points whose id is below this limit fall back to a built-in texture when the template has no
     * icon. It is 10 by default, and setMode lowers it to 1 in picture mode so only id 0 keeps a
     * default.
     */
    private int mMaxDefaultCount = 10;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mPointWidth;
    private List<ShaderTextView> mPointList;
    private CircleTipView mCircleTipView1;
    private CircleTipView mCircleTipView2;
    private CircleTipView mCircleTipView3;
    private CircleTipView mCircleTipView4;
    private Bitmap mAddBitmap;
    /**
     * Holds the stored PIN loaded in init. While a new PIN is being set, it holds the first entry
     * until the second entry confirms it, and it is reloaded from storage on a mismatch.
     */
    private String mPinPassword;
    /**
     * Digits typed so far; it is reset to empty after the fourth digit, on the clear key and in
     * onPause.
     */
    private String mPasswordString = "";
    private OnPasswordSetInterface mOnPasswordSetStateChange;
    /**
     * 是否可以编辑。
     */
    private boolean mEditable = false;
    private OnItemClickListener mOnItemClickListener;
    private static final String TAG = "UnlockPinView";
    private LinearLayout mCircleTipLayout;

    /**
     * Builds no child views because the attribute is null; views appear only after
     * setmUnlockPinAttribute followed by update.
     */
    public UnlockPinView(Context context) {
        super(context);
        init(null);

    }

    public UnlockPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public UnlockPinView(Context context, UnlockPinAttribute unlockPinAttribute) {
        super(context);
        init(unlockPinAttribute);
    }

    public void init(UnlockPinAttribute unlockPinAttribute) {
        // API level 11 is Honeycomb, where setLayerType first exists.
        if (Build.VERSION.SDK_INT >= 11) {
            // 使用软件绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Reads the saved PIN once; later changes in storage are not seen unless a failed
        // confirmation reloads it.
        mPinPassword = SettingData.getInstance(getContext()).getContentResolver(SettingData.SettingKey.SETTING_PIN_CODE.toString());
        initView(unlockPinAttribute);
    }

    private void initView(UnlockPinAttribute unlockPinAttribute) {
        if (unlockPinAttribute != null) {
            mUnlockPinAttribute = unlockPinAttribute;
        } else {
            // Leaves the view empty, and the tip views and point list unset.
            return;
        }
        mWidth = ScreenlUtil.dip2px(getContext(), mUnlockPinAttribute.mDiyLayoutParams.mWidth);
        mHeight = ScreenlUtil.dip2px(getContext(), mUnlockPinAttribute.mDiyLayoutParams.mHeight);
        // Each key is square, with a side that is the attribute's width rate times the view width
        // in pixels.
        mPointWidth = (int) (mWidth * mUnlockPinAttribute.getWidthRate());
        float[] pointsArray = mUnlockPinAttribute.getLayoutPointFs();
        // pointsArray holds x,y pairs, and the last pair is the clear key. With 11 points (22
        // floats), i runs 0..9 and id=(i+1)%10 gives 1..9 and then 0, so the digit keys get ids
        // equal to their labels.
        for (int i = 0; i < pointsArray.length / 2 - 1; i++) {
            int id = (i + 1) % (pointsArray.length / 2 - 1);
            addPointView(mUnlockPinAttribute, pointsArray, id, id + "", true);
        }
        // The last point gets id 10 and no text; onClick treats id 10 as clear. Passing false
        // keeps the add placeholder off it in picture mode.
        addPointView(mUnlockPinAttribute, pointsArray, pointsArray.length / 2 - 1, "", false);
        mCircleTipLayout = new LinearLayout(getContext());
        mCircleTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCircleTipLayout.setGravity(Gravity.CENTER);
        // The dot row is a third of the screen wide and 10dp high, centred 5dp below the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenlUtil.getScreenWidth(getContext()) / 3, ScreenlUtil.dip2px(getContext(), 10), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenlUtil.dip2px(getContext(), 5);
        addView(mCircleTipLayout, layoutParams);
        mCircleTipView1 = new CircleTipView(getContext());
        mCircleTipView2 = new CircleTipView(getContext());
        mCircleTipView3 = new CircleTipView(getContext());
        mCircleTipView4 = new CircleTipView(getContext());
        // Each dot is one sixteenth of the screen width wide and as tall as the row.
        scaleViews(mCircleTipView1);
        scaleViews(mCircleTipView2);
        scaleViews(mCircleTipView3);
        scaleViews(mCircleTipView4);

    }

    private void scaleViews(CircleTipView circleTipView) {
        if (circleTipView != null) {
            android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenlUtil.getScreenWidth(getContext()) / 16, LayoutParams.MATCH_PARENT);
            circleTipView.setLayoutParams(params);
            mCircleTipLayout.addView(circleTipView);
        }
    }

    /**
     * @param unlockPinAttribute
     * @param pointsArray
     * @param id
     * @param text
     * @param shapeIsEditable 图片编辑模式下没有图片时是否显示添加图标。
     */
    private void addPointView(UnlockPinAttribute unlockPinAttribute, final float[] pointsArray, int id, String text, boolean shapeIsEditable) {
        UnlockPointWithTextAttribute unlockPointWithTextAttribute = (UnlockPointWithTextAttribute) unlockPinAttribute.getPointAttribute(id);
        ShaderTextView shaderTextView = new ShaderTextView(getContext(), unlockPointWithTextAttribute);
        // The id stored as the tag is what onClick reads back to know which key was pressed.
        shaderTextView.setTag(id);
        // 设置Icon是否可以被编辑。
        shaderTextView.setIconEditable(mUnlockPinAttribute.mIconEditable);
        shaderTextView.setBorderShow(mUnlockPinAttribute.mShowBorder);
        // Without editable icons, a key is a flat background colour with its label drawn in the
        // point's text colour.
        if (!mUnlockPinAttribute.mIconEditable) {
            shaderTextView.setShapeDrawable(new ColorDrawable(unlockPointWithTextAttribute.mBackgroundColor));
            shaderTextView.setTextColor(unlockPointWithTextAttribute.mTextAttribute.getmTextColor());
            shaderTextView.setText(text);
        } else {
            // Looks for Point<id>.png in the current template, scaled to the key size. If it is
            // missing and the id is under mMaxDefaultCount, the default PIN texture for that id is
            // used.
            Bitmap bitmap = BitmapUtils.getBitmapRequstSize(ConfigUtil.getCurrentTemplatePath(getContext()) + assemblyIconName(id), mPointWidth, mPointWidth);
            if (bitmap == null) {
                LogUtil.d(TAG, "index:" + id);
                if (id < mMaxDefaultCount) {
                    bitmap = BitmapUtils.getBackgroudRequstSize(ChooseTextureUtil.getPinFile(getContext(), id), mPointWidth, mPointWidth);
                }
            }
            shaderTextView.setImageBitmap(bitmap);
            // 当处于Icon编辑时，设置默认的背景。
            if ((bitmap == null) && (mCurrentMode == MODE_EDIT_PICTURE)) {
                if (shapeIsEditable) {
                    bitmap = initAddBitmap();
                }
            } else {
                shaderTextView.setTextColor(unlockPointWithTextAttribute.mTextAttribute.getmTextColor());
                shaderTextView.setText(text);
            }
            // Falls back to the point's background colour when neither an icon nor a placeholder
            // is available.
            if (bitmap != null) {
                shaderTextView.setImageBitmap(bitmap);
            } else {
                shaderTextView.setShapeDrawable(new ColorDrawable(unlockPointWithTextAttribute.mBackgroundColor));
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mPointWidth, mPointWidth, Gravity.LEFT | Gravity.TOP);
        // The point coordinates are fractions of the view size, and subtracting half the key size
        // centres the key on them. With mWidth 300, x 0.5 and mPointWidth 60, leftMargin is
        // 150-30=120.
        layoutParams.leftMargin = (int) (mWidth * pointsArray[id * 2]) - mPointWidth / 2;
        layoutParams.topMargin = (int) (mHeight * pointsArray[id * 2 + 1]) - mPointWidth / 2;
        addView(shaderTextView, layoutParams);
        shaderTextView.setOnClickListener(this);
        // Created lazily; update() clears it before rebuilding, so it never holds views from an
        // earlier layout.
        if (mPointList == null) {
            mPointList = new ArrayList<>();
        }
        mPointList.add(shaderTextView);

    }

    /**
     * 创建默认的Add Bitmap
     */
    @SuppressLint("DrawAllocation")
    private Bitmap initAddBitmap() {
        // Built once and cached, at the key size current at that moment. It is a translucent black
        // square with the add icon at one third size, centred: with mPointWidth 90 the icon is
        // 30x30 at offset 30,30.
        if (mAddBitmap == null) {
            Bitmap bitmap = BitmapUtils.getBitmapWidthId(getContext(), R.drawable.add);
            mAddBitmap = Bitmap.createBitmap(mPointWidth, mPointWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mAddBitmap);
            canvas.drawColor(0x44000000);
            RectF dstF = new RectF(0, 0, mPointWidth / 3, mPointWidth / 3);
            dstF.offsetTo(mPointWidth / 2 - dstF.width() / 2, mPointWidth / 2 - dstF.width() / 2);
            canvas.drawBitmap(bitmap, null, dstF, null);
        }
        return mAddBitmap;
    }

    public UnlockPinAttribute getmUnlockPinAttribute() {
        return mUnlockPinAttribute;
    }

    public void setmUnlockPinAttribute(UnlockPinAttribute mUnlockPinAttribute) {
        this.mUnlockPinAttribute = mUnlockPinAttribute;
    }

    @Override
    public void setEditable(boolean isEditable) {
        mEditable = isEditable;
    }

    /**
     * Setting a mode always rebuilds the keys, because icon fallback and placeholders depend on
     * the mode.
     */
    public void setMode(int mode) {
        mCurrentMode = mode;
        if (mCurrentMode == MODE_EDIT_PIN) {
            // 重新判断状态。
            if (TextUtils.isEmpty(mPinPassword)) {
                mCurrentMode = MODE_EDIT_CODE_ONE;
            }
        }

        // Uses the raw argument rather than the possibly adjusted mCurrentMode; the two differ
        // only for MODE_EDIT_PIN.
        if (mode == MODE_EDIT_PICTURE) {
            mMaxDefaultCount = 1;
        } else {
            mMaxDefaultCount = 10;
        }
        update();
    }

    public void setShowNumber(boolean tf) {
        mUnlockPinAttribute.mShowNumber = tf;
    }

    public boolean isShowNumber() {
        return mUnlockPinAttribute.mShowNumber;
    }

    /**
     * Relies on mPointList having been built by initView; it also updates the attribute so a later
     * rebuild keeps the setting.
     */
    public void setShowPinBoardOnScreen(boolean tf) {
        mUnlockPinAttribute.mShowBorder = tf;
        for (ShaderTextView shaderTextView : mPointList) {
            shaderTextView.setBorderShow(tf);
        }
    }

    public boolean isShowPinBoardOnScreen() {
        return mUnlockPinAttribute.mShowBorder;
    }

    @SuppressLint("ResourceAsColor")
    public void updateBackgroundColor(int color) {
        if (mUnlockPinAttribute != null) {
            mUnlockPinAttribute.setBackgroundColor(color);
        }
        if (mPointList != null) {
            for (ShaderTextView shaderTextView : mPointList) {
                shaderTextView.setShapeDrawable(new ColorDrawable(color));
            }
        }
        if (mCircleTipView1 != null) {
            mCircleTipView1.invalidate();
        }
        if (mCircleTipView2 != null) {
            mCircleTipView2.invalidate();
        }
        if (mCircleTipView3 != null) {
            mCircleTipView3.invalidate();
        }
        if (mCircleTipView4 != null) {
            mCircleTipView4.invalidate();
        }
    }

    @SuppressLint("ResourceAsColor")
    public void updateTextColor(int color) {
        if (mUnlockPinAttribute != null) {
            mUnlockPinAttribute.setTextColor(color);
        }
        if (mPointList != null) {
            for (ShaderTextView shaderTextView : mPointList) {
                shaderTextView.setTextColor(color);
            }
        }

    }

    public void updateShape(Shape shape) {
        if (mUnlockPinAttribute != null) {
            mUnlockPinAttribute.setShape(shape);
        }
        update();
    }

    /**
     * removeAllViews also drops the dot row, and initView creates four new empty dots, but any
     * digits already in mPasswordString are kept.
     */
    public void update() {
        removeAllViews();
        if (mPointList != null) {
            mPointList.clear();
        }
        initView(mUnlockPinAttribute);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The edit frame is drawn before the children, so the keys appear on top of it.
        if (mEditable) {
            EditUtil.drawEditLayout(canvas, getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In editable mode EditUtil handles touches and calls back onClickEvent; otherwise the
        // usual FrameLayout handling applies.
        return mEditable ? EditUtil.onTouchEvent(getContext(), event, this) : super.onTouchEvent(event);
    }

    /**
     * Opens the PIN settings screen, but only once an attribute has been set.
     */
    @Override
    public void onClickEvent(MotionEvent e) {
        // 这里开启一个自己的窗口。。。
        if (mUnlockPinAttribute != null) {
            int type = mUnlockPinAttribute.mLayoutType;
            // 启动设置窗口...
            SettingUnlockPinActivity.intent(getContext());
        }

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
        // Leaving the screen throws away a partial entry and empties the dots.
        mPasswordString = "";
        setAllCircleStroke();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onMonitor(Bundle data) {

    }

    // ===================数字键盘输入响应=========================
    /**
     * 设置输入状态的显示。
     */
    public void setPasswordTipVisiable() {
        // 开始密码输入
        if (TextUtils.isEmpty(mPinPassword)) {
            // 请设置密码
            mOnPasswordSetStateChange.onChangePasswordState(4);
        } else {
            // 请输入密码
            mOnPasswordSetStateChange.onChangePasswordState(1);
        }

    }

    public void setPasswordTipInVisiable() {
        // Always reports state 1, whether or not a PIN is stored.
        mOnPasswordSetStateChange.onChangePasswordState(1);
    }

    @Override
    public void onClick(View view) {
        // Every key gets an Integer tag in addPointView, so the unboxing assumes only those keys
        // use this listener.
        int id = (Integer) view.getTag();
        // 如果是编辑模式。需要触发点击事件。
        if (!mEditable && (mCurrentMode != MODE_EDIT_PICTURE) && (mCurrentMode != MODE_EDIT_SHAPE)) {
            // Ids 0..9 are digits and id 10 is the clear key. Input is accepted only when the view
            // is not editable and the mode is neither picture nor shape.
            if (id < 10) // 输入有意义。
            {
                // Entry order is kept; pressing 1,0,4,2 builds "1042".
                mPasswordString = mPasswordString + id;
                // 小于4次的话，只是填充。
                if (mPasswordString.length() < 4) {
                    if (mPasswordString.length() == 1) {
                        mCircleTipView1.mIsFill = true;
                        mCircleTipView1.invalidate();
                    }
                    if (mPasswordString.length() == 2) {
                        mCircleTipView2.mIsFill = true;
                        mCircleTipView2.invalidate();
                    }
                    if (mPasswordString.length() == 3) {
                        mCircleTipView3.mIsFill = true;
                        mCircleTipView3.invalidate();
                    }
                } else if (mPasswordString.length() == 4) {
                    // 最后一个输入。
                    mCircleTipView4.mIsFill = true;
                    // The fourth digit completes an entry, and the branches below act on it
                    // according to mCurrentMode.
                    mCircleTipView4.invalidate();
                    // 开锁或者创建PIN码。
                    if (mCurrentMode == MODE_EDIT_PIN) {
                        // 存在对比一次就OK了。
                        if (mPinPassword.equals(mPasswordString)) {
                            // State 0 means the old PIN matched, and the next four digits are
                            // taken as the new PIN.
                            mOnPasswordSetStateChange.onChangePasswordState(0);
                            mCurrentMode = MODE_EDIT_CODE_ONE;
                        } else {
                            // 密码错误
                            mOnPasswordSetStateChange.onChangePasswordState(1);
                            Toast.makeText(getContext(), R.string.passcode_error, Toast.LENGTH_SHORT).show();
                        }
                    } else if (mCurrentMode == MODE_EDIT_CODE_ONE) {
                        // 请再次输入密码。
                        mPinPassword = mPasswordString;
                        // Keeps the first entry in mPinPassword for the confirmation step, and
                        // reports state 2.
                        mOnPasswordSetStateChange.onChangePasswordState(2);
                        mCurrentMode = MODE_EDIT_CODE_SEC;
                    } else if (mCurrentMode == MODE_EDIT_CODE_SEC) {
                        // 设置PIN码成功。
                        if (mPinPassword.equals(mPasswordString)) {
                            // 设置成功
                            SettingData.getInstance(getContext()).setContentResolver(SettingData.SettingKey.SETTING_PIN_CODE.toString(), mPasswordString);
                            // The PIN is persisted only when both entries match, and the hosting
                            // Activity, if any, is closed.
                            Toast.makeText(getContext(), R.string.passcode_success, Toast.LENGTH_SHORT).show();

                            // 通知点击关闭界面。
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }

                            // 当设置PIN码成功时，应该设置pin为当前的default模板。并应用生效。
                            String savedTemplateName = SettingData.getInstance(getContext()).getContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), ParserFactory.TEMPLATE_SET[0]);
                            // Stores true under the key named by the current template, falling
                            // back to the first built-in template name.
                            SettingData.getInstance(getContext()).setContentResolver(savedTemplateName, true);
                        } else {
                            // Puts back the stored PIN, so a failed confirmation leaves the saved
                            // one in place and the user starts over at the first entry; reports
                            // state 3.
                            mPinPassword = SettingData.getInstance(getContext()).getContentResolver(SettingData.SettingKey.SETTING_PIN_CODE.toString());
                            // 两次输入不同请重新输入。
                            mOnPasswordSetStateChange.onChangePasswordState(3);
                            mCurrentMode = MODE_EDIT_CODE_ONE;
                        }
                    } else {
                        // 解锁部分。
                        if (TextUtils.isEmpty(mPinPassword) || mPinPassword.equals(mPasswordString)) {
                            // 开锁或者设置密码的动作通过。
                            // 当前Activity结束。
                            if (MODE_UNLOCK == mCurrentMode) {
                                // Only MODE_UNLOCK continues the system unlock; other modes that
                                // reach this branch just finish the Activity. With no stored PIN,
                                // any four digits pass.
                                UnlockUtil.continueUnlock(getContext());
                            }
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }
                    }
                    // 只要密码输入不一致，重新置为输入状态。
                    if (!mPinPassword.equals(mPasswordString)) {
                        // Shakes when the entry differs from mPinPassword at this point, and
                        // otherwise just empties the dots. After a first new-PIN entry they are
                        // equal, so there is no shake; after a failed check or confirmation they
                        // differ.
                        inputTips();
                    } else {
                        setAllCircleStroke();
                    }
                    // 最终密码永远都会清空。
                    mPasswordString = "";
                } else {
                    // 不可能出现这种情况。
                    mPasswordString = "";
                }
            } else if (id == 10) {
                // 清空输入
                mPasswordString = "";
                // The clear key drops the whole entry, not just the last digit.
                setAllCircleStroke();
            }
        } else {
            // In picture mode the tapped key id goes to the listener, and in main edit mode the
            // settings screen opens. Shape mode ignores taps.
            if ((mCurrentMode == MODE_EDIT_PICTURE) && (mOnItemClickListener != null)) {
                mOnItemClickListener.onItemClick(id);
            }
            if (mCurrentMode == MODE_EDIT_MAIN) {
                // 启动设置窗口...
                SettingUnlockPinActivity.intent(getContext());
            }

        }
    }

    /**
     * 输入错误抖动
     */
    public void inputTips() {
        if (mCircleTipLayout != null) {
            // Moves the dot row 10dp to the right and back; CycleInterpolator(3) makes three
            // swings within 600 ms.
            Animation mShakeAnim = new TranslateAnimation(0, ScreenlUtil.dip2px(getContext(), 10), 0, 0);
            mShakeAnim.setInterpolator(new CycleInterpolator(3));
            mShakeAnim.setDuration(600);
            mShakeAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dots are emptied only after the shake ends, so the full row stays
                    // visible while it moves.
                    setAllCircleStroke();
                }
            });
            mCircleTipLayout.startAnimation(mShakeAnim);
        }
    }

    /**
     * Also resets the typed digits, so calling it abandons any entry in progress.
     */
    private void setAllCircleStroke() {
        mPasswordString = "";
        mCircleTipView1.mIsFill = false;
        mCircleTipView2.mIsFill = false;
        mCircleTipView3.mIsFill = false;
        mCircleTipView4.mIsFill = false;
        mCircleTipView1.invalidate();
        mCircleTipView2.invalidate();
        mCircleTipView3.invalidate();
        mCircleTipView4.invalidate();
    }

    /**
     * Reads mUnlockPinAttribute from the outer view on every draw, so it needs the attribute that
     * created it.
     */
    private class CircleTipView extends View {
        private Paint mPaint = new Paint();
        public boolean mIsFill;

        public CircleTipView(Context context) {
            super(context);
            mPaint.setAntiAlias(true);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // All dots take the first point's background colour.
            mPaint.setColor(mUnlockPinAttribute.mPointAttributes[0].mBackgroundColor);
            if (mIsFill) {
                mPaint.setStyle(Paint.Style.FILL);
                // 畫個圓形
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() * 5 / 12, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                // 画个圆环
                mPaint.setStrokeWidth(getHeight() * 1.0f / 6.0f);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 3, mPaint);
            }
        }

    }

    /**
     * 设置观察者,点中单个item需要作的动作
     * 
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 组装出Icon在Configure中的名字。
     * 
     * @param id
     */
    public static String assemblyIconName(int id) {
        // For example, id 3 gives "Point3.png", looked up in the current template directory.
        return "Point" + id + ".png";
    }

    public void setOnPasswordSetStateChange(OnPasswordSetInterface onPasswordSetStateChange) {
        // Must be set before setPasswordTipVisiable, setPasswordTipInVisiable or a completed PIN
        // entry, since those call it without a null check.
        mOnPasswordSetStateChange = onPasswordSetStateChange;
    }
}
