package com.sytadex.go.gostaticsdk;

import com.sytadex.go.gostaticsdk.beans.PostBean;

import java.util.LinkedList;

/**
 * Thread-safe FIFO of records waiting to be posted. A record already waiting (same mId and data) is
 * not queued twice, so a record both handed in and read back from the database is sent once.
 */
public class PostQueue {
	private final LinkedList<PostBean> mList = new LinkedList<PostBean>();

	public synchronized void push(PostBean bean) {
		if (bean == null) {
			return;
		}
		for (PostBean b : mList) {
			if (b.mId == bean.mId && b.mFunId == bean.mFunId
					&& (b.mData == null ? bean.mData == null : b.mData.equals(bean.mData))) {
				return;
			}
		}
		mList.addLast(bean);
	}

	public synchronized void push(LinkedList<PostBean> list) {
		if (list != null) {
			for (PostBean bean : list) {
				push(bean);
			}
		}
	}

	/**
	 * @return the oldest record, or null when the queue is empty
	 */
	public synchronized PostBean pop() {
		return mList.isEmpty() ? null : mList.removeFirst();
	}

	public synchronized void clear() {
		mList.clear();
	}
}
