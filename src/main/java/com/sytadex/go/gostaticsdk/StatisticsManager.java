/*
 * Collects statistics records from the host app, saves them to a local database and uploads them
 * on a low-priority background thread. Public upload methods build a "||"-separated record in a
 * PostBean and store it asynchronously through DataBaseProvider. They then push it onto the
 * in-memory PostQueue and call startTask, which starts the Looper worker only when the network is
 * up and no worker is running. The worker posts each bean through a handle from PostFactory,
 * deletes successes from the database and requeues failures up to three attempts; when the queue
 * runs empty it refills from the database at most once every ten seconds, and otherwise stops. A
 * connectivity receiver restarts the work when the network returns and stops it when the network
 * is lost; the singleton comes from getInstance and is torn down by destory.
 */
package com.sytadex.go.gostaticsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;

import com.sytadex.go.gostaticsdk.beans.PostBean;
import com.sytadex.go.gostaticsdk.connect.BaseConnectHandle;
import com.sytadex.go.gostaticsdk.connect.PostFactory;
import com.sytadex.go.gostaticsdk.database.DataBaseProvider;
import com.sytadex.go.gostaticsdk.plugin.Prettify;
import com.sytadex.go.gostaticsdk.utiltool.DrawUtils;
import com.sytadex.go.gostaticsdk.utiltool.Machine;
import com.sytadex.go.gostaticsdk.utiltool.UtilTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据上传入口类<br>
 * <br>
 * 类描述：统计入口类
 */
public class StatisticsManager {
	/*静态数据上传使用*/
	public static String TEST_UPLOADURL = "http://203.0.113.10:8082/GOClientData/DR?ptl=10&is_zip=1";
	/**
	 * Channel-control test address, used by CheckChannelParam instead of the production one once
	 * setDebugMode has been called.
	 */
	public static String TEST_CHANNEL_CONTROL_URL = "http://203.0.113.10:8082/GOClientData/ComCtrl";
	public static final String UPLOAD_URL = "http://upload-server.example/GOClientData/DR?ptl=10&is_zip=1";
	private static final String UPDATA_CHANNEL_CONTROL_URL = "http://upload-server.example/GOClientData/ComCtrl";
	public static final String STATISTICS_DATA_CODE = "UTF-8";
	/**
	 * Joins the fields of each record built here, and also separates the record from any
	 * appendData text.
	 */
	protected static final String STATISTICS_DATA_SEPARATE_STRING = "||";
	public static final String JSON_REPONSE_RESULT = "upload_status";
	public static final String JSON_REPONSE_RESULT_OK = "OK";
	public static final String JSON_IS_DISPLAY_MARKET = "is_display_market";
	public static final String CONTROL_STATUS = "control_status";
	public static final String BASIC_CONTROL = "&is_response_json=1";
	public static final int BASIC_FUN_ID = 19; /* 19为基本数据上传接口 */
	public static final int BASIC_OPTION_FUN_ID = 17; /*17为基本选项数据上传接口*/
	/**
	 * Function id for channel checks; these beans carry a full request URL instead of record data
	 * and are never written to the database.
	 */
	public static final int CHANNEL_CONTROL_FUN_ID = 530001;
	
	/*基本选项数据产品编号*/
	public static final int PRODUCT_GOLAUNCHEREX = 1;
	
	private static int COUNTER = 0;
	
	private static final String POST_THEARD_NAME = "gostatiscs_post_thread";
	private static final String GOLAUNCHER_MAIN_ACTION = "com.sytadex.go.launcherex.MAIN";
	public static final String TAG = "StatisticsManager";
	
	/**
	 * Context kept for the life of the singleton, used for system services, preferences, the
	 * receiver registration and package lookups.
	 */
	private Context mContext;
	
	/**
	 * Work list for the worker thread; it is filled by new uploads, requeued failures and database
	 * imports, and cleared when posting stops.
	 */
	private PostQueue mQueue;
	private Looper mLooper;
	/**
	 * Lock that lets only one thread at a time run the database import in getPostDataFromDBTask,
	 * since both the worker and the network-change thread call it.
	 */
	private Object mMutex;
	
	private Prettify mPrettify;
	private DataBaseProvider mDBProvider;
	
	/**
	 * When true, channel-control requests go to the test URL; reported by getDebugMode.
	 */
	private boolean mDebugMode = false;
	
