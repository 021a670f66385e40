/*
 * Keeps process-wide static state shared by the app: the logged-in user's identity, credentials,
 * cookie and token, location strings, refresh and login flags, a lazily built shared HTTP client,
 * and lookup tables for request URLs. Setters and getters only store and read the static fields,
 * so values last until they are overwritten or the process ends. getUrlTitle consults the lazily
 * built URL-to-title table, and getAjaxUrl builds its list from Config endpoints on first use.
 */
package com.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ConstantsHolder  extends Activity{

	private static String Serial_no;
	private static String mid;
	private static String nlat;// 纬度
	private static String nlog;// 经度

	private static String User_Name;// 用户名
	private static String User_IdCard;// 身份证
	private static String password;// 密码
	private static String User_ID;// 用户id
	private static String user_mobile;// 电话号码
	private static String cookieStr;
	private static String tokenid;
	/**
	 * Fixed values returned by getCall_by, getMobileUserId, getDesKey and getDirName; no setter
	 * changes them.
	 */
	private static final String Call_by = "M";
	private static final String Mobile_User_Id = "test";
	private static final String DES_KEY = "com.app.tuanhua";
	private static final String DIR_NAME = "/tuanhua";

	
	private static DefaultHttpClient client;
	/**
	 * Starts false and changes only through setLogin.
	 */
	private static boolean isLogin = false;
	
	/** 是否刷新 **/
	public static boolean isNeedRefresh = false;
	public static boolean isNeedRefresh() {
		return isNeedRefresh;
	}

	public static void setNeedRefresh(boolean isNeedRefresh) {
		ConstantsHolder.isNeedRefresh = isNeedRefresh;
	}

	private static List<String> ajaxUrl;
	
	/**
	 * Each key is a request path fragment and each value is its screen title; the map is filled on
	 * the first getURLMap call.
	 */
	private static Map<String, Object> URLMap;
	
	//存放客户端提交请求的URL ： 对应的 title
	public static Map<String, Object> getURLMap(){
		// Built only while the field is null, so later calls return the same map, including any
		// entries that callers have added to it.
		if (null ==  URLMap) {
			URLMap = new HashMap<String, Object>();
			URLMap.put("bmobile/mattention/concernedProductList", "关注的产品");
			URLMap.put("bmobile/mattention/supplierInfo", "供应商详情");
			URLMap.put("bmobile/mattention/indexP", "新增产品关注");
			URLMap.put("bmobile/mattention/indexG", "新增供应商关注");
			URLMap.put("bmobile/mattention/historyPrice", "历史价格");
			URLMap.put("bmobile/mattention/skuDetail", "产品详情");
			URLMap.put("bmobile/mdiscover/orderSheet", "填写订单");
			URLMap.put("bmobile/mdiscover/faxunjia", "填写询价单");
			URLMap.put("bmobile/mattention/hisNotice", "历史公告");
			URLMap.put("bmobile/mgoods/editProduct", "编辑产品");
			URLMap.put("bmobile/mgoods/addProduct", "新增产品");
			URLMap.put("bmobile/mdiscover/inquirySheet", "我的询价单");
			URLMap.put("bmobile/mdiscover/inquirySheetDetail", "询价单详情");
			URLMap.put("bmobile/mdiscover/quotpriceList", "看报价");
			URLMap.put("bmobile/mdiscover/offerProduct", "收到的询价");
			URLMap.put("bmobile/mdiscover/poSheet", "采购单");
			URLMap.put("bmobile/mdiscover/orderDetail", "采购单详情");
			URLMap.put("bmobile/mdiscover/SaleSheet", "销售单");
			URLMap.put("bmobile/mdiscover/saleDetail", "销售单详情");
			URLMap.put("bmobile/mdiscover/quoteForm", "报价详情");
			URLMap.put("bmobile/mdiscover/supplierOfferDetails", "报价单详情");
			URLMap.put("bmobile/mdiscover/addSheet", "新增询价");
			URLMap.put("bmobile/member/userinfo", "个人信息");
			URLMap.put("bmobile/member/scoreDetails", "我的积分");
			URLMap.put("bmobile/member/messageInfo", "信息中心");
			URLMap.put("bmobile/address/index", "地址管理");
			URLMap.put("bmobile/address/add", "添加地址");
			URLMap.put("bmobile/address/edit", "编辑地址");
			URLMap.put("bmobile/member/setting", "设置");
			URLMap.put("bmobile/member/myNoticed", "我的公告");
			URLMap.put("bmobile/member/addNotice", "新增公告");
			URLMap.put("bmobile/member/tuijiaguanlid", "推荐管理");
			
			return URLMap;
		}
		return URLMap;
	}
	/**
	 * 
	 * @param url 服务端接受的请求URL
	 * @return
	 */
	public static String getUrlTitle(String url){
		Map<String, Object>toUrlMap = getURLMap();
		String entryvalue = null;
		String entrykey = null;
		// Keeps the longest key contained in url. For a url containing
		// bmobile/mdiscover/inquirySheetDetail, both the inquirySheet key (30 chars) and the
		// inquirySheetDetail key (36 chars) match, and the longer one wins whatever the map's
		// iteration order. Returns null when no key is contained, and a null url throws at
		// contains.
		String matchedkey = ""; // 取最长的匹配，如询价单详情不取成我的询价单
		for(Map.Entry<String, Object> entry : toUrlMap.entrySet()){
		    entrykey = entry.getKey();
		    if(url.contains(entrykey) && entrykey.length() > matchedkey.length())
		    {
		    	entryvalue = entry.getValue().toString();
		    	matchedkey = entrykey;
		    }
		}
		return entryvalue;
	}
	
	public static List<String> getAjaxUrl() {
		// The list reads the Config URLs at its first call; reassigning those fields afterward
		// does not update it unless setAjaxUrl(null) forces a rebuild.
		if (null == ajaxUrl) {
			ajaxUrl = new ArrayList<String>();
			ajaxUrl.add(Config.cannelurl);
			ajaxUrl.add(Config.xiadan);
			ajaxUrl.add(Config.fabuxunjia);
			ajaxUrl.add(Config.uploadUserInfo);
			ajaxUrl.add(Config.uploadurl);
		}
		return ajaxUrl;
	}

	/**
	 * Setting null makes the next getAjaxUrl rebuild the default list; any other list is stored
	 * and returned as given.
	 */
	public static void setAjaxUrl(List<String> ajaxUrl) {
		ConstantsHolder.ajaxUrl = ajaxUrl;
	}

	public static String getTokenid() {
		return tokenid;
	}

	public static void setTokenid(String tokenid) {
		ConstantsHolder.tokenid = tokenid;
	}

	public static String getCall_by() {
		return Call_by;
	}

	/**
	 * Creates the client once and returns the same instance after that. The pool allows at most
	 * 100 connections in total, connect and read timeouts are 30000 ms (30 s), HTTP/1.1 is used,
	 * and the thread-safe connection manager lets callers on different threads share the client.
	 */
	public static DefaultHttpClient getClient() {
		if (null ==  client) {
			HttpParams params = new BasicHttpParams();   
	       //设置最大连接数   
	      ConnManagerParams.setMaxTotalConnections(params, 100);   
	       //设置连接超时和 Socket 超时   
	      HttpConnectionParams.setConnectionTimeout(params, 30000);   
	      HttpConnectionParams.setSoTimeout(params, 30000);   
	      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);   
	       //只注册 HTTP 模式   
	      SchemeRegistry schReg = new SchemeRegistry();   
	      // Only http on port 80 is registered, so a request with any other scheme finds no entry
	      // in this registry.
	      schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));   
	      ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);   
	      client = new DefaultHttpClient(conMgr, params); 
		}
		return client;
	}

	public static String getCookieStr() {
		return cookieStr;
	}

	public static String getDesKey() {
		return DES_KEY;
	}

	public static String getDirName() {
		return DIR_NAME;
	}



	/**
	 * Every user and location getter returns null until its setter has been called, because the
	 * fields have no initializer.
	 */
	public static String getMid() {
		return mid;
	}

	public static String getMobileUserId() {
		return Mobile_User_Id;
	}

	public static String getNlat() {
		return nlat;
	}

	public static String getNlog() {
		return nlog;
	}

	public static String getPassword() {
		return password;
	}

	public static String getSerial_no() {
		return Serial_no;
	}

	public static String getUser_ID() {
		return User_ID;
	}

	public static String getUser_IdCard() {
		return User_IdCard;
	}

	public static String getUser_mobile() {
		return user_mobile;
	}

	public static String getUser_Name() {
		return User_Name;
	}

	public static boolean isLogin() {
		return isLogin;
	}

	public static void setCookieStr(String cookieStr) {
		ConstantsHolder.cookieStr = cookieStr;
	}

	public static void setLogin(boolean isLogin) {
		ConstantsHolder.isLogin = isLogin;
	}

	public static void setMid(String mid) {
		ConstantsHolder.mid = mid;
	}

	public static void setNlat(String nlat) {
		ConstantsHolder.nlat = nlat;
	}

	public static void setNlog(String nlog) {
		ConstantsHolder.nlog = nlog;
	}

	public static void setPassword(String password) {
		ConstantsHolder.password = password;
	}

	public static void setSerial_no(String serial_no) {
		Serial_no = serial_no;
	}

	public static void setUser_ID(String user_ID) {
		User_ID = user_ID;
	}

	public static void setUser_IdCard(String user_IdCard) {
		User_IdCard = user_IdCard;
	}

	public static void setUser_mobile(String user_mobile) {
		ConstantsHolder.user_mobile = user_mobile;
	}

	public static void setUser_Name(String user_Name) {
		User_Name = user_Name;
	}

}
