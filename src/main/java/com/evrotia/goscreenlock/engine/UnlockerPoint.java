/*
 * Models one touch target of a screen-lock unlock gesture: a fixed rectangle that can be shifted
 * by drag offsets, an optional end region built from an EndPath, and up to five PointerState
 * objects, one per visual state. Callers register states with addPointState, then drive the point
 * with setState, move and getCurStartPos. setState shows the PointerState that matches the new
 * state and hides the others. UnlockIntent records what to launch or play once unlocking
 * completes, tagged with an UNLOCK_TYPE_* code.
 */
package com.evrotia.goscreenlock.engine;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 解锁对象
 */
public class UnlockerPoint {

    /**
     * Role of the point, stored in mType: the place a drag begins or the place it must reach.
     */
    public static final int UNLOCK_TYPE_START = 0, // 起点
                    UNLOCK_TYPE_END = 1; // 终点

    public int mType; // 类型

    /**
     * Values accepted by setState; UNLOCK_STATE_NONE and any unknown value fall into its branch
     * that hides every state.
     */
    public static final int UNLOCK_STATE_NORMAL = 0, // 正常状态
                    UNLOCK_STATE_PRESSED = 1, // 按压状态
                    UNLOCK_STATE_REACHED = 2, // 到达状态
                    UNLOCK_STATE_NONE = 3, // 空
                    UNLOCK_STATE_FINISHED = 4, // 解锁成功
                    UNLOCK_STATE_FINISHFAILED = 5;// 解锁失败

    /**
     * Untranslated hit area, set only by the five-argument constructor; contains and intersects
     * test against it, not against the dragged position.
     */
    private Rect mRect;// 点的矩形范围

    /**
     * Absolute offsets from mRect, not running sums: move(5, 0) twice leaves mDeltaX at 5.
     */
    private int mDeltaX;// X轴方向的位移
    private int mDeltaY;// Y轴方向的位移

    /**
     * Starts as NORMAL, so a first setState(NORMAL) is a no-op and shows nothing.
     */
    private int mState = UnlockerPoint.UNLOCK_STATE_NORMAL;// 0：正常状态、1：按压态、2:到达状态

    /**
     * One Rect reused by every getCurStartPos call.
     */
    private Rect mCurStartRect; // 当前的起点位置

    /**
     * Cached result of mEndPath.getRect(), filled lazily by getEndRect.
     */
    private Rect mEndRect;
    private EndPath mEndPath;

    private int mFinishedAniNum = 0;
    private int mFinishFailedAniNum = 0;

    /**
     * Each slot holds the last PointerState registered for that state, or null.
     */
    private PointerState mFinishedState, mFinishFailedState;

    private PointerState mNormalState, mPressedState, mReachedState;

    /**
     * 解锁对象的状态显示
     */
    public static class PointerState {
        /**
         * State code that decides which slot addPointState puts this object in.
         */
        public int mState;

        public PointerState(int state) {
            mState = state;
        }

        public void setVisible(boolean b) {

        }
    }

    /**
     * Leaves mRect null, so contains, intersects and getCurStartPos need the five-argument
     * constructor.
     */
    public UnlockerPoint() {

    }

    /**
     * 
     * @param type 起点或者终点
     * @param pointX x坐标
     * @param pointY y坐标
     * @param rectWidth 矩形宽
     * @param rectHeight 矩形高
     */
    public UnlockerPoint(int type, int pointX, int pointY, int rectWidth,
                    int rectHeight) {
        mType = type;
        // Example: (10, 20, 50, 50) gives the rect (10, 20, 60, 70).
        mRect = new Rect(pointX, pointY, pointX + rectWidth, pointY
                        + rectHeight);
    }

