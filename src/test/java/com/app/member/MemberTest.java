/*
 * Covers sign-up, sign-in, field validation, the agreement page, password reset and sign-out
 * through the app's screens. Every test runs against a fresh server. Checks read the toasts the
 * screens show, the Intents they start, the loginInfo preferences and ConstantsHolder's session
 * fields. Validation cases are tables of field values with the expected toast last, run by
 * assertToasts. Flows that need an account create one with signUp, which takes its code from the
 * server.
 */
package com.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.AppTestBase;
import com.app.tuanhua.MainActivity;
import com.app.tuanhua.Me;
import com.app.tuanhua.R;
import com.app.util.Config;
import com.app.util.ConstantsHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MemberTest extends AppTestBase {

	/**
	 * The app's saved credentials live in this preferences file; tests read it to see what sign-in
	 * stored or sign-out cleared.
	 */
	private static SharedPreferences loginInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}

	/** Types each case into the fields, taps the button and checks the toast, the case's last value. */
	private static void assertToasts(Activity screen, int button, int[] fields, String[][] cases) {
		// Cases run in order on the same screen and every field is retyped each time. The toast is
		// read at once without waiting, so this only suits checks that toast before any request is
		// sent.
		for (String[] c : cases) {
			for (int i = 0; i < fields.length; i++) {
				type(screen, fields[i], c[i]);
			}
			screen.findViewById(button).performClick();
			assertEquals(c[fields.length], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void signUpThenSignInOpensMainAndSavedCredentialsSignInAtOnce() {
		signUp("13800000001", "abc123");
		Intent main = signIn("13800000001", "abc123");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Sign-in saves the mobile number, password and member id; the test expects id "1" for the
		// first account in a fresh server.
		assertEquals("13800000001", loginInfo().getString("userName", null));
		assertEquals("abc123", loginInfo().getString("password", null));
		assertEquals("1", loginInfo().getString("Mid", null));
		assertEquals("1", ConstantsHolder.getMid());
		assertNotNull(ConstantsHolder.getTokenid());
		assertTrue(ConstantsHolder.getCookieStr().startsWith("JSESSIONID="));

		// Dropping the session but keeping loginInfo shows that a new LoginActivity signs in by
		// itself from the saved credentials and gets a new session cookie.
		ConstantsHolder.getClient().getCookieStore().clear();
		ConstantsHolder.setCookieStr(null);
		LoginActivity relaunched = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), waitForStarted(relaunched).getComponent().getClassName());
		assertTrue(ConstantsHolder.getCookieStr().startsWith("JSESSIONID="));
	}

	@Test
	public void refusedSignInShowsServerReason() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// A number never registered on this test's fresh server is refused, and the toast carries
		// the server's reason.
		type(login, R.id.member_userIdedit, "13800000009");
		type(login, R.id.member_passwordedit, "abc123");
		login.findViewById(R.id.member_loginbtn).performClick();
		waitForToast("登录失败，手机号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginValidationAndLinks() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Each row is mobile, password, expected toast. The rows test an empty mobile, a ten-digit
		// number, a five-character password and an underscore outside the allowed letters and
		// digits.
		String[][] cases = { { "", "abc123", "用户名密码不能为空！" }, { "2380000000", "abc123", "请输入正确的手机号码！" },
				{ "13800000001", "abc12", "请输入6-12位字母或数字！" }, { "13800000001", "abc_123", "请输入6-12位字母或数字！" } };
		assertToasts(login, R.id.member_loginbtn, new int[] { R.id.member_userIdedit, R.id.member_passwordedit }, cases);
		// No case reaches the server, so nothing is started.
		assertNull(shadowOf(login).getNextStartedActivity());
		login.findViewById(R.id.member_mianfeiRegbtn).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.member_forget).performClick();
		assertEquals(ForgetpwActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerValidationAgreementAndRefusal() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		// With the mobile field still empty, asking for a code fails validation first.
		register.findViewById(R.id.getmessagebtn).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		// This tap leaves the agreement unaccepted, which the last row checks; the later tap ticks
		// it again.
		register.findViewById(R.id.agreadxieyi).performClick();
		// Columns are mobile, code, password, repeat, referrer and expected toast. Each row breaks
		// one rule while the earlier rules pass, so the rows also pin the order of the checks.
		String[][] cases = { { "1380000000", "1234", "abc123", "abc123", "", "请输入正确的手机号码！" },
				{ "13800000001", "123", "abc123", "abc123", "", "请输入4位验证码！" },
				{ "13800000001", "1234", "abc", "abc", "", "请输入6-12位字母或数字密码！" },
				{ "13800000001", "1234", "abc123", "abc124", "", "两次输入的密码不一致！" },
				{ "13800000001", "1234", "abc123", "abc123", "123", "请输入正确推荐人电话号码！" },
				{ "13800000001", "1234", "abc123", "abc123", "13800000002", "请同意用户协议！" } };
		assertToasts(register, R.id.register_finishbt, new int[] { R.id.register_mobile, R.id.register_message,
				R.id.register_setpw, R.id.register_repw, R.id.register_tuijiang }, cases);
		// ticked again, a code that was never sent is refused by the server
		register.findViewById(R.id.agreadxieyi).performClick();
		// The fields still hold the last row's valid values, including code 1234, which the server
		// never sent.
		register.findViewById(R.id.register_finishbt).performClick();
		waitForToast("注册失败，验证码错误");
		assertNull(shadowOf(register).getNextStartedActivity());

		// The agreement link opens AgreementActivity on Config.userAgread.
		register.findViewById(R.id.greadregisterid).performClick();
		Intent agreement = shadowOf(register).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
		assertEquals(Config.userAgread, agreement.getStringExtra("toURL"));
	}

	@Test
	public void agreementShowsWithoutSignInAndBothBackButtonsClose() {
		// Runs once per back control, each time on a new AgreementActivity, since the previous one
		// is finished.
		for (int back : new int[] { R.id.lefttext, R.id.allLeft }) {
			AgreementActivity agreement = Robolectric.setupActivity(AgreementActivity.class);
			// The page loads with no signed-in session and starts no other screen.
			assertEquals(Config.userAgread, shadowOf(web(agreement, R.id.contextWebview)).getLastLoadedUrl());
			assertNull(shadowOf(agreement).getNextStartedActivity());
			agreement.findViewById(back).performClick();
			assertTrue(agreement.isFinishing());
		}
	}

	@Test
	public void passwordResetWithSentCode() {
		// A reset needs an existing account.
		signUp("13800000001", "abc123");
		ForgetpwActivity forget = Robolectric.setupActivity(ForgetpwActivity.class);
		// Columns are mobile, code, new password, repeat and expected toast; the 14-character
		// password exceeds the 12 allowed.
		String[][] cases = { { "", "1234", "abc456", "abc456", "请输入正确的手机号码！" },
				{ "13800000001", "12a4", "abc456", "abc456", "请输入4位验证码！" },
				{ "13800000001", "1234", "abc45678901234", "abc45678901234", "请输入6-12位字母或数字密码！" },
				{ "13800000001", "1234", "abc456", "abc457", "两次输入的密码不一致！" } };
		assertToasts(forget, R.id.forgeter_finishbt,
				new int[] { R.id.forget_mobile, R.id.forget_message, R.id.forget_setpw, R.id.forget_repw }, cases);
		// After the table the fields hold the last row, where only the repeat is wrong. Requesting
		// a code, typing it in and fixing the repeat makes every field valid.
		forget.findViewById(R.id.getmessagebtn).performClick();
		waitForToast("获取成功，请查收！");
		type(forget, R.id.forget_message, server.lastCode("13800000001"));
		type(forget, R.id.forget_repw, "abc456");
		forget.findViewById(R.id.forgeter_finishbt).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted(forget).getComponent().getClassName());
		assertEquals("恭喜你，找回密码成功，请重新登录！", ShadowToast.getTextOfLatestToast());
		// The new password now opens MainActivity, so the reset replaced the old one.
		assertEquals(MainActivity.class.getName(), signIn("13800000001", "abc456").getComponent().getClassName());
	}

	@Test
	public void signOutThroughPageBridgeClosesScreensAndOpensLogin() {
		signedIn();
		Me me = Robolectric.setupActivity(Me.class);
		// Calls the bridge method a page would call, without running any page JavaScript.
		bridge(web(me, R.id.MeWebView)).loginout();
		waitForToast("退出成功！");
		assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		assertTrue(me.isFinishing());
		// Sign-out blanks the saved password and the session cookie string instead of removing
		// them.
		assertEquals("", loginInfo().getString("password", null));
		assertEquals("", ConstantsHolder.getCookieStr());

		// the token is spent: signing out again is refused
		ConstantsHolder.setCookieStr("JSESSIONID=x");
		Activity again = Robolectric.setupActivity(Me.class);
		bridge(web(again, R.id.MeWebView)).loginout();
		waitForToast("退出失败，登录信息无效");
	}
}
