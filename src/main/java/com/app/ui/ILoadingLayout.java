package com.app.ui;

public interface ILoadingLayout {
	
	// 刷新状态
	public enum State {
		// 无
		NONE,
		// 刷新结束
		RESET,
		// 下拉刷新
		PULL_TO_REFRESH,
		// 放手刷新
		RELEASE_TO_REFRESH,
		// 正在刷新
		REFRESHING,
		// 正在加载
		@Deprecated
		LOADING,
		// 没有更多数据
		NO_MORE_DATA
	}

	public void setState(State state);
	
	public State getState();

	/**
	 * 长度
	 * 
	 * @return
	 */
	public int getContentSize();
	
	/**
	 * 滑动
	 * 
	 * @param scaleOfLayout
	 */
	public void onPull(float scaleOfLayout);
}
