/*
 * Sends user feedback to a server in two stages. upLoadExtraData compresses each bitmap to JPEG,
 * Base64-encodes it and posts it with its suffix, then joins the returned url values with '|' and
 * delivers them to the Handler. upLoadFeedback posts the feedback text, a device-information block
 * and an adatas string, with product, contact, version, type and module in the query string. Both
 * methods make blocking HTTP calls with their own client and report only through Handler messages
 * whose what is SUCCESS_CODE or FAIL_CODE.
 */
package com.evrotia.diylock.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FeedbackUtils {
    /**
     * The _TEST endpoints point at a test host and the others at production. Only the production
     * pair is referenced below, and the clientfeedback addresses end in '?' so the query string
     * can be appended directly.
     */
    public static final String FEEDBACK_URL_TEST = "http://test.feedback.example/userfeedback/interface/clientfeedback.jsp?";
    public static final String FEEDBACK_EXTRA_URL_TEST = "http://test.feedback.example/userfeedback/interface/upload.jsp";
    public static final String FEEDBACK_URL = "http://fb.feedback.example/userfeedback/interface/clientfeedback.jsp?";
    public static final String FEEDBACK_EXTRA_URL = "http://fb.feedback.example/userfeedback/interface/upload.jsp";
    /**
     * Sent as the pid query value, so the query starts "pid=102".
     */
    private static final int PRODUCT_ID = 102;
    /**
     * PRODUCT has no leading '&' because it comes first after the '?' and every later key starts
     * with '&'.
     */
    private static final String PRODUCT = "pid=";
    private static final String CONTACT = "&contact=";     
    private static final String VERSIONNAME = "&versionname=";
    private static final String VERSIONCODE = "&versioncode=";
    private static final String TYPE = "&type=";
    private static final String MODULE = "&module=";
    /**
     * Form-body field names for upLoadFeedback; they travel in the POST body, not the query
     * string.
     */
    private static final String DETAIL = "detail";
    private static final String DEVINFO = "devinfo";
    private static final String ADATAS = "adatas";
    
    /**
     * Form-body field names for each single-image request in upLoadExtraData.
     */
    private static final String DATA = "data";
    private static final String SUFIX = "sufix";
    
    /**
     * Used both as Handler message what values and as the result codes expected from the server.
     */
    public static final int SUCCESS_CODE = 1;
    public static final int FAIL_CODE = 0;
    
    // 二进流数据上传
    public static void upLoadExtraData(Context applicationContext, LinkedList<Bitmap> mPics, HashMap<Bitmap, String> picSufixMap, Handler handler) {

        Bitmap bitmap;
        StringBuilder sb = new StringBuilder();        
        String sufix, url;
        int code;
        int i, size = mPics.size();
        
        for (i = 0; i < size; i++) {
            
            bitmap = mPics.get(i);
            // The bitmap object itself is the map key, so the suffix belongs to that exact
            // instance.
            sufix = picSufixMap.get(bitmap);
            byte[] picData = compressImage(bitmap);
            
            ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
            // Base64.DEFAULT inserts line breaks in long output; the form entity then URL-encodes
            // them with the rest of the data.
            nvp.add(new BasicNameValuePair(DATA, Base64.encodeToString(picData, Base64.DEFAULT)));
            nvp.add(new BasicNameValuePair(SUFIX, sufix));
            // A fresh client is created for every image and shut down in finally, so connections
            // are not reused between uploads.
            DefaultHttpClient httpClient = null;
            try {
                HttpParams httpParameters = new BasicHttpParams();

                // Connection setup may take up to 20 s and each socket read up to 30 s before the
                // request fails.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                // 设置socket超时
                HttpConnectionParams.setSoTimeout(httpParameters, 30000);
                httpClient = new DefaultHttpClient(httpParameters);
                String path = FEEDBACK_EXTRA_URL;
                HttpPost post = new HttpPost(path);
                post.setEntity(new UrlEncodedFormEntity(nvp, "utf-8"));
                String str = EntityUtils.toString(httpClient.execute(post).getEntity(), "utf-8");
                // 把回车删掉
                str = str.replaceAll("\r\n", "");
                Log.i("TEST", "result " + str);
                // The reply must be JSON with "result" and "url" keys; if either is missing,
                // getInt or getString throws and the catch below reports FAIL_CODE.
                if(str!=null &&  str.length()>0 ){
                    JSONObject result = new JSONObject(str);
                    code = result.getInt("result");
                    url = result.getString("url");
                    // The url is appended before the code is checked, but the builder is only
                    // delivered when every image succeeds.
                    sb.append(url).append("|");
                    if (code == SUCCESS_CODE) {
                        // Earlier successes just continue the loop; only the last image triggers
                        // the success message.
                        if(i == size - 1){
                            // Removes the trailing '|' left by the last append.
                            sb.deleteCharAt(sb.length() - 1);
                            Message.obtain(handler, SUCCESS_CODE, sb.toString()).sendToTarget();
                        }
                    }else{
                        handler.sendEmptyMessage(FAIL_CODE);
                        return; 
                    }
                }else{
                    // Turns an empty reply into an exception so it follows the same failure path
                    // as network errors.
                    throw new IOException();
                }
            } catch (Exception e) {
                // An exception or empty reply sends FAIL_CODE and stops the loop, so later
                // images are not sent.
                handler.sendEmptyMessage(FAIL_CODE);
                e.printStackTrace();
                return;
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
    }
    // 文本数据和图片的结果地址上传
    public static void upLoadFeedback(Context context, String phoneNum, String type, String feedbackStr, String url, Handler handler) {
        int code;
        StringBuffer stringBuffer = new StringBuffer();
        String versionName = null;
        int versionCode = 0;
        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        PackageInfo pi;
        // With no PackageManager, versionName stays null and is appended as the text "null", and
        // versionCode stays 0.
        if (pm != null) {
            try {
                pi = pm.getPackageInfo(appContext.getPackageName(), 0);
                if (pi != null) {
                    versionName = pi.versionName;// 版本名称
                    versionCode = pi.versionCode;// 版本号
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The method returns here before any request, and no message is posted to the
                // handler.
                return;
            }
        }
        // The result looks like
        // "pid=102&contact=...&versionname=1.0&versioncode=3&type=2&module=0", with module fixed
        // at 0.
        stringBuffer.append(PRODUCT);
        stringBuffer.append(PRODUCT_ID);
        stringBuffer.append(CONTACT);
        // Only the contact value is percent-encoded. type and versionName are appended raw, apart
        // from the space escaping done when the path is built.
        stringBuffer.append(Uri.encode(phoneNum));
        stringBuffer.append(VERSIONNAME);
        stringBuffer.append(versionName);
        stringBuffer.append(VERSIONCODE);
        stringBuffer.append(versionCode);
        stringBuffer.append(TYPE);
        stringBuffer.append(type);
        stringBuffer.append(MODULE);
        stringBuffer.append(0);
        ArrayList<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair(DETAIL, feedbackStr));
        nvp.add(new BasicNameValuePair(DEVINFO, getSystemInfo(context)));
        nvp.add(new BasicNameValuePair(ADATAS, url));
        DefaultHttpClient httpClient = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            // 设置socket超时
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpClient = new DefaultHttpClient(httpParameters);
            // The contact value is percent-encoded; in the other values only spaces are escaped
            // to %20.
            String path = FEEDBACK_URL + stringBuffer.toString().replaceAll(" ", "%20");
            HttpPost post = new HttpPost(path);
            post.setEntity(new UrlEncodedFormEntity(nvp, "utf-8"));
            // The whole response body is read as UTF-8 before the line breaks are stripped and the
            // number is parsed.
            String res = EntityUtils.toString(httpClient.execute(post).getEntity(), "utf-8");
            // 把回车删掉
            res = res.replaceAll("\r\n", "");
            if(res!=null &&  res.length()>0){
                code = Integer.parseInt(res);
                if(code ==SUCCESS_CODE){
                    handler.sendEmptyMessage(SUCCESS_CODE);
                }else{
                    handler.sendEmptyMessage(FAIL_CODE); 
                }
            }else{
                throw new IOException();
            }
        } catch (Exception e) {
            // Timeouts, bad replies and non-numeric bodies all collapse into this one FAIL_CODE
            // message.
            handler.sendEmptyMessage(FAIL_CODE);
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Builds newline-separated key=value lines; each line starts with "\n", so the text begins
     * with a newline. Storage and heap values are whole megabytes, and Goid is always 0.
     */
    private static String getSystemInfo(Context context) {
        StringBuffer body = new StringBuffer();
        body.append("\nProduct=" + android.os.Build.PRODUCT);
        body.append("\nPhoneModel=" + android.os.Build.MODEL);
        body.append("\nROM=" + android.os.Build.DISPLAY);
        body.append("\nBoard=" + android.os.Build.BOARD);
        body.append("\nDevice=" + android.os.Build.DEVICE);
        body.append("\nDensity=" + String.valueOf(context.getResources().getDisplayMetrics().density));
        body.append("\nPackageName=" + context.getPackageName());
        body.append("\nAndroidVersion=" + android.os.Build.VERSION.RELEASE);
        body.append("\nTotalMemSize=" + getTotalInternalMemorySize() + "MB");
        body.append("\nFreeMemSize=" + getAvailMemory() + "MB");
        // maxMemory is the heap limit of this process in bytes, divided twice by 1024 to give
        // megabytes.
        body.append("\nRom App Heap Size=" + Integer.toString((int) (Runtime.getRuntime().maxMemory()/1024/1024)) + "MB");
        body.append("\nGoid=" + 0);
        return body.toString();
    }

    /**
     * Total size of the data partition in MB, found as block count times block size. For example,
     * 2,000,000 blocks of 4096 bytes gives 8,192,000,000 bytes, and integer division by 1048576
     * gives 7812.
     */
    private static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize / 1048576;
    }

    /**
     * Free space on the data partition, not RAM, in MB. Only blocks available to apps are counted.
     */
    private static long getAvailMemory() {
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blocSize = statFs.getBlockSize();
        long availaBlock = statFs.getAvailableBlocks();
        return availaBlock * blocSize / 1048576;
    }
    
    /**
     * Encodes the bitmap at quality 100 first. If that exceeds 1024 KB, retries start at quality
     * 50, otherwise at 90. Each pass then re-encodes and lowers quality by 10 while the result is
     * over 100 KB. Quality 10 is the lowest tried: starting from 50 the passes are 50, 40, 30, 20
     * and 10, and then options reaches 0 and the loop stops even if the data is still large. An
     * image already at or under 100 KB keeps its quality-100 encoding.
     */
    public static byte[] compressImage(Bitmap image) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        int options = 90;  
        if(baos.toByteArray().length / 1024 > 1024){
            options = 50;   
        }
        while ( baos.toByteArray().length / 1024 > 100 && options > 0) {  
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);  
            options -= 10;
        }  
        return baos.toByteArray();
    }
}