    /**
     * A second PointerState with the same code replaces the first; UNLOCK_STATE_NONE and unknown
     * codes are ignored.
     */
    public void addPointState(PointerState pointState) {
        if (pointState.mState == UNLOCK_STATE_NORMAL) {
            mNormalState = pointState;
        } else if (pointState.mState == UNLOCK_STATE_PRESSED) {
            mPressedState = pointState;
        } else if (pointState.mState == UNLOCK_STATE_REACHED) {
            mReachedState = pointState;
        } else if (pointState.mState == UNLOCK_STATE_FINISHED) {
            mFinishedState = pointState;
        } else if (pointState.mState == UNLOCK_STATE_FINISHFAILED) {
            mFinishFailedState = pointState;
        }
    }

    public void setEndPath(EndPath path) {
        mEndPath = path;
    }

    /**
     * 设置解锁意图
     * 
     * @param itent 解锁意图对象
     */
    public void setIntent(UnlockIntent itent) {
        mIntent = itent;
    }

    /**
     * Describes an end region relative to the origin (mX, mY); only the first two path points are
     * used by getRect.
     */
    public static class EndPath {
        public int mX;
        public int mY;
        public ArrayList<Point> mPointList;
        public int mTolerance;

        public EndPath(int x, int y) {
            mX = x;
            mY = y;
        }

        /**
         * The list is created on first use, so it stays null until a point is added.
         */
        public void addPathPoint(int x, int y) {
            if (mPointList == null) {
                mPointList = new ArrayList<Point>();
            }
            Point point = new Point(x, y);
            mPointList.add(point);
        }

        public void setTolerance(int tolerance) {
            mTolerance = tolerance;
        }

        /**
         * Point 0 gives left/top and point 1 gives right/bottom, both offset by (mX, mY); with
         * origin (100, 200) and points (0, 0), (50, 40) the result is (100, 200, 150, 240). Fewer
         * than two points returns null.
         */
        public Rect getRect() {
            Rect rect = new Rect();
            if (mPointList != null && mPointList.size() >= 2) {
                rect.left = mX + mPointList.get(0).x;
                rect.top = mY + mPointList.get(0).y;
                rect.right = mX + mPointList.get(1).x;
                rect.bottom = mY + mPointList.get(1).y;
            } else {
                rect = null;
            }
            return rect;
        }
    }

    /**
     * 判断是否包含点
     * 
     * @param x x坐标
     * @param y y坐标
     * @return true点在矩形内，false点在矩形外面
     */
    public boolean contains(int x, int y) {
        // Android Rect.contains is half-open: for (10, 20, 60, 70), (10, 20) is inside but (60,
        // 70) is not.
        return mRect.contains(x, y);
    }

    /**
     * 判断两个矩形是否相交
     * 
     * @param rect 矩形
     * @return true两个矩形相交起来
     */
    public boolean intersects(Rect rect) {
        // Rects that only share an edge do not count as intersecting.
        return Rect.intersects(mRect, rect);
    }

    /**
     * 移动点
     * 
     * @param deltaX 移动X轴的偏移量
     * @param deltaY 移动Y轴的偏移量
     */
    public void move(int deltaX, int deltaY) {
        // draw runs only when an offset actually changes, so repeated identical move events cause
        // no redraw.
        if (deltaX != mDeltaX || deltaY != mDeltaY) {
            mDeltaX = deltaX;
            mDeltaY = deltaY;
            draw();
        }
    }

    /**
     * 移动点
     * 
     * @param targetX 未使用
     * @param targetY 未使用
     * @param back 未使用
     * @param deltaX X轴的偏移量
     * @param deltaY Y轴的偏移量
     */
    public void moveTo(int targetX, int targetY, int back, int deltaX,
                    int deltaY) {
        // Unlike move, this stores the offsets without calling draw.
        mDeltaX = deltaX;
        mDeltaY = deltaY;
    }

    /**
     * 绘制
     */
    public void draw() {

    }

    /**
     * 获取原始矩形
     * 
     * @return 矩形
     */
    public Rect getRect() {
        return mRect;
    }

    public Rect getEndRect() {
        // The first non-null result is cached, so a later setEndPath does not change it; a null
        // result is recomputed on the next call.
        if (null == mEndRect && null != mEndPath) {
            mEndRect = mEndPath.getRect();
        }
        return mEndRect;
    }

