/*
 * Robolectric tests of the wish wall tab (FragmentSecond), the wish tree tab (FragmentThird) and
 * the rule pages they open, run against the backend through Ui. A fresh Volley queue is forced
 * before and after each test. tab() opens MainActivity on a tab and keeps it in main for later
 * taps. idle() and fetched() wait by counting the queue's unfinished requests through a cancelAll
 * filter that never cancels. The wish-tree tests also watch the barrage view, and they use Ui.pass
 * to step the clock through its 7 s refetch.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.MesageActivity2;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.fragment.FragmentSecond;
import cn.melvirio.yuanwanggou.fragment.FragmentThird;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.net.ZmNetUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishTest {
	/**
	 * Set by tab() or directly by a test; page() and the tab taps go through it.
	 */
	private MainActivity main;

	/**
	 * Each test gets its own Volley queue: an answer still on its way when a test ends goes to that
	 * test's main looper and is lost, and the queue would then hold back every later request to
	 * the same endpoint.
	 */
	@Before
	@After
	public void newQueue() throws ReflectiveOperationException {
		// Stopping the old queue's threads first keeps them from delivering into the next test,
		// and nulling the static field drops the queue.
		if (queue() != null) {
			queue().stop();
		}
		Field f = ZmNetUtils.class.getDeclaredField("queue");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Opens MainActivity on that tab and waits until the tab's first requests are answered. */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T tab(int id, Class<T> page) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(id).performClick();
		// Lets the tab switch and its posted work run before waiting on the requests it sent.
		Ui.pass(100);
		idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError(page);
	}

	/**
	 * Reads ZmNetUtils' private static queue; it is null until one exists.
	 */
	private static RequestQueue queue() {
		try {
			Field f = ZmNetUtils.class.getDeclaredField("queue");
			f.setAccessible(true);
			return (RequestQueue) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until no request of this test is left whose answer is not yet handled, but for the
	 * barrage's, which the wish tree sends again every 7 s for as long as it lives.
	 */
	private void idle() {
		Ui.until(() -> {
			final int[] n = {0};
			// The filter counts each request still in the queue's current set and always returns
			// false, since n[0]++ compares the old, non-negative count with 0, so nothing is
			// cancelled. Wish-list requests are left out of the count because the tree keeps
			// sending them.
			queue().cancelAll(r -> !r.getUrl().equals(API.Tree02_GetWishesList) && n[0]++ < 0);
			return n[0] == 0;
		});
	}

	/** Records the texts the barrage adds (added true) or takes off, marking those it did not move left. */
	private static List<String> barrage(FragmentThird tree, final boolean added) {
		final List<String> out = new ArrayList<>();
		((ViewGroup) tree.getView().findViewById(R.id.barrageView)).setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (added) {
					out.add(((TextView) child).getText().toString());
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
				if (!added) {
					// A removed child whose translation is not negative never slid left, and is
					// marked so the set comparison in the test fails.
					out.add((child.getTranslationX() < 0 ? "" : "not moved: ") + ((TextView) child).getText());
				}
			}
		});
		return out;
	}

	private static List<String> rowTexts(ListView list, int position) {
		// Builds a fresh row view and reads its visible texts; in wall rows, index 1 is the post's
		// contents.
		return Ui.texts(list.getAdapter().getView(position, null, list));
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Opens the page screen the tap started and returns the HTML its WebView shows. */
	private String page(View tap, int type) {
		tap.performClick();
		Intent next = Ui.nextStarted(main);
		assertEquals(MesageActivity2.class.getName(), next.getComponent().getClassName());
		// The "type" extra picks which page MesageActivity2 fetches: 7 for the wall banner, 5 for
		// wall rules, 3 for tree rules.
		assertEquals(type, next.getIntExtra("type", 0));
		WebView web = Robolectric.buildActivity(MesageActivity2.class, next).setup().get().findViewById(R.id.wb);
		idle();
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static List<String> contents(JSONArray rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			out.add(rows.getJSONObject(i).getString("contents"));
		}
		return out;
	}

	@Test
	public void wishWallShowsBannerAndNewestPostsReloadsAndPages() {
		String id = Ui.newUser();
		// The nanoTime prefix keeps this run's vows apart from posts already on the backend.
		String mine = "墙" + System.nanoTime() + "-";
		for (int i = 1; i <= 40; i++) {
			Ui.call("Vow04_MakeVow", "user_id", id, "contents", mine + i);
		}
		FragmentSecond wall = tab(R.id.ll_tab2, FragmentSecond.class);
		assertTrue(wall.getView().findViewById(R.id.pic).hasOnClickListeners());
		ListView list = wall.getView().findViewById(R.id.ll_listviews);
		// The first page holds 40 posts, newest first: row 0 is vow 40 and row 39 is vow 1.
		assertEquals(40, list.getAdapter().getCount());
		List<String> first = rowTexts(list, 0);
		assertEquals(mine + "40", first.get(1));
		assertEquals(3, first.size());
		assertEquals(mine + "1", rowTexts(list, 39).get(1));

		// Paging up appends the next, older page, so row 40 is an earlier post that is not from
		// this run.
		wall.onPullUpToRefresh(null);
		idle();
		assertTrue(list.getAdapter().getCount() > 40);
		assertFalse(rowTexts(list, 40).get(1).startsWith(mine));

		Ui.call("Vow04_MakeVow", "user_id", id, "contents", mine + 41);
		// Pulling down reloads only the first page: the count falls back to 40 and the new vow 41
		// leads.
		wall.onPullDownToRefresh(null);
		idle();
		assertEquals(40, list.getAdapter().getCount());
		assertEquals(mine + "41", rowTexts(list, 0).get(1));
	}

	@Test
	public void postingAVowShowsItOnTheWall() {
		Ui.newUser();
		FragmentSecond wall = tab(R.id.ll_tab2, FragmentSecond.class);
		wall.getView().findViewById(R.id.iv_xuyuan).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		String vow = "愿望" + System.nanoTime();
		((EditText) d.findViewById(R.id.ev_count)).setText(vow);
		d.findViewById(R.id.tv_xuyuan).performClick();
		idle();
		// After success, the dialog is closed and the wall's first row shows the new vow.
		assertEquals("许愿成功", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
		assertEquals(vow, rowTexts((ListView) wall.getView().findViewById(R.id.ll_listviews), 0).get(1));
	}

	@Test
	public void bannerOpensItsArticle() {
		FragmentSecond wall = tab(R.id.ll_tab2, FragmentSecond.class);
		// The banner and the rules menu need no login: neither test logs a user in.
		assertTrue(page(wall.getView().findViewById(R.id.pic), 7).contains("把你的愿望写在墙上"));
	}

	@Test
	public void wallRulesOpen() {
		FragmentSecond wall = tab(R.id.ll_tab2, FragmentSecond.class);
		assertTrue(page(wall.getView().findViewById(R.id.iv_bar_menu), 5).contains("许愿墙规则"));
	}

	@Test
	public void wishTreeShowsSixSlotsAndWishesMovingAcross() {
		Ui.newUser();
		// The expected wishes and the six slots are fetched straight from the backend to compare
		// with what the tab shows.
		JSONArray wishes = Ui.call("Tree02_GetWishesList").getJSONArray("data");
		JSONArray slots = Ui.call("Tree01_GetTreeConfig").getJSONArray("data");
		FragmentThird tree = tab(R.id.ll_tab3, FragmentThird.class);
		List<String> flown = barrage(tree, false);
		// The list is fetched again every 7 s.
		Ui.until(() -> {
			Ui.pass(1000);
			// Waiting for twice the list size of removals lets every wish cross at least once
			// despite refetches; comparing as sets ignores repeats and order, but any text not in
			// the list fails.
			return flown.size() >= 2 * wishes.size();
		});
		assertEquals(new TreeSet<>(contents(wishes)), new TreeSet<>(flown));

		int[] ids = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6};
		assertEquals(6, slots.size());
		for (int i = 0; i < 6; i++) {
			JSONObject slot = slots.getJSONObject(i);
			tree.getView().findViewById(ids[i]).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(slot.getString("title"), text(d, R.id.tv_lowe));
			// Each slot dialog shows progress as going_days/days天 and money as
			// current_money/value, e.g. "3/10天" and "20/100".
			assertEquals(slot.getString("going_days") + "/" + slot.getString("days") + "天", text(d, R.id.tv_jindu));
			assertEquals(slot.getString("current_money") + "/" + slot.getString("value"), text(d, R.id.tv_zijin));
			assertEquals(slot.getString("total_money"), text(d, R.id.moneys));
			d.dismiss();
		}
	}

	@Test
	public void wishOnASlotGrowsItsFiguresAndFlies() {
		// Uses the backend's existing user 5, whose wish history is read back at the end.
		Ui.login("5");
		FragmentThird tree = tab(R.id.ll_tab3, FragmentThird.class);
		List<String> added = barrage(tree, true);
		View slot = tree.getView().findViewById(R.id.tv2);
		slot.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		String[] money = text(d, R.id.tv_zijin).split("/");
		int total = Integer.parseInt(text(d, R.id.moneys));
		assertEquals("1", text(d, R.id.moneyss));
		String wish = "心愿" + System.nanoTime();
		((EditText) d.findViewById(R.id.moneyss)).setText("2");
		((EditText) d.findViewById(R.id.ev_count)).setText(wish);
		d.findViewById(R.id.tv_xuyuan).performClick();
		idle();
		assertEquals("许愿成功", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());

		slot.performClick();
		// Reopening the slot shows the same dialog, with its figures raised by the 2 just given,
		// e.g. "20/100" and 45 become "22/100" and 47, and the wish field cleared.
		assertEquals((Integer.parseInt(money[0]) + 2) + "/" + money[1], text(d, R.id.tv_zijin));
		assertEquals(String.valueOf(total + 2), text(d, R.id.moneys));
		assertEquals("", text(d, R.id.ev_count));

		Ui.until(() -> {
			Ui.pass(1000);
			return added.contains(wish);
		});
		// The newest of user 5's wishes in group 2 has to be this wish, with amount 2.
		JSONObject record = Ui.call("UC08_GetMyWishes", "user_id", "5", "group", "2", "page_index", "1", "page_size", "20")
				.getJSONArray("data").getJSONObject(0);
		assertEquals(wish, record.getString("contents"));
		assertEquals("2", record.getString("amount"));
	}

	@Test
	public void treeRulesOpen() {
		Ui.newUser();
		// Without the slot config the menu does nothing; the tab shown again loads it.
		Ui.offline("Tree01_GetTreeConfig", () -> tab(R.id.ll_tab3, FragmentThird.class).getView().findViewById(R.id.iv_bar_menu).performClick());
		// Leaving the tab and coming back makes the same fragment load the config from the real
		// endpoint, after which the menu works.
		main.findViewById(R.id.ll_tab1).performClick();
		main.findViewById(R.id.ll_tab3).performClick();
		idle();
		FragmentThird tree = main.fragmentThird;
		assertTrue(page(tree.getView().findViewById(R.id.iv_bar_menu), 3).contains("心愿树规则"));
	}

	/** Waits until every wish list request sent so far is answered and returns how many were. */
	private static int fetched(int[] answered) {
		Ui.until(() -> {
			final int[] n = {0};
			// Same never-cancelling count as idle(), but of wish-list requests only; answered is
			// raised by the queue's finish listener.
			queue().cancelAll(r -> r.getUrl().equals(API.Tree02_GetWishesList) && n[0]++ < 0);
			return n[0] == 0;
		});
		return answered[0];
	}

	@Test
	public void theWishTreeTabIsOneFragmentThatFetchesOnlyWhileShownAndAlive() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		final int[] answered = {0};
		// Counts finished wish-list requests; two answers mean at least one refetch after the
		// first load.
		queue().addRequestFinishedListener(r -> answered[0] += r.getUrl().equals(API.Tree02_GetWishesList) ? 1 : 0);
		main.findViewById(R.id.ll_tab3).performClick();
		// The list is fetched again every 7 s.
		Ui.until(() -> {
			Ui.pass(1000);
			return answered[0] >= 2;
		});
		FragmentThird tree = main.fragmentThird;

		main.findViewById(R.id.ll_tab1).performClick();
		// The 2 s lets an already timed fetch fire; after that, 21 s covers three 7 s periods with
		// no new answer while the tab is hidden.
		Ui.pass(2000);
		int hidden = fetched(answered);
		Ui.pass(21000);
		assertEquals(hidden, fetched(answered));

		main.findViewById(R.id.ll_tab3).performClick();
		Ui.pass(100);
		int trees = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			trees += f instanceof FragmentThird ? 1 : 0;
		}
		assertEquals(1, trees);
		// Showing the tab again must reuse the one fragment instead of adding another.
		assertTrue(main.fragmentThird == tree && !tree.isHidden());
		Ui.until(() -> {
			Ui.pass(1000);
			// More than hidden + 1 answers means fetching resumed and repeated.
			return answered[0] > hidden + 1;
		});

		// After the activity is destroyed, three more periods must bring no fetch.
		screen.pause().stop().destroy();
		int gone = fetched(answered);
		Ui.pass(21000);
		assertEquals(gone, fetched(answered));
	}

	@Test
	public void loggedOutTapsOnTheVowButtonOrASlotOpenLogin() {
		// Neither Ui.newUser nor Ui.login is called here, so both taps start Login instead of
		// opening a dialog.
		FragmentSecond wall = tab(R.id.ll_tab2, FragmentSecond.class);
		wall.getView().findViewById(R.id.iv_xuyuan).performClick();
		assertEquals(Login.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
		main.findViewById(R.id.ll_tab3).performClick();
		Ui.pass(100);
		idle();
		main.fragmentThird.getView().findViewById(R.id.tv1).performClick();
		assertEquals(Login.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void anEmptyVowClosesTheDialogAndSendsNothing() {
		Ui.newUser();
		FragmentSecond wall = tab(R.id.ll_tab2, FragmentSecond.class);
		wall.getView().findViewById(R.id.iv_xuyuan).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Volley's getSequenceNumber increments on each call, so the next call returns before + 1
		// only if no request was added in between.
		int before = queue().getSequenceNumber();
		d.findViewById(R.id.tv_xuyuan).performClick();
		assertFalse(d.isShowing());
		assertEquals(before + 1, queue().getSequenceNumber());
	}
}
