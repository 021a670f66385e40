/*
 * Drives the product-edit screen's photo menu under Robolectric. The page bridge's topic call
 * opens a popup whose buttons launch the gallery or the camera. Faked activity results are then
 * fed back so the screen's own upload handling runs against the test server. A helper fakes the
 * content resolver's answer for a picked URI so the screen resolves it to a real cached file. The
 * tests then check the JavaScript callback, the uploaded bytes, toasts and alert dialogs. The
 * screen and its web view are rebuilt before each test, so nothing carries over between tests.
 */
package com.app.produce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.app.AppTestBase;
import com.app.tuanhua.R;
import com.app.util.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UploadTest extends AppTestBase {

	private ProduceSecondActivity screen;
	private WebView web;

	/**
	 * Signs in, then starts the screen with a toURL extra for product 1's edit page; later asserts
	 * compare against this exact URL.
	 */
	@Before
	public void openProductPage() {
		signedIn();
		screen = start(ProduceSecondActivity.class, new Intent().putExtra("toURL", Config.SERVER_ADDRESS + "mgoods/editProduct?id=1"));
		web = web(screen, R.id.contextWebview);
	}

	/**
	 * The page's topic bridge call must show a popup; the latest popup recorded by the application
	 * shadow is taken as the menu and must be showing before callers click its buttons.
	 */
	private PopupWindow showMenu() {
		bridge(web).topic();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	/** Picks a file in the gallery, whose answer comes from the host's content resolver. */
	private void pick(String name, byte[] content) throws Exception {
		// The file goes into the screen's cache directory so the path the fake cursor returns
		// points at real bytes the upload can read.
		File file = new File(screen.getCacheDir(), name);
		Files.write(file.toPath(), content);
		Uri picked = Uri.parse("content://gallery/images/" + name);
		// A one-row cursor holding only the DATA column answers the query for this content URI, so
		// the screen's lookup of the picked image's path yields the cached file.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { file.getPath() } });
		shadowOf(screen.getContentResolver()).setCursor(picked, cursor);

		PopupWindow menu = showMenu();
		// Pick-photo must dismiss the menu and start a pick intent; delivering RESULT_OK with the
		// content URI as data is what starts the screen's handling.
		menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertFalse(menu.isShowing());
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void pickedPictureIsUploadedAndHandedToThePage() throws Exception {
		// CR, LF and two dashes sit inside the content so the byte-for-byte check below fails if
		// any of them is altered on the way to the server.
		byte[] picture = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', '-', '-', (byte) 0xff, (byte) 0xd9 };
		pick("photo.jpg", picture);
		// The result arrives later, so the test waits until the web view's last load is a
		// javascript: URL, the way the screen answers the page.
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		String call = shadowOf(web).getLastLoadedUrl();
		// The callback must be successtoUpload with one single-quoted path under /upload/ ending
		// in .jpg; for javascript:successtoUpload('/upload/x.jpg') the text between the first and
		// last quote is /upload/x.jpg, which is looked up among the server's stored uploads.
		assertTrue(call, call.matches("javascript:successtoUpload\\('/upload/[^']+\\.jpg'\\)"));
		assertArrayEquals(picture, server.uploaded(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\''))));
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongTypeAlertsRefusedUploadToastsAndMenuButtonsAct() throws Exception {
		// A non-image pick is refused with an alert dialog before any upload is made.
		pick("notes.txt", new byte[] { 1 });
		assertEquals("您选择的不是有效的图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// An empty PNG gets past the type check but the upload is refused with a toast, and the
		// web view keeps its edit URL, so no callback was loaded.
		pick("empty.png", new byte[0]);
		waitForToast("上传失败!文件为空");
		assertEquals(Config.SERVER_ADDRESS + "mgoods/editProduct?id=1", shadowOf(web).getLastLoadedUrl());

		PopupWindow menu = showMenu();
		menu.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(menu.isShowing());
		// While external storage is not marked as mounted, take-photo only toasts; once it is
		// mounted, the camera capture intent is started.
		showMenu().getContentView().findViewById(R.id.btn_take_photo).performClick();
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		showMenu().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Clearing earlier dialogs makes sure the alert checked below comes from the camera result
		// and not from the .txt pick.
		ShadowAlertDialog.reset();
		// the host's media store keeps no pictures, so storing the photo fails
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
		assertEquals("您选择的不是有效的图片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
