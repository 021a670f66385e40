/*
 * Registers a new member with a mobile number, a verification code, a password and an optional
 * referrer number. One server call sends the code and another creates the account, both through
 * TaskHandler, with callbacks that treat a "result" of "success" as the only success. The register
 * button walks a fixed chain of checks and stops at the first failure with a toast, so toRegister
 * runs only when every check passes, including the agreement flag. A text link opens
 * AgreementActivity, and a successful registration opens LoginActivity and closes this screen.
 */
package com.app.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.R;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;

import java.util.Map;

public class RegisterActivity extends Activity {

	/**
	 * Inputs for the number, code, password, repeat and optional referrer number; read by the
	 * click handlers and read again when toRegister builds its parameters.
	 */
	EditText register_mobile, register_message, register_setpw, register_repw,
			register_tuijiang;

	Button register_finishbt, getmessagebtn;

	ImageView agreadxieyi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_register);
		TextView textView = (TextView) findViewById(R.id.alltitle);
		TextView textViewleft = (TextView) findViewById(R.id.lefttext);
		textViewleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		LinearLayout titlelinear = (LinearLayout) findViewById(R.id.simpleContent_left);
		titlelinear.setBackgroundColor(getResources().getColor(R.color.white));
		ImageButton leftbtn = (ImageButton) findViewById(R.id.allLeft);
		leftbtn.setImageResource(R.drawable.rounded);
		leftbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		
		TextView greadregistertext = (TextView) findViewById(R.id.greadregisterid);
		// Passes the agreement URL as the "toURL" extra when opening the agreement screen.
		greadregistertext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent webcontent = new Intent(RegisterActivity.this,AgreementActivity.class);
				webcontent.putExtra("toURL", Config.userAgread);
				startActivity(webcontent);
			}
		});
		register_mobile = (EditText) findViewById(R.id.register_mobile);
		register_message = (EditText) findViewById(R.id.register_message);
		register_setpw = (EditText) findViewById(R.id.register_setpw);
		register_repw = (EditText) findViewById(R.id.register_repw);
		register_tuijiang = (EditText) findViewById(R.id.register_tuijiang);// 推荐人电话号码
		register_finishbt = (Button) findViewById(R.id.register_finishbt);// 验证通过并注册
		agreadxieyi = (ImageView) findViewById(R.id.agreadxieyi);

		getmessagebtn = (Button) findViewById(R.id.getmessagebtn);// 获取验证码

		getmessagebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobilestr = register_mobile.getText().toString();
				// Only an empty number is rejected before a code is requested; no format check is
				// applied here.
				if ("".equals(mobilestr)) {
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG)
							.show();
				} else {
					getMessage();// 获取验证码
				}

			}
		});
		register_finishbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobilestr = register_mobile.getText().toString();
				String message = register_message.getText().toString();
				String setpw = register_setpw.getText().toString();
				String repw = register_repw.getText().toString();
				String tuijiang = register_tuijiang.getText().toString();

				if (!Tool.isMobileNO(mobilestr)) {
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT)
							.show();
				} else if (!Tool.isyanzhengma(message)) {
					Toast.makeText(RegisterActivity.this, "请输入4位验证码！", Toast.LENGTH_LONG).show();
				} else if (!Tool.isuserstrisok(setpw)) {
					Toast.makeText(RegisterActivity.this, "请输入6-12位字母或数字密码！", Toast.LENGTH_SHORT)
							.show();
				} else if (!setpw.equals(repw)) {
					Toast.makeText(RegisterActivity.this, "两次输入的密码不一致！", Toast.LENGTH_LONG)
							.show();
				} else if (!("".equals(tuijiang)||Tool.isMobileNO(tuijiang))) {
					Toast.makeText(RegisterActivity.this, "请输入正确推荐人电话号码！", Toast.LENGTH_SHORT)
							.show();
				} else if(!isagread){
					Toast.makeText(RegisterActivity.this, "请同意用户协议！", Toast.LENGTH_LONG)
					.show();
				}
				else {
					toRegister();
				}

			}
		});
		// The flag starts true, so the form can be submitted without touching the tick image. The
		// field is declared below onCreate but is set here before any click can read it.
		isagread = true;
		agreadxieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and swaps the image: true becomes false with
				// registercheck, and false becomes true with registercheck_after.
				if(isagread){
					isagread = false;
					agreadxieyi.setImageResource(R.drawable.registercheck);
				}else{
					isagread = true;
					agreadxieyi.setImageResource(R.drawable.registercheck_after);
				}
			}
		});
		textView.setText("注册");
		textViewleft.setText("返回");

	}

	/**
	 * Agreement state, read by the register button and flipped by the tick image.
	 */
	boolean isagread;
	// 获取验证码
	private void getMessage() {
		TaskHandler task = new TaskHandler(this, true, new Task() {

			@Override
			public void doTask(Map<String, Object> data) {
				// On success only a toast is shown; the screen stays open so the code can be typed
				// in.
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(RegisterActivity.this, "获取成功，请查收！", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(RegisterActivity.this,
							"获取失败，" + data.get("resultValue"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null));

		Map<String, Object> maps = ParamsMapBuilder.buildParams(
				Config.GETMESSAGE, new String[] { "mobile" },
				new String[] { register_mobile.getText().toString() });
		task.execute(maps);
	}

	// 开始注册
	private void toRegister() {
		TaskHandler task = new TaskHandler(this, true, new Task() {

			@Override
			public void doTask(Map<String, Object> data) {
				// On success the login screen is started and this one finishes, so the new member
				// signs in there with the chosen password.
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(RegisterActivity.this, "恭喜您，注册成功，请登录！", Toast.LENGTH_LONG)
							.show();
					Intent tologinInent = new Intent(RegisterActivity.this,
							LoginActivity.class);
					startActivity(tologinInent);
					RegisterActivity.this.finish();
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				} else {
					Toast.makeText(RegisterActivity.this,
							"注册失败，" + data.get("resultValue"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null));

		// The referrer is sent as "reference" even when it is empty; names and values are paired
		// by array position.
		Map<String, Object> maps = ParamsMapBuilder.buildParams(
				Config.REGISTER, new String[] { "mobile", "password",
						"passcode", "reference" }, new String[] {
						register_mobile.getText().toString(),
						register_setpw.getText().toString(),
						register_message.getText().toString(),
						register_tuijiang.getText().toString() });
		task.execute(maps);
	}
}
