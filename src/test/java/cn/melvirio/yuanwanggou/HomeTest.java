/*
 * Robolectric tests that drive the app's home, goods-detail, newest-list, category, search and
 * city screens through their views. Each test compares what a screen shows with the JSON for the
 * same named request and parameters, and checks which activity each tap starts and with which
 * extras. The helpers build activities with setup(), assert the target of the next started intent,
 * pick list rows by their text, and turn a countdown into milliseconds. The tests rely on seeded
 * periods such as 102, 103, 113, 114, 123 and 124. A test that sets a system property clears it in
 * a finally block, so later tests see the default.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.FenleiActvity;
import cn.melvirio.yuanwanggou.actvity.Goods_new_Activity;
import cn.melvirio.yuanwanggou.actvity.Joinnumber;
import cn.melvirio.yuanwanggou.actvity.NewOpen;
import cn.melvirio.yuanwanggou.actvity.Pinglunlist;
import cn.melvirio.yuanwanggou.actvity.PrizeActvity;
import cn.melvirio.yuanwanggou.actvity.PrizeActvity2;
import cn.melvirio.yuanwanggou.actvity.RecordNumActivity;
import cn.melvirio.yuanwanggou.actvity.SearchActivity;
import cn.melvirio.yuanwanggou.actvity.WangQi;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.adapter.PinglunAdapter;
import cn.melvirio.yuanwanggou.adapter.PinglunAdapter2;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.fragment.FragmentThird;
import cn.melvirio.yuanwanggou.net.API;
import cn.melvirio.yuanwanggou.utils.HelpActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The tests share no mutable fields; each one starts its own activities, and the only constant is
 * the PENDING title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/** Seeded: the one period of a limited goods, sold out, drawn a day after the start, with no next period. */
	private static final String PENDING = "香薰加湿器 限量版";

	/**
	 * setup() runs create, start, resume and the later lifecycle steps before returning, so the
	 * views are inflated and any loading begun in those callbacks has started.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Asserts that the component class name equals the screen's full name, so a different activity
	 * fails here. The intent is returned so callers can read its extras or start that screen with
	 * it.
	 */
	private static Intent opened(Activity from, Class<?> screen) {
		Intent next = Ui.nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * The id must name a TextView inside v; otherwise the cast or the lookup fails.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The app's own row of a newest-list answer (Index02), as its screens pass it on. */
	private static Bean newest(String periodId) {
		// Page 1 with size 1000 is requested, so a period is found only if it is among the first
		// 1000 newest rows.
		JSONArray all = Ui.data("Index02_GetNewList", "page_index", "1", "page_size", "1000");
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getString("id").equals(periodId)) {
				// The single row is wrapped in a code-200 envelope with a one-element data array
				// and parsed with API.parseJson. Every Bean field is therefore filled the way
				// parseJson maps it, not set by hand.
				return API.parseJson("{\"code\":\"200\",\"data\":[" + all.getJSONObject(i) + "]}", Bean.class).get(0);
			}
		}
		// An id absent from the list fails the test, with the id as the message.
		throw new AssertionError(periodId);
	}

	/**
	 * The Bean carries only an id. Tests that use it then read everything else from the screen
	 * once it has loaded.
	 */
	private static Bean period(String id) {
		Bean b = new Bean();
		b.id = id;
		return b;
	}

	/**
	 * Type 1 is what the home's hot grid sends and type 2 what its newest slots send, as the first
	 * test asserts; the Bean goes in as a Serializable extra.
	 */
	private static Intent detail(int type, Bean bean) {
		return new Intent(RuntimeEnvironment.getApplication(), PrizeActvity.class).putExtra("type", type).putExtra("Bean", bean);
	}

	/** The shown row of a list that shows the text. */
	private static View row(final ViewGroup list, final String text) {
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand the view back.
		final View[] found = new View[1];
		// The lambda scans every shown child and returns true once a match is stored. With several
		// matches, the last child scanned wins, because found[0] is overwritten.
		Ui.until(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Ui.texts(list.getChildAt(i)).contains(text)) {
					found[0] = list.getChildAt(i);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Milliseconds of a countdown shown as minutes:seconds:hundredths. */
	private static long ms(String shown) {
		String[] p = shown.split(":");
		// The fields are minutes, seconds and hundredths. For example, "12:34:56" gives
		// (12*60+34)*1000 + 56*10 = 754560. The text must have at least three colon-separated
		// parts, or indexing p[2] throws.
		return (Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 1000 + Long.parseLong(p[2]) * 10;
	}

	/** How many pictures a comment row's grid shows once laid out. */
	private static int pictures(View row) {
		ViewGroup grid = row.findViewById(R.id.gv_botem);
		// The grid is measured at an exact 1080 px width with unbounded height and then laid out.
		// Its child count then reflects the data bound last.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		grid.layout(0, 0, 1080, grid.getMeasuredHeight());
		return grid.getChildCount();
	}

	private static void tap(AbsListView list, View row) {
		// performItemClick calls the list's item-click listener with the row's adapter position,
		// as a tap would. The id is 0 because no listener here reads it.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private static View bannerPage(ViewPager banner, int i) {
		// The jump is made without animation, so the page is in place right after the short pass.
		banner.setCurrentItem(i, false);
		Ui.pass(10);
		// The page is found by its left edge, i page widths from 0, because a ViewPager's child
		// order need not follow page order.
		for (int c = 0; c < banner.getChildCount(); c++) {
			if (banner.getChildAt(c).getLeft() == i * banner.getWidth()) {
				return banner.getChildAt(c);
			}
		}
		throw new AssertionError("no page " + i);
	}

	@Test
	public void homeShowsNewestAndHotListsPagesThemAndOpensTheirGoods() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ViewGroup hot = main.findViewById(R.id.gv_botem);
		ViewGroup grid = main.findViewById(R.id.gv_cengcer);
		// The home is ready when the hot grid shows one page of 8 and the lower newest grid shows
		// 3.
		Ui.until(() -> hot.getChildCount() == 8 && grid.getChildCount() == 3);

		JSONArray newest = Ui.data("Index02_GetNewList", "page_index", "1", "page_size", "5");
		// The first newest slot must show the seeded pending period. Row 1 fills the second slot,
		// and row 2 is the lower grid's first item.
		assertEquals(PENDING, Ui.text(main, R.id.tv_goods1));
		assertEquals(newest.getJSONObject(1).getString("title"), Ui.text(main, R.id.tv_goods2));
		assertEquals(newest.getJSONObject(2).getString("title"), Ui.texts(grid.getChildAt(0)).get(0));
		JSONObject first = Ui.data("Index03_GetHotList", "page_index", "1", "page_size", "8").getJSONObject(0);
		assertEquals(first.getString("title"), Ui.texts(hot.getChildAt(0)).get(0));
		ProgressBar bar = hot.getChildAt(0).findViewById(R.id.pb_progressbars);
		// The bar's maximum is total_times and its progress is the count sold. For example, 60
		// total with 15 remaining gives progress 45.
		assertEquals(first.getIntValue("total_times"), bar.getMax());
		assertEquals(first.getIntValue("total_times") - first.getIntValue("remain_times"), bar.getProgress());

		PullToRefreshBase<?> scroll = main.findViewById(R.id.ss_cre);
		// A pull-up appends hot page 2 to the 8 shown. The next assert makes sure page 2 was not
		// empty, since an empty page would leave the count unchanged.
		Ui.pull(scroll, true);
		assertEquals(8 + Ui.data("Index03_GetHotList", "page_index", "2", "page_size", "8").size(), hot.getChildCount());
		assertTrue(hot.getChildCount() > 8);
		// A pull-down reloads from page 1, so the hot grid drops back to 8 and the newest grid's
		// adapter to 3.
		Ui.pull(scroll, false);
		Ui.until(() -> hot.getChildCount() == 8 && ((AbsListView) grid).getAdapter().getCount() == 3);

		// A hot item opens the detail with type 1 and its period id. The first newest slot uses
		// type 2 with the whole Bean.
		tap((AbsListView) hot, hot.getChildAt(0));
		Intent goods = opened(main, PrizeActvity.class);
		assertEquals(1, goods.getIntExtra("type", 0));
		assertEquals(first.getString("id"), ((Bean) goods.getSerializableExtra("Bean")).id);
		main.findViewById(R.id.goods1).performClick();
		goods = opened(main, PrizeActvity.class);
		assertEquals(2, goods.getIntExtra("type", 0));
		assertEquals(PENDING, ((Bean) goods.getSerializableExtra("Bean")).title);
		tap((AbsListView) grid, grid.getChildAt(0));
		assertEquals(newest.getJSONObject(2).getString("id"), ((Bean) opened(main, PrizeActvity.class).getSerializableExtra("Bean")).id);

		// The page's view made again, after a pull-up, shows the banner and the first hot page afresh.
		Ui.pull(scroll, true);
		// commitNow runs each transaction at once, so the fragment's view is rebuilt before
		// gv_botem is looked up again. The earlier `hot` reference belongs to the view that was
		// destroyed.
		main.getSupportFragmentManager().beginTransaction().detach(main.fragmentFirst).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(main.fragmentFirst).commitNow();
		ViewGroup hotAgain = main.findViewById(R.id.gv_botem);
		// 8 hot items, not 8 plus page 2, shows the paging restarted. 4 banner dots show the
		// banner was filled again.
		Ui.until(() -> hotAgain.getChildCount() == 8 && ((ViewGroup) main.findViewById(R.id.ll_banner_point)).getChildCount() == 4);
	}

	@Test
	public void bannerTapsOpenWhatTheirTypeSays() {
		MainActivity main = start(MainActivity.class, null);
		ViewPager banner = main.findViewById(R.id.vp_banner);
		// The dot row reaches 4 once the four ads have loaded and the banner pages exist.
		Ui.until(() -> ((ViewGroup) main.findViewById(R.id.ll_banner_point)).getChildCount() == 4);
		JSONArray ads = Ui.data("Index01_GetIndexAdr");

		// Ad 0 opens its ad_data_url in an ACTION_VIEW intent. That intent has no component, so it
		// is read from the shadow directly, not through opened().
		bannerPage(banner, 0).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ads.getJSONObject(0).getString("ad_data_url"), browser.getDataString());

		bannerPage(banner, 1).performClick();
		// Ad 1 opens the detail of the period named by its ad_data_id.
		assertEquals(ads.getJSONObject(1).getString("ad_data_id"), ((Bean) opened(main, PrizeActvity.class).getSerializableExtra("Bean")).id);

		bannerPage(banner, 2).performClick();
		Ui.pass(100);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Ad 2 switches the home to FragmentThird: afterwards that fragment is shown and every
			// other one is hidden.
			assertEquals(f instanceof FragmentThird, !f.isHidden());
		}

		// Ad 3 needs a login. The same tap first leads to Login, and after Ui.login("1") it leads
		// to HelpActivity.
		bannerPage(banner, 3).performClick();
		opened(main, Login.class);
		Ui.login("1");
		bannerPage(banner, 3).performClick();
		opened(main, HelpActivity.class);
	}

	@Test
	public void helpCentreFromHomeNeedsLogin() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ll_choujiang).performClick();
		opened(main, Login.class);
		Ui.login("1");
		main.findViewById(R.id.ll_choujiang).performClick();

		// The help screen is started with the very intent the home tap produced, so its extras are
		// the real ones.
		HelpActivity help = start(HelpActivity.class, opened(main, HelpActivity.class));
		assertEquals("帮助中心", Ui.text(help, R.id.tv_title_bar_title));
		String contents = Ui.data("Common13_GetHelpCenter").getJSONObject(0).getString("contents");
		WebView page = help.findViewById(R.id.wb);
		Ui.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		// Only the end of the loaded data must match, so any markup the page puts before the
		// contents is allowed.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.endsWith(contents));
	}

	@Test
	public void newestListCountsDownBeforeTheDrawAndNamesTheWinnerAfter() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ll_newopen).performClick();
		NewOpen list = start(NewOpen.class, opened(main, NewOpen.class));
		// The pull-to-refresh wrapper holds the real AbsListView, and rows are read from that
		// inner view.
		AbsListView grid = ((PullToRefreshBase<AbsListView>) list.findViewById(R.id.gv_botem)).getRefreshableView();

		View pending = row(grid, PENDING);
		assertEquals(View.VISIBLE, pending.findViewById(R.id.ll_time).getVisibility());
		String countdown = text(pending, R.id.timer_text_view);
		assertTrue(countdown.matches("\\d+:\\d\\d:\\d\\d"));
		// After a second of run time the row is looked up again and its text must differ, which
		// shows the countdown is running.
		Ui.pass(1000);
		pending = row(grid, PENDING);
		String later = text(pending, R.id.timer_text_view);
		assertNotEquals(countdown, later);
		// Binding a fresh view for the same position must not restart the countdown. The new
		// view's time may not exceed the one shown just before.
		View again = grid.getAdapter().getView(grid.getPositionForView(pending), null, grid);
		Ui.pass(10);
		assertTrue(ms(text(again, R.id.timer_text_view)) <= ms(later));
		tap(grid, pending);
		assertEquals(PENDING, ((Bean) opened(list, PrizeActvity.class).getSerializableExtra("Bean")).title);

		// In a page of 6 newest rows, the first whose winner object has a nick_name is taken as a
		// drawn period.
		JSONArray page = Ui.data("Index02_GetNewList", "page_index", "1", "page_size", "6");
		for (int i = 0; i < page.size(); i++) {
			JSONObject winner = page.getJSONObject(i).getJSONArray("winner").getJSONObject(0);
			if (winner.containsKey("nick_name")) {
				// Binding the drawn row into the pending row's view must stop that view's
				// countdown: its text is unchanged a second later.
				grid.getAdapter().getView(i, pending, grid);
				String stopped = text(pending, R.id.timer_text_view);
				Ui.pass(1000);
				assertEquals(stopped, text(pending, R.id.timer_text_view));
				// setSelection scrolls the drawn row into view. Its child index is then its
				// position minus the first visible position.
				grid.setSelection(i);
				Ui.pass(10);
				View drawn = grid.getChildAt(i - grid.getFirstVisiblePosition());
				assertEquals(page.getJSONObject(i).getString("title"), text(drawn, R.id.tv_title));
				assertEquals(View.VISIBLE, drawn.findViewById(R.id.ll_complete_message).getVisibility());
				assertEquals("获奖者：" + winner.getString("nick_name"), text(drawn, R.id.tv_winner_name));
				assertEquals("揭晓时间：" + winner.getString("open_times"), text(drawn, R.id.tv_open_time));
				return;
			}
		}
		throw new AssertionError("no drawn period on the first page");
	}

	@Test
	public void detailCountsDownBeforeTheDrawAndShowsTheWinnerAfter() {
		// Period 124 is the PENDING one. While it awaits the draw, its detail shows a countdown
		// and hides ll_luck and ll_botem.
		PrizeActvity pending = start(PrizeActvity.class, detail(2, newest("124")));
		Ui.until(() -> Ui.text(pending, R.id.dao_time_text).matches("\\d+:\\d\\d:\\d\\d"));
		assertEquals(PENDING, Ui.text(pending, R.id.tv_title));
		assertEquals(View.GONE, pending.findViewById(R.id.ll_luck).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.ll_botem).getVisibility());
		Ui.pass(1000);
		assertTrue(Ui.text(pending, R.id.dao_time_text).matches("\\d+:\\d\\d:\\d\\d"));

		// Period 103 is drawn. The winner block replaces the countdown, and the number and open
		// time are compared with the row's first winner.
		Bean row = newest("103");
		PrizeActvity drawn = start(PrizeActvity.class, detail(2, row));
		Ui.until(() -> Ui.text(drawn, R.id.winer).length() > 0);
		assertEquals(View.VISIBLE, drawn.findViewById(R.id.ll_luck).getVisibility());
		assertEquals(View.GONE, drawn.findViewById(R.id.dao_time).getVisibility());
		assertEquals("追梦人", Ui.text(drawn, R.id.winer));
		assertEquals("折扣券号码：" + row.winner.get(0).win_number, Ui.text(drawn, R.id.text_number));
		assertEquals(row.winner.get(0).open_times, Ui.text(drawn, R.id.open_time));
		assertEquals("第3期", Ui.text(drawn, R.id.text_goods_time));

		// a row listed while its period awaits the draw, opened after the draw: the number is the drawn one
		System.setProperty("backend.draw_ms", "2000");
		try {
			// User 4 buys 18 of period 123. The test then waits until the goods info for 123
			// reports a win_number.
			Ui.call("Index12_BuyNow", "user_id", "4", "period_id", "123", "nums", "18", "payment", "1");
		} finally {
			System.clearProperty("backend.draw_ms");
		}
		Bean listed = newest("123");
		// The row was read before the draw, so its winner has no win_number yet.
		assertNull(listed.winner.get(0).win_number);
		JSONObject[] winner = new JSONObject[1];
		// The assignment inside the lambda keeps the latest winner object for the comparison at
		// the end.
		Ui.until(() -> (winner[0] = Ui.data("Index07_GetGoodsInfo", "period_id", "123").getJSONObject(0).getJSONArray("winner").getJSONObject(0)).containsKey("win_number"));
		PrizeActvity late = start(PrizeActvity.class, detail(2, listed));
		Ui.until(() -> Ui.text(late, R.id.winer).length() > 0);
		// The text must carry the number from the goods info, although the row passed in held
		// null.
		assertEquals("折扣券号码：" + winner[0].getString("win_number"), Ui.text(late, R.id.text_number));
	}

	@Test
	public void goodsInProgressShowsProgressBuyRecordsAndCartBadge() {
		Ui.login("1");
		// The user is logged in first because the test ends by checking the cart badge against
		// user 1's cart list.
		PrizeActvity goods = start(PrizeActvity.class, detail(1, period("105")));
		JSONObject info = Ui.data("Index07_GetGoodsInfo", "period_id", "105").getJSONObject(0);
		Ui.until(() -> Ui.text(goods, R.id.text_on).length() > 0);
		assertEquals(info.getString("title"), Ui.text(goods, R.id.text_on));
		assertEquals("第5期", Ui.text(goods, R.id.text_goods_time1));
		// Period 105 needs 60 in total, so the progress is 60 minus remain_times.
		assertEquals("总需：60折扣值", Ui.text(goods, R.id.text_need));
		ProgressBar bar = goods.findViewById(R.id.pb_progressbar1);
		assertEquals(60 - info.getIntValue("remain_times"), bar.getProgress());
		assertEquals(View.GONE, goods.findViewById(R.id.ll_pepaolno).getVisibility());

		// The preview holds page 1 of size 3 of the buy records. Each preview row shows the user
		// name as its first text and the amount plus the unit as its third.
		JSONArray buys = Ui.data("Index25_GetBuyRecord", "period_id", "105", "page_index", "1", "page_size", "3");
		ViewGroup preview = goods.findViewById(R.id.ll_number);
		Ui.until(() -> preview.getChildCount() == buys.size());
		assertEquals(buys.getJSONObject(0).getString("user_name"), Ui.texts(preview.getChildAt(0)).get(0));
		assertEquals(buys.getJSONObject(0).getString("buy_amount") + "愿望币", Ui.texts(preview.getChildAt(0)).get(2));

		String count = Ui.data("SC01_GetUserCartList", "user_id", "1").getJSONObject(0).getString("count");
		// The badge is looked for among all texts under imageView2's parent, so it passes
		// whichever child shows the count.
		ViewGroup cart = (ViewGroup) goods.findViewById(R.id.imageView2).getParent();
		Ui.until(() -> Ui.texts(cart).contains(count));
	}

	@Test
	public void allBuyRecordsOfAPeriod() {
		PrizeActvity goods = start(PrizeActvity.class, detail(1, period("102")));
		ViewGroup preview = goods.findViewById(R.id.ll_number);
		// The test waits for both the 3 preview rows and the title before tapping ll_cheke.
		Ui.until(() -> preview.getChildCount() == 3 && Ui.text(goods, R.id.text_on).length() > 0);
		goods.findViewById(R.id.ll_cheke).performClick();
		Joinnumber all = start(Joinnumber.class, opened(goods, Joinnumber.class));

		// Page 1 of size 40 is requested. Each record must be shown with its city and amount, and
		// the list must have exactly 3 rows.
		JSONArray buys = Ui.data("Index25_GetBuyRecord", "period_id", "102", "page_index", "1", "page_size", "40");
		ListView list = ((PullToRefreshBase<ListView>) all.findViewById(R.id.prizeJoinPeople)).getRefreshableView();
		for (int i = 0; i < buys.size(); i++) {
			JSONObject b = buys.getJSONObject(i);
			View shown = row(list, b.getString("user_name"));
			assertEquals(b.getString("city_name"), text(shown, R.id.tv2));
			assertEquals(b.getString("buy_amount") + "愿望币", text(shown, R.id.tv3));
		}
		assertEquals(3, Ui.rows(list));
	}

	@Test
	public void commentsShowTheirPicturesFullScreen() {
		PrizeActvity goods = start(PrizeActvity.class, detail(1, period("114")));
		Ui.until(() -> Ui.text(goods, R.id.text_on).length() > 0);
		goods.findViewById(R.id.me_in).performClick();
		Pinglunlist comments = start(Pinglunlist.class, opened(goods, Pinglunlist.class));

		ListView list = ((PullToRefreshBase<ListView>) comments.findViewById(R.id.prizeJoinPeople)).getRefreshableView();
		// This seeded comment is listed among period 114's comments, though it was written for
		// period 113, as tv_qishu shows.
		View comment = row(list, "清扫效果不错，推荐");
		assertEquals("阿福", text(comment, R.id.tv_talk_name));
		assertEquals("商品期数：113", text(comment, R.id.tv_qishu));
		ViewGroup pictures = comment.findViewById(R.id.gv_botem);
		Ui.until(() -> pictures.getChildCount() == 3);
		// The tap on the second picture starts the full-screen viewer. Its intent is checked only
		// after the adapter checks below.
		pictures.getChildAt(1).findViewById(R.id.pic).performClick();
		Bean plain = new Bean();
		plain.imgList = new ArrayList<String>();
		// A Bean with an empty image list, bound into the view that showed three pictures, must
		// leave the grid with none.
		assertEquals(0, pictures(new PinglunAdapter2(comments, Arrays.asList(plain)).getView(0, comment, list)));
		Bean pics = new Bean();
		pics.imgList = Arrays.asList("/upload/evaluate/4.jpg");
		PinglunAdapter older = new PinglunAdapter(comments, Arrays.asList(pics, plain));
		View reused = older.getView(0, null, list);
		assertEquals(1, pictures(reused));
		// The same holds for PinglunAdapter: a view reused from a one-picture row shows 0 once
		// bound to a row without pictures.
		assertEquals(0, pictures(older.getView(1, reused, list)));

		Intent big = opened(comments, ShowBigImageListActivity.class);
		// Page 1 is the zero-based index of the tapped picture, shown to the user as 2/3.
		assertEquals(1, big.getIntExtra("page", -1));
		// The image list holds full URLs built from the relative upload paths.
		assertEquals("http://www.mall.example/upload/evaluate/5.jpg", JSONArray.parseArray(big.getStringExtra("ImageList")).getString(1));
		assertEquals("2/3", Ui.texts(start(ShowBigImageListActivity.class, big).getWindow().getDecorView()).get(0));
	}

	@Test
	public void pastPeriodsNameTheirWinners() {
		PrizeActvity goods = start(PrizeActvity.class, detail(1, period("114")));
		Ui.until(() -> Ui.text(goods, R.id.text_on).length() > 0);
		goods.findViewById(R.id.wang_qi).performClick();
		WangQi past = start(WangQi.class, opened(goods, WangQi.class));

		PullToRefreshBase<ListView> refresh = past.findViewById(R.id.ll_listviews);
		ListView list = refresh.getRefreshableView();
		// Each seeded past period of these goods is paired with its winner's name.
		String[][] seeded = {{"111", "小愿"}, {"112", "小愿"}, {"113", "阿福"}};
		for (String[] p : seeded) {
			assertEquals(p[1], text(row(list, "商品期数：" + p[0]), R.id.winer));
		}
		// A pull-down while Index09_GetPastGoods fails must leave the list usable. The next
		// pull-down reloads it, and period 113 is shown again.
		Ui.offline("Index09_GetPastGoods", () -> Ui.pull(refresh, false));
		Ui.pull(refresh, false);
		row(list, "商品期数：113");
	}

	@Test
	public void nextPeriodOpensUnlessItIsTheLastAndShowsItsGraphicDetails() {
		// The next period after drawn period 113 is 114, period 4 of the same goods.
		PrizeActvity drawn = start(PrizeActvity.class, detail(2, newest("113")));
		Ui.until(() -> Ui.text(drawn, R.id.winer).length() > 0);
		drawn.findViewById(R.id.going).performClick();
		Intent nextIntent = opened(drawn, PrizeActvity2.class);
		PrizeActvity2 next = start(PrizeActvity2.class, nextIntent);
		Ui.until(() -> Ui.text(next, R.id.text_goods_time1).length() > 0);
		assertEquals("第4期", Ui.text(next, R.id.text_goods_time1));
		assertEquals("扫地机器人 智能规划", Ui.text(next, R.id.text_on));

		next.findViewById(R.id.googs_news).performClick();
		Intent graphic = opened(next, Goods_new_Activity.class);
		// The graphic-details screen receives the period id as a String extra named ID.
		assertEquals("114", graphic.getStringExtra("ID"));
		WebView page = start(Goods_new_Activity.class, graphic).findViewById(R.id.wb);
		Ui.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>扫地机器人 智能规划</p>"));

		// Period 124 has no next period, so the tap only shows a toast and starts nothing.
		PrizeActvity last = start(PrizeActvity.class, detail(2, newest("124")));
		Ui.until(() -> Ui.text(last, R.id.tv_title).length() > 0);
		last.findViewById(R.id.going).performClick();
		Ui.toast("已到最后一期");
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	@Test
	public void myNumbersOfAPeriodNeedLogin() {
		PrizeActvity goods = start(PrizeActvity.class, detail(1, period("102")));
		// Before login, the tap on text_cha leads to Login; after it, the same tap opens the
		// numbers screen.
		goods.findViewById(R.id.text_cha).performClick();
		opened(goods, Login.class);
		Ui.login("1");
		goods.findViewById(R.id.text_cha).performClick();
		RecordNumActivity mine = start(RecordNumActivity.class, opened(goods, RecordNumActivity.class));

		ViewGroup numbers = mine.findViewById(R.id.myListview);
		// User 1 holds 10 numbers in period 102, the first being 10000001. The winner fields below
		// come from the goods info.
		Ui.until(() -> numbers.getChildCount() == 10);
		assertEquals("10000001", Ui.texts(numbers.getChildAt(0)).get(0));
		assertEquals("折扣之星：幸运星", Ui.text(mine, R.id.tv_winner_name));
		JSONObject winner = Ui.data("Index07_GetGoodsInfo", "period_id", "102").getJSONObject(0).getJSONArray("winner").getJSONObject(0);
		assertEquals("折扣凭证：" + winner.getString("win_number"), Ui.text(mine, R.id.tv_lucky_number));
	}

	@Test
	public void categoriesListTheFirstSelectedAndTheirGoods() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.ll_fenlei).performClick();
		FenleiActvity shop = start(FenleiActvity.class, opened(main, FenleiActvity.class));

		ListView categories = shop.findViewById(R.id.ll_list);
		PullToRefreshBase<ListView> goodsView = shop.findViewById(R.id.ll_list1);
		ListView goods = goodsView.getRefreshableView();
		Ui.until(() -> categories.getChildCount() == 4);
		// The selected category is drawn in the theme color. At start the first category is
		// selected and its goods are listed.
		int theme = shop.getResources().getColor(R.color.themeColor);
		assertEquals(theme, ((TextView) row(categories, "手机数码")).getCurrentTextColor());
		row(goods, "智能手机 128G 星空黑");

		tap(categories, row(categories, "家用电器"));
		// After the tap, the tapped category must take the theme color and the first one must lose
		// it.
		Ui.until(() -> ((TextView) row(categories, "家用电器")).getCurrentTextColor() == theme
				&& ((TextView) row(categories, "手机数码")).getCurrentTextColor() != theme);
		View robot = row(goods, "扫地机器人 智能规划");
		// The list must match page 1 of size 15 of category 2, and a pull-up must add exactly page
		// 2.
		JSONArray home = Ui.data("Index05_GetCategoryList", "category_id", "2", "page_index", "1", "page_size", "15");
		int shown = Ui.rows(goods);
		assertEquals(home.size(), shown);
		Ui.pull(goodsView, true);
		assertEquals(shown + Ui.data("Index05_GetCategoryList", "category_id", "2", "page_index", "2", "page_size", "15").size(),
				Ui.rows(goods));

		// robot was found before the pull-up; tapping it still opens its own goods, because tap()
		// asks the list for its current position.
		tap(goods, robot);
		assertEquals("扫地机器人 智能规划", ((Bean) opened(shop, PrizeActvity.class).getSerializableExtra("Bean")).title);
	}

	@Test
	public void searchKeepsItsHistoryAndAsksForAKeyword() {
		SearchActivity search = start(SearchActivity.class, null);
		// Searching with no text must show a toast and no results.
		search.findViewById(R.id.mesage).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.et_search)).setText("手机");
		search.findViewById(R.id.mesage).performClick();
		ListView results = ((PullToRefreshBase<ListView>) search.findViewById(R.id.ll_serch)).getRefreshableView();
		View phone = row(results, "智能手机 128G 星空黑");
		// While results are listed, the history panel is gone.
		assertEquals(View.GONE, search.findViewById(R.id.ll_searchhistory).getVisibility());
		tap(results, phone);
		assertEquals("智能手机 128G 星空黑", ((Bean) opened(search, PrizeActvity.class).getSerializableExtra("Bean")).title);

		// A new SearchActivity lists the earlier keyword, and tapping it runs that search again.
		SearchActivity again = start(SearchActivity.class, null);
		ListView history = again.findViewById(R.id.lv_msglist);
		tap(history, row(history, "手机"));
		PullToRefreshBase<ListView> found = again.findViewById(R.id.ll_serch);
		ListView list = found.getRefreshableView();
		row(list, "智能手机 128G 星空黑");

		// a failed pull-up ends; a new keyword, typed or from the history, starts over at its first page
		Ui.offline("Index06_SearchList", () -> Ui.pull(found, true));
		// After the failed pull-up, a normal one must succeed again.
		Ui.pull(found, true);
		((EditText) again.findViewById(R.id.et_search)).setText("耳机");
		again.findViewById(R.id.mesage).performClick();
		row(list, "无线蓝牙耳机 降噪版");
		// The tap on the search field comes first so that the history row can be tapped again.
		again.findViewById(R.id.et_search).performClick();
		tap(history, row(history, "手机"));
		row(list, "智能手机 128G 星空黑");
		// Only the phone row shows, so the list restarted at page 1 and did not append to the
		// earphone results.
		assertEquals(1, Ui.rows(list));

		again.findViewById(R.id.tv_clearsearchhistory).performClick();
		assertEquals("清空历史记录完成", ShadowToast.getTextOfLatestToast());
		// Clearing drops the history adapter, and a fresh screen lists no history.
		assertNull(history.getAdapter());
		assertEquals(0, ((ListView) start(SearchActivity.class, null).findViewById(R.id.lv_msglist)).getChildCount());
	}

	@Test
	public void cityComesFromTheLocationFixOrIsZhengzhou() {
		// Without a location fix, the city saved in the SpUtils_TaoHuo preferences is 郑州市.
		start(StartActivity.class, null);
		Ui.pass(100);
		assertEquals("郑州市", RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils_TaoHuo", 0).getString("CITY_NAME", null));

		// The property is set only while StartActivity runs. The home title must then show that
		// city.
		System.setProperty("location.city", "北京市");
		try {
			start(StartActivity.class, null);
			Ui.pass(100);
		} finally {
			System.clearProperty("location.city");
		}
		assertEquals("北京市", Ui.text(start(MainActivity.class, null), R.id.textView1));
	}

	@Test
	public void choosingACityUpdatesHomeAndTheServer() {
		// A fresh user, so the city_name check below concerns only this test's change.
		String user = Ui.newUser();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.textView1).performClick();
		Intent choose = opened(main, LocationCityActivity.class);
		LocationCityActivity cities = start(LocationCityActivity.class, choose);

		ListView list = cities.findViewById(R.id.lv_citys);
		assertEquals("A", text(list.getChildAt(0), R.id.catalog));
		View side = cities.findViewById(R.id.sidebar_citys);
		// The touch lands at 25.5/27 of the sidebar's height, the middle of slot 25 of 27 equal
		// slots. The list must then jump so that section Z is at the top.
		side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, side.getHeight() * 25.5f / 27, 0));
		Ui.pass(100);
		assertEquals("Z", text(list.getChildAt(0), R.id.catalog));

		((EditText) cities.findViewById(R.id.et_location_city)).setText("洛阳");
		cities.findViewById(R.id.textView1).performClick();
		Ui.pass(100);
		assertEquals(1, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.tv_city_name).performClick();
		assertTrue(cities.isFinishing());

		// Robolectric does not deliver the finished chooser's result by itself, so it is passed
		// back to the home here.
		shadowOf(main).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("洛阳市", Ui.text(main, R.id.textView1));
		// The home title and then this user's city_name must both become 洛阳市. A new chooser shows
		// the same city after its prefix.
		Ui.until(() -> "洛阳市".equals(Ui.user(user).getString("city_name")));
		assertEquals("洛阳市", Ui.text(start(LocationCityActivity.class, null), R.id.tv_nowcity).replace("当前城市：", "").trim());
	}
}
