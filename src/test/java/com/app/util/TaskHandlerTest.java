package com.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.app.AppTestBase;
import com.app.member.LoginActivity;
import com.app.tuanhua.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TaskHandlerTest extends AppTestBase {

	@Test
	public void serverDownAndNoNetworkToastAfterTheLoadingDialog() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.member_userIdedit, "13800000001");
		type(login, R.id.member_passwordedit, "abc123");

		server.stop();
		login.findViewById(R.id.member_loginbtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitForToast(login.getString(R.string.all_timeout));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		login.findViewById(R.id.member_loginbtn).performClick();
		waitForToast(login.getString(R.string.all_netbad));
	}
}
