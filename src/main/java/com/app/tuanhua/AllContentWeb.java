/*
 * Shows one page in a pull-to-refresh WebView: it registers with the ActivityManager singleton,
 * sets up the inner WebView through WebViewUtil and loads the URL passed in the launching intent.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.WebViewUtil;

public class AllContentWeb extends Activity {
	WebView contentWeb = null;
	TextView contentAllTitle;
	TextView contentAllload;
	private PullToRefreshWebView mPullWebView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityManager.getInstance().addActivity(this);

		setContentView(R.layout.contentweb);
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle=(TextView)findViewById(R.id.alltitle);
		contentAllload=(TextView)findViewById(R.id.textloding);
		WebViewUtil webViewUtil = new WebViewUtil();
		// getStringExtra yields null when the intent carries no toURL extra, and that null goes to
		// loadpage unchanged.
		String toURL = this.getIntent().getStringExtra("toURL");
		// No activity class is passed to initwebview here, unlike the tab screens, and the
		// returned WebView is not kept.
		webViewUtil.initwebview(this, contentWeb,
				contentAllload, Config.FINDPRODUCE, null, null,mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb, true);	
		
	}
}
