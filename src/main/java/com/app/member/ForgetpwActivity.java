/*
 * Resets a forgotten password through two server calls made with TaskHandler: one requests a
 * verification code for the typed mobile number, and the other submits the number, code and new
 * password. The submit button runs its checks in a fixed order and shows the first failing one as
 * a toast, so a request is sent only once every check passes. Both request methods read the text
 * fields again when they build their parameters. Both callbacks treat a "result" of "success" as
 * the only success and otherwise append "resultValue" to the failure toast. A successful reset
 * opens LoginActivity and closes this screen.
 */
package com.app.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class ForgetpwActivity extends Activity {

	/**
	 * Input fields for the mobile number, the received code, the new password and its repeat;
	 * filled in onCreate and read by both click handlers and both request methods.
	 */
	EditText forget_mobile,forget_message,forget_setpw,forget_repw;
	
	Button forget_finishbt,getmessagebtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_forgetpw);
		TextView textView = (TextView) findViewById(R.id.alltitle);
		TextView textViewleft = (TextView)findViewById(R.id.lefttext);
		// The text label and the image button in the title bar share the same close behaviour.
		textViewleft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetpwActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		LinearLayout titlelinear = (LinearLayout)findViewById(R.id.simpleContent_left);
		titlelinear.setBackgroundColor(getResources().getColor(R.color.white));
		ImageButton leftbtn = (ImageButton)findViewById(R.id.allLeft);
		leftbtn.setImageResource(R.drawable.rounded);
		leftbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetpwActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		forget_mobile = (EditText) findViewById(R.id.forget_mobile);
		forget_message = (EditText) findViewById(R.id.forget_message);
		forget_setpw = (EditText) findViewById(R.id.forget_setpw);
		forget_repw = (EditText) findViewById(R.id.forget_repw);
		forget_finishbt = (Button) findViewById(R.id.forgeter_finishbt);//忘记密码
		getmessagebtn = (Button) findViewById(R.id.getmessagebtn);//获取验证码
		
		getmessagebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobilestr  = forget_mobile.getText().toString();
				// Only an empty field is rejected here; the number is not passed through
				// Tool.isMobileNO before the code is requested.
				if("".equals(mobilestr)){
					Toast.makeText(ForgetpwActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
				}else{
					getMessage();//获取验证码
				}
				
			}
		});
		forget_finishbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobilestr  = forget_mobile.getText().toString();
				String message = forget_message.getText().toString();
				String setpw = forget_setpw.getText().toString();
				String repw = forget_repw.getText().toString();
				
				// Checks run in the order mobile, code, password, then match. For example, a valid
				// number and code with the passwords "abc123" and "abc124" pass the first three
				// checks and stop at the mismatch toast.
				if(!Tool.isMobileNO(mobilestr)){
					Toast.makeText(ForgetpwActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}else if(!Tool.isyanzhengma(message)){
					Toast.makeText(ForgetpwActivity.this, "请输入4位验证码！", Toast.LENGTH_LONG).show();
				}else if(!Tool.isuserstrisok(setpw)){
					Toast.makeText(ForgetpwActivity.this, "请输入6-12位字母或数字密码！", Toast.LENGTH_SHORT).show();
				}else if(!setpw.equals(repw)){
					Toast.makeText(ForgetpwActivity.this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
				}
				
				else{
					toforget();
				}
				
			}
		});
		textView.setText("找回密码");
		textViewleft.setText("返回");
		
	
	}
	
	//获取验证码
	private void getMessage() {
		// On success only a toast is shown, and the screen stays open so the code can be typed in.
		TaskHandler task = new TaskHandler(this, true, new Task() {

			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(ForgetpwActivity.this, "获取成功，请查收！", Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(ForgetpwActivity.this, "获取失败，"+data.get("resultValue"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null));

		Map<String, Object> maps = ParamsMapBuilder.buildParams(
				Config.GETMESSAGE, new String[]{"mobile"}, 
				new String[]{forget_mobile.getText().toString()});
		task.execute(maps);
	}

	//找回密码
	private void toforget(){
		TaskHandler task = new TaskHandler(this, true, new Task() {

			@Override
			public void doTask(Map<String, Object> data) {
				// On success the login screen is started before this one finishes, so the user
				// lands on login and this screen is removed from the stack.
				if (data.get("result").toString().equals("success")) {
					Toast.makeText(ForgetpwActivity.this, "恭喜你，找回密码成功，请重新登录！", Toast.LENGTH_LONG).show();
					Intent tologinInent = new Intent(ForgetpwActivity.this,LoginActivity.class);
					startActivity(tologinInent);
					ForgetpwActivity.this.finish();
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
				else{
					Toast.makeText(ForgetpwActivity.this, "找回密码失败！"+data.get("resultValue"), Toast.LENGTH_LONG).show();
				}
			}
		}, new WebViewCommon(this, null));

		// The password field is sent as "password" and the code field as "passcode", paired with
		// their names by array position. The repeat field is not sent, since the click handler has
		// already compared it.
		Map<String, Object> maps = ParamsMapBuilder.buildParams(
				Config.FORGETPW, new String[]{"mobile","password","passcode"}, 
				new String[]{forget_mobile.getText().toString(),
				forget_setpw.getText().toString(),forget_message.getText().toString()});
		task.execute(maps);
	}
}
