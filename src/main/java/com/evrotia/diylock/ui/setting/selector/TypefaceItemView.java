/*
 * One font entry in the typeface selector: a preview image, a download button and a WaveView
 * progress animation. updateData binds a TypefaceInfo, resets the animation state when the bound
 * item changes, and requests the preview. onClick records the item in mDownloadingData and starts
 * the download. The Handler from initHandler sets mDownloadFinished and that item's mflag, and
 * dispatchDraw then ends the wave.
 */
package com.evrotia.diylock.ui.setting.selector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.goscreenlock.net.data.TypefaceInfo;
import com.evrotia.goscreenlock.net.listener.ImageLoaderListener;
import com.evrotia.goscreenlock.net.loader.DataLoaderConfiguration;
import com.evrotia.goscreenlock.net.loader.GDataLoader;
import com.evrotia.goscreenlock.net.util.NetUtils;
import com.evrotia.goscreenlock.net.ware.HttpArgsWare;
import com.evrotia.goscreenlock.net.ware.ImageViewAware;

/**
 * <br>标题: 字体选择条目
 */
public class TypefaceItemView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;

	private ImageView mDownloadButton;

	private ImageView mPreview;

	private LayoutInflater mInflater;

	private GDataLoader mDataLoader;

	private TypefaceInfo mData; //绑定数据

	private Handler mHandler;

	private BroadcastReceiver mDownloadReceiver; //下载广播

	private WaveView mWaveView;

	private int mPercent = 0;

	private long mStartTime = 0;

	private long mNowtime = 0;

	/**
	 * Length of the wave ramp in milliseconds.
	 */
	private float mDuring = 500;

	private boolean mIsDownloading = false;

	private boolean mDownloadFinished = false; //字体下载完成的标志 

	/**
	 * The item captured when a download starts. The handler writes mflag here rather than to
	 * mData, so the result lands on the right TypefaceInfo even after updateData rebinds this
	 * view.
	 */
	private TypefaceInfo mDownloadingData; //正在下载的字体数据

	public TypefaceItemView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TypefaceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TypefaceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.typeface_item_layout, this);
		mDownloadButton = (ImageView) findViewById(R.id.typeface_download);
		mDownloadButton.setOnClickListener(this);
		mPreview = (ImageView) findViewById(R.id.typeface_icon);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mWaveView = new WaveView(mContext, 0);
		mWaveView.setLayoutParams(params);
		// Index 0 puts the wave first in drawing order, beneath the inflated button and preview.
		addView(mWaveView, 0);
		mWaveView.setVisibility(View.GONE);

		initDataLoader();
		initHandler();
	}

	/**
	 * Same frame loop as a linear ramp toward 95 over mDuring ms. Example: 250 ms in, level = 0 +
	 * 95 * 250 / 500 = 47.5. After that the level holds until mDownloadFinished, then the timing
	 * resets and the wave plays its hide animation.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (mIsDownloading) {
			mNowtime = System.currentTimeMillis();
			if (mStartTime == 0) {
				mStartTime = mNowtime;
			}
			if (mNowtime - mStartTime <= mDuring) {
				mWaveView.setLevelLine(mPercent + (95 - mPercent) * (mNowtime - mStartTime)
						/ mDuring);
			} else {
				if (mDownloadFinished) { //下载完毕  
					Log.i("MMTest", "字体onClick 下载  完成----");
					mIsDownloading = false;
					mStartTime = 0;
					mNowtime = 0;
					mWaveView.setGoneAnimation();
				} else {
					Log.i("MMTest", "字体onClick 下载  还没完成----");
				}
			}
			invalidate();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mDownloadButton) {
			boolean isNet = NetUtils.isNetWorkAvailable(mContext);
			if (isNet) {
				mIsDownloading = true;
				mDownloadFinished = false;
				// Snapshot of the bound item for the handler, taken before the request is sent.
				mDownloadingData = mData;
				mDownloadButton.setVisibility(View.GONE);
				mWaveView.setVisibility(View.VISIBLE);
				mWaveView.setState(WaveView.State.NORMAL);
				mWaveView.setLevelLine(0);
				invalidate();

				Log.i("MMTest", "字体onClick 下载  ");
				HttpArgsWare httpargs = new HttpArgsWare();
				// The handler acts only on messages whose arg1 equals this code 4.
				httpargs.setmTypeid(611)
						.setmCode(4).setmUrl(mData.mLoadUrl)
						.setmName(mData.mName);
				mDataLoader.loadData(httpargs, mHandler, mContext);
			} else {
				// Offline only shows the error; the button stays visible.
				Toast.makeText(mContext, R.string.store_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * unregister the broadcast receiver 
	 */
	public void unregister() {

		// Does nothing while mDownloadReceiver is null. The handler calls this after both results.
		if (mDownloadReceiver != null) {
			mContext.unregisterReceiver(mDownloadReceiver);
		}
	}

	private void initDataLoader() {
		if (mDataLoader == null) {
			mDataLoader = GDataLoader.getInstance();

			DataLoaderConfiguration dataconfig = DataLoaderConfiguration.createDefault(mContext);
			mDataLoader.init(dataconfig);
		}
	}

	/**
	 * 下载回调
	 */
	private void initHandler() {
		if (mHandler == null) {
			// Handler() binds to the looper of the thread running init. msg.what 3 marks
			// mDownloadingData downloaded. 103 marks it not downloaded, shows the button and a
			// network error. Both cases set mDownloadFinished so dispatchDraw stops the ramp.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					int flag = msg.what;
					int code = msg.arg1;
					switch (flag) {
						case 3:
							if (code == 4) {

								Log.e("MMTest", "handler 下载------------完成");
								mDownloadFinished = true;
								mDownloadingData.mflag = true;
								unregister();
							}
							break;

						case 103:
							if (code == 4) {
								Log.e("MMTest", "handler 下载------------失败");
								mDownloadFinished = true;
								mDownloadingData.mflag = false;
								mDownloadButton.setVisibility(View.VISIBLE);
								unregister();
								Toast.makeText(mContext, R.string.store_network_error,
										Toast.LENGTH_SHORT).show();
							}
							break;

						default:
							break;
					}
				}
			};
		}

	}

	/**
	 * <br/>功能详细描述:数据检查，异步获取预览图
	 * @param info 字体数据
	 */
	public void updateData(TypefaceInfo info) {
		// Rebinding to a different object clears the visible download state: the ramp stops, the
		// wave hides and the button shows. Rebinding the same object keeps the state.
		if (mData != info) {
			mIsDownloading = false;
			mDownloadFinished = false;
			mStartTime = 0;
			mNowtime = 0;
			mWaveView.setVisibility(View.GONE);
			mDownloadButton.setVisibility(View.VISIBLE);
		}
		// info must be non-null, because mPreview and mMapId are read from it below.
		mData = info;
		if (mDataLoader == null) {
			return;
		}

		HttpArgsWare argsware = new HttpArgsWare();
		String url = info.mPreview;
		Log.i("MMTest", "字体loadimage url===  " + url);
		argsware.setmTypeid(611)
				.setmCode(2).setmUrl(url).setmMapid(info.mMapId);

		int childW = ScreenlUtil.getScreenWidth(mContext) / 4;
		int _w = (int) (childW * 0.7f);
		ImageViewAware imgaware = new ImageViewAware(mPreview, 0, 0);
		// The preview loads asynchronously into mPreview with LOAD_DATA_FONT_PREVIEW as the loader
		// path, request code 2 and a new Handler per call.
		mDataLoader.loadImage(ConfigUtil.LOAD_DATA_FONT_PREVIEW, argsware, imgaware,
				new Handler(), mContext, new ImageLoaderListener());
	}

}
