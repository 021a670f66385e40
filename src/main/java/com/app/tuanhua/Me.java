/*
 * Shows the Me page in a pull-to-refresh WebView. When the activity restarts with
 * ConstantsHolder.isNeedRefresh set, it logs in again with the mobile number and password kept in
 * the loginInfo preferences. It then rewrites the stored member profile from the response, reloads
 * Config.ME and clears the flag.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.me.MeSecondActivity;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ConstantsHolder;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;
import com.app.util.WebViewUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Me extends Activity {
	WebView meWeb = null;
	WebViewUtil webViewUtil;
	SharedPreferences preferences;
	private PullToRefreshWebView mPullWebView;
	@Override
	protected void onRestart() {
		
		// This runs once per setting of the flag, since the flag is cleared after both calls.
		if(ConstantsHolder.isNeedRefresh==true){
			getDataAndSetComponents();
			webViewUtil.loadpage(Config.ME, meWeb, true);
			ConstantsHolder.setNeedRefresh(false);
		}
		
		super.onRestart();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_me);
		mPullWebView = (PullToRefreshWebView) findViewById(R.id.MeWebView);
		meWeb = mPullWebView.getRefreshableView();
		
		TextView alltextitle =(TextView)findViewById(R.id.alltitle);
		alltextitle.setText("我");
		TextView textviewfind =(TextView)findViewById(R.id.textloding);
		webViewUtil = new WebViewUtil();
		webViewUtil.initwebview(this, meWeb,textviewfind, Config.ME, MeSecondActivity.class,null,mPullWebView);
		webViewUtil.loadpage(Config.ME, meWeb,  true);
	}

	private void getDataAndSetComponents() {
		// Must be assigned before the request is built, because the parameter array below and the
		// callback both read preferences.
		preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		// The request sends mobile and password from preferences, an empty deviceToken and
		// devicetype 1; the callback reads the result, member and resultValue keys of the result
		// map.
		new TaskHandler(this, true, new Task() {
			@SuppressWarnings("deprecation")
			@Override
			public void doTask(Map<String, Object> result) {
				if (result.get("result").toString().equals("success")) {
					try {
						// 存储用户数据
						JSONObject memberjson = (JSONObject) result
								.get("member");
						// userName and password are written back with their current stored values;
						// the other six entries come from the member object and are the same keys
						// FindGood.isProfileComplete checks.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("userName",
								preferences.getString("userName", ""));
						editor.putString("Mid", memberjson.getString("id"));
						editor.putString("password",
								preferences.getString("password", ""));
						editor.putString("company", memberjson
								.getString("company"));
						editor.putString("companynumber", memberjson
								.getString("companynumber"));
						editor.putString("companytype",
								memberjson.getString("companytype"));
						editor.putString("name",
								memberjson.getString("name"));
						editor.putString("mainproduct", memberjson
								.getString("mainproduct"));
						editor.putString("areaText",
								memberjson.getString("areaText"));
						// commit is the last step of the try, so if any getString throws because a
						// field is missing, none of these puts are saved.
						editor.commit();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(Me.this,
							"获取信息失败，" + result.get("resultValue"),
							Toast.LENGTH_LONG).show();
				}

			}

		}, new WebViewCommon(this, null)).execute(ParamsMapBuilder.buildParams(
				Config.LOGIN, new String[] { "mobile", "password",
						"deviceToken", "devicetype" }, new String[] {
						preferences.getString("userName", ""),
						preferences.getString("password", ""), "", "1" }));
	}
}
