/*
 * Logs a member in with a mobile number and password. On success it caches the member in
 * ConstantsHolder and in the "loginInfo" preferences, then opens MainActivity. setContent builds
 * the views and, if both a user name and a password are stored, fills them in and starts a login
 * request right away without the format checks. Otherwise the login button checks the fields
 * before calling getDataAndSetComponents, and two text links open the register and
 * forgotten-password screens. The request reads the two edit fields both when it is built and
 * again in the success callback.
 */
package com.app.member;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.MainActivity;
import com.app.tuanhua.R;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	public Button loginButton;
	public EditText userEdit, passwordEdit;
	public TextView member_mianfeiRegbtn,member_forget;
	public String callBackActivity;
	public Intent toMainIntent , toRegister , toForgetpw;
	String currentTime, isFlight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent();
		setListener();
	}

	/**
	 * Assigned in setContent before any login request can run; the success callback writes into
	 * it.
	 */
	SharedPreferences preferences;

	// 设置组件
	public void setContent() {
		setContentView(R.layout.activity_login);
		loginButton = (Button) findViewById(R.id.member_loginbtn);// 登录
		userEdit = (EditText) findViewById(R.id.member_userIdedit);// 用户名
		passwordEdit = (EditText) findViewById(R.id.member_passwordedit);// 密码
		member_mianfeiRegbtn = (TextView)findViewById(R.id.member_mianfeiRegbtn);// 免费注册
		member_forget = (TextView)findViewById(R.id.member_forget);//忘记密码
		toMainIntent = new Intent(this, MainActivity.class);
		toRegister = new Intent(this, RegisterActivity.class);
		toForgetpw = new Intent(this, ForgetpwActivity.class);
		
		preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// Both stored values must be non-empty before the automatic login runs; a stored user name
		// alone only prefills the field.
		if (preferences.getString("userName", "") != null && !"".equals(preferences.getString("userName", ""))) {
			userEdit.setText(preferences.getString("userName", ""));
			if (preferences.getString("password", "") != null && !"".equals(preferences.getString("password", ""))) {
				passwordEdit.setText(preferences.getString("password", ""));
				// This runs inside onCreate before setListener, so the request is already started
				// before the buttons are wired.
				getDataAndSetComponents();
			}

		}
	}

	// 设置监听
	public void setListener() {
		loginButton.setOnClickListener(this);
		member_mianfeiRegbtn.setOnClickListener(this);
		member_forget.setOnClickListener(this);
	}

	// 监听事件
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.member_loginbtn) {
			// 校验用户名密码
			if (!userEdit.getText().toString().equals("") &&!passwordEdit.getText().toString().equals("")) {
				if (!Tool.isMobileNO(userEdit.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}else if(!Tool.isuserstrisok(passwordEdit.getText().toString())){
					Toast.makeText(LoginActivity.this, "请输入6-12位字母或数字！", Toast.LENGTH_SHORT).show();
				}
				else {
					getDataAndSetComponents();
				}
			} else {
				Toast.makeText(LoginActivity.this, "用户名密码不能为空！", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == R.id.member_mianfeiRegbtn) {
			//注册
			startActivity(toRegister);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}else if(v.getId() == R.id.member_forget){
			//找回密码
			startActivity(toForgetpw);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/**
	 * 请求数据
	 */
	private void getDataAndSetComponents() {
		TaskHandler task = new TaskHandler(this, true, new Task() {

			@Override
			public void doTask(Map<String, Object> data) {
				if (data.get("result").toString().equals("success")) {
					// getString throws JSONException for a missing key. By then the
					// ConstantsHolder setters above that key have run, but the editor is never
					// committed, so nothing new is saved and the user stays on this screen with an
					// error toast.
					try {
						JSONObject memberjson = (JSONObject) data.get("member");
						ConstantsHolder.setUser_ID(userEdit.getText().toString());
						ConstantsHolder.setPassword(passwordEdit.getText().toString());
						ConstantsHolder.setMid(memberjson.getString("id"));
						ConstantsHolder.setTokenid(memberjson.getString("tokenid"));

						// The typed password is stored in the preferences so that setContent can
						// log in automatically next time.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("userName", userEdit.getText().toString());
						editor.putString("Mid", memberjson.getString("id"));
						editor.putString("password", passwordEdit.getText().toString());
						// 解析Data里的数据
						editor.putString("company", memberjson.getString("company"));
						editor.putString("companynumber", memberjson.getString("companynumber"));
						editor.putString("companytype", memberjson.getString("companytype"));
						editor.putString("name", memberjson.getString("name"));
						
						editor.putString("mainproduct",memberjson.getString("mainproduct"));// 经营范围
						editor.putString("areaText",memberjson.getString("areaText"));// 地址
						// 保存数据
						editor.commit();

						startActivity(toMainIntent);
						finish();
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(LoginActivity.this, R.string.all_noidea, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "登录失败，"+data.get("resultValue"), Toast.LENGTH_LONG).show();
				}

			}
		}, new WebViewCommon(this, null));

		// The device token is sent empty and the device type as a fixed "1"; the name and value
		// arrays are matched by position.
		Map<String, Object> maps = ParamsMapBuilder.buildParams(Config.LOGIN, new String[] { "mobile", "password", "deviceToken", "devicetype" },
				new String[] { userEdit.getText().toString(), passwordEdit.getText().toString(), "", "1" });
		task.execute(maps);

	}
}
