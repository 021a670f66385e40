/*
 * Displays the web page given by the "toURL" intent extra in a pull-to-refresh WebView, titled
 * from ConstantsHolder with "发现" as the default. After registering with ActivityManager and
 * setting the layout, onCreate calls initView, which depends on those views. The back text and the
 * arrow image button each finish the activity using the same slide-out animation.
 */
package com.app.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

public class DiscoverThreeActivity extends Activity {

	private PullToRefreshWebView mPullWebView;

	WebView contentWeb;
	TextView contentAllTitle;
	TextView contentAllload;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);
		initView();
	}

	public void initView() {
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
		// getRefreshableView yields the WebView inside the wrapper; that inner view is the one
		// configured and loaded below.
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload = (TextView) findViewById(R.id.textloding);
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		textViewleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				finish();
			}
		});
		textViewleft.setText("返回");
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				finish();
			}
		});
		// initwebview receives DiscoverFourActivity.class as its activity-class argument. No
		// fields hold the helper or URL, so the page is loaded only here, at creation.
		WebViewUtil webViewUtil = new WebViewUtil();
		String toURL = getIntent().getStringExtra("toURL");
		// 表示将要打开的页面
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,
				DiscoverFourActivity.class, null, mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb, true);
		String value = ConstantsHolder.getUrlTitle(toURL);
		// Used when no title is mapped for this URL in ConstantsHolder.
		if (value == null) {
			value = "发现";
		}
		contentAllTitle.setText(value);
	}
}