	private static StatisticsManager mSelf;
	/**
	 * True while no worker should run; it starts true so the first startTask launches one, and is
	 * set true by destory, by a lost network, or by an empty queue with nothing to import.
	 */
	private volatile boolean mQuit = true;
	/**
	 * The worker thread most recently started; an older worker leaves once it is replaced.
	 */
	private volatile Thread mWorker;
	protected static final long ONE_MINUTES = 1000 * 60;
	/**
	 * Cached host version shared by all records; -1 or null makes the record builders read it from
	 * PackageManager, and the version-taking upload overloads overwrite it.
	 */
	private static int mVersionCode = -1;
	private static String mVersionName = null;
	/**
	 * Time of the last database import in milliseconds; the initial 0 lets the first import run at
	 * once.
	 */
	private long mLastImportFromDB = 0;
	
	/**
	 * Runs the upload worker; each call to loop starts a new thread and records it as mWorker.
	 */
	private class Looper {
		public void loop() {
			Thread thread = new Thread(POST_THEARD_NAME) {
				public void run() {
						
					while (true) {
						try {
							// The thread leaves when stopping is requested or when a newer worker
							// has replaced it, so only the latest thread keeps posting.
							if (!mQuit && mWorker == this) {
								PostBean bean = mQueue.pop();
								if (bean != null || (bean == null && bean == null)) {
									
									// An empty queue triggers a database refill: if rows were
									// queued the loop pops again, otherwise the worker sets the
									// stop flag and exits on its next pass. An import skipped by
									// the ten-second gap also counts as empty here.
									if (null == bean) {
										if (getPostDataFromDBTask()) {
											UtilTool.log(TAG, "now push data from DB!");
											continue;
										} else {
											UtilTool.log(TAG, "no data quit!");
											mQuit = true;
										}
									}
									
									// Beans that have already had three attempts are not posted
									// again.
									if (bean != null && bean.mReTryCount < 3) {
										postData(bean);
									}
									
									// State 3 set by the handle counts as posted, so the database
									// row is removed; any other state costs one attempt. Example:
									// a bean that always fails goes from 0 to 1 to 2 and is
									// requeued each time, then reaches 3 and leaves the queue
									// while its database row stays.
									if (bean != null && bean.mState == 3) {
										mDBProvider.deletePushData(bean);
									} else if (bean != null) {
										bean.mReTryCount += 1;
										if (bean.mReTryCount < 3) {
											mQueue.push(bean);
										}
									}
								}
							} else {
								UtilTool.log(TAG, "quit post!");
								quitPost();
								break;
							}
						} catch (Exception e) {
							// An exception from a pop, post or database call is logged and the
							// loop carries on with its next pass.
							UtilTool.printException(e);
						}
					}
				}
			};
			// Minimum priority lets the upload work yield to the other threads of the process.
			thread.setPriority(Thread.MIN_PRIORITY);
			// Set before start so the new thread sees itself as current on its first check, while
			// any earlier worker sees the change and exits.
			mWorker = thread;
			thread.start();
		}
	}
	
