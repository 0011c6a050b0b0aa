/*
 * Integer codes 0 to 6, one per animation style. ESC_RANDOM asks for a random style and
 * ESC_NOTHING for none.
 */
package com.evrotia.goscreenlock.mainutil;

public class EscAnimationType {
    public static final int ESC_NOTHING = 0; // 无动画
    public static final int ESC_FADE_OUT = 1; // 淡出
    public static final int ESC_ZOOM = 2; // 中心放大
    public static final int ESC_WIND = 3; // 飞窗
    public static final int ESC_RANDOM = 4; // 随机动画
    public static final int ESC_FLIP = 5; // 撕壁纸
    public static final int ESC_TV = 6; // 关闭电视机
}
