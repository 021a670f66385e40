/*
 * Builds signed request parameters. buildSignValue joins name=value pairs, sorted if asked,
 * appends Config.KEY, hashes the text with Cipher.md5 and uppercases the result. The two public
 * builders add that value as the sign parameter, either to a URL query string or to a POST pair
 * list. params must be at least as long as paramsName.
 */
package com.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/****
 * 用来MD5加密的参数构造类
 */
public class ParamsBuilder {

	private static final String KEY = Config.KEY;
	private static final String SIGN = "sign";
	/**
	 * Example: names {a, b}, values {1, x y} and UTF-8 give ?a=1&b=x+y&sign=<signature>, with
	 * pairs in the caller's order; the signature covers the unencoded values while the query
	 * carries encoded ones.
	 */
	public static String buildParamsString(String[] paramsName, String[] params,boolean paramsOrder,String charsetName) {
		String md5Value = buildSignValue(paramsName, params, paramsOrder);
		StringBuffer paramsString = new StringBuffer("?");
		StringBuffer unEncodedParamsString = new StringBuffer("?");//请求的原始数据
		for (int i = 0; i < paramsName.length; i++) {
			try {
				paramsString.append(paramsName[i] + "="
						+ URLEncoder.encode(params[i], charsetName) + "&");
				unEncodedParamsString.append(paramsName[i] + "="
				+ params[i] + "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}	
		
		
		try {
			
			CUCLog.System_out("未编码的value:"+unEncodedParamsString.toString());
			paramsString
					.append(SIGN + "=" + URLEncoder.encode(md5Value, charsetName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return paramsString.toString();
	}
	
	public static List<NameValuePair> buildPostParams(String[] paramsName, String[] params, boolean paramsOrder) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String md5Value = buildSignValue(paramsName, params, paramsOrder);
		//按参数构造参数列表
		for (int i = 0; i < paramsName.length; i++) {
			NameValuePair nameValuePair = new BasicNameValuePair(paramsName[i], params[i]);
			nameValuePairs.add(nameValuePair) ;
		}
		nameValuePairs.add(new BasicNameValuePair(SIGN, md5Value));
		return nameValuePairs;
	}
	/**
	 * 根据配置结果处理签名数据构建
	 * @param paramsName
	 * @param params
	 * @param paramsOrder
	 * @return
	 */
	private static String buildSignValue(String[] paramsName, String[] params, boolean paramsOrder) {
		StringBuffer paramsString = new StringBuffer();
		List<String> paramStrList = new ArrayList<String>();
		for (int i = 0; i < paramsName.length; i++) {
			paramStrList.add(paramsName[i] + "=" + params[i]);
		}
		//客户端和服务器端协商是否需要排序
		if (paramsOrder) {
			// Sorts whole name=value strings, so '=' (0x3D) sorting before letters puts a=2 ahead
			// of ab=1.
			Collections.sort(paramStrList);
		}
		
		for (String string : paramStrList) {
			paramsString.append(string);
			paramsString.append("&");
		}
		// Removes the trailing &; with an empty paramsName there is nothing to remove, and
		// deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		paramsString.deleteCharAt(paramsString.length() - 1);
		String md5Value = null;
		try {
			md5Value = Cipher.md5(paramsString.toString() + KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		CUCLog.System_out("待签名数据是：" + paramsString.toString());
		return md5Value.toUpperCase();
	}

}
