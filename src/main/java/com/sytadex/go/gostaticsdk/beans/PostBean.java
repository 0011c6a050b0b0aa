package com.sytadex.go.gostaticsdk.beans;

/**
 * One statistics record on its way to the server: the text to send, where to send it and how it
 * went. StatisticsManager fills it, DataBaseProvider keeps it, BaseConnectHandle posts it.
 */
public class PostBean {
	/** Protocol id (19 basic info, 17 basic option, 530001 channel control). */
	public int mFunId;
	/** Creation time in ms; also the key of the stored row. */
	public long mId;
	/** The "||"-separated record. */
	public String mData;
	/** How the data is sent; 3 is the zipped form every caller uses. */
	public int mDataOption;
	/** Own URL, or null for the upload address. */
	public String mUrl;
	/** Outcome of the last post: 0 new, 2 failed, 3 sent. */
	public int mState;
	public int mReTryCount;
	public String mTimeStamp;

	// protocol 19
	public String mChannel;
	public String mPayType;
	public String mProductID;
	public boolean mNeedRootInfo;
	public String mKey;
	public boolean mIsNew;

	// protocol 17
	public int mFunctionId;
	public String mSender;
	public String mOptionCode;
	public String mEntrance;
	public String mTypeID;
	public int mPosition;
	public int mOptionResult;
}
