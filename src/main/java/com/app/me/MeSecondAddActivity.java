/*
 * Adds a right-hand button to the web-page screen. The button opens a new MeSecondActivity on a
 * form address chosen by the current page's title. When the screen comes back to the front, it
 * reloads the page if ConstantsHolder's refresh flag is set.
 */
package com.app.me;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.app.tuanhua.R;
import com.app.util.Config;
import com.app.util.ConstantsHolder;

/**
 * “我的公告”“地址管理”页面，右上角按钮新增公告或地址
 */
public class MeSecondAddActivity extends MeSecondActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.contentweb3;
	}

	/**
	 * 新增后返回时按标记重新加载
	 */
	protected void onRestart() {
		// Clearing the flag right after the reload means one reload for each time the flag is set.
		if (ConstantsHolder.isNeedRefresh) {
			webViewUtil.loadpage(toURL, contentWeb, true);
			ConstantsHolder.setNeedRefresh(false);
		}
		super.onRestart();
	}

	@Override
	public void initView() {
		super.initView();
		ImageButton rightButton = (ImageButton) findViewById(R.id.allrightText);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = ConstantsHolder.getUrlTitle(toURL);
				Intent webcontent = new Intent(MeSecondAddActivity.this, MeSecondActivity.class);
				// Titles other than these two leave the button doing nothing.
				if ("我的公告".equals(title)) {
					webcontent.putExtra("toURL", Config.NEWGG);
					startActivity(webcontent);
				} else if ("地址管理".equals(title)) {
					webcontent.putExtra("toURL", Config.NEWDZ);
					startActivity(webcontent);
				}
			}
		});
	}
}
