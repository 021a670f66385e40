/*
 * Builds a full-width popup from the alert_dialog layout with three buttons. The take-photo and
 * pick-photo buttons both go to the caller's listener, which must tell them apart by view id;
 * cancel only dismisses the popup.
 */
package com.app.produce;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.tuanhua.R;

/**
 * 选择图片菜单：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Making the popup focusable lets it take key events such as back.
		setFocusable(true);
		// 半透明背景，点击菜单外关闭
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
