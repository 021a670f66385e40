/*
 * Gives an activity and an optional title bar a few UI helpers: a loading dialog shown by open()
 * and dismissed by close(), which TaskHandler calls around each request, plus finishing the
 * activity and placing a phone call with slide transitions.
 */
package com.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.tuanhua.R;

public class WebViewCommon {
	AlertDialog loadingDialog;
	public Activity mContext;
	LinearLayout title;
	public WebViewCommon(Activity context,LinearLayout title) {
		this.mContext = context;
		this.title=title;
	}

	public void CommonLogout() {
		mContext.finish();
		// Called right after finish() so the closing activity slides out to the right.
		mContext.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);	
		
	}

	public void call() {
		// ACTION_CALL places the call without the dialer confirmation and needs the CALL_PHONE
		// permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+55501234));
		mContext.startActivity(callIntent);
		mContext.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);	
		
		}
	public void open() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dailog, null);
		// show() runs first so the dialog's window exists before setContentView replaces its
		// layout with the inflated view.
		loadingDialog = new AlertDialog.Builder(mContext).show();
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.getWindow().setWindowAnimations(R.anim.exitalpha);
		loadingDialog.getWindow().setContentView(v);
       
	}
	/**
	 * Only valid after open(); loadingDialog is null until then.
	 */
	public void close() {
		 loadingDialog.dismiss();
		 CUCLog.System_out("title开始");
		 if (title!=null) {
			CUCLog.System_out("title不为空，设置不可见");
			title.setVisibility(View.GONE); 
		}
	}
}
