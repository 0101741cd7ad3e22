/*
 * Drives the red-packet activity page, the order and payment screen and the wallet screens under
 * Robolectric, against a backend reached through Ui.call, and checks both what the screens show
 * and what the backend reports afterward. Static helpers build a screen, click a view and return
 * the screen that click started, while info and wallet(String) read a user's backend state so a
 * test can compare it before and after. The tests share backend state across the run: fixed users
 * "1" and "2", whose balances and records the assertions expect, and the one running activity,
 * whose free places shrink as tests join it.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.BindAliPayActivity;
import cn.melvirio.yuanwanggou.actvity.CommitOrderActivity3;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity5;
import cn.melvirio.yuanwanggou.actvity.MyWalletActivity;
import cn.melvirio.yuanwanggou.actvity.MyWalletRecordActivity;
import cn.melvirio.yuanwanggou.actvity.ReceiveMessageActivity;
import cn.melvirio.yuanwanggou.actvity.RecordNumActivity;
import cn.melvirio.yuanwanggou.actvity.RedPackageGoodsActivity;
import cn.melvirio.yuanwanggou.actvity.RedPackageGoodsCountActivity;
import cn.melvirio.yuanwanggou.actvity.WithdrawalActivity;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The red-packet activity and the wallet. The activity is shared by every test of the run: joins
 * here are small, and the test that fills it waits for the next one to open.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

	/**
	 * Collects the texts under the activity's decor view; tests check whether a text is in this
	 * list rather than reading one view at a time.
	 */
	private static List<String> shown(Activity a) {
		return Ui.texts(a.getWindow().getDecorView());
	}

	/**
	 * The assertion makes a test fail on the captured intent itself if it targets another class,
	 * instead of building a screen from the wrong intent; setup then runs the activity through
	 * create, start and resume.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the view and opens the screen it starts. */
	private static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return Ui.next(from, type);
	}

	/** The activity page, once hb_info has answered. */
	private static RedPackageGoodsActivity page() {
		RedPackageGoodsActivity page = Robolectric.buildActivity(RedPackageGoodsActivity.class).setup().get();
		// A non-empty tv_free_count2 marks the page as having bound the hb_info response, so tests
		// read the other fields only after this wait.
		Ui.until(() -> Ui.text(page, R.id.tv_free_count2).length() > 0);
		return page;
	}

	/**
	 * Takes the first entry of hb_info's data array for the user; the tests read need_count,
	 * joincount, id, billnumber, time2 and vstate from it.
	 */
	private static JSONObject info(String user) {
		return Ui.call("hb_info", "userid", user).getJSONArray("data").getJSONObject(0);
	}

	/**
	 * The tests compare this balance before and after a payment or withdrawal with a 0.001
	 * tolerance, because the amounts are decimal fractions held as doubles.
	 */
	private static double wallet(String user) {
		return Ui.call("hb_get_balance", "userid", user).getJSONObject("data").getDoubleValue("balance");
	}

	/** Picks count in the join dialog and opens the order screen with its prices and balance shown. */
	private static CommitOrderActivity3 order(RedPackageGoodsActivity page, int count) {
		page.findViewById(R.id.tv_join_activity).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The loop gives count minus one taps on tv_jia, so a count of 2 means one tap.
		for (int i = 1; i < count; i++) {
			d.findViewById(R.id.tv_jia).performClick();
		}
		d.findViewById(R.id.tv_confirm).performClick();
		CommitOrderActivity3 order = Ui.next(page, CommitOrderActivity3.class);
		// Both the balance hint and the amount to pay must be filled before returning, because
		// tests assert on either one straight away.
		Ui.until(() -> ((TextView) order.findViewById(R.id.tv_wallet_balance)).getHint() != null
				&& Ui.text(order, R.id.tv_price_pay).length() > 0);
		return order;
	}

	/** Fills the running activity through new users, each joining with its three free shares. */
	private static void fill() {
		int left;
		// Places left are need_count minus joincount, read again on every round because each join
		// below lowers them; with need_count 10 and joincount 4, six are left and are taken as two
		// joins of three.
		while ((left = info("1").getIntValue("need_count") - info("1").getIntValue("joincount")) > 0) {
			// The random tail lies between 10000000 and 99999998, so each number has eight digits
			// after 136 and makes a new account on each round.
			String phone = "136" + (10000000 + (int) (Math.random() * 89999999));
			Ui.register(phone, "");
			String id = Ui.call("Common02_UserLogin", "phone", phone, "pwd", "123456").getJSONArray("data").getJSONObject(0).getString("id");
			// Three share records give the new user three free joins, so the join below can take
			// up to three places.
			for (int i = 0; i < 3; i++) {
				Ui.call("hb_sharelogger_add", "user_id", id, "share_type", "1");
			}
			// Math.min caps the last join at the places left, so the activity ends exactly full;
			// any code other than 200 fails the fill.
			assertEquals("200", Ui.call("hb_joinlogger_add", "userid", id, "goodsid", info(id).getString("id"), "count",
					String.valueOf(Math.min(3, left)), "couponid", "").getString("code"));
		}
	}

	/** The wallet screen, once its balance and rules have come. */
	private static MyWalletActivity wallet() {
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// Only the rules load is waited for: getLastLoadDataWithBaseURL stays null until the
		// screen has called loadDataWithBaseURL on the web view.
		Ui.until(() -> shadowOf((WebView) wallet.findViewById(R.id.wv_rules)).getLastLoadDataWithBaseURL() != null);
		return wallet;
	}

	/** Taps the wallet's button until the screen it starts gets the account the wallet loads. */
	private static Intent withAccount(MyWalletActivity wallet, int id) {
		// A one-element array lets the lambda pass the started intent out, since a lambda can
		// capture only effectively final locals.
		Intent[] next = new Intent[1];
		Ui.until(() -> {
			// Each poll clicks again and takes the newest started intent; an intent that lacks the
			// account extra is passed over and the tap is repeated.
			wallet.findViewById(id).performClick();
			next[0] = shadowOf(wallet).getNextStartedActivity();
			return next[0] != null && next[0].getSerializableExtra("account") != null;
		});
		return next[0];
	}

	/** The rows of a list screen once it has loaded them, each row's view made by its adapter. */
	private static List<View> rows(Activity a, int id, int minimum) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// minimum is how many rows the caller needs before the list is read.
		Ui.until(() -> list.getAdapter() != null && Ui.rows(list) >= minimum);
		List<View> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Positions skip the headers at the front and the footers at the end, so only data rows
		// are built, each fresh from getView with a null convertView.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			out.add(adapter.getView(i, null, list));
		}
		return out;
	}

	/**
	 * Returns the first row whose texts contain the exact string; if no row does, the test fails
	 * with an AssertionError.
	 */
	private static View row(List<View> rows, String text) {
		for (View row : rows) {
			if (Ui.texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	@Test
	public void homeShowsTheRedPacketPopupOnceTheWheelIsUsed() {
		String me = Ui.newUser();
		// award_choujiang is called for the new user before MainActivity is built, so the home
		// screen starts with the wheel already used.
		Ui.call("award_choujiang", "userid", me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Ui.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog popup = ShadowDialog.getLatestDialog();
		// The popup's own layout sits under the dialog's content frame; tapping its first child
		// must both start RedPackageGoodsActivity and close the popup.
		ViewGroup content = popup.findViewById(android.R.id.content);
		assertTrue(Ui.texts(content).contains("红包活动进行中"));
		content.getChildAt(0).performClick();
		assertEquals(RedPackageGoodsActivity.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
		assertFalse(popup.isShowing());
	}

	@Test
	public void pageShowsTheActivityRunningThenFullThenDrawn() throws Exception {
		String me = Ui.newUser();
		// One share record gives this new user one free join, which the page shows as 免费次数1次.
		Ui.call("hb_sharelogger_add", "user_id", me, "share_type", "1");
		JSONObject a = info(me);
		// This page is opened while the activity is running and kept after it fills, so that it
		// can show a stale offer being refused.
		RedPackageGoodsActivity stale = page();
		List<String> running = shown(stale);
		// The places shown come from info: with need_count 100 and joincount 37 the page shows
		// 剩余63人次.
		assertTrue(running.contains("剩余" + (a.getIntValue("need_count") - a.getIntValue("joincount")) + "人次"));
		assertTrue(running.contains("商品期数" + a.getString("billnumber")));
		assertTrue(running.contains("免费次数1次"));
		// The 参与了N人次 text is matched by pattern because its count depends on joins made earlier in
		// the run.
		Ui.until(() -> shown(stale).stream().anyMatch(t -> t.matches("参与了\\d+人次")));

		// others take every place left: the countdown runs, and the place the stale page offers is refused
		fill();
		// A page built after the fill sees the full activity, with the running section hidden and
		// the open time not yet known.
		RedPackageGoodsActivity page = page();
		assertEquals(View.GONE, page.findViewById(R.id.ll_goods_ing).getVisibility());
		assertEquals("揭晓时间：？？？", Ui.text(page, R.id.tv_open_time));
		Ui.pass(1000);
		// The pattern accepts any countdown under ten minutes, written 00:0m:ss.
		assertTrue(Ui.text(page, R.id.tv_count_down).matches("00:0\\d:\\d\\d"));
		// The stale page still offers a one-share join, and the order screen refuses it because no
		// places remain.
		order(stale, 1).findViewById(R.id.tv_commit_order).performClick();
		Ui.toast("剩余人次不足");

		// the backend draws at time2; the page asks again when its countdown ends
		JSONObject full = info(me);
		// The backend draws on the wall clock, so the test sleeps in real time until 300 ms after
		// time2; Math.max keeps the argument at zero or above, since Thread.sleep throws on a
		// negative value once time2 has passed.
		Thread.sleep(Math.max(0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(full.getString("time2")).getTime()
				- System.currentTimeMillis() + 300));
		// Thread.sleep does not move the page's own timers, so the page's time is moved on
		// separately.
		Ui.pass(60000);
		Ui.until(() -> Ui.text(page, R.id.tv_win_code).startsWith("幸运号码：1"));
		assertEquals("揭晓时间：" + full.getString("time2"), Ui.text(page, R.id.tv_open_time));
		assertTrue(Ui.text(page, R.id.tv_user_name).contains("****"));

		// the next activity opens a few seconds after the draw, for the other tests
		Ui.until(() -> {
			// Checks every 200 ms until info reports vstate 2, so the test ends only once the
			// state the later tests need has been reached.
			Thread.sleep(200);
			return info(me).getIntValue("vstate") == 2;
		});
	}

	@Test
	public void theRedPacketIsClaimedOnce() {
		Ui.newUser();
		RedPackageGoodsActivity page = page();
		// A new user's red packet shows 0.00 before it is claimed.
		assertEquals("0.00", Ui.text(page, R.id.tv_redpackage_money));
		page.findViewById(R.id.tv_get_redpackage).performClick();
		Ui.toast("领取成功");
		assertEquals("已领取", Ui.text(page, R.id.tv_get_redpackage));
		assertTrue(Double.parseDouble(Ui.text(page, R.id.tv_redpackage_money)) > 0);
		page.findViewById(R.id.tv_get_redpackage).performClick();
		Ui.toast("已领取红包");
		// A freshly built page shows the same amount, so the claim is stored by the backend and
		// not only on the first page.
		assertEquals(Ui.text(page, R.id.tv_redpackage_money), Ui.text(page(), R.id.tv_redpackage_money));
	}

	@Test
	public void joiningPaysFromTheWallet() {
		// User 2 is a fixed account whose balance the test expects to cover two shares.
		Ui.login("2");
		double before = wallet("2");
		// Places left are read before the join so that the page can be checked for left - 2
		// afterward.
		int left = info("2").getIntValue("need_count") - info("2").getIntValue("joincount");
		RedPackageGoodsActivity page = page();
		CommitOrderActivity3 order = order(page, 2);
		// The total and the amount to pay are both 4.00元: two shares at 2.00 each, with nothing
		// deducted.
		assertEquals("4.00元", Ui.text(order, R.id.tv_price_all));
		assertEquals("4.00元", Ui.text(order, R.id.tv_price_pay));
		// The hint joins the double balance with Java's string conversion, so a balance of 88.5
		// reads 可用余额88.5元.
		assertEquals("可用余额" + before + "元", ((TextView) order.findViewById(R.id.tv_wallet_balance)).getHint().toString());
		order.findViewById(R.id.tv_commit_order).performClick();
		Ui.toast("支付成功");
		assertTrue(order.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		assertEquals(before - 4, wallet("2"), 0.001);

		// The order's RESULT_OK is handed back to the page by hand, and the page must then show
		// two fewer places than before.
		shadowOf(page).receiveResult(order.getIntent(), Activity.RESULT_OK, null);
		Ui.until(() -> Ui.text(page, R.id.tv_goods_count_left).equals("剩余" + (left - 2) + "人次"));
	}

	@Test
	public void joiningByWeChatOrAlipayIsLeftUnpaid() {
		String me = Ui.newUser();
		int joined = info(me).getIntValue("joincount");
		RedPackageGoodsActivity page = page();
		CommitOrderActivity3 order = order(page, 1);
		// WeChat ends with 支付取消 and closes the order, Alipay ends with 支付失败 and no RESULT_OK, and
		// neither changes joincount.
		order.findViewById(R.id.ll_pay_wx).performClick();
		order.findViewById(R.id.tv_commit_order).performClick();
		Ui.toast("支付取消");
		assertTrue(order.isFinishing());

		order = order(page, 1);
		order.findViewById(R.id.ll_pay_ali).performClick();
		order.findViewById(R.id.tv_commit_order).performClick();
		Ui.toast("支付失败");
		assertNotEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		assertEquals(joined, info(me).getIntValue("joincount"));
	}

	@Test
	public void aJoinCostingMoreThanTheWalletIsRefused() {
		// A brand-new user is used here, and its wallet is expected not to cover one share, so the
		// order stays open.
		Ui.newUser();
		CommitOrderActivity3 order = order(page(), 1);
		order.findViewById(R.id.tv_commit_order).performClick();
		assertEquals("可用余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(order.isFinishing());
	}

	@Test
	public void aRedPacketAboveThePriceLeavesNothingToPay() {
		String me;
		// New users are made until one's red packet from hb_couponlogger_get is above 2, the price
		// of one share, so that it covers the whole share.
		do {
			me = Ui.newUser();
		} while (Ui.call("hb_couponlogger_get", "userid", me).getJSONObject("data").getDoubleValue("hb_amount") <= 2);
		int joined = info(me).getIntValue("joincount");
		CommitOrderActivity3 order = order(page(), 1);
		// With the red packet above the 2.00 price nothing is left to pay, yet the join still adds
		// one to joincount.
		assertEquals("0.00元", Ui.text(order, R.id.tv_price_pay));
		order.findViewById(R.id.tv_commit_order).performClick();
		Ui.toast("支付成功");
		assertEquals(joined + 1, info(me).getIntValue("joincount"));
	}

	@Test
	public void sharingGivesFreeJoinsUpToTheDailyLimit() {
		String me = Ui.newUser();
		// Two shares made before the page opens show as 免费次数2次; a third through the QQ button
		// raises it to 3, and a fourth through WeChat is refused, so the free count stops at
		// three.
		Ui.call("hb_sharelogger_add", "user_id", me, "share_type", "1");
		Ui.call("hb_sharelogger_add", "user_id", me, "share_type", "1");
		RedPackageGoodsActivity page = page();
		assertEquals("免费次数2次", Ui.text(page, R.id.tv_free_count1));
		page.findViewById(R.id.tv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
		Ui.until(() -> Ui.text(page, R.id.tv_free_count1).equals("免费次数3次"));
		assertEquals("我的免费参与次数：剩余3次", Ui.text(page, R.id.tv_free_count2));

		page.findViewById(R.id.tv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick();
		Ui.toast("今日分享次数已用完，明天再来吧");
		assertEquals("免费次数3次", Ui.text(page, R.id.tv_free_count1));
	}

	@Test
	public void myRecordsShowMyNumbersAndTakeTheAddressForAWin() {
		// The assertions below expect user 1 to have at least three join records, one of them a
		// win in period 1002 whose eight numbers start at 10000001.
		Ui.login("1");
		RedPackageGoodsActivity page = page();
		page.findViewById(R.id.tv_my_join_record).performClick();
		// The controller is kept so that the records screen can later be taken through pause and
		// resume.
		ActivityController<JoinRecordActivity5> screen = Robolectric.buildActivity(JoinRecordActivity5.class, Ui.nextStarted(page)).setup();
		JoinRecordActivity5 records = screen.get();
		View won = row(rows(records, R.id.listview, 3), "商品期数1002");
		assertEquals(View.VISIBLE, won.findViewById(R.id.ll_i_winner).getVisibility());

		won.findViewById(R.id.tv_goods_details).performClick();
		RecordNumActivity numbers = Ui.next(records, RecordNumActivity.class);
		GridView grid = numbers.findViewById(R.id.myListview);
		Ui.until(() -> grid.getAdapter().getCount() == 8);
		// The grid's first cell is a TextView holding the first number.
		assertEquals("10000001", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
		assertTrue(shown(numbers).contains("折扣之星：138****0000"));

		won.findViewById(R.id.tv_add_address).performClick();
		ReceiveMessageActivity address = Ui.next(records, ReceiveMessageActivity.class);
		// The form is submitted once the stored name has been filled in, without changing
		// anything.
		Ui.until(() -> Ui.text(address, R.id.tv_recieve_name).length() > 0);
		address.findViewById(R.id.btn_commit).performClick();
		Ui.toast("提交成功");
		assertTrue(address.isFinishing());
		// back on the records, the win no longer asks for an address
		screen.pause().stop().restart().start().resume();
		Ui.until(() -> row(rows(records, R.id.listview, 3), "商品期数1002").findViewById(R.id.tv_add_address).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void freeTimesLogListsEachChange() {
		Ui.login("1");
		RedPackageGoodsCountActivity log = tap(page(), R.id.tv_join_record, RedPackageGoodsCountActivity.class);
		// The first row must be a +1 gained by sharing, with 2 among its texts.
		List<String> first = Ui.texts(rows(log, R.id.listView, 2).get(0));
		assertTrue(first.contains("+1"));
		assertTrue(first.contains("分享获得免费次数"));
		assertTrue(first.contains("2"));
	}

	@Test
	public void walletShowsBalanceAndRules() {
		Ui.login("1");
		MyWalletActivity wallet = tap(page(), R.id.tv_my_wallet, MyWalletActivity.class);
		Ui.until(() -> shadowOf((WebView) wallet.findViewById(R.id.wv_rules)).getLastLoadDataWithBaseURL() != null);
		// User 1's balance of 88.50 is also what withdrawalChecksTheAmount expects.
		assertEquals("88.50", Ui.text(wallet, R.id.tv_wallet_balance));
		assertTrue(shadowOf((WebView) wallet.findViewById(R.id.wv_rules)).getLastLoadDataWithBaseURL().data.contains("钱包规则"));
	}

	@Test
	public void alipayAccountIsBoundThenUpdated() {
		String me = Ui.newUser();
		MyWalletActivity wallet = wallet();
		BindAliPayActivity bind = tap(wallet, R.id.tv_bind_ali, BindAliPayActivity.class);
		// An empty name is checked before an empty account, which fixes the order of the two
		// toasts.
		bind.findViewById(R.id.tv_bind_ali).performClick();
		assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_name)).setText("李四");
		bind.findViewById(R.id.tv_bind_ali).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_account)).setText("lisi@example.com");
		bind.findViewById(R.id.tv_bind_ali).performClick();
		Ui.toast("绑定支付宝成功");
		assertTrue(bind.isFinishing());
		// The bind screen's result is handed back to the wallet before the next tap.
		shadowOf(wallet).receiveResult(bind.getIntent(), Activity.RESULT_OK, shadowOf(bind).getResultIntent());

		// This time the started intent carries the bound account, so the bind screen opens filled
		// with it, and the same button updates it.
		bind = open(BindAliPayActivity.class, withAccount(wallet, R.id.tv_bind_ali));
		assertEquals("lisi@example.com", Ui.text(bind, R.id.et_account));
		((EditText) bind.findViewById(R.id.et_account)).setText("13700000000");
		bind.findViewById(R.id.tv_bind_ali).performClick();
		Ui.until(bind::isFinishing);
		assertEquals("绑定支付宝成功", ShadowToast.getTextOfLatestToast());
		// The backend keeps the name and holds the new account number.
		JSONObject account = Ui.call("hb_alipay_account_info", "userid", me).getJSONArray("data").getJSONObject(0);
		assertEquals("李四", account.getString("family_name"));
		assertEquals("13700000000", account.getString("account_no"));
	}

	@Test
	public void withdrawalTakesTheAmountFromTheWallet() {
		Ui.login("2");
		// The account is bound through the backend directly, so that the wallet can pass it on to
		// the withdrawal screen.
		Ui.call("hb_alipay_account_add", "userid", "2", "family_name", "王五", "account_no", "13900000001");
		double before = wallet("2");
		WithdrawalActivity withdraw = open(WithdrawalActivity.class, withAccount(wallet(), R.id.tv_withdrawal));
		assertEquals("13900000001", Ui.text(withdraw, R.id.tv_account));
		((EditText) withdraw.findViewById(R.id.et_money)).setText("1.5");
		withdraw.findViewById(R.id.tv_withdrawal).performClick();
		Ui.toast("提交提现申请成功");
		assertTrue(withdraw.isFinishing());
		// 1.5 leaves the wallet and appears as 1.50 in the newest balance record.
		assertEquals(before - 1.5, wallet("2"), 0.001);
		JSONObject last = Ui.call("hb_balance_loggerlist", "userid", "2", "pageindex", "1", "pagesize", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("1.50", last.getString("amount"));
	}

	@Test
	public void withdrawalChecksTheAmount() {
		Ui.login("1");
		WithdrawalActivity withdraw = open(WithdrawalActivity.class, withAccount(wallet(), R.id.tv_withdrawal));
		EditText money = withdraw.findViewById(R.id.et_money);
		// The checks come in order: empty, not above zero, then above the 88.50 balance, where
		// 88.51 is one cent over; the balance is unchanged afterward.
		withdraw.findViewById(R.id.tv_withdrawal).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		money.setText("0");
		withdraw.findViewById(R.id.tv_withdrawal).performClick();
		assertEquals("提现金额需大于0元", ShadowToast.getTextOfLatestToast());
		money.setText("88.51");
		withdraw.findViewById(R.id.tv_withdrawal).performClick();
		assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(withdraw.isFinishing());
		assertEquals(88.5, wallet("1"), 0.001);
	}

	@Test
	public void withdrawalNeedsABoundAccount() {
		Ui.newUser();
		MyWalletActivity wallet = wallet();
		wallet.findViewById(R.id.tv_withdrawal).performClick();
		assertEquals("请先绑定支付宝", ShadowToast.getTextOfLatestToast());
		// Without a bound account no screen is started.
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}

	@Test
	public void theOrderAndWithdrawalScreensCloseWithoutTheirData() {
		Ui.login("1");
		// Built without intent extras, both screens finish themselves at once.
		assertTrue(Robolectric.buildActivity(CommitOrderActivity3.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(WithdrawalActivity.class).setup().get().isFinishing());
	}

	@Test
	public void walletRecordsShowEachChange() {
		Ui.login("1");
		MyWalletRecordActivity records = tap(wallet(), R.id.tv_wallet_record, MyWalletRecordActivity.class);
		List<View> rows = rows(records, R.id.listView, 2);
		// The spend row shows -11.50 next to the 88.50 balance, and the reward row shows +100.00.
		List<String> spent = Ui.texts(row(rows, "参与红包活动"));
		assertTrue(spent.contains("-11.50"));
		assertTrue(spent.contains("88.50"));
		assertTrue(Ui.texts(row(rows, "红包活动奖励")).contains("+100.00"));
	}
}
