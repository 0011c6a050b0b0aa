/*
 * Plain field holder for a task, with mThreadType and mTaskId defaulting to -1.
 */
package com.evrotia.goscreenlock.engine;

public class TaskItem {

	
	public TimeThreadLister mLister = null;
	public int mThreadType = -1;
	public int mTimeout = 0;
	public int mTimeUsecnt = 0;
	public int mTaskId = -1;
	
}
