/*
 * Base class for app tests. Each test gets its own server from AppServer, started before the test
 * and stopped after it, and ConstantsHolder's static session state is reset so sessions don't leak
 * between tests. Helpers drive screens as a user would: type fills EditTexts and waitFor pumps the
 * main looper until a condition holds. signUp and signIn walk the register and login screens,
 * using the code the server recorded for the mobile number. bridge fetches the object that pages
 * call through JavaScript, so tests can invoke it directly.
 */
package com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.app.member.LoginActivity;
import com.app.member.RegisterActivity;
import com.app.stub.AppServer;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;
import com.app.util.ConstantsHolder;
import com.app.util.WebViewUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against a fresh server stand-in, with the app's static state cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start();
		// Clearing the client's cookie store and the saved cookie string keeps one test's session
		// from signing in the next.
		ConstantsHolder.getClient().getCookieStore().clear();
		ConstantsHolder.setCookieStr(null);
		ConstantsHolder.setNeedRefresh(false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper run until the condition holds, as background requests finish. */
	protected static void waitFor(BooleanSupplier condition) {
		// Fails after ten seconds of wall time; each round idles the looper, checks the condition,
		// then sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before the check runs callbacks that finished requests posted, such as a
			// toast or a startActivity.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, so an earlier toast with this text no longer counts
		// once another has shown.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start another one and returns its Intent. */
	protected static Intent waitForStarted(Activity activity) {
		// The one-element array lets the lambda hand out the polled Intent; polling removes it
		// from the shadow, so it must be kept here.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static WebView web(Activity activity, int id) {
		// The given id must be a PullToRefreshWebView container; the WebView inside it is
		// returned.
		return ((PullToRefreshWebView) activity.findViewById(id)).getRefreshableView();
	}

	/** The JavaScript bridge a page calls. */
	protected static WebViewUtil.JSInterface bridge(WebView web) {
		return (WebViewUtil.JSInterface) shadowOf(web).getJavascriptInterface("JSinterface");
	}

	protected void signedIn() {
		// A fixed account for tests that only need a signed-in session.
		signUp("13800000001", "abc123");
		signIn("13800000001", "abc123");
	}

	/** Signs up through RegisterActivity with the code the stand-in's SMS gateway printed. */
	protected void signUp(String mobile, String password) {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.register_mobile, mobile);
		// The code request must succeed, shown by its toast, before lastCode has a code for this
		// number.
		register.findViewById(R.id.getmessagebtn).performClick();
		waitForToast("获取成功，请查收！");
		type(register, R.id.register_message, server.lastCode(mobile));
		type(register, R.id.register_setpw, password);
		type(register, R.id.register_repw, password);
		register.findViewById(R.id.register_finishbt).performClick();
		// A successful sign-up ends by opening the login screen.
		assertEquals(LoginActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
	}

	/** Signs in through LoginActivity and returns the Intent it opened. */
	protected Intent signIn(String mobile, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.member_userIdedit, mobile);
		type(login, R.id.member_passwordedit, password);
		login.findViewById(R.id.member_loginbtn).performClick();
		// Returns whatever the login screen starts, so callers check whether it is MainActivity.
		return waitForStarted(login);
	}
}
