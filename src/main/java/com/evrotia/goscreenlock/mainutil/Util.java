/*
 * Static helpers for the locker: launching the lock and dismiss activities, reading call and
 * keyguard state through reflection, resource, package and network queries, and bitmap sample
 * sizing. Private helpers keep a device id and activation and upload timestamps in separate
 * SharedPreferences files, and post statistics over HTTP with up to three attempts. MobileState's
 * density and ThemeSkin's start flag are read as shared state.
 */
package com.evrotia.goscreenlock.mainutil;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.activity.DismissActivity;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.engine.MobileState;
import com.evrotia.goscreenlock.engine.PreviewLoadingManager;
import com.evrotia.goscreenlock.theme.ThemeSkin;

import java.io.DataOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class Util {
	public static final String NITIFY_MEMORY_SINGNAL = GlobalUtil.GOLOCKER_PACKAGE + ".nitify_memory_singnal";
	private static final String SHAREDPREFERENCES_DEVICE_ID = "device_id";
	private static final String SHAREDPREFERENCES_RANDOM_ID = "random_id";
	private static final String DEFAULT_RANDOM_DEVICE_ID = "0000000000000000";
	private static final String SHAREDPREFERENCES_ACTIVITY = "SHAREDPREFERENCES_ACTIVITY";
	/** 一次联网激活的日期的时间戳 **/
	private static final String SHAREDPREFERENCES_ACTIVITY_TIME = "ACTIVITY_TIME";
	/** 激活的天数 **/
	private static final String SHAREDPREFERENCES_ACTIVITY_DAY = "active_day";
	private static final String SHAREDPREFERENCES_UPLOAD = "upload";
	private static final String SHAREDPREFERENCES_UPLOAD_TIME = "upload_time";
	private static final int UPDATE_INTERVAL = 28800000; //更新时间间隔
	private static final String UPLOAD_URL = "http://upload.example:37778/goLogger/lock";
	private static final String CUSTOMER_BEHAVIER_TEST_URL = "http://203.0.113.10:8082/GOClientData/DR";
	private static final String CUSTOMER_BEHAVIER_URL = "http://stats.example/GOClientData/DR";
	/** 评分View的配置文件名 */
	private static final String SHAREDPREFERENCES_RATE_VIEW = "golocker_rate_view";
	private static final String SHAREDPREFERENCES_DISPLAYED_RATE_VIEW = "is_need_display_rate_view";
	private static final float ADJUSTVALUE_FOR_DIP_PX_TRANSFORM = 0.5f;
	private static TelephonyManager sTelephonyManager = null;
	public final static String ACTION_AUTO_UPLOAD = "com.evrotia.goscreenlock.action.AUTO_UPLOAD";	
	// 请求超时时间
	private static final int HTTP_REQUEST_TIMEOUT = 30000;
	/** 统计数据分隔字符串 */
	private static final String STATISTICS_DATA_SEPARATE_STRING = "||";
	/** 统计数据：编码 */
	private static final String STATISTICS_DATA_CODE = "UTF-8";
	/** 统计数据加密码KEY */
	private static final String STATISTICS_DATA_ENCRYPT_KEY = "<statistics-encrypt-key>";
	/** 统计数据：换行字符串 */
	private static final String STATISTICS_DATA_LINEFEED = "\r\n";
	/** 统计数据：Go桌面安装包token */
	private static final String STATISTICS_TOKEN_LANUCHER_INSTALLED = "1";
	/**
	 * sendData counts an attempt as successful only when the response body equals this string
	 * exactly.
	 */
	private static final String CUSTOMER_BEHAVIER_RESULT_OK = "OK";
	private static final String THEME_FILE = "skin/lockscreen.xml";
	private static final String UNACTIVEONELOCKSCREEN = "unactiveonelockscreen";
	private static final int MINSDK_CANUSE_ONEKEYLOCK = 8;
	
	private static Object sActivityDaySyLock = new Object();
	
	private Util() {
	}
	
	/**
	 * 读取deviceid号，如果读取不到，就返回默认值
	 * 
	 * @param context
	 *            系统资源
	 * @return 手机唯一号
	 */
	private static String getDeviceIdFromSharedpreference(final Context context) {
		// Returns null for a null context. Otherwise it returns the stored id, or
		// DEFAULT_RANDOM_DEVICE_ID when none was saved.
		String deviceId = DEFAULT_RANDOM_DEVICE_ID;
		if (context == null) {
			return null;
		}
		      
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_DEVICE_ID, Context.MODE_PRIVATE);
		deviceId = sharedPreferences.getString(SHAREDPREFERENCES_RANDOM_ID, DEFAULT_RANDOM_DEVICE_ID);

		return deviceId;
	}
	
	/**
	 * 保存生成的随机id
	 * 
	 * @param context
	 *            系统资源
	 * @param id
	 *            deviceid号
	 */
	private static void saveDeviceIdToSharedpreference(final Context context, final long id) {
		if (context != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_DEVICE_ID, Context.MODE_PRIVATE);
			// The long is stored as its decimal string, matching the String read in
			// getDeviceIdFromSharedpreference. commit writes synchronously, and its result is
			// ignored.
			sharedPreferences.edit().putString(SHAREDPREFERENCES_RANDOM_ID, String.valueOf(id)).commit();
		}
	}
	
	/**
	 * 获得一次联网激活的日期的时间戳
	 * 
	 * @param context
	 *            系统资源
	 * @return 时间戳
	 */
	private static long getActivityTime(final Context context) {
		// 0 is the answer both for a null context and for a timestamp never stored, so callers
		// cannot tell the two apart.
		long checkedTime = 0;
		if (context == null) {
			return checkedTime;
		}
		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_ACTIVITY, Context.MODE_PRIVATE);
		if (sp != null) {
			checkedTime = sp.getLong(SHAREDPREFERENCES_ACTIVITY_TIME, 0);
		}
		return checkedTime;
	}
	
	/**
	 * 设置一次联网激活的日期的时间戳
	 * 
	 * @param context
	 *            系统资源
	 * @param checkedTime
	 *            时间戳
	 */
	private static void setActivityTime(final Context context, final long checkedTime) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_ACTIVITY, Context.MODE_PRIVATE);
			if (sp != null) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong(SHAREDPREFERENCES_ACTIVITY_TIME, checkedTime).commit();
			}

		}

	}
	
	/**
	 * 获得上次上传的时间戳
	 * 
	 * @param context
	 *            系统资源
	 * @return 时间戳
	 */
	private static long getLastUploadTime(final Context context) {
		// Same convention as getActivityTime: 0 means no context or no upload recorded yet.
		long uploadTime = 0;

		if (context == null) {
			return uploadTime;
		}

		SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_UPLOAD, Context.MODE_PRIVATE);
		if (sp != null) {
			uploadTime = sp.getLong(SHAREDPREFERENCES_UPLOAD_TIME, 0);
		}
		return uploadTime;
	}	
	
	/**
	 * 设置上次上传的时间戳
	 * 
	 * @param context
	 *            系统资源
	 * @param checkedTime
	 *            时间戳
	 */
	private static void setLastUploadTime(final Context context, final long checkedTime) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_UPLOAD, Context.MODE_PRIVATE);
			if (sp != null) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putLong(SHAREDPREFERENCES_UPLOAD_TIME, checkedTime).commit();
			}

		}

	}
	
	/**
	 * <br>功能简述:发送数据
	 * <br>功能详细描述:失败时最多重试3次
	 * @param data
	 */
	private static void sendData(final String data) {
		
		// 失败后，最大重发次数
		final int maxCount = 3;
		// count is incremented at the top of each pass, so the loop makes at most maxCount (3)
		// attempts and stops early on the first success.
		int count = 0;

		while (count < maxCount) {
			count++;
			HttpPost httpPost = null;
			HttpClient client = null;
			boolean isSuccess = false;
			try {
				// The body is encoded with STATISTICS_DATA_CODE, and the same encoding decodes the
				// reply below.
				StringEntity entity = new StringEntity(data, STATISTICS_DATA_CODE);
				httpPost = new HttpPost(CUSTOMER_BEHAVIER_URL);
				httpPost.setEntity(entity);
				// 设置请求超时时间
				httpPost.getParams().setParameter(
				        CoreConnectionPNames.CONNECTION_TIMEOUT,
				        HTTP_REQUEST_TIMEOUT);
				// 设置读取数据超时时间
				httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				        HTTP_REQUEST_TIMEOUT);

				// A fresh client is built for each attempt and shut down in finally, so a failed
				// attempt's connections are released before the retry.
				client = new DefaultHttpClient();
				HttpResponse response = client.execute(httpPost);
				// Success needs both HTTP 200 and a non-null body equal to
				// CUSTOMER_BEHAVIER_RESULT_OK. A 200 with any other body is retried like a
				// failure.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						String result = EntityUtils.toString(resEntity, STATISTICS_DATA_CODE);// 返回结果字符串
						if (CUSTOMER_BEHAVIER_RESULT_OK.equals(result)) {// 表示CGI业务逻辑执行成功
							// 设置发送成功
							isSuccess = true;
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are only printed. isSuccess stays false, and the next attempt follows
				// if any remain.
				e.printStackTrace();
			} finally {
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			
			if (isSuccess) {
				break;
			}
		}

	}
	
	/**
	 * 发送数据
	 * @param result 要发送的数据
	 * @param url 发送到的地址
	 * @return 是否发送成功
	 */
	private static boolean postString(final String result, final String url) {
		boolean isSuccess = false;
		
		// Null or empty data and a malformed URL both return false before any connection is
		// opened.
		if (result == null || "".equals(result)) {
			return isSuccess;
		}
		URL postUrl = null;
		try {
			postUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (postUrl == null) {
			return isSuccess;
		}
		
		// 失败后，最大重发次数
		final int maxCount = 3;
		int count = 0;

		// The retry rules differ from sendData. A non-200 response or a SocketTimeoutException
		// leads to another attempt, any other exception ends the loop, and a 200 breaks out with
		// true. Three failed attempts in a row return false.
		while (count < maxCount) {
			count++;
			HttpURLConnection urlConn = null;
			try {
				urlConn = (HttpURLConnection) postUrl.openConnection(); // 打开连接
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod("POST");
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setConnectTimeout(HTTP_REQUEST_TIMEOUT);
				urlConn.setReadTimeout(HTTP_REQUEST_TIMEOUT);
				urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //配置请求头部

				// The body is written after connect, and getResponseCode then waits for the reply
				// once the stream is closed.
				urlConn.connect(); //开始连接

				// writeBytes keeps only the low byte of each char, so result is expected to be
				// form-encoded ASCII, as the Content-Type header declares.
				DataOutputStream out = new DataOutputStream(urlConn.getOutputStream()); // 输出流
				out.writeBytes(result); // 传递参数
				out.flush();
				out.close();
				if (urlConn.getResponseCode() == HttpStatus.SC_OK) {
					// 已发送成功
					isSuccess = true;
					LogUtil.d("UPLOAD", "UPLOAD OK");
					break;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				isSuccess = false;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
				break;
			} finally {
				// disconnect runs after every attempt, including the one that breaks out on
				// success.
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		
		return isSuccess;
	}
	
	public static void startGOLock(Context context) {
		// FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as a service or
		// receiver. Unlike the launchers in AndroidDevice, a failed start is not caught here.
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(context, LockScreenActivity.class);
		context.startActivity(i);
	}
	
	/** 启动解锁消除的Activity **/
	public static void startGOLockerDismissActivity(Context context) {
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(context, DismissActivity.class);
		LogUtil.d("cover", "context.startDismissActivity");
		context.startActivity(i);
	}

	/**
	 * 通过传入手机分辨率大小转换成虚拟像素大小
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(final int pxValue) {
		// Divides by the density kept in MobileState and adds 0.5 before truncating, which rounds
		// to the nearest value: 45 px at density 2.0 gives 22.5 + 0.5 = 23.
		return (int) (pxValue / MobileState.sDensity + ADJUSTVALUE_FOR_DIP_PX_TRANSFORM);
	}
	
	/**
	 * 电话是否空闲
	 * @param context
	 * @return
	 */
	public static boolean isCallIdle(final Context context) {
		/*排除 双通道*/
	    return getState(context, "phone") == TelephonyManager.CALL_STATE_IDLE && 
	           getState(context, "phone1") == TelephonyManager.CALL_STATE_IDLE && 
	           getState(context, "phone2") == TelephonyManager.CALL_STATE_IDLE;
	}
	
	/** 通过反射获得 手机通话状态 **/
	private static int getState(Context context, String phoneType) {
		// isCallIdle asks this for the services named phone, phone1 and phone2 to cover
		// dual-channel phones. A missing service or any reflection failure counts as
		// CALL_STATE_IDLE, so only a service reporting another state makes isCallIdle false.
		int state = TelephonyManager.CALL_STATE_IDLE;
		final Object phoneService = context.getSystemService(phoneType);
		if (phoneService != null) {
			final Class<?> phoneClass = phoneService.getClass();
			Object object;
			try {
				Method method = phoneClass.getMethod("getCallState");
				if (method == null) {
					return state;
				}
				object = method.invoke(phoneService);
			} catch (Exception e) {
				return state;
			}
			state = (Integer) object;
		}
		return state;
	}
	
	/**
	 * 按类型和名称获取本应用的资源id，失败时返回0
	 */
	public static int getThemeResId(Context appContext, String Type, String resName) {
		int ret = 0;
		try {
			// Builds a fully qualified name such as package:drawable/icon, so the default type and
			// package arguments are null. getIdentifier returns 0 when no such resource exists,
			// which matches the value returned on an exception.
			ret = appContext.getResources().getIdentifier(
			        appContext.getPackageName() + ":" + Type + "/" + resName, null,
			        null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}
	
	public static boolean isGoToSuspensionLayer(Context context) {
		// True only when ThemeSkin reports that no activity start is needed and
		// getHasSysteamPassworld is false.
		return !ThemeSkin.getInstance(context).isNeedStartWitchActivity()
		        && !getHasSysteamPassworld(context);
	}
	
	public static boolean getHasSysteamPassworld(Context context) {
		// Starts as true, so a keyguard that is currently restricting input counts as a system
		// lock without further checks.
		boolean result = true;
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// Outside the keyguard, this asks the hidden LockPatternUtils.isSecure through reflection.
		// result is reset to false first, so any reflection failure reports no system lock.
		if (!km.inKeyguardRestrictedInputMode()) {
			result = false;
			// 未处于锁屏状态，检查系统是否设置了安全锁
			try {
				Class<?> clazz = Class.forName("com.android.internal.widget.LockPatternUtils");
				Constructor<?> constructor = clazz
				        .getDeclaredConstructor(Context.class);
				Method method = clazz.getDeclaredMethod("isSecure");
				Object obj = constructor.newInstance(context);
				result = (Boolean) method.invoke(obj);
				LogUtil.d("cover", "系统锁屏： " + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static void showLockerPreview(Context appContext) {

		PreviewLoadingManager.getInstance(appContext).showLoading();

	}
	
	public static boolean isGoLockerExist(Context context) {
	    // The package name is used as an intent action, and the locker counts as present when some
	    // installed activity declares that action.
	    Intent intent = new Intent(GlobalUtil.GOLOCKER_PACKAGE);
	    return isAppExist(context, intent);
	}
	
	public static boolean isAppExist(Context context, final Intent intent) {
	    List<ResolveInfo> appInfos = null;   
	    PackageManager packageManager = null;
	    try {
	        packageManager = context.getPackageManager();
            // Flags 0 means no MATCH_DEFAULT_ONLY filtering. An exception leaves appInfos null, so
            // failures read as not installed.
            appInfos = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfos == null || appInfos.size() <= 0) {
            return false;
        } else {
            return true;
        }
	}

	public static String getVersionName(Context context) {
		PackageInfo pinfo;
		String version = null;
		try {
			// Returns null when the lookup throws NameNotFoundException.
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	 /**
     * 
     * <br>功能简述:是否有网络
     * @param context
     * @return
     */
	public static boolean isNetworkOK(Context context) {
		boolean bRet = false;
		if (context != null) {
			ConnectivityManager cm = null;
			cm = (ConnectivityManager) context
			        .getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != cm) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				// Returns true only when an active network exists and reports isConnected. A null
				// context or a missing ConnectivityManager gives false.
				if (null != info && info.isConnected()) {
					bRet = true;
				} else {
					bRet = false;
				}
			} else {
				bRet = false;
			}
		}
		return bRet;
	}
	
	// 图片缩小，节约内存
	public static int calculateInSampleSize(BitmapFactory.Options options,
	        int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		// Reads outWidth and outHeight, which must already be filled, as a decode with
		// inJustDecodeBounds does, before the real decode.
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Returns 1 unless the source is larger than the target in at least one dimension.
		if (height > reqHeight || width > reqWidth) {
			// 取实际宽高的一半
			final int heightRatio = height / 2;
			// Doubling continues while both halves divided by the sample still exceed the target,
			// so the result is a power of two. For 4000x3000 to 1000x750, the halves are 2000 and
			// 1500. Sample 1 passes the test, but at sample 2, 1500/2 = 750 is not above 750, so 2
			// is returned.
			final int widthRatio = width / 2;
			// 取2的幂作为inSampleSize，直到宽或高的一半缩放后不再大于目标值
			while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
