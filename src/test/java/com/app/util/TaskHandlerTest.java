/*
 * Tests the network task layer through the login button and through a direct POST. One test runs
 * three failures in turn, each ending in its own toast: the test server stopped, a one-shot socket
 * server whose reply breaks off, and a network marked inactive. The order matters because the
 * socket server can only bind once the test server has stopped. The other test posts profile
 * fields and checks that a later sign-in brings them back into the loginInfo preferences.
 */
package com.app.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.app.AppTestBase;
import com.app.member.LoginActivity;
import com.app.tuanhua.R;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TaskHandlerTest extends AppTestBase {

	/** In the stopped server's place, answers one request with a 200 whose body breaks off. */
	private static void replyCutShort() throws IOException {
		// Binds port 80 on SERVER_ADDRESS3's host with a backlog of one; binding happens here,
		// before the thread starts, so the click that follows cannot connect before the socket
		// listens.
		ServerSocket listener = new ServerSocket(80, 1, InetAddress.getByName(URI.create(Config.SERVER_ADDRESS3).getHost()));
		new Thread(() -> {
			try (ServerSocket s = listener; Socket client = s.accept()) {
				// Reads the request once and discards it, then promises 100 body bytes but sends
				// only 10, so the client's read ends early on truncated JSON; try-with-resources
				// closes both sockets afterwards.
				client.getInputStream().read(new byte[8192]);
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n[{\"result\"".getBytes(UTF_8));
			} catch (IOException e) {
				// An exception thrown here ends only this thread; it does not fail the test by
				// itself.
				throw new UncheckedIOException(e);
			}
		}).start();
	}

	@Test
	public void serverDownBrokenReplyAndNoNetworkToastAfterTheLoadingDialog() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.member_userIdedit, "13800000001");
		type(login, R.id.member_passwordedit, "abc123");

		// With the server stopped, the click must show the loading dialog at once, and that dialog
		// must be gone by the time the timeout toast appears.
		server.stop();
		login.findViewById(R.id.member_loginbtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitForToast(login.getString(R.string.all_timeout));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		replyCutShort();
		login.findViewById(R.id.member_loginbtn).performClick();
		waitForToast(login.getString(R.string.all_noidea));

		ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking the default network inactive is enough for login to give the bad-network toast;
		// clearing the active network info separately makes getNetworkTypeName return null.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		login.findViewById(R.id.member_loginbtn).performClick();
		waitForToast(login.getString(R.string.all_netbad));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertNull(NetworkStatusHandler.getNetworkTypeName(login));
	}

	@Test
	public void postSendsItsKeysAndValuesAsAForm() throws Exception {
		signedIn();
		// Keys and values are parallel arrays matched by index, giving company=A and areaText=Q.
		WebMethodHandler.ResultObject saved = WebMethodHandler.accessWebByPost(RuntimeEnvironment.getApplication(), Config.uploadUserInfo,
				new String[] { "company", "areaText" }, new String[] { "A", "Q" }, true, "UTF-8", false);
		assertEquals(WebMethodHandler.OK, saved.getStatus());
		assertTrue(new String(TaskHandler.readStream(saved.getInputStream()), UTF_8).contains("success"));

		// Signing in again must return the saved values, which must land in the loginInfo
		// preferences.
		signIn("13800000001", "abc123");
		SharedPreferences loginInfo = RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0);
		assertEquals("A", loginInfo.getString("company", ""));
		assertEquals("Q", loginInfo.getString("areaText", ""));
	}
}
