/*
 * Shows a splash screen for about one second, then opens a guide screen on first launch or the
 * login screen afterwards. A background thread sleeps and posts a message to a Handler, which
 * reads a "firststart" flag from preferences, clears it on the first run, starts the next activity
 * and finishes this one.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.member.LoginActivity;

public class SplanyActivity extends Activity {
	private final int TIME_UP = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splany);
		
		// The sleep runs off the main thread so the splash layout still draws.
		new Thread(){
			public void run(){
				try{
					Thread.sleep(1000);
				}catch(Exception e){
					
				}
				Message msg = new Message();
				msg.what = TIME_UP;
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		public void  handleMessage(android.os.Message msg){
			if(msg.what==TIME_UP && !isFinishing()){ // 用户已按返回离开时不再跳转
				//显示新手引导
				SharedPreferences sp = getSharedPreferences("phone", MODE_PRIVATE);
				// A missing key reads as true, so a fresh install shows the guide once.
				if(sp.getBoolean("firststart", true)){
					SharedPreferences.Editor spDit  = sp.edit();
					spDit.putBoolean("firststart", false);
					// commit writes synchronously, so the flag is saved before the guide starts.
					spDit.commit();
					Intent intent = new Intent();
					intent.setClass(SplanyActivity.this, Gutie.class);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				else{
					Intent intent = new Intent();
					intent.setClass(SplanyActivity.this, LoginActivity.class);
					startActivity(intent);
					// Finishing keeps back navigation from returning to the splash.
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			}
		}
		
	};

}
