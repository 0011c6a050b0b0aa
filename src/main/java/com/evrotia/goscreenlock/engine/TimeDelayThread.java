/*
 * Runs a 10 ms tick loop that counts elapsed time for registered tasks and calls a task's listener
 * when its wait time is reached. The count then restarts, so a task repeats until it is cancelled.
 * Only one task per type is kept. The list is guarded by mSyncObj, while listener calls run
 * outside the lock.
 */
package com.evrotia.goscreenlock.engine;

import java.util.ArrayList;
import java.util.List;

public class TimeDelayThread extends Thread
{
	private volatile boolean mIsPause;
	private volatile boolean mIsExit;
	private int mNextTaskId;
	private Object mSyncObj;
	private List<TaskItem> mTaskList;

	public TimeDelayThread()
	{
		mIsPause = false;
		mIsExit = false;
		mNextTaskId = 0;
		mSyncObj = new Object();
		mTaskList = new ArrayList<TaskItem>();

	}

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		while (!mIsExit)
		{
			try {
				sleep(10);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			if (!mIsPause)
			{
				TaskItem  timeOutItem= null;
				
				synchronized (mSyncObj)
				{
					for (TaskItem item: mTaskList)
					{
						// Time is counted in sleep steps, not read from a clock, so it trails real
						// time by loop overhead. At most one task fires per tick, and the break
						// leaves later tasks without their 10 ms on that pass.
						item.mTimeUsecnt += 10;
						if (item.mTimeUsecnt >= item.mTimeout)
						{
							timeOutItem = item;
							item.mTimeUsecnt = 0;
							break;
						}
						
					}
				}
				
				if (timeOutItem != null)
				{
					timeOutItem.mLister.onTimerOver(timeOutItem.mThreadType);
				}
				
			}		
		}
		
	}
	
	public int addTimeTask(TimeThreadLister lister, int aThreadType, int aWaitTime)
	{
		TaskItem taskItem = new TaskItem();
		taskItem.mLister = lister;
		taskItem.mThreadType = aThreadType;
		taskItem.mTimeout = aWaitTime;
		
		// Ids wrap to 0 once the counter passes 1000000.
		taskItem.mTaskId = mNextTaskId++;
		if (mNextTaskId> 1000000)
		{
			mNextTaskId = 0;
		}
		
		synchronized (mSyncObj)
		{
			for (TaskItem olditem:mTaskList)
			{
				// A new task whose type is already listed is dropped, and -1 is returned.
				if (olditem.mThreadType == taskItem.mThreadType) 
				{
					taskItem = null;
					break;
				}
			}
			
			if (taskItem != null)
			{
				mTaskList.add(taskItem);
				// Adding to an empty list clears any pause so ticking resumes.
				if (mTaskList.size() == 1)
				{
					doThreadRestore();
				}
			}
		}
		
		return (taskItem !=null)? taskItem.mTaskId: -1;
	}
	
	public void doThreadStop()
	{
		mIsExit = true;
	}
	
	public void doThreadPause()
	{
		assert(!mIsExit);
		mIsPause = true;
	}
	
	public void doThreadRestore()
	{
		assert(!mIsExit);
		mIsPause = false;
	}
	
	public boolean cancelTask(int aTaskId)
	{
		boolean bCancel = false;
		
		if(aTaskId >= 0)
		{
			synchronized (mSyncObj) 
			{
				for (TaskItem item: mTaskList) 
				{
						if (item.mTaskId == aTaskId)
						{
							mTaskList.remove(item);
							bCancel = true;
							break;
						}
				}
			}			
		}
		
		return bCancel;
	}

}
