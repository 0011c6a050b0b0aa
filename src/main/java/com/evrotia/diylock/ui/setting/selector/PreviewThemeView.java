/*
 * Shows one theme template in the selector: a preview image fetched through the shared
 * GDataLoader, a download button, and a WaveView that animates while the template downloads.
 * updateData binds a ThemeTemplateInfo and requests its preview. onClick starts the download, and
 * the Handler built in initHandler receives the loader's result messages. dispatchDraw and that
 * handler share mIsDownloading, mDownloadFinished and the timing fields: the draw loop raises the
 * wave, and it hides the wave only after the handler has set mDownloadFinished.
 */
package com.evrotia.diylock.ui.setting.selector;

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
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.goscreenlock.net.data.ThemeTemplateInfo;
import com.evrotia.goscreenlock.net.listener.ImageLoaderListener;
import com.evrotia.goscreenlock.net.loader.DataLoaderConfiguration;
import com.evrotia.goscreenlock.net.loader.GDataLoader;
import com.evrotia.goscreenlock.net.util.NetUtils;
import com.evrotia.goscreenlock.net.ware.HttpArgsWare;
import com.evrotia.goscreenlock.net.ware.ImageViewAware;

import java.io.File;

/**
 * <br>标题: 模板选择界面
 */
public class PreviewThemeView extends RelativeLayout implements View.OnClickListener {

	private Context mContext;

	private ImageView mDownloadButton;

	private ImageView mPreviewImage;

	private LayoutInflater mInflater;

	private GDataLoader mDataLoader;

	/**
	 * Set only by updateData. onClick and the handler dereference it, so updateData must run
	 * before a download starts; getThemeName tolerates null.
	 */
	private ThemeTemplateInfo mData; //绑定数据

	private Handler mHandler;

	/**
	 * Starting level of the wave ramp in dispatchDraw. It stays 0 in this class, so the ramp
	 * always starts from 0.
	 */
	private int mPercent = 0;

	/**
	 * 0 means the ramp has not started yet; dispatchDraw stores the first frame's time here.
	 */
	private long mStartTime = 0;

	private long mNowtime = 0;

	private boolean mIsDownloading = false;

	/**
	 * Length of the wave ramp in milliseconds.
	 */
	private float mDuring = 800; //动画加载大概时间

	/**
	 * The handler sets this on success and on failure; dispatchDraw ends the animation only once
	 * it is true.
	 */
	private boolean mDownloadFinished = false; //模板下载完成的标志 

	private static final String TAG = "select";

	private WaveView mWaveView; //中间波动的动画内容

