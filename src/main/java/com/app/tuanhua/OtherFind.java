/*
 * Shows the discover page: it registers with the ActivityManager singleton, sets the screen title,
 * passes DiscoverSecondActivity.class and Config.DISCOVER to initwebview and then loads
 * Config.DISCOVER.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.discover.DiscoverSecondActivity;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.WebViewUtil;

public class OtherFind extends Activity {
	WebView otherWeb = null;
	private PullToRefreshWebView mPullWebView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityManager.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_other_find);
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.otherWebView);
		otherWeb = mPullWebView.getRefreshableView();
		
		TextView alltextitle =(TextView)findViewById(R.id.alltitle);
		alltextitle.setText("发现");
		TextView textviewfind =(TextView)findViewById(R.id.textloding);
		WebViewUtil webViewUtil = new WebViewUtil();
		// The WebView returned by initwebview is ignored here; otherWeb keeps the view taken from
		// the pull-to-refresh wrapper.
		webViewUtil.initwebview(this,otherWeb, textviewfind,Config.DISCOVER, DiscoverSecondActivity.class,null,mPullWebView);
		webViewUtil.loadpage(Config.DISCOVER, otherWeb,  true);
		
	}
}