    /**
     * 设置状态
     * 
     * @param state 状态
     */
    public void setState(int state) {
        // Repeating the current state does nothing; on a change, each branch shows at most one
        // PointerState and hides the others.
        if (state != mState) {
            mState = state;
            switch (state) {
                case UNLOCK_STATE_NORMAL:
                    if (null != mPressedState) {
                        mPressedState.setVisible(false);
                    }
                    if (null != mReachedState) {
                        mReachedState.setVisible(false);
                    }
                    if (null != mNormalState) {
                        mNormalState.setVisible(true);// 显示正常状态图片
                    }
                    if (null != mFinishedState) {
                        mFinishedState.setVisible(false);
                    }
                    if (null != mFinishFailedState) {
                        mFinishFailedState.setVisible(false);
                    }
                    break;
                case UNLOCK_STATE_PRESSED:
                    // The normal image is hidden only when a pressed image exists to replace it,
                    // so a point with no pressed state keeps showing normal.
                    if (null != mPressedState && null != mNormalState) {
                        mNormalState.setVisible(false);// 切换时，隐藏正常状态图片
                    }
                    if (null != mReachedState) {
                        mReachedState.setVisible(false);
                    }
                    if (null != mPressedState) {
                        mPressedState.setVisible(true);// 显示按过状态图片

                    }
                    if (null != mFinishedState) {
                        mFinishedState.setVisible(false);
                    }
                    if (null != mFinishFailedState) {
                        mFinishFailedState.setVisible(false);
                    }
                    break;
                case UNLOCK_STATE_REACHED:
                    // As with PRESSED, the normal image stays visible if there is no reached
                    // image.
                    if (null != mReachedState && null != mNormalState) {
                        mNormalState.setVisible(false);// 切换时，隐藏正常状态图片
                    }
                    if (null != mPressedState) {
                        mPressedState.setVisible(false);// 切换时，隐藏按过状态图片
                    }
                    if (null != mReachedState) {
                        mReachedState.setVisible(true);// 显示到达状态图片
                    }
                    if (null != mFinishedState) {
                        mFinishedState.setVisible(false);
                    }
                    if (null != mFinishFailedState) {
                        mFinishFailedState.setVisible(false);
                    }
                    break;
                case UNLOCK_STATE_FINISHED:
                    // The check is on mReachedState, not mFinishedState, so the normal image stays
                    // visible after finishing when no reached image exists.
                    if (null != mReachedState && null != mNormalState) {
                        mNormalState.setVisible(false);// 切换时，隐藏正常状态图片
                    }
                    if (null != mPressedState) {
                        mPressedState.setVisible(false);// 切换时，隐藏按过状态图片
                    }
                    if (null != mReachedState) {
                        mReachedState.setVisible(false);// 隐藏到达状态图片
                    }
                    if (null != mFinishedState) {
                        mFinishedState.setVisible(true);
                    }
                    if (null != mFinishFailedState) {
                        mFinishFailedState.setVisible(false);
                    }
                    break;
                case UNLOCK_STATE_FINISHFAILED:
                    // Same condition as FINISHED: the normal image is hidden only when a reached
                    // image is registered.
                    if (null != mReachedState && null != mNormalState) {
                        mNormalState.setVisible(false);// 切换时，隐藏正常状态图片
                    }
                    if (null != mPressedState) {
                        mPressedState.setVisible(false);// 切换时，隐藏按过状态图片
                    }
                    if (null != mReachedState) {
                        mReachedState.setVisible(false);// 隐藏到达状态图片
                    }
                    if (null != mFinishedState) {
                        mFinishedState.setVisible(false);
                    }
                    if (null != mFinishFailedState) {
                        mFinishFailedState.setVisible(true);
                    }
                    break;
                // Hides every registered state, so the point shows nothing.
                case UNLOCK_STATE_NONE:
                default:
                    if (null != mNormalState) {
                        mNormalState.setVisible(false);// 切换时，隐藏正常状态图片
                    }
                    if (null != mPressedState) {
                        mPressedState.setVisible(false);// 切换时，隐藏按过状态图片
                    }
                    if (null != mReachedState) {
                        mReachedState.setVisible(false);// 隐藏到达状态图片
                    }
                    if (null != mFinishedState) {
                        mFinishedState.setVisible(false);
                    }
                    if (null != mFinishFailedState) {
                        mFinishFailedState.setVisible(false);
                    }
                    break;
            }
        }
    }

