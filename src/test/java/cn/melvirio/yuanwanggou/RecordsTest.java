/*
 * Tests the record screens reached from the "me" tab: participation, wins, delivery, reviews,
 * wishes and draws. Most of these screens hold three pages in a view pager. tab taps a radio
 * button and finds that page's list by its fragment tag, and row and find look for a row by its
 * text, building rows through the adapter. Tests log in as seeded users 1, 2, 4 and 5 and, after
 * each action, check the backend through Ui.data and has. Some actions move seed rows on for later
 * tests, as the class comment lists; apart runs one review submission against a separate backend
 * so that the seed stays as it is.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import cn.melvirio.yuanwanggou.actvity.Choujianglist;
import cn.melvirio.yuanwanggou.actvity.Fanpan;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity2;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity3;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity4;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity5;
import cn.melvirio.yuanwanggou.actvity.LogisticsDetailActivity;
import cn.melvirio.yuanwanggou.actvity.OrderDetailActivity2;
import cn.melvirio.yuanwanggou.actvity.ReceiveMessageActivity;
import cn.melvirio.yuanwanggou.actvity.RecordNumActivity;
import cn.melvirio.yuanwanggou.actvity.Share_dan;
import cn.melvirio.yuanwanggou.actvity.UserPingjia;
import cn.melvirio.yuanwanggou.bean.Bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.valuesfeng.picker.ShowBigImageListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My records from the "me" tab. Seed rows moved on here: user 1's points-goods delivery "保温杯
 * 500ml" (confirmed), user 2's win of period 118 (address submitted), user 4's win of period 107
 * (reviewed).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/** Starts the screen as the "me" tab does (see theMeTabOpensEachRecordScreen). */
	private static <T extends Activity> T start(Class<T> screen) {
		// The intent names the screen as its component, so open's check always holds here.
		return open(new Intent(RuntimeEnvironment.getApplication(), screen), screen);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		// Makes sure the tap started the screen the caller expects before that screen is built.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the tab and returns the list of its page. */
	private static ListView tab(FragmentActivity a, int radio, int page) {
		// Tab pages: rb_record_all is page 0, rb_record_ing is page 1 and rb_record_completed is
		// page 2.
		a.findViewById(radio).performClick();
		Ui.pass(100);
		// FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" +
		// position, e.g. page 2 of vp_join_record; the list is then taken from inside that page's
		// PullToRefreshListView.
		return ((PullToRefreshListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_join_record + ":" + page).getView()
				.findViewById(R.id.listview)).getRefreshableView();
	}

	/** Waits for the list's row that shows the text, made as the list makes it. */
	private static View row(ListView list, String text) {
		// A one-element array lets the lambda keep the row it found, since a lambda cannot assign
		// a local variable.
		View[] found = new View[1];
		// Each wait step searches again, so the row is returned as soon as the list has loaded it.
		Ui.until(() -> (found[0] = find(list, text)) != null);
		return found[0];
	}

	private static View find(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		// Only data rows are searched, from the first position after the headers up to the
		// footers, e.g. 1 header, 3 rows and 1 footer give positions 1 to 3. A list without an
		// adapter yet gives null.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// A fresh row is built with no view to reuse, so it shows the adapter's current data
			// and its buttons can be clicked even though it is not on screen.
			View v = adapter.getView(i, null, list);
			if (Ui.texts(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	private static boolean shown(View row, int id) {
		// True when at least one text is found under the view with that id, which is how these
		// tests tell that a section is filled.
		return Ui.texts(row.findViewById(id)).size() > 0;
	}

	private static boolean has(JSONArray rows, String key, String value) {
		// value must not be null; rows that lack the key simply don't match.
		for (int i = 0; i < rows.size(); i++) {
			if (value.equals(rows.getJSONObject(i).getString(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theMeTabOpensEachRecordScreen() {
		Ui.login("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab5).performClick();
		Ui.pass(100);
		// rows and screens are parallel: tapping rows[i] must start screens[i].
		int[] rows = {R.id.rl_indiana_record, R.id.rl_winning_record, R.id.rl_receive_addredd, R.id.rl_logistics_distribution, R.id.rl_query, R.id.rl_my_show};
		Class<?>[] screens = {JoinRecordActivity.class, JoinRecordActivity2.class, JoinRecordActivity3.class, UserPingjia.class, JoinRecordActivity4.class, Choujianglist.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), Ui.nextStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void participationRecordsShowTheirThreeTabsAndMyNumbers() {
		Ui.login("1");
		JoinRecordActivity a = start(JoinRecordActivity.class);
		ListView all = tab(a, R.id.rb_record_all, 0);
		row(all, "商品期数：105");
		row(all, "商品期数：101");
		row(tab(a, R.id.rb_record_completed, 2), "商品期数：101");
		ListView ing = tab(a, R.id.rb_record_ing, 1);
		View open = row(ing, "商品期数：105");
		// Period 101 is finished, so the ongoing tab leaves it out.
		assertEquals(null, find(ing, "商品期数：101"));

		open.findViewById(R.id.tv_winning_unreceived_getorder).performClick();
		Intent look = Ui.nextStarted(a);
		// My numbers for the period are opened with its period_id; the grid holds 5 numbers, the
		// first being 10000031.
		assertEquals("105", look.getStringExtra("period_id"));
		RecordNumActivity numbers = open(look, RecordNumActivity.class);
		GridView grid = numbers.findViewById(R.id.myListview);
		Ui.until(() -> grid.getAdapter().getCount() == 5);
		assertEquals("[10000031]", Ui.texts(grid.getAdapter().getView(0, null, grid)).toString());
	}

	@Test
	public void aPeriodIWonOffersTheAddressOneSomeoneElseWonTheFlipCardAndAnOpenOneItsProgress() {
		Ui.login("1");
		JoinRecordActivity a = start(JoinRecordActivity.class);
		ListView done = tab(a, R.id.rb_record_completed, 2);

		View mine = row(done, "商品期数：101");
		// A period user 1 won has no winner section but does have an address button, which passes
		// the period's Bean.
		assertFalse(shown(mine, R.id.rl_winner_message));
		mine.findViewById(R.id.tv_write_address).performClick();
		Intent address = Ui.nextStarted(a);
		assertEquals(ReceiveMessageActivity.class.getName(), address.getComponent().getClassName());
		assertEquals("101", ((Bean) address.getSerializableExtra("Bean")).period_id);

		View lost = row(done, "商品期数：102");
		// A period someone else won has no address section; it shows the winner's name and a
		// flip-card button that passes the Bean's turn_id.
		assertFalse(shown(lost, R.id.rl_write_receive_address));
		assertTrue(Ui.texts(lost).contains("获奖者：幸运星"));
		lost.findViewById(R.id.tv_zhuanyun).performClick();
		Intent flip = Ui.nextStarted(a);
		assertEquals(Fanpan.class.getName(), flip.getComponent().getClassName());
		assertEquals("41", ((Bean) flip.getSerializableExtra("Bean")).turn_id);

		View open = row(tab(a, R.id.rb_record_ing, 1), "商品期数：105");
		assertTrue(Ui.texts(open).contains("本期总需：60折扣值"));
	}

	@Test
	public void winRecordsOfferTheAddressUntilItIsGiven() {
		Ui.login("1");
		JoinRecordActivity2 a = start(JoinRecordActivity2.class);
		// Period 101 still needs an address, so its row offers the button along with the win's
		// Bean.
		View toFill = row(tab(a, R.id.rb_record_all, 0), "商品期数：101");
		toFill.findViewById(R.id.tv_write_address).performClick();
		Bean won = (Bean) Ui.nextStarted(a).getSerializableExtra("Bean");
		assertEquals("101", won.period_id);

		// Period 106 already has its address, so that section is empty and the row opens the win
		// by its period_id instead.
		View given = row(tab(a, R.id.rb_record_ing, 1), "商品期数：106");
		assertFalse(shown(given, R.id.rl_write_receive_address));
		given.findViewById(R.id.tv_winnings).performClick();
		assertEquals("106", Ui.nextStarted(a).getStringExtra("period_id"));
	}

	@Test
	public void submittingTheDefaultAddressSendsThePrizeToDelivery() {
		Ui.login("2");
		JoinRecordActivity2 wins = start(JoinRecordActivity2.class);
		row(tab(wins, R.id.rb_record_all, 0), "商品期数：118").findViewById(R.id.tv_write_address).performClick();
		ReceiveMessageActivity a = Ui.next(wins, ReceiveMessageActivity.class);
		// The screen loads the user's default address by itself, without one being chosen first.
		Ui.until(() -> Ui.texts(a.findViewById(R.id.tv_receive_address)).contains("北京市海淀区中关村大街2号"));
		a.findViewById(R.id.btn_commit).performClick();
		Ui.toast("提交成功");
		assertTrue(a.isFinishing());
		// After the submit, the win appears in user 2's delivery list with the address's receiver.
		JSONArray delivery = Ui.data("UC02_GetMyRecieveList", "user_id", "2", "tag", "1", "page_size", "20");
		assertTrue(has(delivery, "goods_period_id", "118"));
		assertTrue(has(delivery, "name", "李星"));
	}

	@Test
	public void withNoAddressNothingIsSubmitted() {
		Ui.login("5");
		JoinRecordActivity2 wins = start(JoinRecordActivity2.class);
		row(tab(wins, R.id.rb_record_all, 0), "商品期数：113").findViewById(R.id.tv_write_address).performClick();
		ReceiveMessageActivity a = Ui.next(wins, ReceiveMessageActivity.class);
		// Waits for the screen's dialog to close, so that the commit tap comes after loading.
		Ui.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.btn_commit).performClick();
		Ui.toast("请选择收货地址");
		assertFalse(a.isFinishing());
		// The refused win is still in user 5's win list.
		assertTrue(has(Ui.data("UC01_GetMyWinRecord", "user_id", "5", "tag", "1", "page_size", "20"), "goods_period_id", "113"));
	}

	@Test
	public void deliveryListShowsAwaitingShippedAndReceived() {
		Ui.login("1");
		JoinRecordActivity3 a = start(JoinRecordActivity3.class);
		ListView awaiting = tab(a, R.id.rb_record_all, 0);
		View prize = row(awaiting, "商品期数：106");
		// A prize waiting to ship only offers its details, which open OrderDetailActivity2; the
		// points-goods row "手机支架" shows its points section.
		assertEquals("查看详情", ((TextView) prize.findViewById(R.id.tv_okgoods)).getText().toString());
		prize.findViewById(R.id.tv_okgoods).performClick();
		assertEquals(OrderDetailActivity2.class.getName(), Ui.nextStarted(a).getComponent().getClassName());
		assertTrue(shown(row(awaiting, "手机支架"), R.id.ll_jifen));

		ListView ing = tab(a, R.id.rb_record_ing, 1);
		View shipped = row(ing, "商品期数：109");
		assertTrue(Ui.texts(shipped).contains("确认收货"));
		assertTrue(Ui.texts(shipped).contains("查看物流"));
		// The awaiting row is reused as convertView for the first shipped row and must be
		// relabelled, so a recycled view never keeps the text of its old state.
		View recycled = ing.getAdapter().getView(ing.getHeaderViewsCount(), prize, ing);
		assertEquals("确认收货", ((TextView) recycled.findViewById(R.id.tv_write_address)).getText().toString());

		row(tab(a, R.id.rb_record_completed, 2), "商品期数：111").findViewById(R.id.tv_write_address).performClick();
		Intent review = Ui.nextStarted(a);
		assertEquals(Share_dan.class.getName(), review.getComponent().getClassName());
		// Reviewing a received prize opens Share_dan with the row's Bean under "iteminfo".
		assertEquals("扫地机器人 智能规划", ((Bean) review.getSerializableExtra("iteminfo")).title);
	}

	@Test
	public void confirmingReceiptMovesTheRowToReview() {
		Ui.login("1");
		JoinRecordActivity3 a = start(JoinRecordActivity3.class);
		ListView shipped = tab(a, R.id.rb_record_ing, 1);
		row(shipped, "保温杯 500ml").findViewById(R.id.tv_okgoods).performClick();
		// Confirming receipt takes the row off the shipped tab, and the backend then lists it
		// under tag 3.
		Ui.until(() -> find(shipped, "保温杯 500ml") == null);
		assertTrue(has(Ui.data("UC02_GetMyRecieveList", "user_id", "1", "tag", "3", "page_size", "20"), "title", "保温杯 500ml"));
	}

	@Test
	public void orderDetailShowsTheExpressAndOpensTracking() {
		Ui.login("1");
		JoinRecordActivity3 list = start(JoinRecordActivity3.class);
		row(tab(list, R.id.rb_record_ing, 1), "商品期数：109").findViewById(R.id.tv_cheallnew).performClick();
		OrderDetailActivity2 a = Ui.next(list, OrderDetailActivity2.class);
		List<String> texts = Ui.texts(a.getWindow().getDecorView());
		assertTrue(texts.contains("物流公司: 顺丰速运"));
		assertTrue(texts.contains("运单号码: SF1234567890"));
		assertTrue(texts.contains("张小愿"));
		assertTrue(texts.contains("河南省郑州市金水区花园路88号"));

		a.findViewById(R.id.rl_order_detail_logistics).performClick();
		LogisticsDetailActivity tracking = Ui.next(a, LogisticsDetailActivity.class);
		WebView web = tracking.findViewById(R.id.webview);
		// Tracking opens the express site in a WebView.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.kuaidi100.com/"));
	}

	@Test
	public void aReviewWithUpToThreePicturesShowsInMyReviewsAndTheGoodsComments() throws Exception {
		Ui.login("4");
		JoinRecordActivity3 list = start(JoinRecordActivity3.class);
		row(tab(list, R.id.rb_record_completed, 2), "商品期数：107").findViewById(R.id.tv_write_address).performClick();
		Share_dan a = Ui.next(list, Share_dan.class);
		((EditText) a.findViewById(R.id.et_write_show_order_feel)).setText("开心");
		((EditText) a.findViewById(R.id.et_write_show_order_content)).setText("耳机降噪很好，谢谢");

		GridView grid = a.findViewById(R.id.mPhotoPickerGridViews);
		// Tapping the first cell starts a picture pick for a result.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Four pictures come back in one ClipData and the grid keeps 3 of them, so the picks
		// beyond three are dropped.
		ClipData clip = ClipData.newRawUri("", picture(1));
		for (int i = 2; i <= 4; i++) {
			clip.addItem(new ClipData.Item(picture(i)));
		}
		Intent picked = new Intent();
		picked.setClipData(clip);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals(3, grid.getAdapter().getCount());

		a.findViewById(R.id.btn_write_show_oreder_commit).performClick();
		Ui.toast("提交成功");
		assertTrue(a.isFinishing());
		// The first entry of user 4's reviews carries the text and the 3 uploaded pictures, and
		// the comments of period 107 show the same text.
		JSONObject review = Ui.data("UC06_GetMyEvaluateList", "user_id", "4", "page_size", "10").getJSONObject(0);
		assertEquals("耳机降噪很好，谢谢", review.getString("contents"));
		assertEquals(3, review.getJSONArray("imgList").size());
		assertTrue(has(Ui.data("Index10_GetGoodsEvaluate", "period_id", "107", "page_size", "100"), "contents", "耳机降噪很好，谢谢"));
	}

	private static Uri picture(int n) throws Exception {
		// Writes a 20×20 PNG into the cache dir so that the returned file Uri points at a real
		// image.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + n + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	@Test
	public void aReviewNeedsTheMoodAndTheTestimonialAndTakesThreePictures() throws Exception {
		Ui.login("1");
		JoinRecordActivity3 list = start(JoinRecordActivity3.class);
		row(tab(list, R.id.rb_record_completed, 2), "商品期数：111").findViewById(R.id.tv_write_address).performClick();
		Share_dan a = Ui.next(list, Share_dan.class);
		// The checks run in order: the mood is asked for first, then the testimonial, and either
		// refusal keeps the screen open.
		a.findViewById(R.id.btn_write_show_oreder_commit).performClick();
		Ui.toast("请输入您此时的心情");
		((EditText) a.findViewById(R.id.et_write_show_order_feel)).setText("开心");
		a.findViewById(R.id.btn_write_show_oreder_commit).performClick();
		Ui.toast("请输入您的获奖感言");
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.iv_choose).isShown());
		// Each round picks a picture and then crops it: the first result answers the pick with a
		// file Uri, and the second answers the crop with a bitmap.
		for (int i = 1; i <= 3; i++) {
			a.findViewById(R.id.iv_choose).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture(i)));
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		}
		a.findViewById(R.id.iv_choose).performClick();
		// A fourth tap is refused once three pictures are held.
		Ui.toast("最多只能上传三张图片");
		// Period 111 is still awaiting review before the submit.
		assertTrue(has(Ui.data("UC02_GetMyRecieveList", "user_id", "1", "tag", "3", "page_size", "20"), "goods_period_id", "111"));

		// the review sends the mood and the three pictures (to a backend of its own, so 111 stays to review here)
		((EditText) a.findViewById(R.id.et_write_show_order_content)).setText("扫地很干净");
		apart("UC05_DoEvaluate", () -> {
			a.findViewById(R.id.btn_write_show_oreder_commit).performClick();
			Ui.toast("提交成功");
			JSONObject review = Ui.data("UC06_GetMyEvaluateList", "user_id", "1", "page_size", "10").getJSONObject(0);
			assertEquals("扫地很干净", review.getString("contents"));
			assertEquals("开心", review.getString("feel"));
			assertEquals(3, review.getJSONArray("imgList").size());
		});
	}

	/** Runs what with the app's calls to that endpoint, and Ui's calls, going to a newly seeded backend of its own. */
	private static void apart(String endpoint, Runnable what) {
		// The current api.ip is kept so that the finally block can put it back after what has run.
		String ip = System.getProperty("api.ip");
		// Port 0 asks for any free port, and the port that start returns builds the new address.
		System.setProperty("api.ip", "http://127.0.0.1:" + backend.BackendServer.start(0));
		try {
			// Only the named endpoint is sent to the new backend, and only while what runs.
			Ui.redirect(endpoint, System.getProperty("api.ip") + "/wishesApiService.asmx/" + endpoint, what);
		} finally {
			System.setProperty("api.ip", ip);
		}
	}

	@Test
	public void myReviewsShowTheirPictures() {
		Ui.login("1");
		UserPingjia a = start(UserPingjia.class);
		PullToRefreshListView refresh = a.findViewById(R.id.ll_listviews);
		row(refresh.getRefreshableView(), "扫地机器人收到了，很好用，感谢平台！");
		Ui.offline("UC06_GetMyEvaluateList", () -> Ui.pull(refresh, false));
		// After the failed reload, a second pull must bring the reviews back.
		Ui.pull(refresh, false);
		View review = row(refresh.getRefreshableView(), "扫地机器人收到了，很好用，感谢平台！");
		GridView pictures = review.findViewById(R.id.gv_botem);
		// The review has 2 pictures; tapping the second opens the big-image screen at page 1 with
		// the list of image paths.
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.pic).performClick();
		Intent big = Ui.nextStarted(a);
		assertEquals(ShowBigImageListActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(1, big.getIntExtra("page", -1));
		assertTrue(big.getStringExtra("ImageList").contains("/upload/evaluate/2.jpg"));
	}

	@Test
	public void wishRecordsShowVowsAndTreeWishes() {
		Ui.login("1");
		JoinRecordActivity4 a = start(JoinRecordActivity4.class);
		row(tab(a, R.id.rb_record_all, 0), "希望考研顺利上岸");
		// The ongoing tab shows a tree wish along with the texts "财运亨通" and "10愿望币".
		View wish = row(tab(a, R.id.rb_record_ing, 1), "愿望：今年发大财");
		assertTrue(Ui.texts(wish).contains("财运亨通"));
		assertTrue(Ui.texts(wish).contains("10愿望币"));
	}

	@Test
	public void aFailedPullEndsItsRefreshLeavesAListThatScrollsAndThePageIsAskedAgain() {
		String me = Ui.newUser();
		// 25 vows give the new user's wish screen rows to load; the final count checks that all of
		// them arrive.
		for (int i = 1; i <= 25; i++) {
			Ui.call("Vow04_MakeVow", "user_id", me, "contents", "愿" + i);
		}
		// screens and calls are parallel: calls[i] is the endpoint that screens[i] loads its list
		// from, and it is the one Ui.offline makes fail.
		List<Class<? extends FragmentActivity>> screens = Arrays.asList(JoinRecordActivity4.class, JoinRecordActivity.class, JoinRecordActivity2.class, JoinRecordActivity3.class, JoinRecordActivity5.class);
		String[] calls = {"UC08_GetMyWishes", "Index14_GetJoinRecord", "UC01_GetMyWinRecord", "UC02_GetMyRecieveList", "hb_my_joinlogger_list"};
		for (int i = 0; i < screens.size(); i++) {
			FragmentActivity a = start(screens.get(i));
			ListView list = tab(a, R.id.rb_record_all, 0);
			Ui.until(() -> Ui.rows(list) > 0);
			int shown = Ui.rows(list);
			// The list's grandparent is the PullToRefreshListView that wraps it.
			PullToRefreshListView pull = (PullToRefreshListView) list.getParent().getParent();
			String call = calls[i];
			// Both pulls fail, and each must end its refresh so that the next pull can start.
			Ui.offline(call, () -> {
				Ui.pull(pull, true);
				Ui.pull(pull, false);
			});
			// Scrolling checks the list is still usable after the failures; the pull that follows
			// reloads it to the same row count.
			list.scrollListBy(300);
			Ui.pull(pull, false);
			Ui.until(() -> Ui.rows(list) == shown);
			// A failed pull-up followed by a working one must ask for the same page again: the
			// wish screen ends with all 25 vows, and every other screen with no new rows.
			Ui.offline(call, () -> Ui.pull(pull, true));
			Ui.pull(pull, true);
			assertEquals(i == 0 ? 25 : shown, Ui.rows(list));
			// Screens after the first read user 1's seed rows.
			Ui.login("1");
		}
	}

	@Test
	public void drawRecordsListThePrizes() {
		Ui.login("1");
		Choujianglist a = start(Choujianglist.class);
		ListView list = a.findViewById(R.id.ll_lists);
		row(list, "50积分");
		row(list, "谢谢参与");
	}
}
