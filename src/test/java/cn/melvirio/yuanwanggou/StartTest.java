/*
 * Checks the launch path, the main screen's tabs and its back key. splash builds StartActivity,
 * lets 1600 ms pass, asserts the splash has finished itself and returns the intent it started. The
 * first test expects the guide only on the first start: once the guide has led to MainActivity, a
 * second splash goes straight there. The tab test clicks the tabs from last to first and asserts
 * that exactly one fragment is visible each time and that it has the expected class.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.melvirio.yuanwanggou.fragment.FragmentFifth;
import cn.melvirio.yuanwanggou.fragment.FragmentFirst;
import cn.melvirio.yuanwanggou.fragment.FragmentFive;
import cn.melvirio.yuanwanggou.fragment.FragmentSecond;
import cn.melvirio.yuanwanggou.fragment.FragmentThird;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static Intent splash() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Ui.pass(1600);
		Intent next = Ui.nextStarted(start);
		assertTrue(start.isFinishing());
		return next;
	}

	@Test
	public void firstStartShowsTheGuideAndLaterStartsGoStraightToMain() {
		Intent guide = splash();
		assertEquals(WelComeActivity.class.getName(), guide.getComponent().getClassName());

		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class, guide).setup().get();
		ViewPager pages = welcome.findViewById(R.id.vp_content);
		// Tapping the first guide page moves the pager to the second, and tapping the second page
		// later starts MainActivity.
		pages.getChildAt(0).performClick();
		assertEquals(1, pages.getCurrentItem());
		Ui.pass(500);
		pages.getChildAt(1).performClick();
		Intent main = Ui.nextStarted(welcome);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();

		assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void eachTabShowsItsFragment() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = {R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4, R.id.ll_tab5};
		Class<?>[] pages = {FragmentFirst.class, FragmentSecond.class, FragmentThird.class, FragmentFifth.class, FragmentFive.class};
		// Going from the fifth tab down makes every click, including the one on the first tab, a
		// change away from the tab before.
		for (int i = 4; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			Ui.pass(100);
			Fragment shown = null;
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (!f.isHidden()) {
					// A second visible fragment fails here, so exactly one may be showing.
					assertEquals(null, shown);
					shown = f;
				}
			}
			assertEquals(pages[i], shown.getClass());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次，退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press follows at once, well inside two seconds, so the screen finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
