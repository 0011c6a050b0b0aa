/*
 * Static helpers for widgets in edit mode. drawEditLayout paints a translucent white overlay with
 * bracket marks on the top-left and bottom-right corners. onTouchEvent feeds each event into one
 * shared GestureDetector, which sends confirmed single taps to the OnClickInterface registered on
 * the latest ACTION_DOWN. release drops the shared paint, detector and listener.
 */
package com.evrotia.diylock.ui.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrotia.diylock.utils.LogUtil;

public class EditUtil {
    public interface EditInterface {
        public void setEditable(boolean isEditable);
    }

    public interface OnClickInterface {
        public void onClickEvent(MotionEvent event);
    }

    /**
     * Set from the first non-zero width/64 and then kept for every later view, whatever its width.
     * The bracket length starts at 0 because it is derived from 0.
     */
    private static float sStorkeWidth = 0;
    private static float sStorekLenght = sStorkeWidth * 4;
    private static Paint sPaint;

    public static void drawEditLayout(Canvas canvas, int width, int height) {

        canvas.save();

        // Alpha 0x3F is 63 of 255, about a quarter-opaque white wash.
        canvas.drawColor(0x3FFFFFFF);

        // 设置[],边框及长度
        if (sStorkeWidth == 0) {
            // Integer division: width 640 gives a 10 px stroke and 40 px brackets. A width under
            // 64 gives 0, so the value is computed again on the next call.
            sStorkeWidth = width / 64;
            sStorekLenght = sStorkeWidth * 4;
        }

        if (sPaint == null) {
            sPaint = new Paint();
            sPaint.setStyle(Paint.Style.STROKE);
            sPaint.setStrokeWidth(sStorkeWidth);
            sPaint.setColor(Color.WHITE);
        }
        // The stroke width is reapplied on every call because release can drop the paint while the
        // cached width remains.
        sPaint.setStrokeWidth(sStorkeWidth);

        // 左上角
        canvas.drawLine(0, sStorkeWidth / 2, sStorekLenght, sStorkeWidth / 2, sPaint);
        // Lines are offset by half the stroke so the full stroke thickness stays inside the
        // canvas.
        canvas.drawLine(sStorkeWidth / 2, 0, sStorkeWidth / 2, sStorekLenght, sPaint);

        // 右下角
        canvas.drawLine(width, height - sStorkeWidth / 2, width - sStorekLenght, height
                - sStorkeWidth / 2, sPaint);
        // The bottom-right bracket mirrors the top-left one, measured in from width and height.
        canvas.drawLine(width - sStorkeWidth / 2, height, width - sStorkeWidth / 2, height
                - sStorekLenght, sPaint);

        canvas.restore();
    }

    private static GestureDetector sGestureDetector = null;
    private static OnClickInterface sOnClickInterface = null;

    public static void setOnClickInterface(OnClickInterface onClickInterface) {
        EditUtil.sOnClickInterface = onClickInterface;
    }

    public static boolean onTouchEvent(Context context, MotionEvent event,
            OnClickInterface onClickInterface) {
        LogUtil.d("EditUtil", "event:action:" + event.getAction());
        // The listener changes only when a gesture starts, so a tap is reported to the caller
        // where that touch began.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            setOnClickInterface(onClickInterface);

        // The detector is created once, with the first caller's context, and then shared by every
        // view.
        if (sGestureDetector == null) {
            sGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (sOnClickInterface != null) {
                        sOnClickInterface.onClickEvent(e);
                    }

                    return super.onSingleTapConfirmed(e);
                }
            });
        }
        sGestureDetector.onTouchEvent(event);

        // Always returns true, so the caller consumes every event and keeps receiving the rest of
        // the gesture.
        return true;
    }

    /**
     * After release the paint and detector are created again on next use, but the cached stroke
     * width is not reset.
     */
    public static void release() {
        EditUtil.sPaint = null;
        EditUtil.sGestureDetector = null;
        EditUtil.sOnClickInterface = null;
    }
}
