/*
 * Exercises the launch flow, the guide screen and the main tab bar. The splash screen is set up
 * twice: the first run must open the guide and the second goes straight to login, so the first run
 * leaves state that the second reads. Swipes are made by hand from a down event, two moves and an
 * up. The guide's indicator dots are checked by the drawable resource each ImageView was created
 * from. The main screen test checks which tab a channel click selects and which icons are marked.
 */
package com.app.tuanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.app.AppTestBase;
import com.app.member.LoginActivity;
import com.app.util.ActivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	/**
	 * Compares drawables by the resource they were loaded from, which the shadow records, rather
	 * than by their pixels.
	 */
	private static int resourceOf(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchOpensGuideThenLoginAndLaterLaunchesOpenLogin() {
		SplanyActivity splash = Robolectric.setupActivity(SplanyActivity.class);
		// The splash's next intent is awaited rather than read at once, and the splash must be
		// finishing.
		Intent guide = waitForStarted(splash);
		assertEquals(Gutie.class.getName(), guide.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		Gutie gutie = start(Gutie.class, guide);
		gutie.findViewById(R.id.startBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(gutie).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gutie.isFinishing());

		// A second launch within the same test must skip the guide, so what the first launch or
		// the start button stored has to persist.
		SplanyActivity later = Robolectric.setupActivity(SplanyActivity.class);
		assertEquals(LoginActivity.class.getName(), waitForStarted(later).getComponent().getClassName());
	}

	private static void swipe(ScrollLayout layout, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Events are 100 ms apart at y 100: down at fromX, a move to the midpoint, a move to toX
		// and an up at toX; for a width of 480 a left swipe goes 432, 240, 48, 48.
		float[] xs = { fromX, (fromX + toX) / 2, toX, toX };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, actions[i], xs[i], 100, 0));
		}
	}

	@Test
	public void swipingTheGuideMovesTheMarkedDot() {
		Gutie gutie = Robolectric.setupActivity(Gutie.class);
		ScrollLayout pages = (ScrollLayout) gutie.findViewById(R.id.ScrollLayout);
		LinearLayout dots = (LinearLayout) gutie.findViewById(R.id.llayout);
		// The layout must already be measured, or every swipe coordinate would be zero.
		int width = pages.getWidth();
		assertTrue(width > 0);
		// From page 0, two left swipes reach page 2, a third stays on the last of the three pages,
		// and a right swipe returns to page 1.
		int[][] swipes = { { 1, 0 }, { 2, 0 }, { 2, 0 }, { 1, 1 } }; // page expected, 0 = to the left
		for (int[] s : swipes) {
			swipe(pages, s[1] == 0 ? width * 0.9f : width * 0.1f, s[1] == 0 ? width * 0.1f : width * 0.9f);
			// Exactly one of the three dots may use the focused drawable after each swipe.
			for (int i = 0; i < 3; i++) {
				assertEquals(i == s[0] ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused,
						resourceOf((ImageView) dots.getChildAt(i)));
			}
		}
	}

	@Test
	public void channelShowsItsTabAndMarksOnlyItself() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TabHost tabs = main.getTabHost();
		// channel3 selects the third tab, index 2, tagged otherfind, whose content intent starts
		// OtherFind.
		main.findViewById(R.id.channel3).performClick();
		assertEquals(2, tabs.getCurrentTab());
		assertEquals("otherfind", tabs.getCurrentTabTag());
		Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(OtherFind.class.getName(), content.getComponent().getClassName());
		// Only the third icon switches to its marked drawable; the other three keep their plain
		// ones.
		int[] images = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
		int[] plain = { R.drawable.icon_di_s01, R.drawable.icon_di_s02, R.drawable.icon_di_s03, R.drawable.icon_di_s04 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2 ? R.drawable.icon_swop_s03 : plain[i], resourceOf((ImageView) main.findViewById(images[i])));
		}
		// Exiting through the activity manager must finish the main screen, so that screen has to
		// be among those the manager tracks.
		ActivityManager.getInstance().exit();
		assertTrue(main.isFinishing());
	}
}
