/*
 * Vertical LinearLayout that puts a HeaderLoadingLayout above a content view made by the subclass,
 * and hides the header with a negative top padding. When the content is at its top and the finger
 * moves down past the touch slop, onInterceptTouchEvent takes the gesture. onTouchEvent then
 * scrolls the whole layout to reveal the header at a reduced rate. On release it either starts
 * refreshing, which keeps the header shown and calls the listener, or scrolls back. The header's
 * state decides what release and onPullDownRefreshComplete do.
 */
package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新控件：头部在内容上方隐藏，内容在顶部时下拉露出头部，拉过头部高度后松手开始刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Refresh callbacks; each receives the view that was pulled.
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// 手指移动与头部移动的比例
	private static final float OFFSET_RADIO = 2.5f;

	private HeaderLoadingLayout mHeaderLayout;
	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private int mHeaderHeight;
	private int mTouchSlop;
	private float mLastMotionY;
	private boolean mIsHandledTouchEvent;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		// Called from the superclass constructor, before the subclass's own field initialisers
		// run, so createRefreshableView must not rely on those fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the content fill whatever the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// 负的上边距把头部藏在控件上方
		mHeaderLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// The header height is measured once here; both the hiding padding and the refresh
		// threshold use it.
		mHeaderHeight = mHeaderLayout.getContentSize();
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** 刷新结束，收起头部 */
	public void onPullDownRefreshComplete() {
		// Acts only after a refresh has started; in any other state the call changes nothing.
		if (mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING) {
			mHeaderLayout.setState(ILoadingLayout.State.RESET);
			scrollTo(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			// The gesture is taken only for a downward move larger than the slop while the content
			// is at its top; upward moves and scrolled content stay with the child. mLastMotionY
			// is reset at capture, so onTouchEvent measures from there instead of from the down
			// point.
			if (!mIsHandledTouchEvent && deltaY > mTouchSlop && isReadyForPullDown()) {
				mLastMotionY = ev.getY();
				mIsHandledTouchEvent = true;
			}
			break;
		default:
			mIsHandledTouchEvent = false;
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			// Returning true on DOWN keeps the following MOVE and UP events coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			if (isReadyForPullDown()) {
				// Finger movement is divided by OFFSET_RADIO; for example, a 100-pixel drag moves
				// the header 40 pixels.
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsHandledTouchEvent = false;
			// RELEASE_TO_REFRESH means the header was pulled past its full height. A shorter pull
			// resets and scrolls back, and a refresh already running is left as it is.
			if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				startRefreshing();
			} else if (mHeaderLayout.getState() != ILoadingLayout.State.REFRESHING) {
				mHeaderLayout.setState(ILoadingLayout.State.RESET);
				scrollTo(0, 0);
			}
			return true;
		}
		return false;
	}

	private void pullHeaderLayout(float delta) {
		// Scroll Y is capped at 0, so a pull can only reveal the header and dragging up shrinks it
		// again. For example, a header of 100 at scrollY -120 gives a scale of 1.2.
		int scrollY = Math.min(0, getScrollY() - (int) delta);
		scrollTo(0, scrollY);
		mHeaderLayout.onPull(Math.abs(scrollY) / (float) mHeaderHeight);
	}

	private void startRefreshing() {
		mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
		// Scrolling to minus the header height leaves exactly the header showing while the refresh
		// runs.
		scrollTo(0, -mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}
}
