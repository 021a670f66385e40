/*
 * Covers the app's web-backed screens: the main tabs, the second-level screens opened by URL,
 * their popup menus, the JavaScript bridge and the pull-to-refresh wrapper. Each screen receives
 * its page in a toURL intent extra. Tests check which URL each web view loaded and, after idling
 * the main looper, which activity or system intent was started next. Many checks depend on state
 * set earlier: a signed-in session and its cookie, the loginInfo preferences that gate the new
 * buttons, and the ConstantsHolder refresh flag.
 */
package com.app.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.attention.AttentionFourActivity;
import com.app.attention.AttentionSecondActivity;
import com.app.attention.AttentionSecondGYActivity;
import com.app.attention.AttentionSecondPXActivity;
import com.app.attention.AttentionThreeActivity;
import com.app.discover.DiscoverAddActivity;
import com.app.discover.DiscoverFiveActivity;
import com.app.discover.DiscoverFourActivity;
import com.app.discover.DiscoverSecondActivity;
import com.app.discover.DiscoverThreeActivity;
import com.app.me.MeSecondActivity;
import com.app.me.MeSecondAddActivity;
import com.app.member.LoginActivity;
import com.app.produce.ProduceFourActivity;
import com.app.produce.ProduceSecondActivity;
import com.app.produce.ProduceSecondNewPActivity;
import com.app.produce.ProduceThreeActivity;
import com.app.tuanhua.AllContentWeb;
import com.app.tuanhua.Attention;
import com.app.tuanhua.FindGood;
import com.app.tuanhua.Me;
import com.app.tuanhua.OtherFind;
import com.app.tuanhua.R;
import com.app.ui.PullToRefreshWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WebScreensTest extends AppTestBase {

	/**
	 * Toast shown when a new button is pressed before the profile is complete; compared verbatim.
	 */
	private static final String INCOMPLETE = "请先到“我”里面，完善个人信息！";

	/**
	 * Idles the main looper first so intents posted by bridge calls or click handlers are started
	 * before being read; gives null when nothing was started, and each call consumes one intent.
	 */
	private static Intent opened(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpened(Activity from, Class<?> screen, String url) {
		Intent intent = opened(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("toURL"));
	}

	/**
	 * Starts a screen the way the app does, with its page in the toURL extra.
	 */
	private static <T extends Activity> T open(Class<T> screen, String url) {
		return start(screen, new Intent().putExtra("toURL", url));
	}

	@Test
	public void attentionTabLoadsWithTheSessionCookieAndSwitchesLists() {
		signedIn();
		Attention attention = Robolectric.setupActivity(Attention.class);
		WebView web = web(attention, R.id.attentionWebView);
		assertEquals(Config.PRODUCE, shadowOf(web).getLastLoadedUrl());
		// Only the first pair of the stored cookie string is checked; for a string like "SID=abc;
		// Path=/" that is "SID=abc".
		String session = ConstantsHolder.getCookieStr().split(";")[0];
		assertTrue(CookieManager.getInstance().getCookie(Config.PRODUCE).contains(session));

		// After gongying the supplier list loads and newPG opens NEWSUP, while a fresh Attention
		// still opens NEWPRO, so the choice belongs to each instance.
		attention.findViewById(R.id.gongying).performClick();
		assertEquals(Config.SUPLIST, shadowOf(web).getLastLoadedUrl());
		attention.findViewById(R.id.newPG).performClick();
		assertOpened(attention, AttentionSecondActivity.class, Config.NEWSUP);
		Attention next = Robolectric.setupActivity(Attention.class);
		next.findViewById(R.id.newPG).performClick();
		assertOpened(next, AttentionSecondActivity.class, Config.NEWPRO);
		// Switching back restores the product list and the NEWPRO target, which newPGlin opens as
		// well.
		attention.findViewById(R.id.producetext).performClick();
		assertEquals(Config.PRODUCE, shadowOf(web).getLastLoadedUrl());
		attention.findViewById(R.id.newPGlin).performClick();
		assertOpened(attention, AttentionSecondActivity.class, Config.NEWPRO);
	}

	@Test
	public void withoutSessionATabSendsTheUserToLogin() {
		// Without signedIn, the tab must start login and finish itself.
		OtherFind find = Robolectric.setupActivity(OtherFind.class);
		assertEquals(LoginActivity.class.getName(), opened(find).getComponent().getClassName());
		assertTrue(find.isFinishing());
	}

	@Test
	public void offlinePagesShowTheBundledNotice() throws Exception {
		String offline = "file:///android_asset/nwifyNotitle.html";
		signedIn();
		OtherFind find = Robolectric.setupActivity(OtherFind.class);
		WebView web = web(find, R.id.otherWebView);
		assertEquals(Config.DISCOVER, shadowOf(web).getLastLoadedUrl());
		assertEquals("发现", ((TextView) find.findViewById(R.id.alltitle)).getText().toString());
		// An error callback for the loaded page swaps in the bundled offline page; -2 is
		// WebViewClient's host-lookup error code.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "failed", Config.DISCOVER);
		assertEquals(offline, shadowOf(web).getLastLoadedUrl());

		// With the default network inactive, a newly set up Me screen loads the offline page at
		// once instead of its own URL.
		shadowOf((ConnectivityManager) find.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		web = web(Robolectric.setupActivity(Me.class), R.id.MeWebView);
		assertEquals(offline, shadowOf(web).getLastLoadedUrl());
		// Opening the asset proves the offline page is bundled; an IOException would fail the
		// test.
		find.getAssets().open("nwifyNotitle.html").close();
	}

	@Test
	public void bridgeOpensMappedAndNextScreensAndRunsPageCommands() throws Exception {
		signedIn();
		Attention attention = Robolectric.setupActivity(Attention.class);
		WebViewUtil.JSInterface page = bridge(web(attention, R.id.attentionWebView));
		// Each row pairs a relative link with the screen it must open; the intent's toURL is
		// SERVER_ADDRESS2 followed by the link, and a path outside the other rows, such as
		// mattention/other, opens AttentionSecondActivity.
		String[][] links = { { "/bmobile/mattention/concernedProductList?id=1", AttentionSecondPXActivity.class.getName() },
				{ "/bmobile/mattention/supplierInfo?id=2", AttentionSecondGYActivity.class.getName() },
				{ "/bmobile/member/myNoticed", MeSecondAddActivity.class.getName() },
				{ "/bmobile/mdiscover/inquirySheet", DiscoverAddActivity.class.getName() },
				{ "/bmobile/mgoods/addProduct", ProduceSecondNewPActivity.class.getName() },
				{ "/bmobile/mattention/other", AttentionSecondActivity.class.getName() } };
		for (String[] link : links) {
			page.tourl(link[0]);
			Intent intent = opened(attention);
			assertEquals(link[1], intent.getComponent().getClassName());
			assertEquals(Config.SERVER_ADDRESS2 + link[0], intent.getStringExtra("toURL"));
		}
		// An empty link starts nothing.
		page.tourl("");
		assertNull(opened(attention));

		// The number only opens the dialer with a tel: URI; it does not place a call.
		page.call("13912345678");
		Intent call = opened(attention);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());

		WebView web = web(attention, R.id.attentionWebView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A server URL stays in the web view, so the method returns false; an outside URL returns
		// true and is handed to the browser with ACTION_VIEW.
		assertFalse(client.shouldOverrideUrlLoading(web, Config.SERVER_ADDRESS + "mattention/skuDetail"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/page"));
		Intent browser = opened(attention);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/page", browser.getDataString());

		web.loadUrl(Config.SERVER_ADDRESS + "mattention/skuDetail");
		// webviewReload runs on its own thread, as a page script's call would; the reload is
		// posted to the main thread, so the URL is unchanged until the looper idles, and then the
		// tab's PRODUCE page loads rather than the current one.
		Thread bridgeThread = new Thread(page::webviewReload);
		bridgeThread.start();
		bridgeThread.join();
		assertEquals(Config.SERVER_ADDRESS + "mattention/skuDetail", shadowOf(web).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Config.PRODUCE, shadowOf(web).getLastLoadedUrl());

		AttentionThreeActivity three = open(AttentionThreeActivity.class, Config.SERVER_ADDRESS + "mattention/historyPrice");
		// gobackAndTig toasts its argument and finishes the screen; back only finishes it.
		bridge(web(three, R.id.contextWebview)).gobackAndTig("已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertTrue(three.isFinishing());
		AttentionFourActivity four = open(AttentionFourActivity.class, Config.SERVER_ADDRESS + "mattention/skuDetail");
		bridge(web(four, R.id.contextWebview)).back();
		assertTrue(four.isFinishing());
	}

	@Test
	public void everySecondLevelScreenLoadsItsUrlAndHandsOnTheNextOne() {
		signedIn();
		String url = Config.SERVER_ADDRESS + "mgoods/editProduct?id=1";
		// Each pair is a screen and the screen its bridge's tourl must open, or null where none is
		// checked; all share the contextWebview, title and lefttext ids, and the same title is
		// expected for every screen given this URL.
		Object[][] screens = { { AttentionSecondActivity.class, AttentionThreeActivity.class },
				{ AttentionThreeActivity.class, AttentionFourActivity.class }, { AttentionFourActivity.class, null },
				{ AttentionSecondPXActivity.class, AttentionThreeActivity.class },
				{ AttentionSecondGYActivity.class, AttentionThreeActivity.class },
				{ ProduceSecondActivity.class, ProduceThreeActivity.class },
				{ ProduceSecondNewPActivity.class, ProduceThreeActivity.class }, { ProduceThreeActivity.class, null },
				{ ProduceFourActivity.class, null }, { DiscoverSecondActivity.class, DiscoverThreeActivity.class },
				{ DiscoverThreeActivity.class, DiscoverFourActivity.class },
				{ DiscoverFourActivity.class, DiscoverFiveActivity.class }, { DiscoverFiveActivity.class, null },
				{ DiscoverAddActivity.class, DiscoverThreeActivity.class }, { MeSecondActivity.class, MeSecondActivity.class },
				{ MeSecondAddActivity.class, MeSecondActivity.class } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = open((Class<Activity>) screen[0], url);
			WebView web = web(activity, R.id.contextWebview);
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
			assertEquals("编辑产品", ((TextView) activity.findViewById(R.id.alltitle)).getText().toString());
			if (screen[1] != null) {
				bridge(web).tourl("/bmobile/mgoods/goodsDetail");
				assertEquals(((Class<?>) screen[1]).getName(), opened(activity).getComponent().getClassName());
			}
			activity.findViewById(R.id.lefttext).performClick();
			assertTrue(activity.isFinishing());
		}
		AllContentWeb all = open(AllContentWeb.class, url);
		assertEquals(url, shadowOf(web(all, R.id.contextWebview)).getLastLoadedUrl());
	}

	/**
	 * Clicks the button that shows the screen's popup and returns the list inside the latest popup
	 * the application shadow recorded.
	 */
	private static ListView showMenu(Activity activity, int button) {
		activity.findViewById(button).performClick();
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lsv_content);
	}

	/**
	 * Builds the row view from the adapter and reports a click on it, so the item click listener
	 * runs as it would on a real tap.
	 */
	private static void choose(ListView menu, int position) {
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	@Test
	public void sortMenuReloadsWithTheChosenOrder() {
		signedIn();
		String url = Config.SERVER_ADDRESS + "mattention/concernedProductList?id=3&orderByTime=L";
		AttentionSecondPXActivity px = open(AttentionSecondPXActivity.class, url);
		WebView web = web(px, R.id.contextWebview);
		assertEquals("关注的产品", ((TextView) px.findViewById(R.id.alltitle)).getText().toString());
		String base = Config.SERVER_ADDRESS + "mattention/concernedProductList?id=3&";
		// Positions 0, 1 and 2 choose price, time and count; choosing the key already in use flips
		// L to H. From orderByTime=L the URL goes price L, price H, time L, count L, count H,
		// always keeping id=3.
		int[] positions = { 0, 0, 1, 2, 2 };
		String[] orders = { "orderByPrice=L", "orderByPrice=H", "orderByTime=L", "orderByCount=L", "orderByCount=H" };
		for (int i = 0; i < positions.length; i++) {
			ListView menu = showMenu(px, R.id.allrightText);
			assertEquals(3, menu.getAdapter().getCount());
			choose(menu, positions[i]);
			assertEquals(base + orders[i], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void supplierMenuCallsTheMobileAndOpensHistoryNotices() {
		signedIn();
		AttentionSecondGYActivity gy = open(AttentionSecondGYActivity.class,
				Config.SERVER_ADDRESS + "mattention/supplierInfo?id=7&mobile=13912345678");
		// The first item calls the URL's mobile number with ACTION_CALL; the second opens
		// historygg with the URL's id.
		choose(showMenu(gy, R.id.allrightImage), 0);
		Intent call = opened(gy);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());
		choose(showMenu(gy, R.id.allrightImage), 1);
		assertOpened(gy, AttentionThreeActivity.class, Config.historygg + "?id=7");

		// With mobile and id empty, neither item starts anything.
		AttentionSecondGYActivity noMobile = open(AttentionSecondGYActivity.class, Config.SERVER_ADDRESS + "mattention/supplierInfo?mobile=&id=");
		choose(showMenu(noMobile, R.id.allrightImage), 0);
		assertNull(opened(noMobile));
		choose(showMenu(noMobile, R.id.allrightImage), 1);
		assertNull(opened(noMobile));
	}

	@Test
	public void meAddScreensOpenNewNoticeOrNewAddress() {
		signedIn();
		// Each row is a Me add-screen page and the URL its right-hand button must open in
		// MeSecondActivity.
		String[][] pages = { { "member/myNoticed", Config.NEWGG }, { "address/index", Config.NEWDZ } };
		for (String[] page : pages) {
			MeSecondAddActivity add = open(MeSecondAddActivity.class, Config.SERVER_ADDRESS + page[0]);
			add.findViewById(R.id.allrightText).performClick();
			assertOpened(add, MeSecondActivity.class, page[1]);
		}
	}

	/** Saves the profile as the "我" page's form does: a POST with the cookies handed to the page. */
	private static void saveProfileAsThePage(String form) throws Exception {
		// Sends the cookies the web view holds for that URL, so the server sees the same session
		// the app has signed in with.
		HttpURLConnection post = (HttpURLConnection) new URL(Config.uploadUserInfo).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(Config.uploadUserInfo));
		post.getOutputStream().write(form.getBytes(UTF_8));
		assertTrue(new String(post.getInputStream().readAllBytes(), UTF_8).contains("success"));
	}

	@Test
	public void profileSavedFromTheMePageUnlocksTheNewButtons() throws Exception {
		signedIn();
		ActivityController<FindGood> findGood = Robolectric.buildActivity(FindGood.class).setup();
		WebView goods = web(findGood.get(), R.id.findgoodWebView);
		assertEquals(Config.FINDPRODUCE, shadowOf(goods).getLastLoadedUrl());
		// gongyingyishen reloads the find page with deviceType=B appended.
		findGood.get().findViewById(R.id.gongyingyishen).performClick();
		assertEquals(Config.FINDPRODUCE + "?deviceType=B", shadowOf(goods).getLastLoadedUrl());
		// Before the profile is saved, both new buttons only toast the incomplete notice and start
		// nothing.
		findGood.get().findViewById(R.id.newPG).performClick();
		assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
		assertNull(opened(findGood.get()));
		DiscoverAddActivity discoverAdd = open(DiscoverAddActivity.class, Config.SERVER_ADDRESS + "mdiscover/inquirySheet");
		// Reset so this check cannot pass on the toast left by the FindGood click.
		ShadowToast.reset();
		discoverAdd.findViewById(R.id.allrightText).performClick();
		assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
		assertNull(opened(discoverAdd));

		ActivityController<Me> me = Robolectric.buildActivity(Me.class).setup();
		WebView mePage = web(me.get(), R.id.MeWebView);
		assertEquals("我", ((TextView) me.get().findViewById(R.id.alltitle)).getText().toString());
		bridge(mePage).tourl("/bmobile/member/userinfo");
		MeSecondActivity info = start(MeSecondActivity.class, opened(me.get()));
		WebView infoPage = web(info, R.id.contextWebview);
		// onPageFinished is delivered by hand because the shadow web view renders no page; the
		// page's save is then reproduced with a direct POST.
		shadowOf(infoPage).getWebViewClient().onPageFinished(infoPage, Config.SERVER_ADDRESS + "member/userinfo");
		saveProfileAsThePage("company=A&companynumber=1&companytype=B&name=N&mainproduct=P&areaText=Q");
		// gobackAndRefread finishes the info screen; restarting Me then refreshes the stored
		// profile, which is awaited in loginInfo.
		bridge(infoPage).gobackAndRefread();
		assertTrue(info.isFinishing());
		me.pause().stop().restart();
		SharedPreferences loginInfo = me.get().getSharedPreferences("loginInfo", 0);
		waitFor(() -> "A".equals(loginInfo.getString("company", "")));
		assertEquals("Q", loginInfo.getString("areaText", ""));

		// With the profile saved, the same buttons now open the add-product and new-inquiry pages.
		findGood.get().findViewById(R.id.newPGlin).performClick();
		assertOpened(findGood.get(), ProduceSecondNewPActivity.class, Config.ADDPRO);
		discoverAdd.findViewById(R.id.allrightText).performClick();
		assertOpened(discoverAdd, DiscoverThreeActivity.class, Config.NEWXJ);

		// With the refresh flag set, restarting the first FindGood keeps its deviceType=B, while a
		// fresh instance reloads with deviceType=A.
		ConstantsHolder.setNeedRefresh(true);
		findGood.pause().stop().restart();
		assertEquals(Config.FINDPRODUCE + "?deviceType=B", shadowOf(goods).getLastLoadedUrl());
		ActivityController<FindGood> next = Robolectric.buildActivity(FindGood.class).setup();
		ConstantsHolder.setNeedRefresh(true);
		next.pause().stop().restart();
		assertEquals(Config.FINDPRODUCE + "?deviceType=A", shadowOf(web(next.get(), R.id.findgoodWebView)).getLastLoadedUrl());
	}

	/**
	 * The first y is a down, the last an up and the rest moves, 50 ms apart, all at x 100.
	 */
	private static void drag(PullToRefreshWebView pull, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
		}
	}

	@Test
	public void pullingPastTheHeaderReloadsThePage() {
		signedIn();
		DiscoverSecondActivity second = open(DiscoverSecondActivity.class, Config.DISCOVER);
		PullToRefreshWebView pull = (PullToRefreshWebView) second.findViewById(R.id.contextWebview);
		WebView web = pull.getRefreshableView();
		TextView hint = (TextView) pull.findViewById(R.id.pull_to_refresh_header_hint_textview);
		TextView updated = (TextView) pull.findViewById(R.id.pull_to_refresh_last_update_time_text);
		web.loadUrl(Config.SERVER_ADDRESS + "mdiscover/orderSheet");
		// Before any drag the header must sit fully above the visible area.
		assertTrue("header hidden above the page", pull.getChildAt(0).getBottom() <= 0);

		drag(pull, 10, 40, 60, 60); // short of the header: no refresh
		assertEquals(Config.SERVER_ADDRESS + "mdiscover/orderSheet", shadowOf(web).getLastLoadedUrl());
		assertEquals(0, pull.getScrollY());

		// Dragging 390 pixels, from 10 to 400, passes the header: the hint turns to loading, the
		// screen's toURL reloads in place of the page loaded by hand, and the header stays in view
		// until onPageFinished hides it and restores the hint.
		drag(pull, 10, 40, 400, 400);
		assertEquals(second.getString(R.string.pull_to_refresh_header_hint_loading), hint.getText().toString());
		assertEquals(Config.DISCOVER, shadowOf(web).getLastLoadedUrl());
		assertTrue(pull.getScrollY() < 0);
		shadowOf(web).getWebViewClient().onPageFinished(web, Config.DISCOVER);
		assertEquals(0, pull.getScrollY());
		assertEquals(second.getString(R.string.pull_to_refresh_header_hint_normal), hint.getText().toString());
		// The last-update text must have the shape of two digits, a dash, two digits, a space and
		// an hh:mm time.
		assertTrue(updated.getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}
}