    /**
     * 获取X轴的偏移量
     * 
     * @return X轴的偏移量
     */
    public int getDeltaX() {
        return mDeltaX;
    }

    /**
     * 获取Y轴的偏移量
     * 
     * @return Y轴的偏移量
     */
    public int getDeltaY() {
        return mDeltaY;
    }

    /**
     * 获取当前点起点位置
     * 
     * @return 当前起点的矩形范围
     */
    public Rect getCurStartPos() {
        // Returns the shared Rect, so a caller keeping it sees it change on the next call; mRect
        // (10, 20, 60, 70) with offsets (5, -3) gives (15, 17, 65, 67).
        if (mCurStartRect == null) {
            mCurStartRect = new Rect();
        }
        mCurStartRect.left = mRect.left + mDeltaX;
        mCurStartRect.right = mRect.right + mDeltaX;
        mCurStartRect.top = mRect.top + mDeltaY;
        mCurStartRect.bottom = mRect.bottom + mDeltaY;
        return mCurStartRect;
    }

    public int getFinishedAniNum
    () {
        return mFinishedAniNum;
    }

    public int getFinishFailedAniNum() {
        return mFinishFailedAniNum;
    }

    public interface IUnlockType {
        int getUnlockType();
    }

    public static class UnlockIntent {
        /**
         * Codes stored in mType; each constructor picks one, and the explicit-type constructors
         * accept any int.
         */
        final public static int UNLOCK_TYPE_NORMAL = -1,
            UNLOCK_TYPE_SCRIPT = 0,
            UNLOCK_TYPE_DEFINE_PROGRAM = 1,
            UNLOCK_TYPE_DEFINE_SHORTCUT = 2,
            UNLOCK_TYPE_SOUND = 3,
            UNLOCK_TYPE_NEWCORE = 4,
            UNLOCK_TYPE_SHARE = 5,
            UNLOCK_TYPE_WIDGET = 6,
            UNLOCK_TYPE_PENDING_INTENT = 7;
        
         public String mAction; // 脚本或者action
        public String mClassName;
        public String mPackName;
        public Intent mIntent;
        public String mMp3Name = null;
        public PendingIntent mPendingIntent;
        
        
        public int mType;
        public UnlockIntent() {
            // The no-argument form is tagged as a widget action.
            mType = UnlockIntent.UNLOCK_TYPE_WIDGET;
        }

        public UnlockIntent(String action) {
            mType = UNLOCK_TYPE_SCRIPT;
            mAction = action;
        }

        public UnlockIntent(String action, String className, String packname) {
            mType = UNLOCK_TYPE_DEFINE_PROGRAM;
            // A null package name marks the target as a shortcut rather than a program.
            if (packname == null) {
                mType = UNLOCK_TYPE_DEFINE_SHORTCUT;
            }
            mAction = action;
            mClassName = className;
            mPackName = packname;
        }

        public UnlockIntent(Intent intent) {
            mType = UNLOCK_TYPE_NEWCORE;
            mIntent = intent;
        }

        public UnlockIntent(int type, String action, String className,
                        String packname, String mp3Name) {
            mType = type;
            mAction = action;
            mClassName = className;
            mPackName = packname;
            mMp3Name = mp3Name;
        }
        
        public UnlockIntent(int type,Intent intent) {
             mType = type;
             mIntent = intent;
        }
        
        public UnlockIntent(int type,PendingIntent intent) {
            mType = type;
            mPendingIntent = intent;
       }
    }

    /**
     * Set through setIntent; null until then.
     */
    public UnlockIntent mIntent;
}
