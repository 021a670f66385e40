/*
 * Shows a two-tab screen whose single pull-to-refresh WebView switches between the PRODUCE and
 * SUPLIST pages. The static pg field records the current tab, 0 or 1. The tab listeners set pg,
 * recolor the two underline views and reload the page. The two new-item controls read pg to choose
 * NEWPRO or NEWSUP as the toURL extra for AttentionSecondActivity. onCreate ends by forcing tab 0.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.attention.AttentionSecondActivity;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;
import com.app.util.WebViewUtil;

import java.util.Map;

public class Attention extends Activity {

	WebView attentionWV = null;
	/**
	 * COLOR1 paints the underline of the tab that is not selected and COLOR2 the selected one.
	 */
	static final int COLOR1 = Color.parseColor("#343339");
	static final int COLOR2 = Color.parseColor("#d70000");
	TextView producetext;
	TextView gongying;
	TextView producetextbt;
	TextView gongyingbt;
	/**
	 * Static, so the value survives across instances of this activity and is visible to other
	 * classes; 0 means the PRODUCE tab, 1 the SUPLIST tab.
	 */
	public static int pg = 0;
	WebViewUtil webViewUtil;
	TextView textloding;
	ImageView newPG;
	LinearLayout newPGlin;
	private PullToRefreshWebView mPullWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_attention);
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.attentionWebView);
		attentionWV = mPullWebView.getRefreshableView();
		
		webViewUtil = new WebViewUtil();
		textloding = (TextView) findViewById(R.id.textloding);
		// The WebView returned by initwebview replaces attentionWV, and every later loadpage call
		// in this class uses that returned view.
		attentionWV = webViewUtil.initwebview(this, attentionWV,
				textloding, Config.PRODUCE, AttentionSecondActivity.class,
				null, mPullWebView);
		
		
		producetext = (TextView) findViewById(R.id.producetext);
		gongying = (TextView) findViewById(R.id.gongying);
		
		producetextbt = (TextView) findViewById(R.id.producetextbt);
		gongyingbt = (TextView) findViewById(R.id.gongyingbt);

		producetext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The tab is recorded first; the new-item handlers read pg at tap time, so after
				// this tap they send NEWPRO.
				pg = 0;

				producetextbt.setBackgroundColor(COLOR2);
				gongyingbt.setBackgroundColor(COLOR1);

				webViewUtil.loadpage(Config.PRODUCE, attentionWV, true);

			}
		});
		gongying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pg = 1;

				producetextbt.setBackgroundColor(COLOR1);
				gongyingbt.setBackgroundColor(COLOR2);

				webViewUtil.loadpage(Config.SUPLIST, attentionWV, true);

			}
		});
		newPG = (ImageView) findViewById(R.id.newPG);
		newPG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent webcontent = new Intent(Attention.this,
						AttentionSecondActivity.class);
				// pg 0 sends NEWPRO and pg 1 sends NEWSUP; any other value starts nothing.
				if (pg == 0) {
					webcontent.putExtra("toURL", Config.NEWPRO);
					startActivity(webcontent);
				} else if (pg == 1) {
					webcontent.putExtra("toURL", Config.NEWSUP);
					startActivity(webcontent);
				}

			}
		});

		// The surrounding layout carries the same handler as newPG, so a tap on either opens the
		// same screen with the same extra.
		newPGlin = (LinearLayout) findViewById(R.id.newPGlin);
		newPGlin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent webcontent = new Intent(Attention.this,
						AttentionSecondActivity.class);
				if (pg == 0) {
					webcontent.putExtra("toURL", Config.NEWPRO);
					startActivity(webcontent);
				} else if (pg == 1) {
					webcontent.putExtra("toURL", Config.NEWSUP);
					startActivity(webcontent);
				}

			}
		});
		
		// pg is static and may still hold 1 from an earlier instance, so it is reset here to match
		// the PRODUCE page loaded next.
		pg = 0;
		webViewUtil.loadpage(Config.PRODUCE, attentionWV, true);
	}
	
	private void getDataAndSetComponents() {

		new TaskHandler(this, true, new Task() {
			@SuppressWarnings("deprecation")
			@Override
			public void doTask(Map<String, Object> result) {
				if (result.get("result").toString().equals("success")) {
					Toast.makeText(
							Attention.this,
							"退出成功！，" + result.get("resultValue"),
							Toast.LENGTH_LONG).show();					
				} else {
					Toast.makeText(Attention.this,
							"退出失败，" + result.get("resultValue"),
							Toast.LENGTH_LONG).show();
				}

			}

		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(
				Config.OUTLONG, new String[] { "androidOrIos", "deviceToken",
						"tokenId", "mid" },
				new String[] { "1", "", ConstantsHolder.getTokenid(),
						ConstantsHolder.getMid() }));
	}
}
