package com.sytadex.go.gostaticsdk;

import com.sytadex.go.gostaticsdk.beans.PostBean;

import java.util.LinkedList;

/**
 * Thread-safe FIFO of records waiting to be posted.
 */
public class PostQueue {
	private final LinkedList<PostBean> mList = new LinkedList<PostBean>();

	public synchronized void push(PostBean bean) {
		mList.addLast(bean);
	}

	public synchronized void push(LinkedList<PostBean> list) {
		mList.addAll(list);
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
