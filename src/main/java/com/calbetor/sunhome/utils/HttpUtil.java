/*
 * Static helpers for HTTP calls. getHttpData sends a GET and returns the body as a string only on
 * status 200, otherwise null. HttpPostUpload writes a byte array as a POST body and collects
 * either the response text or an error text. It both returns that text and sends it to the given
 * Handler. UploadAttachment adds URL-encoded "action" and "from" entries to the caller's map and
 * returns null.
 */
package com.calbetor.sunhome.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * http工具类
 */

public class HttpUtil {
	public static String getHttpData(String uri) {	//get方式请求网路数据
		HttpClient httpClient = new DefaultHttpClient();	
		try {
			HttpGet httpGet = new HttpGet(uri);// uri网络地址
			HttpResponse httpResponse = httpClient.execute(httpGet);	//发送请求
			//请求执行成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Log.i("hb", "请求服务器端成功");
				String strResult = EntityUtils
						.toString(httpResponse.getEntity());	//解析返回的内容
				// Aborting after the body is read releases the request; the finally block below
				// then shuts the client down.
				httpGet.abort();	//请求结束
				//返回解析后的内容
				return strResult;
			} else {
				Log.i("hb", "请求服务器端失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			//在控制台打印错误日志
			Log.i("hb", "请求服务器端失败" + e.toString());
		} finally {		//断开连接
			// Runs on success, failure and exception, so each call creates and discards its own
			// client and connections.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached for a non-200 status or any exception, so callers get null rather than an error
		// text.
		return null;
	}

	public static String UploadAttachment(String actionName,
			HashMap<String, Object> params, String fileName, byte[] filebyte) {
		String sResponse = null;
		try {
			params.put("action", URLEncoder.encode("UpLoadImage", "utf-8"));
			params.put("from", URLEncoder.encode("1", "utf-8"));
			// Reassigns only the local parameter; the caller's fileName is unchanged.
			fileName = URLEncoder.encode(fileName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sResponse;
	}

	public static String HttpPostUpload(Handler handler, String urlString,
			byte[] filecontent) {
		String result = "";

		// The body below is written exactly as given, so any multipart framing that uses this
		// boundary must already be inside filecontent.
		String boundary = "******";// 上传数据特殊分界符
		HttpURLConnection con = null;

		try {
			// 监测路径是否正确
			URL url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");

			con.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			// Timeouts are in milliseconds: 15 seconds each for reading and for connecting.
			con.setReadTimeout(15000);
			con.setConnectTimeout(15000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.connect();
			Log.i("zzzz", "aa:test.txt");

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(filecontent);

			ds.flush();
			ds.close();

			// 返回的数据；
			int res = con.getResponseCode();
			if (res == 200) {
				// Response lines are joined with no separators because readLine drops line
				// endings; the reader uses the platform default charset.
				BufferedReader in = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				String line = null;
				while ((line = in.readLine()) != null) {
					result += line;
				}
				in.close();
			} else {
				result = "访问失败，返回码：" + res;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the result becomes the exception message, which may be null, and
			// that is what the handler receives.
			result = e.getMessage();
			Log.i("zzzz", "aae:" + e.toString());
		} finally {
			if (con != null) {
				try {
					con.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Log.i("zzzz", "result:" + result);
		
		// 告诉消息处理者，操作结果如何
		Message msg = new Message();
		msg.obj = result;
		handler.sendMessage(msg);
		
		return result;
	}
}