	/**
	 * Only connectivity changes are acted on: a working network triggers a database check, a lost
	 * one stops the worker.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (Machine.isNetworkOK(context)) {
					UtilTool.log(TAG, "net connection ok , check post queue!");
					// A separate thread is used because checkPostTask reads the database, and a
					// receiver registered this way runs onReceive on the main thread.
					Thread thread = new Thread() {
						public void run() {
							checkPostTask();
						}
					};
					
					thread.start();
				} else {
					UtilTool.log(TAG, "lost network,quit!");
					// The worker sees this on its next pass, clears the queue and exits; records
					// saved to the database stay there until connectivity returns.
					mQuit = true;
				}
			}
		}
	};
	
	/**
	 * Prettify is created only for the package name checked here, for users Machine.isCNUser
	 * accepts, and on API levels above 7.
	 */
	private void startPrettify() {
		if (mContext.getPackageName().equals("com.sytadex.go.launcherex") 
				&& Machine.isCNUser(mContext)) {
			if (Build.VERSION.SDK_INT > 7) {
				mPrettify = new Prettify(mContext);
			}
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls build one instance. The application context is
	 * preferred so the singleton does not keep an activity alive. A null context returns the
	 * current instance, which may be null.
	 */
	public static synchronized StatisticsManager getInstance(Context context) {
		if (context != null) {
			if (mSelf == null) {
				Context cont = context.getApplicationContext();
				if (cont != null) {
					mSelf = new StatisticsManager(cont);
				} else {
					mSelf = new StatisticsManager(context);
				}
			}
		}
		return mSelf;
	}
	
	/**
	 * The database, queue, looper and mutex must exist before the receiver is registered and
	 * before startTask, because either of those can start database or worker activity at once.
	 */
	private StatisticsManager(Context context) {
		if (context == null) {
			throw new NullPointerException("context can not be null");
		}
		mContext = context;
		mSelf = this;
		//初始化屏幕分辨率
		DrawUtils.resetDensity(context);
		mDBProvider = new DataBaseProvider(mContext);
		mQueue = new PostQueue();
		mLooper = new Looper();
		mMutex = new Object();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mContext.registerReceiver(mReceiver, filter);
		startPrettify();
        mSoftManager = new SoftManager(context);
        startTask();
	}
	
	/**
	 * <br>功能简述:反初始化方法
	 * <br>功能详细描述:建议app退出时调用
	 * <br>注意:
	 */
	public void destory() {
		// Stops the worker on its next pass before the receiver and database are released.
		mQuit = true;
		if (mPrettify != null) {
			mPrettify.clear();
		}
		
		try {
			if (mContext != null) {
				mContext.unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (mDBProvider != null) {
				mDBProvider.destory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Clearing the singleton lets the next getInstance call build a fresh instance.
		mSelf = null;
	}
	
	/**
	 * <br>功能简述:Debug模式下应该打开Log日志
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public void enableLog(boolean enable) {
		UtilTool.enableLog(enable);
	}
	
	/**
	 * <br>功能简述:设置Debug模式
	 * <br>功能详细描述:Debug模式下会自动打印Log日志
	 * <br>注意:
	 */
	public void setDebugMode() {
		mDebugMode  = true;
		enableLog(true);
	}
	
	/**
	 * <br>功能简述:获取当前的模式
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public boolean getDebugMode() {
		return mDebugMode;
	}
	
	/**
	 * Synchronized so that two callers cannot both see mQuit as true and start two workers.
	 * Nothing starts without a network; queued and stored records wait for the receiver to call
	 * again. Exceptions are swallowed.
	 */
	private synchronized void startTask() {
		try {
			if (mContext != null) {
				if (Machine.isNetworkOK(mContext)) {
					if (mQuit) {
						mQuit = false;
						mLooper.loop();
						UtilTool.log(TAG, "start loop task");
					} else {
						UtilTool.log(TAG, "task already running");
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * <br>功能简述:基本数据上传方法(19号)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param productId 产品ID
	 * @param channel 渠道号
	 * @param isPay 是否付费
	 * @param needRootInfo 是否上传root信息
	 * @param key 统计key
	 * @param isNew 是否为新客户
	 */
	public void upLoadBasicInfoStaticData(String productId, String channel, boolean isPay, 
            boolean needRootInfo, String key, boolean isNew) {

	    // The boolean is turned into its UtilTool.boolean2Int number as text and passed on as the
	    // pay type.
	    upLoadBasicInfoStaticData(productId, channel, String.valueOf(UtilTool.boolean2Int(isPay)), 
	            needRootInfo, key, isNew);
	}

    /**
     * <br>功能简述:基本数据上传方法(19号)
     * <br>功能详细描述:并带一个自定义参数统计
     * <br>注意:
     * @param productId 产品ID
     * @param channel 渠道号
     * @param isPay 是否付费
     * @param needRootInfo 是否上传root信息
     * @param key 统计key
     * @param isNew 是否为新客户
     * @param appendData 后续参数会追加在协议后面，例如:协议原内容||appendData(内容由各业务自定义).
     */
    public void upLoadBasicInfoStaticData(String productId, String channel, boolean isPay, 
            boolean needRootInfo, String key, boolean isNew, String appendData) {

        upLoadBasicInfoStaticData(productId, channel, String.valueOf(UtilTool.boolean2Int(isPay)), 
                needRootInfo, key, isNew, appendData);
    }
	
	/**
	 * <br>功能简述:基本数据上传方法(19号)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param productId 产品ID
	 * @param channel 渠道号
	 * @param isPay 是否付费
	 * @param needRootInfo 是否上传root信息
	 * @param key 统计key
	 * @param isNew 是否为新客户
	 * @param versionCode 传入版本号
	 * @param VersionName 传入版本名
	 */
	public void upLoadBasicInfoStaticData(String productId, String channel, boolean isPay, 
	        boolean needRootInfo, String key, boolean isNew, int versionCode, String VersionName) {
	    
	    // These static fields are shared by every later record, so the values given here stay in
	    // effect for all uploads until they are set again.
	    mVersionCode = versionCode;
	    mVersionName = VersionName;
	    upLoadBasicInfoStaticData(productId, channel, isPay, needRootInfo, key, isNew);
	}


    /**
     * <br>功能简述:基本数据上传方法(19号)
     * <br>功能详细描述:
     * <br>注意:
     * @param productId 产品ID
     * @param channel 渠道号
     * @param isPay 是否付费
     * @param needRootInfo 是否上传root信息
     * @param key 统计key
     * @param isNew 是否为新客户
     * @param versionCode 传入版本号
     * @param VersionName 传入版本名
     * @param appendData 后续参数会追加在协议后面，例如:协议原内容||appendData(内容由各业务自定义).
     */
    public void upLoadBasicInfoStaticData(String productId, String channel, boolean isPay, 
            boolean needRootInfo, String key, boolean isNew, int versionCode, String VersionName, String appendData) {
        
        mVersionCode = versionCode;
        mVersionName = VersionName;
        upLoadBasicInfoStaticData(productId, channel, isPay, needRootInfo, key, isNew, appendData);
    }

	
	/**
	 * <br>功能简述:基本数据上传方法(19号)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param productId 产品ID
	 * @param channel 渠道号
	 * @param pay 付费类型
	 * @param needRootInfo 是否上传root信息
	 * @param key 统计key
	 * @param isNew 是否为新客户
	 */
    public void upLoadBasicInfoStaticData(String productId, String channel, String pay, 
            boolean needRootInfo, String key, boolean isNew) {
	    // A null appendData adds nothing after the record.
	    upLoadBasicInfoStaticData(productId, channel, pay, needRootInfo, key, isNew, null);
	}

    /**
     * <br>功能简述:基本数据上传方法(19号)
     * <br>功能详细描述:
     * <br>注意:
     * @param productId 产品ID
     * @param channel 渠道号
     * @param pay 付费类型
     * @param needRootInfo 是否上传root信息
     * @param key 统计key
     * @param isNew 是否为新客户
     * @param appendData 后续参数会追加在协议后面，例如:协议原内容||appendData(内容由各业务自定义).
     */
    public void upLoadBasicInfoStaticData(String productId, String channel, String pay, 
            boolean needRootInfo, String key, boolean isNew, String appendData) {
        // The record id is the current time, which also feeds the timestamp field when the record
        // is built.
        PostBean bean = new PostBean();
		bean.mFunId = StatisticsManager.BASIC_FUN_ID;
		bean.mId  = System.currentTimeMillis();
		bean.mChannel = channel;
		bean.mPayType = pay;
		bean.mProductID = productId;
		bean.mNeedRootInfo = needRootInfo;
		bean.mKey = key;
		bean.mIsNew = isNew;
		bean.mDataOption = 3;
		StringBuffer data = getBasicStatisticsInfo(bean);
        // Example: a record R with appendData "x" becomes "R||x".
        if (appendData != null) {
            data.append(StatisticsManager.STATISTICS_DATA_SEPARATE_STRING);
            data.append(appendData);
        }
        bean.mData = data.toString();
		// The bean is stored in the database before it is queued.
		this.ayncStartTask(bean);
    }
	
	/**
	 * <br>功能简述:基本选项数据上传（17号协议）
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param functionId 主业务ID
	 * @param sender 触发子业务ID
	 * @param optionCode 操作ID
	 * @param optionResult 上传内容
	 * @param customCode 渠道号
	 * @param entrance 操作入口ID
	 * @param typeID 系统ID
	 * @param position 当前页ID
	 */
	public void upLoadBasicOptionStaticData(int functionId, String sender, String optionCode, 
			int optionResult, String customCode, String entrance, String typeID, int position) {
	    // The -1 fills an opt value that is not uploaded.
	    upLoadBasicOptionStaticData(functionId, sender, optionCode, optionResult, customCode, entrance, typeID, position, -1);
	}

	/**
	 * <br>功能简述:基本选项数据上传（17号协议）
	 * <br>功能详细描述:opt参数不参与上传
	 * <br>注意:
	 */
	public void upLoadBasicOptionStaticData(int functionId, String sender, String optionCode, 
			int optionResult, String customCode, String entrance, String typeID, int position, int opt) {
	    // opt is dropped here and the record is built with no appendData.
	    upLoadBasicOptionStaticData(functionId, sender, optionCode, optionResult, customCode, entrance, typeID, position, null);
	}

   /**
     * <br>功能简述:基本选项数据上传（17号协议）
     * <br>功能详细描述:
     * <br>注意:
     * @param functionId 主业务ID
     * @param sender 触发子业务ID
     * @param optionCode 操作ID
     * @param optionResult 上传内容
     * @param customCode 渠道号
     * @param entrance 操作入口ID
     * @param typeID 系统ID
     * @param position 当前页ID
     * @param appendData 后续参数会追加在协议后面，例如:协议原内容||appendData(内容由各业务自定义).
     */
    public void upLoadBasicOptionStaticData(int functionId, String sender, String optionCode, 
            int optionResult, String customCode, String entrance, String typeID, int position, String appendData) {
        PostBean bean = new PostBean();
        bean.mFunId = StatisticsManager.BASIC_OPTION_FUN_ID;
        bean.mFunctionId = functionId;
        bean.mId  = System.currentTimeMillis();
        bean.mChannel = customCode;
        bean.mSender = sender;
        bean.mOptionCode = optionCode;
        bean.mEntrance = entrance;
        bean.mTypeID = typeID;
        bean.mPosition = position;
        bean.mOptionResult = optionResult;
        bean.mDataOption = 3;
        // The fields must be set on the bean first, because getBasicOptionStatisticsInfo reads
        // them from it.
        StringBuffer data = getBasicOptionStatisticsInfo(bean);
        if (appendData != null) {
            data.append(StatisticsManager.STATISTICS_DATA_SEPARATE_STRING);
            data.append(appendData);
        }
        bean.mData = data.toString();
        ayncStartTask(bean);
    }
	
	/**
	 * <br>功能简述:供应用直接发送上传数据
	 * <br>功能详细描述: 
	 * <br>注意:
	 * @param staticData 上传的数据以“||”区分(必需)
	 */
	public void upLoadStaticData(String staticData) {
		if (staticData != null) {
			// A null URL and data option 3 are passed on, and the text is uploaded as given with
			// no fields added.
			upLoadStaticData(null, staticData, 3);
		}
	}
	
	/**
	 * <br>功能简述:供应用直接发送上传数据
	 * <br>功能详细描述:预留sdk接口方便使用此sdk的app上传特殊url统计
	 * <br>注意:
	 * @param url 自定义Url
	 * @param staticData 上传的数据以“||”区分(必需)
	 * @param dataOption 数据处理方式
	 */
	public void upLoadStaticData(String url, String staticData, int dataOption) {
		// Null data is ignored with no log. No function id is set here, so PostFactory picks the
		// handle from whatever mFunId a new PostBean holds.
		if (staticData != null) {
			PostBean bean = new PostBean();
			bean.mDataOption = dataOption;
			bean.mUrl = url;
			bean.mId  = System.currentTimeMillis();
			bean.mData = staticData;
			ayncStartTask(bean);
		}
	}
	
	/**
	 * The bean is written to the database first, and only once that finishes is it queued and the
	 * worker started, so a record missing from the queue can still be read back from the database
	 * later.
	 */
	private void ayncStartTask(final PostBean bean) {
		
		mDBProvider.insertPostDataAsync(bean, new DBAsyncTask.AsyncCallBack() {
			@Override
			public void onFinish() {
				pushTOQueue(bean);
				startTask();
			}
		});
	}
	
	private void pushTOQueue(PostBean bean) {
		// Without a network the bean is not queued and its database copy is imported once
		// connectivity returns; channel-check beans have no database copy, so they are dropped.
		if (Machine.isNetworkOK(mContext)) {
			mQueue.push(bean);
		}
	}
	
	/**
	 * <br>功能简述:广告数据上传方法(37号)
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param staticData 上传的数据以“||”区分(必需)
	 */
	public void upLoadAdStaticData(String staticData) {
		if (staticData != null) {
			// Prefixes the ad function id, e.g. "a||b" is uploaded as "37||a||b".
			upLoadStaticData(null, "37||" + staticData, 3);
		}
	}
	
	/**
	 * <br>功能简述:用户激活包及升级包渠道校验及控制
	 * <br>功能详细描述:
	 * <br>注意:当前渠道 必填
	 * @param channel 当前渠道
	 * @param preChannel 安装前渠道
	 * @param preVCode 安装前版本号
	 * @param preVName 安装前版本名
	 * @param preDisplay 安装前服务端市场开关
	 */
	public void CheckChannelParam(String channel, String preChannel, int preVCode, String preVName, int preDisplay) {
	    // The text "-1" is sent as the activation date when none is given.
	    CheckChannelParam( channel, preChannel, preVCode, preVName, preDisplay, "-1");
	}
	
	/**
	 * <br>功能简述:用户激活包及升级包渠道校验及控制
	 * <br>功能详细描述:
	 * <br>注意:当前渠道 必填
	 * @param channel 当前渠道
	 * @param preChannel 安装前渠道
	 * @param preVCode 安装前版本号
	 * @param preVName 安装前版本名
	 * @param preDisplay 安装前服务端市场开关
	 * @param activateDate 激活时间
	 */
	public void CheckChannelParam(String channel, String preChannel, int preVCode, String preVName, int preDisplay, String activateDate) {
	    if (mContext != null) {
	        // Any exception while building the request, including an encoding error, drops the
	        // request with no log.
	        try {
	            PostBean bean = new PostBean();
	            bean.mFunId = StatisticsManager.CHANNEL_CONTROL_FUN_ID;
	            bean.mChannel = channel;
	            bean.mId  = System.currentTimeMillis();
	            // Current market display flag, read from the preferences file named by
	            // JSON_IS_DISPLAY_MARKET; it is 0 when nothing has been stored.
	            int display = mContext.getSharedPreferences(StatisticsManager.JSON_IS_DISPLAY_MARKET, 0)
	                    .getInt(StatisticsManager.JSON_IS_DISPLAY_MARKET, 0);
	            if (mVersionCode == -1 || mVersionName == null) {
	                getVersionInfo();
	            }
	            StringBuffer sBuffer = new StringBuffer();
	            String url = StatisticsManager.UPDATA_CHANNEL_CONTROL_URL;
	            if (mDebugMode) {
	                url = StatisticsManager.TEST_CHANNEL_CONTROL_URL;
	            }
	            // Each text parameter is URL-encoded as UTF-8, and a null value ends up as the
	            // text null; int values are appended as digits.
	            sBuffer.append(url).append("?package_name=").append(encodeParam(mContext.getPackageName()))
	            .append("&channel_name=").append(encodeParam(bean.mChannel))
	            .append("&version_code=").append(mVersionCode)
	            .append("&version_name=").append(encodeParam(mVersionName))
	            .append("&channel_name_pre=").append(encodeParam(preChannel))
	            .append("&version_code_pre=").append(preVCode)
	            .append("&version_name_pre=").append(encodeParam(preVName))
	            .append("&is_display_market=").append(display)
	            .append("&is_display_market_pre=").append(preDisplay)
	            .append("&activate_date=" + encodeParam(activateDate));
	            
	            bean.mUrl = sBuffer.toString();
	            // The bean goes straight to the queue with its full request URL and is not saved
	            // to the database.
	            pushTOQueue(bean);
	            startTask();
	        } catch (Exception e) {
	          
	        }
	    }
	}
	
	
	/**
	 * Null input returns null instead of being encoded.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, STATISTICS_DATA_CODE);
	}
	
	/**
	 * Builds the function-17 record with fields joined by "||": function id, android id,
	 * timestamp, main business id, sender, option code, option result, country, channel, version
	 * code, version name, entrance, type id, SDK version, position and GO id. It returns null
	 * without a context. It also changes the bean, filling a blank mTimeStamp and removing line
	 * breaks from mChannel.
	 */
	public StringBuffer getBasicOptionStatisticsInfo(PostBean bean) {
		StringBuffer basicBuffer = null;
		if (mContext == null) {
			return null;
		}
		basicBuffer = new StringBuffer();
		basicBuffer.append(bean.mFunId); //协议ID
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);

		basicBuffer.append(Machine.getAndroidId(mContext));
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);

		// A timestamp already on the bean is kept, so a rebuilt record keeps its time; otherwise
		// the timestamp is derived from mId.
		if (bean.mTimeStamp == null || bean.mTimeStamp.trim().equals("")) {
			bean.mTimeStamp = UtilTool.getBeiJinTime(bean.mId);//时间戳
        }
		basicBuffer.append(bean.mTimeStamp);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(bean.mFunctionId); //主业务ID
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(bean.mSender);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(bean.mOptionCode);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(bean.mOptionResult);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// The country is looked up once and cached in a static field; a blank result is looked up
		// again for the next record.
		if (mCountry == null || mCountry.trim().equals("")) {
			mCountry = Machine.getSimCountryIso(mContext);	
		}
		basicBuffer.append(mCountry);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// Line breaks are removed from the channel, CRLF first and then LF, so the field cannot
		// split the record across lines.
		if (bean.mChannel != null) {
			bean.mChannel = bean.mChannel.replaceAll("\r\n", "");
			bean.mChannel = bean.mChannel.replaceAll("\n", "");
		}
		basicBuffer.append(bean.mChannel);	
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		if (mVersionCode == -1 || mVersionName == null) {
			getVersionInfo();
		}

		basicBuffer.append(mVersionCode);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(mVersionName);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		//主要统计入口
		basicBuffer.append(bean.mEntrance);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		//系统类型
		basicBuffer.append(bean.mTypeID);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(SDK_VER);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		//当前页面
		basicBuffer.append(bean.mPosition);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		// The GO id is cached statically after its first lookup and is shared with getGOID.
		if (mGoId == null) {
			mGoId = UtilTool.getGOId(mContext);
		}
		basicBuffer.append(mGoId);
		
		UtilTool.log(TAG, basicBuffer.toString());
		
		return basicBuffer;
	}
	
	private static String mCountry;
	private static String mGoId;
	private boolean mEnableSoftManager = false;
	/**
	 * Builds the function-19 record with fields joined by "||": function id, product id, android
	 * id, timestamp, OS release, incremental build, model, country, channel, version code, version
	 * name, device type, a fixed -1, SIM operator, pay type, launcher-installed flag, GO id, root
	 * flag, new-user flag, source package, source id, key, CPU ABI, screen size and package name.
	 * It returns null without a context and changes the bean like the option builder.
	 */
	public StringBuffer getBasicStatisticsInfo(PostBean bean) {
		StringBuffer basicBuffer = null;
		if (mContext == null) {
			return null;
		}
		basicBuffer = new StringBuffer();
		basicBuffer.append(bean.mFunId); //协议ID
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(bean.mProductID); //产品ID
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(Machine.getAndroidId(mContext));
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);

		if (bean.mTimeStamp == null || bean.mTimeStamp.trim().equals("")) {
			bean.mTimeStamp = UtilTool.getBeiJinTime(bean.mId);//时间戳
        }
		basicBuffer.append(bean.mTimeStamp);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(Build.VERSION.RELEASE);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(Build.VERSION.INCREMENTAL);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(Build.MODEL);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		
		if (mCountry == null || mCountry.trim().equals("")) {
			mCountry = Machine.getSimCountryIso(mContext);	
		}
		basicBuffer.append(mCountry);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		if (bean.mChannel != null) {
			bean.mChannel = bean.mChannel.replaceAll("\r\n", "");
			bean.mChannel = bean.mChannel.replaceAll("\n", "");
		}
		basicBuffer.append(bean.mChannel);	
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		PackageManager manager = mContext.getPackageManager();
		if (mVersionCode == -1 || mVersionName == null) {
			getVersionInfo();
		}

		basicBuffer.append(mVersionCode);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(mVersionName);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		//终端设备类型,1表示手机、2表示平板
		int phoneType = 1;
		if (Machine.isTablet(mContext)) {
			phoneType = 2;
		}
		basicBuffer.append(phoneType);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		//手机类型表
		basicBuffer.append(-1);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		//运营商
		basicBuffer.append(Machine.getSimOperator(mContext));
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(bean.mPayType);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		//是否安装GO桌面   1表示安装、0表示未有安装
		Intent mainIntent = new Intent(GOLAUNCHER_MAIN_ACTION, null);
		List<ResolveInfo> reList = null;
		try {
			reList = manager.queryIntentActivities(mainIntent, 0);
		} catch (Exception e) {
			
		}
		if (null != reList && reList.size() > 0) {
			basicBuffer.append(1);
		} else {
			basicBuffer.append(0);
		}
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		if (mGoId == null) {
			mGoId = UtilTool.getGOId(mContext);
		}
		basicBuffer.append(mGoId);
		// Root status is checked only when requested; otherwise -1 fills the field so the field
		// count stays the same.
		if (bean.mNeedRootInfo) {
			basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
			basicBuffer.append(Machine.isRootSystem());
		} else {
			basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
			basicBuffer.append("-1");
		}
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(UtilTool.boolean2Int(bean.mIsNew));
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// Both source fields are -1 unless enableSoftManager has been called.
		basicBuffer.append(getSrcPkg());
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);

		basicBuffer.append(getSrcPid());
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(bean.mKey);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		basicBuffer.append(Build.CPU_ABI);
		basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
		
		// The screen size is written as width*height, e.g. 720*1280, from values that
		// DrawUtils.resetDensity set in the constructor.
		basicBuffer.append(DrawUtils.sWidthPixels);
        basicBuffer.append("*");
        basicBuffer.append(DrawUtils.sHeightPixels);
        basicBuffer.append(STATISTICS_DATA_SEPARATE_STRING);
        basicBuffer.append(mContext.getPackageName());
        
		UtilTool.log(TAG, basicBuffer.toString());
		
		return basicBuffer;
	}
	
	
	/**
	 * PostFactory chooses the handle by function id; the handle reports its result by setting
	 * bean.mState, which the worker then reads.
	 */
	private void postData(PostBean bean) {
		if (bean != null) {
			if (mContext != null) {
				BaseConnectHandle handle = PostFactory.produceHandle(mContext, bean.mFunId);	
				handle.postData(bean);
                if (bean.mState == 3) {
                    UtilTool.log(TAG, "a request has been posted");
                } else {
                    UtilTool.log(TAG, "post fundid:" + bean.mFunId + " failed!");
                }
			}
		}
	}
	
	
	/**
	 * The queue is cleared only if the stop flag is still set, so a startTask that has already
	 * cleared the flag keeps its queued beans.
	 */
	private void quitPost() {
		if (mQuit) {
			mQueue.clear();
		}
	}
	
	/**
	 * Called from the receiver's thread; the worker is started only when the database import
	 * queued rows.
	 */
	private void checkPostTask() {
		UtilTool.log(TAG, "checkPostTask");
		if (getPostDataFromDBTask()) {
			startTask();
		}
	}
	
	/**
	 * Imports stored beans into the queue at most once per ten seconds, and returns true only when
	 * rows were queued. Example: two calls 5 s apart query the database once, and a call 11 s
	 * after the first queries again. The time is recorded even when the import finds nothing.
	 */
	private boolean getPostDataFromDBTask() {
		synchronized(mMutex) {
			long now = System.currentTimeMillis();
			//每次至少隔10秒拉一次数据库
			if ((now - mLastImportFromDB) > 10 * 1000) {
				mLastImportFromDB = now;
				LinkedList<PostBean> list = mDBProvider.queryPostDatas();
				if (list != null && !list.isEmpty()) {
					mQueue.push(list);
					return true;
				}	
			}
			return false;	
		}
	}
	
	/**
	 * Builds the singleton first if there is none, then returns the GO id, which is looked up only
	 * once.
	 */
	public static String getGOID(Context context) {
		if (null == mSelf) {
			mSelf = StatisticsManager.getInstance(context);
		}
		
		if (null == mGoId) {
			mGoId = UtilTool.getGOId(context);
		}
		return mGoId;
	}
	
	public String getSrcPid() {
	    if (mEnableSoftManager) {
	        return mSoftManager.getSrcPid();
	    } else {
	       return "-1";
	    }
	}
	
	public String getSrcPkg() {
	    if (mEnableSoftManager) {
	        return mSoftManager.getSrcPkg();
	    } else {
	        return "-1";
	    }
	}
	
	/**
	 * Unlike the source package and id, this value ignores the enableSoftManager switch.
	 */
	public String getSrcGA(){
		return mSoftManager.getGoogleAnalytics();
	}

	private SoftManager mSoftManager;
	/**
	 * <br>功能简述:返回由SDK记录的来源apk的版本号VersionCode
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public int getSourceVersionCode() {
		return mSoftManager.getSourceVersionCode();
	}
	
    /**
     * <br>功能简述:记录下载应用的包名、来源ID及Google Analytics
     * <br>功能详细描述:
     * <br>注意:
     */
    public void addDownLoadRecord(String downloadAppPkgName,
            String downloadId, String googleAnalytics) {

        mSoftManager.addDownLoadRecord(downloadAppPkgName,
                downloadId, googleAnalytics);
    }

    /**
     * <br>功能简述:记录下载应用的包名及来源ID
     * <br>功能详细描述:
     * <br>注意:
     */
    public void addDownLoadRecord(String downloadAppPkgName, String downloadId) {
        // An empty Google Analytics value is recorded when none is given.
        mSoftManager.addDownLoadRecord(downloadAppPkgName, downloadId, "");
    }

	
	/**
	 * Reads both values from this package's PackageInfo; if the package is not found, the cached
	 * values are left as they were.
	 */
	private void getVersionInfo( ){
		PackageManager manager = mContext.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			mVersionCode = info.versionCode;
			mVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
       /**
         * <br>功能简述:为SoftManager提供在Reciever以外接收新安装应用的入口
         * <br>功能详细描述:
         * <br>注意:
         * @param appPkgName
         */
        protected void handleAppInstall(String appPkgName) {
            // The call is forwarded only when the constructor has created mSoftManager.
            if (null != mSoftManager) {
                mSoftManager.handleAppInstall(appPkgName);
            }
       }

        /**
         * <br>功能简述: 打开SoftManager来源统计开关
         * <br>功能详细描述:关闭时基本数据中的来源包名和来源ID均上传-1
         * <br>注意:
         */
        public void enableSoftManager() {
            // Switches getSrcPkg and getSrcPid from -1 to the values SoftManager records, for
            // records built from now on.
            mEnableSoftManager = true;
        }
	
	/**
	 * Returns the SDK version, the same value that is sent in the option record.
	 */
	public String getVerionName() {
		return SDK_VER;
	}
	private static final String SDK_VER = "1.06"; 
}
