/*
 * Shows a web page in a pull-to-refresh WebView under a title bar. onCreate registers the screen
 * with ActivityManager, inflates the layout that getLayoutId returns, then runs initView. initView
 * wires two back controls, hands the WebView to WebViewUtil and sets the title that
 * ConstantsHolder holds for the page address. Subclasses swap the layout through getLayoutId and
 * extend initView, relying on webViewUtil and toURL being set by the time super.initView returns.
 */
package com.app.me;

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

/**
 * “我”的二级页面
 */
public class MeSecondActivity extends Activity {

	private PullToRefreshWebView mPullWebView;

	WebView contentWeb;
	TextView contentAllTitle;
	TextView contentAllload;
	WebViewUtil webViewUtil;
	String toURL;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets ActivityManager.exit finish this screen together with the others.
		ActivityManager.getInstance().addActivity(this);
		// A subclass layout must still contain every id that initView looks up, or findViewById
		// returns null and the calls on it fail.
		setContentView(getLayoutId());
		initView();
	}

	protected int getLayoutId() {
		return R.layout.contentweb;
	}

	public void initView() {
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload = (TextView) findViewById(R.id.textloding);
		// One listener serves both the text and the image back control, so they close the screen
		// the same way with the same slide animation.
		View.OnClickListener back = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				finish();
			}
		};
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		textViewleft.setOnClickListener(back);
		textViewleft.setText("返回");
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(back);
		// 下一级页面仍由本界面打开
		webViewUtil = new WebViewUtil();
		// A missing extra gives null here, and that null is passed on as is to WebViewUtil and to
		// the title lookup.
		toURL = getIntent().getStringExtra("toURL");
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,
				MeSecondActivity.class, null, mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb, true);
		String value = ConstantsHolder.getUrlTitle(toURL);
		if (value == null) {
			value = "我";
		}
		contentAllTitle.setText(value);
	}
}
