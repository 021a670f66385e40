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
	public static String buildParamsString(String[] pararmsName, String[] params,boolean paramsOrder,String charsetName) {
		String md5Value = buildSignValue(pararmsName, params, paramsOrder);
		StringBuffer paramsString = new StringBuffer("?");
		StringBuffer unEncodedParamsString = new StringBuffer("?");//请求的原始数据
		for (int i = 0; i < pararmsName.length; i++) {
			try {
				paramsString.append(pararmsName[i] + "="
						+ URLEncoder.encode(params[i], charsetName) + "&");
				unEncodedParamsString.append(pararmsName[i] + "="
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
	
	public static List<NameValuePair> buildPostParams(String[] pararmsName, String[] params, boolean paramsOrder) {
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String md5Value = buildSignValue(pararmsName, params, paramsOrder);
		//按参数构造参数列表
		for (int i = 0; i < pararmsName.length; i++) {
			NameValuePair nameValuePair = new BasicNameValuePair(pararmsName[i], params[i]);
			nameValuePairs.add(nameValuePair) ;
		}
		nameValuePairs.add(new BasicNameValuePair(SIGN, md5Value));
		return nameValuePairs;
	}
	/**
	 * 根据配置结果处理签名数据构建
	 * @param pararmsName
	 * @param params
	 * @param paramsOrder
	 * @return
	 */
	private static String buildSignValue(String[] pararmsName, String[] params, boolean paramsOrder) {
		StringBuffer paramsString = new StringBuffer();
		List<String> paramStrList = new ArrayList<String>();
		for (int i = 0; i < pararmsName.length; i++) {
			paramStrList.add(pararmsName[i] + "=" + params[i]);
		}
		//客户端和服务器端协商是否需要排序
		if (paramsOrder) {
			Collections.sort(paramStrList);
		}
		
		for (String string : paramStrList) {
			paramsString.append(string);
			paramsString.append("&");
		}
		paramsString.deleteCharAt(paramsString.length() - 1);
		String md5Value = null;
		try {
			md5Value = Cipher.MD52(paramsString.toString() + KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		CUCLog.System_out("待签名数据是：" + paramsString.toString());
		return md5Value.toUpperCase();
	}

}
