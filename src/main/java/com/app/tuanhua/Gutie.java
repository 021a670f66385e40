/*
 * Runs the intro pages. The ScrollLayout pages through the guide images and reports each settled
 * page to OnViewChange, which highlights the matching dot in the indicator row. The start button
 * opens LoginActivity and finishes this screen.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.member.LoginActivity;

/**
 * 新手引导：翻看引导图，最后一页进入登录
 */
public class Gutie extends Activity implements OnViewChangeListener {

	private ImageView[] mImgs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gutiemain);
		ScrollLayout mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		LinearLayout pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		// One dot per child of the indicator layout; every child must be an ImageView, or the cast
		// fails.
		mImgs = new ImageView[pointLLayout.getChildCount()];
		for (int i = 0; i < mImgs.length; i++) {
			mImgs[i] = (ImageView) pointLLayout.getChildAt(i);
		}
		// The first dot is marked by hand because ScrollLayout reports a page only after a snap.
		OnViewChange(0);
		mScrollLayout.SetOnViewChangeListener(this);
		findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Gutie.this, LoginActivity.class));
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}

	@Override
	public void OnViewChange(int view) {
		// A page index outside the dot count leaves all dots unfocused.
		for (int i = 0; i < mImgs.length; i++) {
			mImgs[i].setImageResource(i == view ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
	}
}
