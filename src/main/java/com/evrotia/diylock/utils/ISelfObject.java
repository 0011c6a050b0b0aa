/*
 * Declares a pair of construct and destruct callbacks that each implementing class supplies.
 */
package com.evrotia.diylock.utils;

/**
 * <br>类描述:定义一对类的生命周期方法，界面信息的初始化
 */

public interface ISelfObject {
	void selfConstruct();
	void selfDestruct();
}
