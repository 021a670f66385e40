/*
 * Pull-to-refresh header view. It inflates its layout, keeps the current State and shows the hint
 * text for that state, plus a last-updated label set by the owner. PullToRefreshBase reads the
 * content height to hide the header. It also calls onPull during a drag, which switches the hint
 * between the pull wording and the release wording.
 */
package com.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.tuanhua.R;

/**
 * 下拉刷新的头部：提示当前状态和最后更新时间
 */
public class HeaderLoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContent;
	private TextView mHintText;
	private TextView mTimeText;
	private State mState = State.NONE;

	public HeaderLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mContent = findViewById(R.id.pull_to_refresh_header_content);
		mHintText = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTimeText = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeText.setText(label);
	}

	@Override
	public void setState(State state) {
		// Any state other than RELEASE_TO_REFRESH and REFRESHING, including RESET and NONE, shows
		// the normal hint.
		mState = state;
		if (state == State.RELEASE_TO_REFRESH) {
			mHintText.setText(R.string.pull_to_refresh_header_hint_ready);
		} else if (state == State.REFRESHING) {
			mHintText.setText(R.string.pull_to_refresh_header_hint_loading);
		} else {
			mHintText.setText(R.string.pull_to_refresh_header_hint_normal);
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public int getContentSize() {
		// A measured height, so it is zero until the header has been measured; PullToRefreshBase
		// measures it before reading this.
		return mContent.getMeasuredHeight();
	}

	/** scaleOfLayout：下拉距离与头部高度之比，超过1松手即刷新 */
	@Override
	public void onPull(float scaleOfLayout) {
		// During a refresh the state is kept, so dragging then does not change the hint. Otherwise
		// a scale of 1.2 gives RELEASE_TO_REFRESH and 0.8 gives PULL_TO_REFRESH.
		if (mState != State.REFRESHING) {
			setState(scaleOfLayout > 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}
}
