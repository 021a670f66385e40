/*
 * Shows a two-tab listing in a pull-to-refresh WebView where both tabs load Config.FINDPRODUCE and
 * differ only by the deviceType query value, A for tab 0 and B for tab 1. The static pg field
 * holds the current tab, and onRestart uses it to reload the right variant when
 * ConstantsHolder.isNeedRefresh is set. The two add controls open ProduceSecondNewPActivity with
 * Config.ADDPRO only when isProfileComplete finds all six profile entries in the loginInfo
 * preferences.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.ProduceSecondActivity;
import com.app.produce.ProduceSecondNewPActivity;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

public class FindGood extends Activity {
	WebView FindGoodWV = null;
	static final int COLOR1 = Color.parseColor("#343339");
	static final int COLOR2 = Color.parseColor("#d70000");
	TextView produceyishen;
	TextView gongyingyishen;
	TextView produceweishen;
	TextView gongyingweishen;
	/**
	 * Static tab index shared by all instances: 0 means deviceType=A, and any other value takes
	 * the deviceType=B branch in onRestart.
	 */
	public static int pg = 0;
	WebViewUtil webViewUtil;
	TextView textloding;
	ImageView newPG;
	LinearLayout newPGlin;
	SharedPreferences preferences;
	private PullToRefreshWebView mPullWebView;

	@Override
	protected void onRestart() {

		// The reload happens only when the shared flag is set, and the flag is cleared afterwards
		// so the next restart skips the reload; Me reads the same flag.
		if (ConstantsHolder.isNeedRefresh == true) {
			if (pg == 0) {
				webViewUtil.loadpage(Config.FINDPRODUCE+"?deviceType=A", FindGoodWV, true);
			} else {
				webViewUtil.loadpage(Config.FINDPRODUCE+"?deviceType=B", FindGoodWV, true);
			}

			ConstantsHolder.setNeedRefresh(false);
		}

		super.onRestart();
	}
	/**
	 * A key that is absent reads as the empty default, so a missing entry counts as incomplete
	 * just like a stored empty string; for example, five filled keys and an empty areaText return
	 * false.
	 */
	public boolean isProfileComplete(){
		// Also stores the preferences handle in the field as a side effect.
		preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		boolean isall=false;
		if(!"".equals(preferences.getString( "company", ""))&&!"".equals(preferences.getString( "companynumber", ""))&&!"".equals(preferences.getString( "companytype", ""))
				&&!"".equals(preferences.getString( "name", ""))&&!"".equals(preferences.getString( "mainproduct", ""))&&!"".equals(preferences.getString( "areaText", ""))){
		isall=true;
		}
				return isall;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_find_good);
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.findgoodWebView);
		FindGoodWV = mPullWebView.getRefreshableView();
		
		webViewUtil = new WebViewUtil();
		textloding =(TextView) findViewById(R.id.textloding);
		FindGoodWV = webViewUtil.initwebview(this, FindGoodWV, textloding,Config.FINDPRODUCE,ProduceSecondActivity.class,null,mPullWebView);
		produceyishen = (TextView) findViewById(R.id.produceyishen);
		gongyingyishen = (TextView) findViewById(R.id.gongyingyishen);
		
		produceweishen = (TextView) findViewById(R.id.produceweishen);
		gongyingweishen = (TextView) findViewById(R.id.gongyingweishen);

		produceyishen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pg = 0;

				// The clicked text views keep their colour; the separate underline views mark
				// which tab is selected.
				produceweishen.setBackgroundColor(COLOR2);
				gongyingweishen.setBackgroundColor(COLOR1);

				webViewUtil.loadpage(Config.FINDPRODUCE+"?deviceType=A", FindGoodWV, true);

			}
		});
		gongyingyishen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pg = 1;

				produceweishen.setBackgroundColor(COLOR1);
				gongyingweishen.setBackgroundColor(COLOR2);

				webViewUtil.loadpage(Config.FINDPRODUCE+"?deviceType=B", FindGoodWV, true);

			}
		});	
		newPG = (ImageView) findViewById(R.id.newPG);
		newPG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent webcontent = new Intent(FindGood.this,
						ProduceSecondNewPActivity.class);
				// The intent is built before this check but started only when the profile is
				// complete; otherwise a toast tells the user to fill in their details under Me
				// first.
				if(!isProfileComplete()){
					Toast.makeText(FindGood.this, "请先到“我”里面，完善个人信息！", Toast.LENGTH_LONG).show();
				}
				else{			webcontent.putExtra("toURL", Config.ADDPRO);
					startActivity(webcontent);
}

			}
		});

		newPGlin = (LinearLayout) findViewById(R.id.newPGlin);
		newPGlin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent webcontent = new Intent(FindGood.this,
						ProduceSecondNewPActivity.class);
				if(!isProfileComplete()){
					Toast.makeText(FindGood.this, "请先到“我”里面，完善个人信息！", Toast.LENGTH_LONG).show();
				}
				else{			webcontent.putExtra("toURL", Config.ADDPRO);
					startActivity(webcontent);
}

			}
		});
		
		// Reset because pg is static; this first load uses the bare FINDPRODUCE URL with no
		// deviceType value.
		pg = 0;
		webViewUtil.loadpage(Config.FINDPRODUCE, FindGoodWV,  true);
	}
}
