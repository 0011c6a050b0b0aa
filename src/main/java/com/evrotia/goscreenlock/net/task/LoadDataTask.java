/*
 * Runs one background job chosen by mhttpArgsWare.mCode: codes 1 and 2 refresh the theme-template
 * list and the typeface list, and codes 3 and 4 download and unpack a zip for a template or a
 * font. A list refresh asks the server only when the stored last-update time is at least eight
 * hours old. Otherwise, or when there is no network, or the reply is missing, unparsable or has a
 * status other than 1, it falls back to the rows cached through LocalTemplateDataUtil. A fresh
 * reply first wipes the cached rows and files for the type id, then saves each parsed entry and
 * stamps a new update time. Results reach the caller only as Messages on mHandler: what 3 for data
 * or a finished download, 102 for list errors and 103 for download errors, with arg1 holding the
 * code.
 */
package com.evrotia.goscreenlock.net.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.diylock.db.LocalTemplateDataUtil;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.CopyUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.goscreenlock.net.data.ThemeTemplateInfo;
import com.evrotia.goscreenlock.net.data.TypefaceInfo;
import com.evrotia.goscreenlock.net.helper.DataHelper;
import com.evrotia.goscreenlock.net.helper.HttpRequestHelper;
import com.evrotia.goscreenlock.net.loader.DataLoaderEngine;
import com.evrotia.goscreenlock.net.util.NetUtils;
import com.evrotia.goscreenlock.net.ware.HttpArgsWare;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataTask implements Runnable {

	private final static String TAG = "LoadDataTask";
	private DataLoaderEngine mengine;
	private HttpArgsWare mhttpArgsWare;
	private HttpRequestHelper mhttprequestHelper;
	private Context mcontext;

	/**
	 * Receives every result and error Message this task builds; it is never checked for null, so
	 * it must be set before run().
	 */
	private Handler mHandler;
	private static final String JSON_ARG_RESULT = "result";
	private static final String JSON_ARG_RESULT_STATUS = "status";
	private static final String JSON_ARG_RESULT_PAGE = "ispaging";
	private static final String JSON_ARG_RESULT_ARR = "values";

	/**
	 * Sent as arg2 (the page) with every list result, both cached and freshly parsed.
	 */
	private final static int REP_DOFISRT_CODE = 1;
	private final static int REP_DOMORE_CODE = 2;

	/**
	 * The HttpRequestHelper is created here, so each task has its own helper for headers, posts
	 * and directory removal.
	 */
	public LoadDataTask(HttpArgsWare mhttpArgsWare, DataLoaderEngine engine,
			Handler handler, Context context) {
		this.mhttpArgsWare = mhttpArgsWare;
		this.mengine = engine;
		this.mHandler = handler;
		this.mcontext = context;
		this.mhttprequestHelper = new HttpRequestHelper();
	}

	/**
	 * Runs on whatever thread executes this Runnable. Only codes 1 and 2 can produce a header;
	 * codes 3 and 4 finish inside the switch, and any other code does nothing.
	 */
	@Override
	public void run() {
		// Stays empty when cached data was used or for download codes, which makes the check after
		// the switch skip the network request.
		String header = "";
		switch (mhttpArgsWare.mCode) {
		case 1:
			if (getThemeUpdateTime()) {
				// 需要更新
				header = mhttprequestHelper.getThemeTemplateHeader(mcontext,
						mhttpArgsWare.mTypeid, mhttpArgsWare.mPage);
			} else {
				Log.i("testdata", "不需要更新，读取缓存数据-----2-----");
				loadCacheData(mhttpArgsWare.mCode, REP_DOFISRT_CODE);
			}
			break;
		case 2:
			if (getTypefaceUpdateTime()) {
				header = mhttprequestHelper.getTypefaceHeader(mcontext,
						mhttpArgsWare.mTypeid, mhttpArgsWare.mPage);
			} else {
				Log.i("testdata", "字体 不需要更新，读取缓存数据-----2-----");
				loadCacheData(mhttpArgsWare.mCode, REP_DOFISRT_CODE);
			}
			break;

		// Template zips are unpacked under TEAMPLATE_FILEPATH; code 4 below uses the font
		// directory instead, and doZipResDownload treats code 3 specially for the wallpaper copy.
		case 3:
			boolean resultZip = doZipResDownload(mhttpArgsWare.mCode,
					mhttpArgsWare.mName, mhttpArgsWare.mUrl,
					ConfigUtil.TEAMPLATE_FILEPATH);
			if (resultZip) {
				// 下载完成
				doDownloadThemeTemplateResult(mhttpArgsWare.mCode);
			} else {
				// 下载出错
				doException(mhttpArgsWare.mCode);
			}
			break;
		case 4:
			boolean result = doZipResDownload(mhttpArgsWare.mCode,
					mhttpArgsWare.mName, mhttpArgsWare.mUrl,
					ConfigUtil.LOAD_DATA_FONT_DIR);
			if (result) {
				// 下载完成
				doTypefaceDownloadResult(mhttpArgsWare.mCode);
			} else {
				// 下载出错
				doException(mhttpArgsWare.mCode);
			}
			break;

		default:
			break;
		}

		// The type id from the request args is passed on as the action, which later selects the
		// top-level JSON node and the rows to delete.
		if (!TextUtils.isEmpty(header)) {
			doPreRequest(header, mhttpArgsWare.mCode, mhttpArgsWare.mTypeid);
		}
	}

	/**
	 * Falls back to loadCacheData at each failure point, so a broken server reply still shows the
	 * previous list if one is cached. The action argument is ignored by loadCacheData and used
	 * only when new data is parsed.
	 */
	public void doPreRequest(String header, int code, int action) {
		boolean isNet = NetUtils.isNetWorkAvailable(mcontext);
		if (!isNet) {
			// 无网络 使用缓存数据
			Log.i("testdata", "无网络，读取缓存数据-----1-----");
			loadCacheData(code, action);
		} else {
			String json = mhttprequestHelper.postUrl(mhttpArgsWare.mUrl,
					header, "1");
			if (json == null) {
				Log.i("testdata",
						"doPreRequest 服务器返回json 数据  为null!  ");
				loadCacheData(code, action);
			} else {
				JSONObject rspObj;
				try {
					rspObj = new JSONObject(json);

				} catch (JSONException e1) {
					e1.printStackTrace();
					loadCacheData(code, action);
					return;
				}
				if (rspObj == null) {
					loadCacheData(code, action);
				} else {
					Log.e("MMTest", "resultObj info==" + rspObj.toString());
					JSONObject resultObj = rspObj
							.optJSONObject(JSON_ARG_RESULT);
					if (resultObj == null) {
						loadCacheData(code, action);
					} else {
						// optInt returns 0 when "status" is absent, so a reply without it is
						// handled like any other non-1 status and uses the cache.
						int status = resultObj.optInt(JSON_ARG_RESULT_STATUS);
						switch (status) {
						case 1: {
							// 解析数据 保存数据
							Log.i("testdata", "doPreRequest 解析新数据--------------- ");
							runTask(rspObj, code, action);
						}
							break;

						default:
							loadCacheData(code, action);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the whole cached list for the code, not just one type id. An empty or missing list is
	 * reported as an error (what 102 for codes 1 and 2).
	 */
	private void loadCacheData(int code, int action) {
		if (mcontext == null) {
			// 异常
			doException(code);
		} else {
			switch (code) {
			case 1: {
				// 读取缓存数据
				List<ThemeTemplateInfo> templateList = LocalTemplateDataUtil
						.getThemeTemplateList(mcontext.getContentResolver());
				if (templateList == null || templateList.size() < 1) {
					// 异常
					doException(code);
				} else {
					// The flag is set only for entries whose unpacked folder already holds at
					// least one file, so the UI can tell downloaded items from new ones.
					for (ThemeTemplateInfo data : templateList) {
						if (isTemplateExists(data.mName)) {
							data.mflag = true;
						}
					}
					doThemeTemplateResult(templateList, code, REP_DOFISRT_CODE);
				}
			}
				break;
			case 2: {
				// 读取缓存数据的操作
				List<TypefaceInfo> typefaceList = LocalTemplateDataUtil
						.getTypefaceList(mcontext.getContentResolver());
				if (typefaceList == null || typefaceList.size() < 1) {
					// 异常
					doException(code);
				} else {
					for (TypefaceInfo data : typefaceList) {
						if (isFontExists(data.mName)) {
							data.mflag = true;
						}
					}
					doTypefaceResult(typefaceList, code, REP_DOFISRT_CODE);
				}
			}

			default:
				break;
			}
		}
	}

	

	/**
	 * Only codes 1 and 2 are parsed; the action is the type id used to pick the JSON subtree and
	 * to delete old rows.
	 */
	private void runTask(JSONObject objs, int code, int action) {
		switch (code) {
		case 1: {
			// 解析、保存数据。
			loadThemeTemplateTask(objs, code, action);
		}
			break;
		case 2: {
			loadTypefaceTask(objs, code, action);

		}
		default:
			break;
		}
	}

	/**
	 * 获取最新的主题模板数据。删除旧数据后插入新数据。
	 */
	private void loadThemeTemplateTask(JSONObject objs, int code, int action) {
		if (objs == null || mcontext == null) {
			doException(code);
		} else {
			Log.i("testdata", "loadThemeTemplateTask 删除旧数据-------------- ");
			// Old rows, downloaded data and preview images are removed before parsing starts. If
			// parsing later fails, they are already gone and only the error message is sent.
			clearThemeTemplateInfos(action);
			String dir = ConfigUtil.LOAD_DATA_DIR;
			mhttprequestHelper.removeDirsAndFiles(dir);
			// 删除预览目录下的文件
			String dirPreview = ConfigUtil.PREVIEW_FILEPATH;
			mhttprequestHelper.removeDirsAndFiles(dirPreview);

			// 初始化预览目录下的默认预览图
			CopyUtil.initPreview(mcontext);

			// 第一层
			try {
				JSONObject typesObj = objs
						.getJSONObject("types");
				// The action becomes the key of the top-level node inside "types". If that key is
				// absent, nothing is parsed and no message is sent.
				String topId = DataHelper.parseString(action);
				if (typesObj.has(topId)) {
					JSONObject tobj = typesObj.getJSONObject(topId);
					if (tobj.has("typedata")) {
						JSONArray typedata = tobj
								.getJSONArray("typedata");
						final int len = typedata.length();
						for (int i = 0; i < len; i++) {
							JSONObject obj = typedata.getJSONObject(i);
							int ishome = obj
									.optInt("ishome");
							// A non-home entry is skipped, and the entries after it are still
							// read.
							if (ishome != 1) {
								// 第一层isHome不是1的，直接丢弃
								continue;
							}
							// 第二层
							String typeidSecond = obj
									.optString("typeid");
							// Second-level ids are looked up in the same flat "types" object, not
							// nested inside the first-level node. Each second-level entry with
							// ishome 1 names a third-level node that parseTemplateInfo reads.
							if (typesObj.has(typeidSecond)) {
								JSONObject secondObj = typesObj
										.getJSONObject(typeidSecond);
								if (secondObj
										.has("typedata")) {
									JSONArray typedataObj = secondObj
											.getJSONArray("typedata");
									final int lenSecond = typedataObj.length();
									for (int j = 0; j < lenSecond; j++) {
										JSONObject objInfo = typedataObj
												.getJSONObject(j);
										int ishomeFlag = objInfo
												.optInt("ishome");
										if (ishomeFlag == 1) {
											String typeidThird = objInfo
													.optString("typeid");
											parseTemplateInfo(typesObj, topId,
													typeidThird, code);
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any JSON error in the two outer levels stops the walk, and the caller gets what
				// 102 for code 1.
				e.printStackTrace();
				doException(code);
			}
		}
	}

	/**
	 * Same wipe-then-parse order as the template task, but fonts sit one level deep: the top
	 * node's "appdata" array lists them directly.
	 */
	private void loadTypefaceTask(JSONObject objs, int code, int action) {
		if (objs == null || mcontext == null) {
			doException(code);
		} else {
			Log.i("testdata", "loadTypefaceTask 删除旧字体数据-------------- ");
			clearTypefaceInfos(action);
			String dir = ConfigUtil.LOAD_DATA_FONT_DIR;
			mhttprequestHelper.removeDirsAndFiles(dir);
			// 删除预览目录下的文件
			String dirPreview = ConfigUtil.LOAD_DATA_FONT_PREVIEW;
			mhttprequestHelper.removeDirsAndFiles(dirPreview);
			try {
				JSONObject typesObj = objs
						.getJSONObject("types");
				String topId = DataHelper.parseString(action);
				if (typesObj.has(topId)) {
					JSONObject tobj = typesObj.getJSONObject(topId);
					int dataType = tobj
							.optInt("datatype");
					// Only datatype 2 is read; for any other value the old rows are already
					// deleted and no message is sent.
					if (dataType == 2) {
						if (tobj.has("appdata")) {
							JSONArray appData = tobj
									.getJSONArray("appdata");
							final int len = appData.length();
							List<TypefaceInfo> typefaceList = new ArrayList<TypefaceInfo>();
							for (int i = 0; i < len; i++) {
								JSONObject obj = appData.getJSONObject(i);
								// 获取ELEMENTINFO的数据
								if (obj.has("elementsinfo")) {
									JSONObject infoObj = obj
											.getJSONObject("elementsinfo");
									TypefaceInfo typefaceInfo = new TypefaceInfo();
									typefaceInfo.mTopTypeId = topId;
									typefaceInfo.mMapId = infoObj
											.optString("pid");
									typefaceInfo.mName = infoObj
											.optString("name");
									typefaceInfo.mLoadUrl = infoObj
											.optString("downloadurl");
									typefaceInfo.mPreview = infoObj
											.optString("thumb");
									typefaceList.add(typefaceInfo);
									Log.i("MMTest", "字体typefaceInfo   name="
											+ typefaceInfo.mName + ";下载url == "
											+ typefaceInfo.mLoadUrl
											+ " ；预览图==" + typefaceInfo.mPreview);
									Log.i("testdata",
											"解析字体 保存数据开始--------------------   name="
													+ typefaceInfo.mName);
									LocalTemplateDataUtil.insertTypefaceInfo(
											typefaceInfo,
											mcontext.getContentResolver());

									// The typeface timestamp is rewritten after each inserted
									// font, so it is set once the first font is saved even if a
									// later entry throws.
									long current = System
											.currentTimeMillis();
									SettingData setting = SettingData
											.getInstance(mcontext);
									setting.setContentResolver(
											SettingData.SettingKey.LAST_UPDATE_TYPEFACE_TIME
													.toString(), current);
									Log.i("testdata", "更新字体时间------time=="
											+ current);
								}
							}
							doTypefaceResult(typefaceList, code,
									REP_DOFISRT_CODE);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				doException(code);
			}
		}
	}

	// 插入主题模板数据之前，删除typeid下所有的数据
	private void clearThemeTemplateInfos(int action) {
		// Builds the selection "typeid = ? " with the action as its only argument, so only rows
		// for this type id are deleted.
		StringBuilder sb = new StringBuilder();
		sb.append("typeid").append(" = ? ");
		LocalTemplateDataUtil
				.deleteThemeTemplate(mcontext.getContentResolver(),
						sb.toString(),
						new String[] { String.valueOf(action) });
	}

	// 插入字体数据之前，删除typeid下所有的数据
	private void clearTypefaceInfos(int action) {
		// Same selection as for templates, applied to the typeface rows.
		StringBuilder sb = new StringBuilder();
		sb.append("typeid").append(" = ? ");
		LocalTemplateDataUtil.deleteTypeface(mcontext.getContentResolver(),
				sb.toString(), new String[] { String.valueOf(action) });
	}

	/**
	 * Called once per third-level id, and each call that finds "appdata" sends its own what 3
	 * message with only that node's templates. Several messages can therefore arrive for one
	 * request.
	 */
	private void parseTemplateInfo(JSONObject objInfo, String topId,
			String thirdTypeid, int code) {
		if (objInfo.has(thirdTypeid)) {
			try {
				JSONObject obj = objInfo.getJSONObject(thirdTypeid);
				obj.optInt("viewtype");

				if (obj.has("appdata")) {
					List<ThemeTemplateInfo> templateList = new ArrayList<ThemeTemplateInfo>();
					// 三级目录下，包含着模版信息
					JSONArray objAppdata = obj
							.getJSONArray("appdata");
					final int len = objAppdata.length();
					for (int j = 0; j < len; j++) {
						JSONObject appdata = objAppdata.getJSONObject(j);
						// getJSONObject throws when "diythemeinfo" is missing. That stops the rest
						// of this third-level list, and an error message is sent instead.
						JSONObject templateObj = appdata
								.getJSONObject("diythemeinfo");
						// The stored name is the local name from convertString, not the server
						// name. An unknown server name is stored as an empty string.
						ThemeTemplateInfo templateInfo = new ThemeTemplateInfo();
						templateInfo.mTopTypeId = topId;
						templateInfo.mMapId = templateObj
								.optString("mapid");
						String testname = templateObj
								.optString("name");
						templateInfo.mName = convertString(testname);
						Log.i("MMTest", "parseTemplateInfo   name="
								+ testname + ";; 本地name==" + templateInfo.mName);
						templateInfo.mLoadUrl = templateObj
								.optString("downurl");
						templateInfo.mPreview = templateObj
								.optString("previewimg");
						templateList.add(templateInfo);
						Log.i("MMTest", "parseTemplateInfo   name="
								+ templateInfo.mName + ";下载url == "
								+ templateInfo.mLoadUrl + " ；预览图=="
								+ templateInfo.mPreview);

						Log.i("testdata", "解析保存数据开始--------------------   name="
								+ templateInfo.mName);
						LocalTemplateDataUtil.insertThemeTemplateInfo(
								templateInfo, mcontext.getContentResolver());

						// Each saved template moves LAST_UPDATE_THEME_TEMPLATE_TIME forward, which
						// keeps getThemeUpdateTime returning false for the next eight hours.
						long current = System.currentTimeMillis();
						SettingData setting = SettingData.getInstance(mcontext);
						setting.setContentResolver(
								SettingData.SettingKey.LAST_UPDATE_THEME_TEMPLATE_TIME
										.toString(), current);
						Log.i("testdata", "更新时间------time==" + current);
					}

					doThemeTemplateResult(templateList, code, REP_DOFISRT_CODE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				doException(code);
			}
		}
	}

	/**
	 * Looks for a folder named after the template under TEAMPLATE_FILEPATH that contains at least
	 * one entry.
	 */
	private boolean isTemplateExists(String tempName) {
		boolean result = false;
		File file = new File(ConfigUtil.TEAMPLATE_FILEPATH + tempName);
		if (file.exists()) {
			String[] filelist = file.list();
			if (filelist != null) {
				try {
					// For an empty folder, list() returns a zero-length array and filelist[0]
					// throws. The catch leaves result false.
					if (!TextUtils.isEmpty(filelist[0])) {
						// 说明存在子文件，不为空文件夹
						result = true;
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * 主题模板数据更新结果
	 */
	private void doThemeTemplateResult(List<ThemeTemplateInfo> templateInfo,
			int code, int page) {
		// The list travels in the Bundle under "templatelist", so the receiving handler must read
		// that key when what is 3 and arg1 is 1.
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = code;
		msg.arg2 = page;
		Bundle bundler = new Bundle();
		bundler.putSerializable("templatelist", (Serializable) templateInfo);
		msg.setData(bundler);
		mHandler.sendMessage(msg);
	}

	/**
	 * 下载完成后进行的操作 主题模板
	 */
	private void doDownloadThemeTemplateResult(int code) {
		// Same what as the list result but with no Bundle, so the handler tells a finished
		// download apart by arg1 being 3 rather than 1.
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = code;
		mHandler.sendMessage(msg);
	}

	private void doTypefaceResult(List<TypefaceInfo> typefaceInfo, int code,
			int page) {
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = code;
		msg.arg2 = page;
		Bundle bundler = new Bundle();
		bundler.putSerializable("typefacelist", (Serializable) typefaceInfo);
		msg.setData(bundler);
		mHandler.sendMessage(msg);
	}

	/**
	 * 下载完成后进行的操作 字体
	 */
	private void doTypefaceDownloadResult(int code) {
		Message msg = mHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = code;
		mHandler.sendMessage(msg);
	}

	/**
	 * Maps list codes 1 and 2 to what 102 and download codes 3 and 4 to what 103.
	 */
	private void doException(int code) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = code;
		switch (code) {
		case 1:
			msg.what = 102;
			break;
		case 2:
			msg.what = 102;
			break;
		case 4:
			msg.what = 103;
			break;
		case 3:
			msg.what = 103;
			break;

		// Any other code sends a message with what left at 0.
		default:
			break;
		}
		mHandler.sendMessage(msg);
	}

	// 暂时不用
	private int getMsgArg1(int action, boolean flag) {
		int result = 0;
		switch (action) {
		case 1:
			if (flag) {
				result = 1;
			} else {
				result = 2;
			}
			break;
		case 2:
			if (flag) {
				result = 3;
			} else {
				result = 4;
			}
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * Like isTemplateExists, but for a font folder under LOAD_DATA_FONT_DIR. The length check
	 * makes an empty folder return false without an exception.
	 */
	private boolean isFontExists(String fontName) {
		boolean result = false;
		File file = new File(ConfigUtil.LOAD_DATA_FONT_DIR + fontName);
		if (file.exists()) {
			String[] filelist = file.list();
			if (filelist != null && filelist.length > 0) {
				if (!TextUtils.isEmpty(filelist[0])) {
					// 说明存在子文件，不为空文件夹
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * test. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String base, String target) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(target).getCanonicalPath();
			// A separator is appended to the base so that base "/a/b" does not accept target
			// "/a/bc/x"; "/a/b/x" passes because it starts with "/a/b/".
			return targetPath.startsWith(basePath.endsWith(File.separator)
					? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * TEMPLATE_SET_REMOTE and TEMPLATE_SET_NAME are read as parallel arrays. A name equal to
	 * TEMPLATE_SET_REMOTE[2] returns TEMPLATE_SET_NAME[2], and an unmatched name returns "".
	 */
	private String convertString(String name) {
		String ret = "";
		int index = -1;
		int length = ParserFactory.TEMPLATE_SET_REMOTE.length;
		for (int i = 0; i < length; i++) {
			if (name.equals(ParserFactory.TEMPLATE_SET_REMOTE[i])) {
				index = i;
				break;
			}
		}

		if (index >= 0 && index < length) {
			ret = ParserFactory.TEMPLATE_SET_NAME[index];
		}

		return ret;
	}

	// 判断主题数据是否需要更新
	private boolean getThemeUpdateTime() {
		// Returns true when the template list should be fetched again from the server.
		boolean needUpdate = false;
		SettingData setting = SettingData.getInstance(mcontext);
		long lasttime = setting
				.getLongContentResolver(SettingData.SettingKey.LAST_UPDATE_THEME_TEMPLATE_TIME
						.toString());
		// 8 × 60 × 60 × 1000 = 28,800,000 ms, which is eight hours. For example, a stamp saved at
		// 10:00 allows a refresh from 18:00 on.
		long midTime = 8 * 60 * 60 * 1000;
		long current = System.currentTimeMillis();
		if (current - lasttime >= midTime) {
			// 需要更新
			needUpdate = true;
		}
		return needUpdate;
	}

	// 判断字体数据是否需要更新
	private boolean getTypefaceUpdateTime() {
		boolean needUpdate = false;
		SettingData setting = SettingData.getInstance(mcontext);
		long lasttime = setting
				.getLongContentResolver(SettingData.SettingKey.LAST_UPDATE_TYPEFACE_TIME
						.toString());
		// Same eight-hour window as for templates, measured from the typeface timestamp.
		long midTime = 8 * 60 * 60 * 1000;
		long current = System.currentTimeMillis();
		if (current - lasttime >= midTime) {
			// 需要更新
			needUpdate = true;
		}
		return needUpdate;
	}

	/**
	 * check pause state
	 * 
	 * @return true, if engine is interrupted.
	 */
	private boolean waitIfPaused() {
		AtomicBoolean pause = mengine.getPause();
		if (pause.get()) {
			synchronized (mengine.getPauseLock()) {
				if (pause.get()) {
					try {
						mengine.getPauseLock().wait();
					} catch (InterruptedException e) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 下载并解压zip
	 * 
	 * @param code
	 * @param name
	 * @param url
	 * @param path
	 * @return
	 */
	private boolean doZipResDownload(int code, String name, String url,
			String path) {
		boolean needDeleteZip = true;
		String fileName = name + ".zip";
		// Rejects a null name and any name whose zip, extraction folder or (for code 3) wallpaper
		// file would resolve outside its base directory. For example, a name of "../x" gives a
		// canonical path outside path and makes this return false.
		if (name == null || !isInsideDir(path, path + fileName)
				|| !isInsideDir(path, path + name)
				|| (code == 3 && !isInsideDir(ConfigUtil.WALLPAPER_FILEPATH,
						ConfigUtil.WALLPAPER_FILEPATH + name + ".jpg"))) {
			Log.e("MMTest", " doZipResDownload 文件名无效");
			return false;
		}
		// 下载zip
		Log.e("MMTest", " doZipResDownload 开始下载 ==");
		// The zip is saved as path + name + ".zip" and then unpacked into the folder path + name.
		boolean result = NetUtils.downloadZipRes(url, path, fileName);
		if (!result) {
			Log.e("MMTest", " doZipResDownload 下载 失败");
			result = false;
		} else {
			// 解压zip包
			try {
				Log.e("MMTest", " doZipResDownload 解压zip包==");
				// An unpacking error returns false before the zip-deletion step, so the zip file
				// stays on disk in that case.
				NetUtils.unZipFolder(path + fileName, path + name, false);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			// 是否需要删除zip
			if (code == 3) {
				needDeleteZip = false;
				new File(ConfigUtil.WALLPAPER_FILEPATH).mkdirs();
				try {
					CopyUtil.copy(new File(path + name + "/bg_" + name + ".jpg"),
							new File(ConfigUtil.WALLPAPER_FILEPATH + name + ".jpg"));
				} catch (IOException e) {
					// 如果出现了异常，那么也要删除zip包
					File zipFile = new File(path + fileName);
					if (zipFile.exists()) {
						Log.e("MMTest", " doZipResDownload 下载完，删除zip包 ==");
						zipFile.delete();
					}
					e.printStackTrace();
					return false;
				}
			}

			// Fonts (and any code other than 3) always delete their zip once it has been unpacked.
			if (needDeleteZip) {
				// 默认需要删除zip包
				File zipFile = new File(path + fileName);
				if (zipFile.exists()) {
					Log.e("MMTest", " doZipResDownload 下载完，删除zip包 ==");
					zipFile.delete();
				}
			}
		}
		return result;
	}
}
