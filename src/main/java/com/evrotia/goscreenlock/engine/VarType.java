/*
 * Bit-flag codes for value sources, each a distinct single bit so several can be OR-ed into one
 * int and tested with AND; the lowest bit, 0x00000001, is not used by any constant.
 */
package com.evrotia.goscreenlock.engine;

public class VarType {
    public static final int CONSTANT =  0x00000002; //常量值
    public static final int SCREEN =    0x00000004; //屏幕服务器值
    public static final int TIME =      0x00000008; //时间服务器值
    public static final int TOUCH =     0x00000010; //点击
    public static final int BATTERY_LEVEL =     0x00000020; // 电池等级
    public static final int SMS =       0x00000040;
    public static final int UNLOCK_STATE =       0x00000080; // 解锁状态
    public static final int CALL =       0x00000100;
    public static final int BATTERY_STATE =       0x00000200; // 电池充电状态
    public static final int TOUCH_UP =       0x00000400;
    public static final int THEMEPREVIEW =       0x00000800;
}
