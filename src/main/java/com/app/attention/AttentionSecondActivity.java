/*
 * Shows the page named by the "toURL" intent extra in a pull-to-refresh WebView, with a title
 * taken from ConstantsHolder. onCreate registers the activity with ActivityManager, sets the
 * contentweb layout and then calls initView, which binds views, wires the back controls and loads
 * the page. It is set up like AttentionFourActivity except that it hands
 * AttentionThreeActivity.class to initwebview.
 */
package com.app.attention;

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

public class AttentionSecondActivity extends Activity {
	TextView contentAllTitle;// 标题
	TextView contentAllload;// 加载提示文本
	WebView contentWeb = null;// 加载页面
	private PullToRefreshWebView mPullWebView;// 下拉刷新
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);
		initView();
	}

	public void initView() {
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload = (TextView) findViewById(R.id.textloding);
		// 返回LEFT按钮TEXT
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		// The text and image back buttons behave the same: finish, then slide-right exit.
		textViewleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionSecondActivity.this.finish();
				// overridePendingTransition must come right after finish() to take effect; the
				// previous screen slides in from the left as this one slides out to the right.
				AttentionSecondActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		textViewleft.setText("返回");
		// 返回LEFT按钮（IMG）
		ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
		leftButton.setImageResource(R.drawable.rounded_white);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionSecondActivity.this.finish();
				AttentionSecondActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		// webview初始化加载页面
		WebViewUtil webViewUtil = new WebViewUtil();
		String toURL = getIntent().getStringExtra("toURL");
		// Passing AttentionThreeActivity.class is the only setup difference from
		// AttentionFourActivity; initwebview receives it together with the WebView, the loading
		// text and the refresh wrapper.
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,AttentionThreeActivity.class, null,mPullWebView);
		// loadpage is called after initwebview so the first load uses the configured WebView.
		webViewUtil.loadpage(toURL, contentWeb,true);
		String title = ConstantsHolder.getUrlTitle(toURL);// 解析出标题
		// A null from getUrlTitle means no title is known for this address, so the bar falls back
		// to "关注".
		if(title==null){
			title="关注";
		}
		contentAllTitle.setText(title);
	}

}