	public PreviewThemeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public PreviewThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PreviewThemeView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.preview_item_layout, this);
		mDownloadButton = (ImageView) findViewById(R.id.preview_download);
		mDownloadButton.setOnClickListener(this);
		mPreviewImage = (ImageView) findViewById(R.id.preview_image);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Added after the inflated layout, so it draws over the preview. It stays hidden until a
		// download begins.
		mWaveView = new WaveView(mContext, 0);
		mWaveView.setLayoutParams(params);
		addView(mWaveView);
		mWaveView.setVisibility(View.GONE);
		initDataLoader();
		initHandler();
	}

	/**
	 * While downloading, each frame moves the wave level linearly toward 98 over mDuring ms, then
	 * calls invalidate to get the next frame. Example: 400 ms after the first frame, level = 0 +
	 * (98 - 0) * 400 / 800 = 49. Past mDuring the level holds until the handler reports a result;
	 * then the timing resets and the wave plays its hide animation.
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
				mWaveView.setLevelLine(mPercent + (98 - mPercent) * (mNowtime - mStartTime) / mDuring);
			} else {
				if (mDownloadFinished) { //下载完毕  
					Log.i("MMTest", "主题onClick 下载  完成----");
					mIsDownloading = false;
					mStartTime = 0;
					mNowtime = 0;
					mWaveView.setGoneAnimation();
				} else {
					Log.i("MMTest", "主题onClick 下载  还没完成----");
				}
			}
			// Requesting another draw from inside dispatchDraw keeps the frame loop running until
			// mIsDownloading turns false.
			invalidate();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mDownloadButton) {
			boolean isNet = NetUtils.isNetWorkAvailable(mContext);
			if (isNet) {

				// Reset both flags before sending the request, so dispatchDraw starts a fresh ramp
				// and waits for this download's own result.
				mIsDownloading = true;
				mDownloadFinished = false;
				mDownloadButton.setVisibility(View.GONE);
				mWaveView.setVisibility(View.VISIBLE);
				mWaveView.setState(WaveView.State.NORMAL);
				mWaveView.setLevelLine(0);
				invalidate();

				Log.i(TAG, "view 模版onClick 下载  name=" + mData.mName + ";url==" + mData.mLoadUrl);
				HttpArgsWare httpargs = new HttpArgsWare();
				// The handler acts only on messages whose arg1 equals this code 3.
				httpargs.setmTypeid(0).setmCode(3).setmUrl(mData.mLoadUrl).setmName(mData.mName);
				mDataLoader.loadData(httpargs, mHandler, mContext);
			} else {
				// Offline: shows an error and deletes any files under TEAMPLATE_FILEPATH named by
				// getThemeName, with and without a "zip" suffix. getThemeName also calls
				// setCurrentThemeIcon.
				Toast.makeText(mContext, R.string.store_network_error, Toast.LENGTH_SHORT).show();
				File zipFile = new File(ConfigUtil.TEAMPLATE_FILEPATH + getThemeName());
				if (zipFile.exists()) {
					zipFile.delete();
				}
				File zipFile1 = new File(ConfigUtil.TEAMPLATE_FILEPATH + getThemeName() + "zip");
				if (zipFile1.exists()) {
					zipFile1.delete();
				}
			}
		} else if (v == mPreviewImage) {
			Log.i(TAG, "view 模版onClick 模版-------");
		}
	}

	/**
	 * GDataLoader comes from getInstance, and this view initializes it with a default
	 * configuration whenever its own reference is still null.
	 */
	private void initDataLoader() {
		if (mDataLoader == null) {
			mDataLoader = GDataLoader.getInstance();

			DataLoaderConfiguration dataconfig = DataLoaderConfiguration.createDefault(mContext);
			mDataLoader.init(dataconfig);
		}
	}

	/**
	 * Handler 处理下载回调
	 */
	private void initHandler() {
		if (mHandler == null) {
			// Handler() binds to the looper of the thread running init. msg.what 3 marks the
			// template downloaded. 103 marks it not downloaded, shows the button again and deletes
			// the same files as the offline branch. Both cases set mDownloadFinished so
			// dispatchDraw can end the wave.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					int flag = msg.what;
					int code = msg.arg1;
					switch (flag) {
						case 3:
							if (code == 3) {

								Log.e("MMTest", "handler 主题下载------------完成");
								mDownloadFinished = true;
								mData.mflag = true;
							}
							break;

						case 103:
							if (code == 3) {
								Log.e("MMTest", "handler 主题下载------------失败");
								mDownloadFinished = true;
								mData.mflag = false;
								mDownloadButton.setVisibility(View.VISIBLE);

								Toast.makeText(mContext, R.string.store_network_error,
										Toast.LENGTH_SHORT).show();
								File zipFile = new File(ConfigUtil.TEAMPLATE_FILEPATH
										+ getThemeName());
								if (zipFile.exists()) {
									zipFile.delete();
								}
								File zipFile1 = new File(ConfigUtil.TEAMPLATE_FILEPATH
										+ getThemeName() + "zip");
								if (zipFile1.exists()) {
									Log.e("MMTest", "handler 主题下载---zipFile.exists()");
									zipFile1.delete();
								}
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
	 * <br>功能简述:检测当前应用主题
	 */
	private void setCurrentThemeIcon(String CurrentName) {
		// Reads the applied template name, defaulting to the first entry of
		// ParserFactory.TEMPLATE_SET. On a match the button becomes a visible apply image with no
		// click listener.
		String mCurrentThemeName = SettingData.getInstance(mContext.getApplicationContext())
				.getContentResolver(SettingData.SettingKey.CurrentTemplate.toString(),
						ParserFactory.TEMPLATE_SET[0]);

		if (mCurrentThemeName.equals(CurrentName)) {
			mDownloadButton.setVisibility(View.VISIBLE);
			mDownloadButton.setOnClickListener(null);
			mDownloadButton.setImageResource(R.drawable.apply_drawable);
		}
	}

	/**
	 * <br>功能详细描述:获取主题名称
	 * @return 主题名称
	 */
	public String getThemeName() {
		// Returns "" when nothing is bound. Either way it also refreshes the apply icon through
		// setCurrentThemeIcon.
		String name = "";
		if (mData != null) {
			name = mData.mName;
		}
		setCurrentThemeIcon(name);
		return name;
	}

	public ThemeTemplateInfo getThemeData() {
		return mData;
	}

	/**
	 * <br>功能详细描述:数据检查，异步获取预览图
	 * @param info 数据
	 * @param viewW 图片宽
	 * @param viewH 图片高
	 */
	public void updateData(ThemeTemplateInfo info, int viewW, int viewH) {
		// mflag true means already downloaded: the button is hidden unless this is the applied
		// theme, in which case setCurrentThemeIcon shows the apply image.
		mData = info;
		if (mData.mflag) { //模版已经下载
			mDownloadButton.setVisibility(View.GONE);
			setCurrentThemeIcon(info.mName);
		} else { //没有下载
			mDownloadButton.setVisibility(View.VISIBLE);
		}
		if (mDataLoader == null) {
			return;
		}

		HttpArgsWare argsware = new HttpArgsWare();
		String url = info.mPreview;
		String name = info.mName;
		Log.i(TAG, "主题loadimage url===  " + url + ";;name==" + name);

		argsware.setmTypeid(0).setmCode(1)
				.setmUrl(url).setmMapid(info.mMapId).setmName(info.mName);
		ImageViewAware imgaware = new ImageViewAware(mPreviewImage, viewW, viewH);
		// The preview loads asynchronously into mPreviewImage, sized viewW by viewH, with
		// PREVIEW_FILEPATH as the loader path and a new Handler per call.
		mDataLoader.loadImage(ConfigUtil.PREVIEW_FILEPATH, argsware, imgaware, new Handler(),
				mContext, new ImageLoaderListener());
	}

	/**
	 * <br>功能详细描述:释放资源
	 */
	public void clearBitmap() {
		// Drops the preview drawable to release the image.
		if (mPreviewImage != null) {
			mPreviewImage.setImageDrawable(null);
		}
	}
}
