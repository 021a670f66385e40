/*
 * Shows one product page from the "toURL" intent extra inside a pull-to-refresh web view. onCreate
 * registers the screen with ActivityManager, sets the contentweb layout and calls initView.
 * initView makes both the text and the image back control finish with a slide-right transition. It
 * then lets WebViewUtil set up and load the page, with no next screen and no picture menu, and
 * sets the header title.
 */
package com.app.produce;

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
 * 产品三级目录
 * */

public class ProduceThreeActivity extends Activity {

	TextView contentAllTitle;
	// 加载页面textview
	TextView contentAllload;

	WebView contentWeb = null;
	private PullToRefreshWebView mPullWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the layout is set, and initView runs last because it needs
		// the inflated views.
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb);
		initView();

	}

	public void initView() {
		mPullWebView=(PullToRefreshWebView) findViewById(R.id.contextWebview);
		contentWeb = mPullWebView.getRefreshableView();
		contentAllTitle = (TextView) findViewById(R.id.alltitle);
		contentAllload = (TextView) findViewById(R.id.textloding);
		// 头部返回按钮的处理，设置为textview
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		textViewleft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ProduceThreeActivity.this.finish();
				ProduceThreeActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		textViewleft.setText("返回");
	    ImageButton leftBtn=(ImageButton) findViewById(R.id.allLeft);
    
    
		leftBtn.setImageResource(R.drawable.rounded_white);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProduceThreeActivity.this.finish();
				ProduceThreeActivity.this.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});


		WebViewUtil webViewUtil = new WebViewUtil();
		// 服务器访问地址
		String toURL = this.getIntent().getStringExtra("toURL");
		// The nulls leave out the next-level activity class and picture menu that the second-level
		// screens supply.
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL, null, null,mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb, true);
		String title=ConstantsHolder.getUrlTitle(toURL);
		// With no title known for the address, "产品" is shown.
		title=title==null?"产品":title;
		contentAllTitle.setText(title);

	}
}
