/*
 * Callback with one method, OnViewChange, that receives an int view argument.
 */
package com.app.tuanhua;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
