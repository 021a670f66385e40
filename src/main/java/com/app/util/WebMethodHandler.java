/*
 * Performs HTTP GET and POST requests on the shared client from ConstantsHolder and reports each
 * outcome as a ResultObject: an integer status plus, after a 200 response, the body wrapped in a
 * PushbackInputStream that the caller reads and closes. Both methods check connectivity first, map
 * exceptions from execute() to status codes, and return no stream for any non-200 response. After
 * a 200, GET rebuilds the stored cookie string from the client's cookie store, while POST can drop
 * bytes before the first '<'.
 */
package com.app.util;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebMethodHandler {
	public final static int OK = 0;
	
	public final static int ERROR_NO_AVAILABLE_NET = 1;
	public final static int ERROR_TIME_OUT = 2;
	public final static int ERROR_RESPONSE_NOT_200 = 3;
	public final static int ERROR_CLIENT_PROTOCOL_CRASH=4;
	public final static int ERROR_OTHERS=5;
	/**
	 * Pairs a status with the response body. The stream is null for every status except OK, and
	 * ERROR_OTHERS after a POST body failed while its first bytes were skipped.
	 */
	public static class ResultObject{
		private int status;
		private InputStream inputStream;
		public ResultObject(int status, InputStream inputStream) {
			super();
			this.status = status;
			this.inputStream = inputStream;
		}
		
		
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public InputStream getInputStream() {
			return inputStream;
		}
		public void setInputStream(InputStream inputStream) {
			this.inputStream = inputStream;
		}
		
	}
	private static final String TAG = "net";
	/**
	 * 执行GET方式网络访问操作
	 */
	public static ResultObject accessWebByGet(Context context,String url,String keys[],String values[],
			boolean isParamsOrderNeeded,String charsetName,boolean isHandleNeeded)
	{
		// Stays null on every early return, so error results carry no body.
		PushbackInputStream inPushbackInputStream = null;
		int resultCode;
		ResultObject resultObject;
		if(!NetworkStatusHandler.isNetworkAvailable(context))
		{
			resultCode =ERROR_NO_AVAILABLE_NET;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "没有可用网络连接");
			return resultObject;
		}
		else if (keys != null) 
		{
			// The string from ParamsBuilder, built using charsetName, is appended to url as is;
			// with keys null the URL is sent unchanged and values is ignored.
			String params = ParamsBuilder.buildParamsString(keys, values, isParamsOrderNeeded, charsetName);
			url +=params;
		}
		CUCLog.System_out( "URL:" + url);
		HttpGet httpGet = new HttpGet(url);
		// Produces a header such as "Android: system:<release> brand:<model>".
		httpGet.setHeader("User-Agent", "Android:" +" system:"+ Build.VERSION.RELEASE
				+" brand:"+Build.MODEL);
		DefaultHttpClient httpClient = ConstantsHolder.getClient();
		HttpResponse httpResponse;
		try {
			// ClientProtocolException is a subclass of IOException, so its catch must stay first;
			// every other IOException, not only a timeout, is reported as ERROR_TIME_OUT.
			httpResponse = httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			resultCode=ERROR_CLIENT_PROTOCOL_CRASH;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "ClientProtocolException");
			return resultObject;
		} catch (IOException e) {
			e.printStackTrace();
			resultCode=ERROR_TIME_OUT;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "连接超时");
			return resultObject;
		} catch (Exception e){
			e.printStackTrace();
			resultCode=ERROR_OTHERS;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "其他原因");
			return resultObject;
		}
		try {
			// Decoding serves only the log line; the request was already sent with the URL as
			// built.
			CUCLog.v("url", URLDecoder.decode(url,charsetName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Any status other than 200, including other 2xx codes, returns without a stream.
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) 
		{
			resultCode=ERROR_RESPONSE_NOT_200;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "response返回码是："+httpResponse.getStatusLine().getStatusCode());
			return resultObject;
		} 
		else 
		{
			// If getting the content throws below, the status becomes ERROR_OTHERS.
			resultCode=OK;
			try {
				InputStream inputStream = httpResponse.getEntity().getContent();
				inPushbackInputStream = new PushbackInputStream(inputStream);
				// The store belongs to the shared client, so the string lists every cookie the
				// client holds; cookies a=1 and b=2 on domain d give "a=1; domain=d;b=2;
				// domain=d;".
				CookieStore mCookieStore = httpClient.getCookieStore();
				List<Cookie> cookies = mCookieStore.getCookies();
				String cookieStr = "";
				for (int i = 0; i < cookies.size() ; i++) {
					cookieStr += cookies.get(i).getName()+"="+cookies.get(i).getValue()
							+"; "+"domain="+cookies.get(i).getDomain()+";";
				}
				//获取cookie并设置
				ConstantsHolder.setCookieStr(cookieStr);//设置cookie
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// When getContent fails the stream is still null, so this returns ERROR_OTHERS
				// with no body.
				resultCode=ERROR_OTHERS;
			} catch (IOException e) {
				e.printStackTrace();
				resultCode=ERROR_OTHERS;
			}
			System.out.println("resultCode:"+resultCode);
			resultObject = new ResultObject(resultCode, inPushbackInputStream);
			return resultObject;
		}
	}
	/**
	 * 执行POST方式网络访问操作
	 */
	public static ResultObject accessWebByPost(Context context,String url,String keys[],String values[],boolean isParamsOrderNeeded,String charsetName,
			boolean isHandleNeeded)
	{
		PushbackInputStream inPushbackInputStream = null;
		int resultCode;
		ResultObject resultObject;
		if(!NetworkStatusHandler.isNetworkAvailable(context))
		{
			resultCode =ERROR_NO_AVAILABLE_NET;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "post提交时候，没有可用网络连接");
			return resultObject;
		}
		//1.创建HttpPost对象
		HttpPost httpPost = new HttpPost(url);
		//DefaultHttpClient对象充当浏览器
		HttpResponse httpResponse;
		try 
		{
			// Form values are URL-encoded in charsetName; an unsupported charset raises
			// UnsupportedEncodingException, an IOException, and so is reported as ERROR_TIME_OUT.
			httpPost.setEntity(new UrlEncodedFormEntity(ParamsBuilder.buildPostParams(keys, values, isParamsOrderNeeded), charsetName));
			// Unlike GET, no User-Agent header is set and the cookie string is not refreshed.
			httpResponse = ConstantsHolder.getClient().execute(httpPost);
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			resultCode=ERROR_CLIENT_PROTOCOL_CRASH;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "post提交协议异常");
			return resultObject;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			resultCode=ERROR_TIME_OUT;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "post连接超时");
			return resultObject;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			resultCode=ERROR_OTHERS;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "post其他网络错误");
			return resultObject;
		}
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		{
			resultCode=ERROR_RESPONSE_NOT_200;
			resultObject=new ResultObject(resultCode, inPushbackInputStream);
			CUCLog.v(TAG, "post提交以后response返回码是："+httpResponse.getStatusLine().getStatusCode());
			return resultObject;
		}
		else 
		{
			CUCLog.v("url", url);
			resultCode=OK;
			CUCLog.v(TAG, "post提交成功&返回数据成功");
			try
			{
				InputStream inputStream = httpResponse.getEntity().getContent();
				inPushbackInputStream = new PushbackInputStream(inputStream);
				
				if (isHandleNeeded) {
					// skip leading bytes (at most 20) up to the first '<'
					int inputNum = inPushbackInputStream.read();
					int breakNum = 0;
					// At most 21 bytes are read: for "\n\n<a>" the loop reads '\n', '\n', '<' and
					// stops with breakNum 2; if no '<' comes, the 21st byte read is the one pushed
					// back.
					while((inputNum != '<') && (breakNum <20))
					{
						inputNum = inPushbackInputStream.read();
						breakNum ++;
					}
					// The PushbackInputStream uses its default one-byte buffer, so exactly one
					// unread fits; a second would throw IOException.
					inPushbackInputStream.unread(inputNum);
				}
			} 
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				resultCode=ERROR_OTHERS;
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				resultCode=ERROR_OTHERS;
			}
			resultObject = new ResultObject(resultCode, inPushbackInputStream);
			return resultObject;
		}
	}
}
