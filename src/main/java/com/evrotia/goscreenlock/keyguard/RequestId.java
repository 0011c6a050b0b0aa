package com.evrotia.goscreenlock.keyguard;

public class RequestId {
	/** 请求者ID　启动锁屏请求　*/
	public final static int REQUESTID_START_SERVICE = 0;
	/** 请求者ID　停止锁屏请求*/
	public final static int REQUESTID_STOP_SERVICE = 1;
	/** 请求者ID　创建锁屏对象*/
	public final static int REQUESTID_CREATE_KEYGUARD = 2;
	/** 请求者ID　回收服务资源*/
	public final static int REQUESTID_SERVICE_RECYCLE = 4;
	/** 请求者ID 解锁屏 */
	public final static int REQUESTID_UNLOCKSCREEN = 5;
	/** 请求ID　创建监听对象 */
	public final static int REQUESTID_CREATE_UPDATE_MONITOR = 6;
	/** 请求ID　启动应用程序 */
	public final static int REQUESTID_APPLICATION_INVOKE = 7;
	/** 请求ID　是否禁用锁屏 */
	public final static int REQUESTID_DISABLE_KEYGUARD = 8;
	/** 请求ID 解锁屏，不带音效 */
	public final static int REQUESTID_UNLOCKSCREEN_NOSOUND = 9;
}
