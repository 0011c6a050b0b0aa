/*
 * Shows a help page in a WebView placed inside a LinearLayout, under a title bar with a back view.
 * onCreate builds the language-to-page map, builds the views, shows a managed progress dialog and
 * only then starts loading the fixed URL. onPageFinished sends a handler message that removes the
 * dialog, and a loading error triggers one retry from the cache. getResources is overridden to
 * prefer DeskResourcesConfiguration's resources, so every resource lookup in this activity goes
 * through it, including the string arrays for the page map.
 */
package com.evrotia.diylock.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.DeskResourcesConfiguration;
import com.evrotia.diylock.utils.Machine;

import java.util.HashMap;

public class QaTutorialActivity extends Activity implements PopupWindow.OnDismissListener {
	private static final String URL_CHINA = "http://help.example/soft/QAHtml/golauncher_help_golock_zh_cn.HTML";
	private static final String URL_BASE = "http://down.example/soft/QAHtml/";
	private final static String TAG = "QaTutorialActivity";
	private WebView mWebGoLock;

	private WebViewClient mWebViewGoLockClient;
	/**
	 * Paired by index with R.array.help_support_languages, so both must have the same length; the
	 * last two languages share one array.
	 */
	private final int[] mPageNames = { R.array.help_pages_names_cn_ch, // 中文
		R.array.help_pages_names_en_us, // 英文 us
		R.array.help_pages_names_cn_hk, // 香港 hk
		R.array.help_pages_names_cn_hk,// 台湾 tw
	};
	private LinearLayout mLinearLayout = null;
	/**
	 * On MSG_LOAD_CONTENT_OK the managed dialog is removed only while mDialog is non-null, because
	 * the dismiss listener clears mDialog once the dialog is gone.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_CONTENT_OK: {
				if (mDialog != null) {
					removeDialog(DIALOG_ID_LOAD_CONTENT);
					mDialog = null;
				}
			}
				break;
			default:
				break;
			}
		}
	};
	private String[] mLanguages;
	private HashMap<String, String[]> mPageNameMap;
	private static final int MSG_LOAD_CONTENT_OK = 1;

	private static final int DIALOG_ID_LOAD_CONTENT = 1;
	private Context mContext;
	private ProgressDialog mDialog;

	/**
	 * 标题
	 */
	public static final String EXTRA_TITLE = "extra_title";

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = intent.getStringExtra(EXTRA_TITLE);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qahelptutorial);
		mContext = this;
		initPageNameMap();
		initView(title);
		// The dialog is shown before loading starts, so it already exists when onPageFinished
		// posts its message; the first showDialog call builds it through onCreateDialog.
		showDialog(DIALOG_ID_LOAD_CONTENT);
		initData();
	}

	private void initView(String title) {
		mLinearLayout = (LinearLayout) findViewById(R.id.linearlayout);
		initTitle();
		initWebView();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.locker_about_title);
		ImageView backkey = (ImageView)findViewById(R.id.back);
		backkey.setBackgroundDrawable(new LDrawable());
	}

	public void onClickEvent(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back: {
			finish();
		}
			break;

		default:
			break;
		}
	}

	private void initWebView() {
		mWebGoLock = new WebView(mContext);
		mWebGoLock.getSettings().setJavaScriptEnabled(true);
		// LOAD_DEFAULT is the state onReceivedError checks before it allows its single cache
		// retry.
		mWebGoLock.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT); //设置web缓存
		mWebViewGoLockClient = new QAWebViewClient();
		mWebGoLock.setWebViewClient(mWebViewGoLockClient);
		mLinearLayout.addView(mWebGoLock);
	}

	private void initData() {
		loadContent(mWebGoLock, URL_CHINA);
	}

	private void loadContent(WebView mWebView, String Url) {
		mWebView.loadUrl(Url);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// For any other id, mDialog is returned as it stands, which may be null.
		if (id == DIALOG_ID_LOAD_CONTENT) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(getString(R.string.setting_help_loading));
			// Cancelling stops the page load, and the dismiss listener then clears mDialog.
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mWebGoLock.stopLoading();
				}
			});
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
		}
		return mDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map is always created in onCreate by initPageNameMap, even when it stays empty.
		mPageNameMap.clear();
		mPageNameMap = null;
	}

	@Override
	public void onDismiss() {
	}

	private class QAWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			mHandler.sendEmptyMessage(MSG_LOAD_CONTENT_OK);
			@SuppressWarnings("unused")
			int contentHeight = view.getContentHeight();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// 网络加载失败时改用缓存重新加载
			if (view.getSettings().getCacheMode() == android.webkit.WebSettings.LOAD_DEFAULT) {
				view.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
				view.loadUrl(failingUrl);
			}
		}
	}

	private void initPageNameMap() {
		mLanguages = getResources().getStringArray(R.array.help_support_languages);
		mPageNameMap = new HashMap<String, String[]>();
		// When the lengths differ, the map stays empty and only an error is logged.
		if (mPageNames.length != mLanguages.length) {
			Log.e(TAG, "mPageNames.length != mLanguages.length");
			return;
		}
		for (int i = 0; i < mPageNames.length; i++) {
			mPageNameMap.put(mLanguages[i], getResources().getStringArray(mPageNames[i]));
		}
	}

	@Override
	public Resources getResources() {
		Resources deskResources = null;
		DeskResourcesConfiguration configuration = DeskResourcesConfiguration.getInstance();
		if (configuration != null) {
			deskResources = configuration.getDeskResources();
			if (deskResources != null) {
				return deskResources;
			}
		}
		deskResources = super.getResources();
		return deskResources;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// On ICS the activity finishes directly; otherwise the default back handling runs.
		if (Machine.s_IS_ICS) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
}
