/*
 * Shows the user agreement page in a pull-to-refresh web view, with a title bar whose text label
 * and image button both close the screen. onCreate registers the activity with ActivityManager,
 * inflates the shared contentweb layout and hands off to initView, which wires the views and
 * starts the page load.
 */
package com.app.member;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

public class AgreementActivity extends Activity {

	WebView contentWeb = null;
	TextView contentAllTitle, contentAllload;
	private PullToRefreshWebView mPullWebView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);

		initView();
	}

	public void initView() {

		// The WebView is taken from the pull-to-refresh wrapper rather than looked up on its own,
		// so that both can be handed to WebViewUtil.
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);// 标题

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
		ImageButton contentLeftButton = (ImageButton) findViewById(R.id.allLeft);// 回退
		contentLeftButton.setImageResource(R.drawable.rounded_white);
		contentLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				finish();
			}
		});
		WebViewUtil webViewUtil = new WebViewUtil();
		String tagurl = Config.userAgread;

		// Setup gets the same URL, the loading label and the wrapper before loadpage is called
		// with that URL.
		webViewUtil.initwebview(this, contentWeb, contentAllload, tagurl,
				AgreementActivity.class, null, mPullWebView);
		webViewUtil.loadpage(tagurl, contentWeb, true);
		String mtitle = ConstantsHolder.getUrlTitle(tagurl);
		// When ConstantsHolder has no title for this URL, the fixed agreement title is shown
		// instead.
		if (mtitle == null) {
			mtitle = "用户协议";
		}
		contentAllTitle.setText(mtitle);
		
	}
}
