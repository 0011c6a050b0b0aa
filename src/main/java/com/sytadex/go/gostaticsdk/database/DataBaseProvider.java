package com.sytadex.go.gostaticsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytadex.go.gostaticsdk.DBAsyncTask;
import com.sytadex.go.gostaticsdk.beans.PostBean;

import java.util.LinkedList;

/**
 * The SDK's own database: every record waits here until the server has taken it. A row is removed
 * only once it was sent (deletePushData), so whatever is still in the table is unsent.
 */
public class DataBaseProvider {
	private static final String DB_NAME = "gostatistics.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "statistics";
	private static final String ID = "id";
	private static final String FUNID = "funid";
	private static final String DATA = "data";
	private static final String URL = "url";
	private static final String OPTION = "dataoption";
	private static final String TIME = "timestamp";

	private SQLiteOpenHelper mHelper;

	public DataBaseProvider(Context context) {
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ ID + " INTEGER, " + FUNID + " INTEGER, " + DATA + " TEXT, " + URL + " TEXT, "
						+ OPTION + " INTEGER, " + TIME + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE);
				onCreate(db);
			}
		};
	}

	/**
	 * Stores the record on a worker thread, then calls back (also when storing failed, so the
	 * record is still sent in this run).
	 */
	public void insertPostDataAsync(final PostBean bean, DBAsyncTask.AsyncCallBack callBack) {
		new DBAsyncTask(new Runnable() {
			@Override
			public void run() {
				insertPostData(bean);
			}
		}, callBack).execute();
	}

	public synchronized void insertPostData(PostBean bean) {
		ContentValues cv = new ContentValues();
		cv.put(ID, bean.mId);
		cv.put(FUNID, bean.mFunId);
		cv.put(DATA, bean.mData);
		cv.put(URL, bean.mUrl);
		cv.put(OPTION, bean.mDataOption);
		cv.put(TIME, bean.mTimeStamp);
		mHelper.getWritableDatabase().insert(TABLE, null, cv);
	}

	/**
	 * @return every unsent record, oldest first (empty list when none)
	 */
	public synchronized LinkedList<PostBean> queryPostDatas() {
		LinkedList<PostBean> list = new LinkedList<PostBean>();
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE,
				new String[] {ID, FUNID, DATA, URL, OPTION, TIME}, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				PostBean bean = new PostBean();
				bean.mId = cursor.getLong(0);
				bean.mFunId = cursor.getInt(1);
				bean.mData = cursor.getString(2);
				bean.mUrl = cursor.getString(3);
				bean.mDataOption = cursor.getInt(4);
				bean.mTimeStamp = cursor.getString(5);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Removes a sent record.
	 */
	public synchronized void deletePushData(PostBean bean) {
		mHelper.getWritableDatabase().delete(TABLE, ID + "=? AND " + FUNID + "=? AND " + DATA + "=?",
				new String[] {String.valueOf(bean.mId), String.valueOf(bean.mFunId), bean.mData});
	}

	public synchronized void destory() {
		mHelper.close();
	}
}
