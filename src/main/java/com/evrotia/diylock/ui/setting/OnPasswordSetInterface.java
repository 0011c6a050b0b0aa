/*
 * Callback that passes an int visibility when the password setting changes.
 */
package com.evrotia.diylock.ui.setting;

public interface OnPasswordSetInterface {

    /**
     * @description 设置密码方法回调函数
     */
    public void onChangePasswordState(int visibility);
}
