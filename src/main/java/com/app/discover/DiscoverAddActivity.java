/*
 * Shows a discover sub-page in a pull-to-refresh WebView, loading the URL passed as the "toURL"
 * intent extra and titling the screen from ConstantsHolder, with a fallback title. initView wires
 * the back controls, the right-side button and the WebView. It keeps toURL and webViewUtil in
 * fields so onRestart can reload the same page later. That reload depends on the static
 * ConstantsHolder.isNeedRefresh flag, which onRestart clears after use. The right button opens
 * DiscoverThreeActivity on Config.NEWXJ, but only when isProfileComplete finds every required
 * "loginInfo" preference filled.
 */
package com.app.discover;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

/**
 * 发现页的二级页面
 */
public class DiscoverAddActivity extends Activity {

	private PullToRefreshWebView mPullWebView;

	WebView contentWeb;
	TextView contentAllTitle;
	TextView contentAllload;
	WebViewUtil webViewUtil;
	String toURL;
	SharedPreferences preferences;

	// 判断个人信息是否完善
	public boolean isProfileComplete() {
		// Starts false and turns true only when all six keys hold non-empty strings; a key never
		// stored reads as the "" default, so it counts as incomplete. The preferences field is
		// reassigned on every call.
		boolean isneeded = false;
		preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		if (!"".equals(preferences.getString("company", ""))
				&& !"".equals(preferences.getString("companynumber", ""))
				&& !"".equals(preferences.getString("companytype", ""))
				&& !"".equals(preferences.getString("name", ""))
				&& !"".equals(preferences.getString("mainproduct", ""))
				&& !"".equals(preferences.getString("areaText", ""))) {
			isneeded = true;
		}
		return isneeded;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.contentweb3);
		initView();
	}

	protected void onRestart() {
		// The flag is static state shared beyond this activity; clearing it right after the reload
		// means a later restart reloads only if something sets the flag again.
		if (ConstantsHolder.isNeedRefresh) {
			webViewUtil.loadpage(toURL, contentWeb, true);
			ConstantsHolder.setNeedRefresh(false);
		}
		super.onRestart();
	}

	public void initView() {
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.contextWebview);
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
		ImageButton rightButton = (ImageButton) findViewById(R.id.allrightText);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent webcontent = new Intent(DiscoverAddActivity.this,
						DiscoverThreeActivity.class);
				// When the profile is incomplete, the user only sees a toast, and the Intent built
				// above is dropped without starting anything.
				if (!isProfileComplete()) {
					Toast.makeText(DiscoverAddActivity.this, "请先到“我”里面，完善个人信息！",
							Toast.LENGTH_LONG).show();
				} else {
					webcontent.putExtra("toURL", Config.NEWXJ);
					startActivity(webcontent);
				}
			}
		});
		webViewUtil = new WebViewUtil();
		// Stored in a field rather than a local because onRestart reloads this same URL; it is
		// null if the launching intent had no "toURL" extra.
		toURL = getIntent().getStringExtra("toURL");
		// 表示将要打开的页面
		webViewUtil.initwebview(this, contentWeb, contentAllload, toURL,
				DiscoverThreeActivity.class, null, mPullWebView);
		webViewUtil.loadpage(toURL, contentWeb, true);
		String value = ConstantsHolder.getUrlTitle(toURL);
		// Fallback title used when ConstantsHolder has no title mapped to this URL.
		if (value == null) {
			value = "发现";
		}
		contentAllTitle.setText(value);
	}
}
