/*
 * postData runs the whole exchange. It marks the bean failed up front, builds the body with zip,
 * streams it over one HttpURLConnection, and on a 200 reply reads the body with read and parses it
 * as JSON. Any exception stops the steps and leaves the failed mark in place. The connection is
 * disconnected in the finally whether or not a connection was made.
 */
package com.sytadex.go.gostaticsdk.connect;

import android.content.Context;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.sytadex.go.gostaticsdk.beans.PostBean;
import com.sytadex.go.gostaticsdk.utiltool.UtilTool;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * Sends one record: an HTTP POST of the record's UTF-8 text, gzip-zipped (the URL says is_zip=1),
 * to the bean's own URL or StatisticsManager.UPLOAD_URL. The server answers JSON; upload_status
 * "OK" means taken. The outcome goes to bean.mState: 3 sent, 2 failed.
 * (The SDK's debug address is never used.)
 */
public class BaseConnectHandle {
	private static final int STATE_FAILED = 2;
	private static final int STATE_SENT = 3;
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	protected Context mContext;

	public BaseConnectHandle(Context context) {
		mContext = context;
	}

	public void postData(PostBean bean) {
		// This is set before anything can throw, so a bad URL, a timeout or malformed JSON all
		// leave state 2; only the OK branch below overwrites it.
		bean.mState = STATE_FAILED;
		String url = bean.mUrl != null ? bean.mUrl : StatisticsManager.UPLOAD_URL;
		HttpURLConnection conn = null;
		try {
			byte[] body = zip(bean.mData);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Sends the exact zipped length as the body size without buffering or chunking; this
			// has to be set before getOutputStream is called.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			// Any other status code skips parsing and keeps state 2, even if the server sent a
			// body.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String answer = read(conn.getInputStream());
				JSONObject json = new JSONObject(answer);
				if (StatisticsManager.JSON_REPONSE_RESULT_OK.equals(
						json.optString(StatisticsManager.JSON_REPONSE_RESULT))) {
					bean.mState = STATE_SENT;
				}
			}
		} catch (Exception e) {
			UtilTool.printException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] zip(String data) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream zos = new GZIPOutputStream(bos);
		zos.write(data.getBytes(StatisticsManager.STATISTICS_DATA_CODE));
		// Closing finishes the gzip stream and writes its trailer, so toByteArray must come after
		// it or the body would be incomplete.
		zos.close();
		return bos.toByteArray();
	}

	private static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// The whole reply is collected before it is decoded, so a multi-byte character split
			// across two 1024-byte reads stays intact.
			return new String(bos.toByteArray(), StatisticsManager.STATISTICS_DATA_CODE);
		} finally {
			in.close();
		}
	}
}
