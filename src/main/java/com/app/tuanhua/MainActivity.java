/*
 * Main tab screen: four TabHost tabs each host an activity, and a custom bottom bar of four
 * channel views switches between them. CHANNELS, IMAGES, TEXTS, ICONS and ICONS_SELECTED are
 * parallel arrays indexed by tab position. Tab i is the i-th addTab call and uses the i-th entry
 * of each array. selectChannel shows a tab and paints its channel in the selected style and the
 * others in the plain one.
 */
package com.app.tuanhua;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.util.ActivityManager;

/**
 * 主界面：关注、找货、发现、我 四个标签，由底部栏切换
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Label colour of unselected channels; COLOR2 marks the selected one.
	 */
	static final int COLOR1 = Color.parseColor("#343339");
	static final int COLOR2 = Color.parseColor("#d70000");
	/**
	 * The order must match the addTab calls in onCreate; adding a tab means adding an entry to all
	 * five arrays.
	 */
	private static final int[] CHANNELS = { R.id.channel1, R.id.channel2, R.id.channel3, R.id.channel4 };
	private static final int[] IMAGES = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
	private static final int[] TEXTS = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 };
	private static final int[] ICONS = { R.drawable.icon_di_s01, R.drawable.icon_di_s02, R.drawable.icon_di_s03,
			R.drawable.icon_di_s04 };
	private static final int[] ICONS_SELECTED = { R.drawable.icon_swop_s01, R.drawable.icon_swop_s02,
			R.drawable.icon_swop_s03, R.drawable.icon_swop_s04 };

	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		mTabHost = getTabHost();
		addTab("attention", R.string.maingz, Attention.class);
		addTab("findgood", R.string.mainzh, FindGood.class);
		addTab("otherfind", R.string.mainfx, OtherFind.class);
		addTab("me", R.string.maingr, Me.class);
		for (int channel : CHANNELS) {
			findViewById(channel).setOnClickListener(this);
		}
		selectChannel(0);
	}

	/**
	 * The tag names the tab and the label comes from a string resource; the tab's content is the
	 * given activity, which the TabHost launches.
	 */
	private void addTab(String tag, int label, Class<?> activity) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new Intent(this, activity)));
	}

	@Override
	public void onClick(View v) {
		// The loop maps the clicked view's id to its channel index; onCreate registers this
		// listener on the four channel views alone.
		for (int i = 0; i < CHANNELS.length; i++) {
			if (v.getId() == CHANNELS[i]) {
				selectChannel(i);
			}
		}
	}

	private void selectChannel(int index) {
		mTabHost.setCurrentTab(index);
		// Every pass repaints all four channels, so the previous selection is undone without being
		// tracked.
		for (int i = 0; i < CHANNELS.length; i++) {
			((ImageView) findViewById(IMAGES[i])).setImageResource(i == index ? ICONS_SELECTED[i] : ICONS[i]);
			((TextView) findViewById(TEXTS[i])).setTextColor(i == index ? COLOR2 : COLOR1);
		}
	}
}
