/*
 * Sets up a WebView for an Activity, loads pages with the stored session cookies, and connects
 * page JavaScript back to native screens. initwebview must run first: it stores the activity, hint
 * label, optional popup menu and pull-to-refresh view in fields. loadpage, the JavaScript bridge,
 * MyHandler and WebViewClientme all read those fields later. loadpage copies the session cookie
 * string into CookieManager and sends users without a cookie to login. It also appends coordinates
 * for two page titles and shows a bundled offline page when there is no network. Bridge calls
 * either run on the UI thread or post a Message to MyHandler, which maps a page title to an
 * Activity or opens the dialer.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.app.attention.AttentionSecondGYActivity;
import com.app.attention.AttentionSecondPXActivity;
import com.app.discover.DiscoverAddActivity;
import com.app.me.MeSecondAddActivity;
import com.app.member.LoginActivity;
import com.app.produce.ProduceSecondNewPActivity;
import com.app.produce.SelectPicPopupWindow;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshWebView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@SuppressLint({ "JavascriptInterface", "SimpleDateFormat" })
public class WebViewUtil {

	// Activity opened by MyHandler for a bridge URL whose page title has no entry in its title
	// mapping.
	Class toLoadActivity;
	private PullToRefreshWebView mPullWebView;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	MyHandler myHandler = new MyHandler();
	Activity webactivity;
	WebView webview;
	String currentUrl;
	// True for loads that should show the hint label; pull-down refresh passes false so the label
	// stays hidden during refresh.
	boolean isFirstLoad;
	TextView textview;
	SelectPicPopupWindow menuWindow;

	// The varargs are positional: index 0 is the popup menu and index 1 the pull view. Passing
	// only one leaves mPullWebView as it was, so initPull may register nothing. Returns the same
	// WebView it was given, after configuring it.
	public WebView initwebview(final Activity activity, WebView webview, TextView textview, String url,
			Class toLoadActivity, Object... objects) {// 0:SelectPicPopupWindow 1:PullToRefreshWebView

		if (objects != null && objects.length != 0) {
			this.menuWindow = (SelectPicPopupWindow) objects[0]; //弹出菜单引用
			System.out.println("this.menuWindow:" + menuWindow);
		}

		// Reset so the first page started after setup shows the hint label.
		isFirstLoad = true;
		if (objects != null && objects.length > 1) { //刷新控制
			this.mPullWebView = (PullToRefreshWebView) objects[1]; //刷新控件引用
		}
		this.toLoadActivity = toLoadActivity;

		this.webactivity = activity;
		this.textview = textview; //提示框
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		webview.setWebChromeClient(new WebChromeClient() {
			// Returning true tells the WebView the app handles the alert. result.confirm() in the
			// OK button releases the page's waiting alert call, and the dialog is not cancelable
			// so it can only end through OK.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示：").setMessage(message)
						.setPositiveButton("ok", new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
		});

		// Exposes JSInterface to page scripts under the global name JSinterface.
		webview.addJavascriptInterface(new JSInterface(), "JSinterface"); //将JS方法占位
		webview.setWebViewClient(new WebViewClientme()); //WEBVIEW的监听

		// Consuming every long press keeps the WebView's default long-press behaviour from
		// running.
		webview.setOnLongClickListener(new View.OnLongClickListener() { //屏蔽默认的长按事件
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Kept so the refresh listener and webviewReload reload this same view.
		this.webview = webview;

		initPull();
		return webview;
	}

	public void initPull() {
		if (mPullWebView == null) {
			return;
		}

		mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {//刷新
				// Reloads the last URL with isFirstLoad false, so onPageStarted skips the hint;
				// onPageFinished then reports refresh completion.
				loadpage(currentUrl, webview, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
			}
		});
	}

	public void loadpage(String url, WebView webview, boolean isFirstLoad) {
		this.isFirstLoad = isFirstLoad;
		currentUrl = url;
		System.out.println("加载的页面：" + url);
		// createInstance is needed before CookieSyncManager.getInstance() is used below.
		CookieSyncManager.createInstance(webactivity);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (ConstantsHolder.getCookieStr() != null && !"".equals(ConstantsHolder.getCookieStr())) {
			// The stored string is split on ';' and each piece set for the page URL, e.g.
			// "a=1;b=2" sets two cookies.
			String[] cookie = ConstantsHolder.getCookieStr().split(";");
			for (int i = 0; i < cookie.length; i++) {
				cookieManager.setCookie(url, cookie[i]);
			}
			CookieSyncManager.getInstance().sync();
		} else {
			// Without a cookie, every page except the agreement page opens LoginActivity and exits
			// the tracked activities; the load below still proceeds.
			if (!(url.contains("contents/mobile/app_agreement.html"))) {//协议页面以外需要先登录
				Intent toLoginIntent = new Intent(webactivity, LoginActivity.class);
				webactivity.startActivity(toLoginIntent);
				ActivityManager.getInstance().exit();
			}
		}

		if (NetworkStatusHandler.isNetworkAvailable(webactivity)) {
			if (url.contains(Config.SERVER_ADDRESS2)) {

				// Coordinates are added only when a latitude is stored. The suffix starts with
				// '&', so the URL is expected to already carry a query string.
				if (ConstantsHolder.getNlat() != null && !"".equals(ConstantsHolder.getNlat())) { //　判断纬度是否存在
					String pagetitle = ConstantsHolder.getUrlTitle(url); //获取当前需要加载页面的名称

					if ("关注的产品".equals(pagetitle)) { //判断当前页面是否属于关注产品

						String jw = "&nlatitude=" + ConstantsHolder.getNlat() + "&nlontitude=" + ConstantsHolder.getNlog();
						webview.loadUrl(url + jw); //加载页面
					} else if ("供应商详情".equals(pagetitle)) { //判断当前页面是否属于供应商详情

						String jw = "&nlatitude=" + ConstantsHolder.getNlat() + "&nlontitude=" + ConstantsHolder.getNlog();
						webview.loadUrl(url + jw);
					} else {
						webview.loadUrl(url); //加载页面
					}
				} else {
					webview.loadUrl(url); //加载页面
				}
			} else {
				webview.loadUrl(url); //加载页面
			}
		} else {
			// No network: a bundled offline asset page is shown instead of the requested URL.
			webview.loadUrl("file:///android_asset/nwifyNotitle.html");
		}
	}

	public void inti(WebView webview) {
		// Automatic image loading is enabled on KitKat and later and turned off on earlier
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webview.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webview.getSettings().setLoadsImagesAutomatically(false);
		}
	}

	// Methods here are invoked from page JavaScript off the main thread, which is why they post to
	// runOnUiThread or MyHandler before touching views or starting screens.
	public class JSInterface {

		public void tourl(String url) {
			// Null or empty paths are ignored; otherwise the path is prefixed with SERVER_ADDRESS2
			// and passed to MyHandler under "url".
			if (url != null && !"".equals(url)) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("url", Config.SERVER_ADDRESS2 + url);
				msg.setData(b);
				myHandler.sendMessage(msg);
			}
		}

		public void topic() {
			webactivity.runOnUiThread(new Runnable() {
				public void run() {
					// Shows the popup supplied at index 0 of initwebview, anchored at the bottom
					// centre of the mainPN view.
					menuWindow.showAtLocation((View) webactivity.findViewById(R.id.mainPN), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		}

		public void back() {
			webactivity.finish();
		}

		public void loginout() {
			webactivity.runOnUiThread(new Runnable() {
				public void run() {
					getDataAndSetComponents(); //调用注销接口
				}
			});
		}

		public void call(String mobile) {
			Message msg = new Message();
			Bundle b = new Bundle();
			// Only "mobile" is set, so MyHandler takes its dial branch.
			b.putString("mobile", mobile);
			msg.setData(b);
			myHandler.sendMessage(msg);
		}

		public void webviewReload() {
			webactivity.runOnUiThread(new Runnable() {
				public void run() {
					// Passes true so the hint label shows again, unlike pull-down refresh.
					loadpage(currentUrl, webview, true);
				}
			});
		}

		public void gobackAndRefread() {
			Toast.makeText(webactivity, "操作成功！", Toast.LENGTH_LONG).show();
			webactivity.finish();
			// Raises the shared refresh flag after finishing, for the previous screen to act on.
			ConstantsHolder.setNeedRefresh(true);
		}

		public void gobackAndTig(String tig) {
			// An empty message neither shows a toast nor finishes the activity.
			if (!"".equals(tig)) {
				Toast.makeText(webactivity, tig, Toast.LENGTH_LONG).show();
				webactivity.finish();
			}
		}
	}

	// Created as a field with the no-argument Handler constructor, so it runs on the Looper of the
	// thread that constructs WebViewUtil.
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			Bundle b = msg.getData();
			String tourl = b.getString("url");
			String mobile = b.getString("mobile");
			// A message carries either "url" or "mobile"; "url" is checked first.
			if (tourl != null) {
				System.out.println("页面跳转过来的URL：1" + toLoadActivity);
				String pagetitle = ConstantsHolder.getUrlTitle(tourl); //页面名称
				Class mappedActivity = null;
				if ("新增产品".equals(pagetitle)) {
					mappedActivity = ProduceSecondNewPActivity.class;
				} else if ("关注的产品".equals(pagetitle)) {
					mappedActivity = AttentionSecondPXActivity.class;
				} else if ("供应商详情".equals(pagetitle)) {
					mappedActivity = AttentionSecondGYActivity.class;
				} else if ("我的公告".equals(pagetitle)) {
					mappedActivity = MeSecondAddActivity.class;
				} else if ("地址管理".equals(pagetitle)) {
					mappedActivity = MeSecondAddActivity.class;
				} else if ("我的询价单".equals(pagetitle)) {
					mappedActivity = DiscoverAddActivity.class;
				}

				Intent webcontent;
				if (mappedActivity == null) {
					webcontent = new Intent(webactivity, toLoadActivity);
				} else {
					webcontent = new Intent(webactivity, mappedActivity);
				}
				// The target screen reads the full URL from the "toURL" extra.
				webcontent.putExtra("toURL", tourl);
				System.out.println("页面跳转过来的URL：" + b.getString("url") + "toLoadActivity:" + toLoadActivity + "|" + pagetitle);
				webactivity.startActivity(webcontent); //跳转到对应界面,并传递URL
			} else if (mobile != null) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
				webactivity.startActivity(intent);
			}
			super.handleMessage(msg);
		}
	}

	// Posts the logout request to Config.OUTLONG; the names and values arrays pair by position,
	// e.g. androidOrIos gets "1" and deviceToken an empty string.
	private void getDataAndSetComponents() {
		new TaskHandler(webactivity, true, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				// On success the password is cleared in memory and in the loginInfo preferences,
				// along with the cookie string, then login opens and tracked activities exit. On
				// failure resultValue is shown.
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(webactivity, "退出成功！", Toast.LENGTH_LONG).show();

					Intent toLoginIntent = new Intent(webactivity, LoginActivity.class);
					webactivity.startActivity(toLoginIntent);

					ConstantsHolder.setPassword("");
					ConstantsHolder.setCookieStr("");
					SharedPreferences preferences = webactivity.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("password", "");
					editor.commit();
					ActivityManager.getInstance().exit();
				} else {
					Toast.makeText(webactivity, "退出失败，" + data.get("resultValue"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(webactivity, null)).execute(ParamsMapBuilder.buildParams(Config.OUTLONG, new String[] { "androidOrIos", "deviceToken",
				"tokenId", "mid" }, new String[] { "1", "", ConstantsHolder.getTokenid(), ConstantsHolder.getMid() }));
	}

	public class WebViewClientme extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs under SERVER_ADDRESS3 return false and stay in this WebView; any other URL is
			// handed to an external ACTION_VIEW Intent and this WebView skips it.
			if (url.startsWith(Config.SERVER_ADDRESS3)) {
				return false;
			}
			webactivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); //其他网站不在带JSinterface的WebView中打开
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (textview != null) {
				textview.setVisibility(View.GONE); // 去掉底部文字提示
			}
			// Re-applies session cookies after each page so requests to the registered ajax URLs
			// carry them.
			setAjaxCookieUrl();

			if (mPullWebView != null) {
				// Ends the pull-down spinner and stamps the refresh time.
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
			}
			super.onPageFinished(view, url);
		}

		public void setAjaxCookieUrl() {
			CookieSyncManager.createInstance(webactivity);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			if (ConstantsHolder.getCookieStr() != null && !"".equals(ConstantsHolder.getCookieStr())) {
				String[] cookie = ConstantsHolder.getCookieStr().split(";");
				for (int i = 0; i < cookie.length; i++) {
					// Every cookie piece is set on every registered ajax URL, e.g. two pieces and
					// three URLs make six setCookie calls.
					for (int j = 0; j < ConstantsHolder.getAjaxUrl().size(); j++) {
						cookieManager.setCookie(ConstantsHolder.getAjaxUrl().get(j), cookie[i]);
					}
				}
				CookieSyncManager.getInstance().sync();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// The hint shows only when isFirstLoad is true, so pull-down refreshes don't show it.
			if (textview != null && isFirstLoad) { //需要显示文字提示，并且不是下拉刷新
				textview.setVisibility(View.VISIBLE); //显示底部文字提示
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error replaces the content with the same offline asset page used when there
			// is no network.
			view.loadUrl("file:///android_asset/nwifyNotitle.html");
		}
	}

	private String formatDateTime(long time) {
		// Zero yields an empty label; other times format as "MM-dd HH:mm", e.g. "03-05 14:07".
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private void setLastUpdateTime() {
		// Called from onPageFinished only when a pull view exists, so mPullWebView is non-null
		// here.
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}
}
