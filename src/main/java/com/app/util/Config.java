/*
 * Holds mutable static settings read across the app: the logging switches consulted by CUCLog, the
 * signing key used by ParamsBuilder, and server base addresses from which each endpoint URL below
 * is built by string concatenation.
 */
package com.app.util;

public class Config {
	/**
	 * 控制日志的打印
	 */
	public static boolean OPEN_ALL = true;
	/**
	 * Per-level switches for CUCLog; each only matters while OPEN_ALL is also true.
	 */
	public static boolean isVVisible = true;
	public static boolean isDVisible = true;
	public static boolean isIVisible = true;
	public static boolean isWVisible = true;
	public static boolean isEVisible = true;
	public static boolean isSVisible = true;
	
	/**
	 * 签名KEY
	 */
	public static String KEY = "YOUR_SIGN_KEY";
	
	public static String MainIp ="203.0.113.10";//总服务器地址
	
	/**
	 * 服务器的地址
	 */
	public static String SERVER_ADDRESS = "http://www.app-server.example/bmobile/";//正式服务器
	
	/**
	 * SERVER_ADDRESS3 is the bare host with a trailing slash, while SERVER_ADDRESS already ends in
	 * the bmobile/ path, so each endpoint below uses whichever base matches where its own path
	 * starts.
	 */
	public static String SERVER_ADDRESS2 = "http://www.app-server.example";
	public static String SERVER_ADDRESS3 = "http://www.app-server.example/";
	/**
	 * These derived URLs are computed once during class initialization, so reassigning a base
	 * address later does not change them.
	 */
	public static String cannelurl = SERVER_ADDRESS3+"member/concerned/cannelConcerned";
	public static String xiadan = SERVER_ADDRESS3+"member/order/getOrderInfo";
	public static String fabuxunjia = SERVER_ADDRESS3+"member/enquiry/simpleEnquiry";
	public static String uploadUserInfo = SERVER_ADDRESS3+"member/saveUserInfo";
	public static String uploadurl = SERVER_ADDRESS3+"showImage";
	public static String UPLOADIMG = SERVER_ADDRESS3+ "systemConfig/uploadNewPro";// 上传文件
	public static String LOGIN = SERVER_ADDRESS + "IntefaceMe/toLogin";//登陆
	public static String OUTLONG = SERVER_ADDRESS + "IntefaceMe/outlogin";//注销
	public static String REGISTER = SERVER_ADDRESS + "IntefaceMe/toRegister";//注册
	public static String GETMESSAGE = SERVER_ADDRESS + "IntefaceMe/getMessage";//发送验证码
	public static String FORGETPW= SERVER_ADDRESS + "IntefaceMe/forgetpw";//忘记密码
	public static String PRODUCE = SERVER_ADDRESS + "mattention/conProductAndBrand";// 关注产品
	public static String SUPLIST = SERVER_ADDRESS + "mattention/supList";
	public static String NEWPRO = SERVER_ADDRESS + "mattention/indexP";//新增产品关注
	public static String NEWGG = SERVER_ADDRESS + "member/addNotice";
	public static String NEWDZ = SERVER_ADDRESS + "address/add";
	public static String NEWSUP = SERVER_ADDRESS + "mattention/indexG";
	public static String ADDPRO = SERVER_ADDRESS + "mgoods/addProduct";
	public static String NEWXJ = SERVER_ADDRESS + "mdiscover/addSheet";
	public static String FINDPRODUCE = SERVER_ADDRESS + "mgoods/goods";
	public static String DISCOVER = SERVER_ADDRESS + "mdiscover/discover";
	public static String ME= SERVER_ADDRESS + "member/myself";
	/**
	 * Built from SERVER_ADDRESS3 plus an explicit bmobile/ prefix, which gives the same root as
	 * SERVER_ADDRESS.
	 */
	public static String updateApp = SERVER_ADDRESS3+"bmobile/IntefaceMe/appUpdate";
	public static String historygg = SERVER_ADDRESS+"mattention/hisNotice";
	public static String userAgread = SERVER_ADDRESS3+"contents/mobile/app_agreement.html";
}
