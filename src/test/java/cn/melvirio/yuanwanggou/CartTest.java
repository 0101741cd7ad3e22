/*
 * Robolectric tests that drive the shopping screens as a user would, then query the backend
 * through Ui.call to check what changed: cart rows and counts, the balance, the stock left in a
 * period, the draw, and stored addresses. Helpers find goods by title through the search call,
 * read a user's cart or balance, open the buy-now screen from a goods detail, and switch
 * MainActivity to the cart tab. row forces the list to lay out so a test can tap inside a given
 * row. Most tests start with a fresh Ui.newUser, and the balance tests log in as user "1".
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.AddAddressActivity;
import cn.melvirio.yuanwanggou.actvity.CommitOrderActivity;
import cn.melvirio.yuanwanggou.actvity.CommitOrderActivity2;
import cn.melvirio.yuanwanggou.actvity.FenleiActvity;
import cn.melvirio.yuanwanggou.actvity.ManagerAddressActivity;
import cn.melvirio.yuanwanggou.actvity.PrizeActvity;
import cn.melvirio.yuanwanggou.actvity.ReceiveMessageActivity;
import cn.melvirio.yuanwanggou.actvity.SearchActivity;
import cn.melvirio.yuanwanggou.actvity.Userzhanghu;
import cn.melvirio.yuanwanggou.actvity.YueActvity;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.fragment.FragmentFifth;
import cn.melvirio.yuanwanggou.net.API;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, buying, recharge, balance records and delivery addresses, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/** The list's row at that position (headers count), once loaded and laid out. */
	private static View row(final AbsListView list, final int position) {
		// Footer rows are not data, so they are left out while waiting for the row to exist;
		// headers are counted, as they are in the caller's position.
		final int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		Ui.until(() -> list.getCount() - footers > position);
		// An exact 1080 × 20000 layout gives the list room to create child views for many more
		// rows than a screen would show.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		// Children are indexed from the first visible row, so position 3 with first visible 1 is
		// child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static ListView list(Activity a, int id) {
		// The tests work on the inner ListView that PullToRefreshListView wraps.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static void tap(View v, int id) {
		v.findViewById(id).performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The open period of the goods with that title, as the list screens hand it on. */
	private static Bean period(String title) {
		JSONObject found = Ui.call("Index06_SearchList", "keywords", title, "page_index", "1", "page_size", "10");
		// The search answer is reparsed into Beans and the first hit is taken, so the title must
		// match at least one goods.
		return API.parseJson(found.toJSONString(), Bean.class).get(0);
	}

	private static JSONObject cart(String user) {
		JSONObject answer = Ui.call("SC01_GetUserCartList", "user_id", user);
		// Only a "200" answer carries a cart; any other code gives null, which the tests treat as
		// an empty cart.
		return "200".equals(answer.getString("code")) ? answer.getJSONArray("data").getJSONObject(0) : null;
	}

	private static double balance(String user) {
		return Ui.user(user).getDoubleValue("balance");
	}

	/** Buy-now screen opened from the goods detail's 立即购买, once the balance has loaded. */
	private static CommitOrderActivity buyNow(Bean bean) {
		PrizeActvity detail = Robolectric.buildActivity(PrizeActvity.class,
				new Intent().putExtra("type", 1).putExtra("Bean", bean)).setup().get();
		detail.findViewById(R.id.button1).performClick();
		CommitOrderActivity order = Ui.next(detail, CommitOrderActivity.class);
		// Waits until the balance label starts with 可用余额, meaning the user's balance has arrived.
		Ui.until(() -> text(order.getWindow().getDecorView(), R.id.tv_balance).startsWith("可用余额"));
		return order;
	}

	private static FragmentFifth cartTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab4).performClick();
		// Ui.pass runs before the search so the tab's fragment has been committed.
		Ui.pass(100);
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentFifth) {
				return (FragmentFifth) f;
			}
		}
		throw new AssertionError("no cart tab");
	}

	@Test
	public void addsToTheCartFromACategoryTheGoodsDetailAndSearchResults() {
		String user = Ui.newUser();
		// The flag is reset first so the assertion below proves that the add itself raised it.
		FragmentFifth.isRefresh = false;
		FenleiActvity fenlei = Robolectric.buildActivity(FenleiActvity.class).setup().get();
		View first = row(list(fenlei, R.id.ll_list1), 1);
		tap(first, R.id.goods_add);
		Ui.toast("添加成功");
		assertTrue(FragmentFifth.isRefresh);

		ShadowToast.reset();
		// Position 1 matches the row read above, with positions counting headers, so the click
		// opens the same goods.
		list(fenlei, R.id.ll_list1).performItemClick(first, 1, 0);
		PrizeActvity detail = Ui.next(fenlei, PrizeActvity.class);
		// A non-empty text_on marks the detail as loaded before its add button is tapped.
		Ui.until(() -> text(detail.getWindow().getDecorView(), R.id.text_on).length() > 0);
		detail.findViewById(R.id.button2).performClick();
		Ui.toast("添加成功");

		ShadowToast.reset();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((TextView) search.findViewById(R.id.et_search)).setText("耳机");
		search.findViewById(R.id.mesage).performClick();
		View found = row(list(search, R.id.ll_serch), 1);
		assertTrue(text(found, R.id.goods_text).contains("耳机"));
		tap(found, R.id.goods_add);
		Ui.toast("添加成功");

		JSONArray items = cart(user).getJSONArray("cartList");
		// Three single adds give two rows, so the category goods and its detail add merged into
		// one row of 2.
		assertEquals(2, items.size());
		assertEquals(3, items.getJSONObject(0).getIntValue("join_times") + items.getJSONObject(1).getIntValue("join_times"));
	}

	@Test
	public void theCartShowsItsItemsTakesNewQuantitiesAndEmpties() {
		String user = Ui.newUser();
		Ui.call("Index13_AddCart", "user_id", user, "period_id", period("耳机").id, "nums", "1");
		Ui.call("Index13_AddCart", "user_id", user, "period_id", period("运动手环").id, "nums", "1");
		FragmentFifth tab = cartTab();
		View screen = tab.getView();
		// Two goods are added at one unit each, and the count label shows once the cart has
		// loaded.
		Ui.until(() -> text(screen, R.id.tv_product_count).equals("共2件商品"));
		ListView items = screen.findViewById(R.id.listview);
		tap(row(items, 0), R.id.tv_growth);
		// Each unit costs 1 here: 2 + 1 = 3 units gives ¥3.0, with the total shown after a leading
		// space.
		Ui.until(() -> text(screen, R.id.tv_total_money).equals(" ¥3.0"));
		assertEquals("共2件商品", text(screen, R.id.tv_product_count));
		assertEquals(2, cart(user).getJSONArray("cartList").getJSONObject(0).getIntValue("join_times"));

		tap(row(items, 0), R.id.tv_count);
		Dialog numbers = ShadowDialog.getLatestDialog();
		((EditText) numbers.findViewById(R.id.tv_count)).setText("5");
		numbers.findViewById(R.id.tv_ok).performClick();
		// Typing 5 in the count dialog sets the row outright, so 5 + 1 gives ¥6.0.
		Ui.until(() -> text(screen, R.id.tv_total_money).equals(" ¥6.0"));
		assertEquals(5, cart(user).getJSONArray("cartList").getJSONObject(0).getIntValue("join_times"));
		Ui.offline("SC03_UpdateCartNum", () -> tap(row(items, 0), R.id.tv_growth));
		// The failed update leaves the count at 5, so the next plus brings it to 6 and the total
		// to ¥7.0.
		Ui.toast("网络不稳定，请稍后再试！");
		tap(row(items, 0), R.id.tv_growth);
		Ui.until(() -> text(screen, R.id.tv_total_money).equals(" ¥7.0"));
		assertEquals(6, cart(user).getJSONArray("cartList").getJSONObject(0).getIntValue("join_times"));

		int left = cart(user).getJSONArray("cartList").getJSONObject(0).getIntValue("remain_times");
		tap(row(items, 0), R.id.tv_count);
		numbers = ShadowDialog.getLatestDialog();
		((EditText) numbers.findViewById(R.id.tv_count)).setText("999999");
		numbers.findViewById(R.id.tv_ok).performClick();
		// A count beyond the stock is cut to remain_times; e.g. 40 left gives 40 + 1 = 41.0, shown
		// as " ¥41.0".
		Ui.until(() -> text(screen, R.id.tv_total_money).equals(" ¥" + (left + 1.0)));
		assertEquals(left, cart(user).getJSONArray("cartList").getJSONObject(0).getIntValue("join_times"));

		tap(row(items, 0), R.id.iv_delete);
		Ui.until(() -> items.getCount() == 1);
		tap(row(items, 0), R.id.iv_delete);
		// With the last row gone, the empty panel shows, the checkout bar hides, and the backend
		// holds no cart.
		Ui.until(() -> screen.findViewById(R.id.ll_no_message).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.rl_jiesuan).getVisibility());
		assertEquals(null, cart(user));
	}

	@Test
	public void minusStopsAtOne() {
		String user = Ui.newUser();
		Ui.call("Index13_AddCart", "user_id", user, "period_id", period("耳机").id, "nums", "2");
		View screen = cartTab().getView();
		Ui.until(() -> text(screen, R.id.tv_product_count).equals("共1件商品"));
		ListView items = screen.findViewById(R.id.listview);
		tap(row(items, 0), R.id.tv_reduce);
		// From 2, one minus leaves 1 unit at ¥1.0, and a second minus must not go below 1 on
		// screen or in the backend.
		Ui.until(() -> text(screen, R.id.tv_total_money).equals(" ¥1.0"));
		tap(row(items, 0), R.id.tv_reduce);
		assertEquals("1", text(row(items, 0), R.id.tv_count));
		assertEquals(1, cart(user).getJSONArray("cartList").getJSONObject(0).getIntValue("join_times"));
	}

	@Test
	public void buysNowWithTheBalance() {
		Ui.login("1");
		Bean bean = period("转运珠");
		double before = balance("1");
		CommitOrderActivity order = buyNow(bean);
		order.findViewById(R.id.rl_ali_free).performClick();
		order.findViewById(R.id.btn_commit).performClick();
		Ui.toast("支付成功");
		assertTrue(order.isFinishing());
		// A one-unit purchase takes exactly per_price from the balance and one unit from
		// remain_times.
		assertEquals(before - bean.per_price, balance("1"), 0.001);
		JSONArray after = Ui.call("Index07_GetGoodsInfo", "period_id", bean.id).getJSONArray("data");
		assertEquals(Integer.parseInt(bean.remain_times) - 1, after.getJSONObject(0).getIntValue("remain_times"));

		// the balance row taken before the user's balance has come (here its request fails)
		Ui.offline("Common04_GetUserInfo", () -> {
			PrizeActvity detail = Robolectric.buildActivity(PrizeActvity.class, new Intent().putExtra("type", 1).putExtra("Bean", bean)).setup().get();
			detail.findViewById(R.id.button1).performClick();
			// No assertion follows; the test only requires this tap not to throw.
			Ui.next(detail, CommitOrderActivity.class).findViewById(R.id.rl_ali_free).performClick();
		});
	}

	@Test
	public void weChatAndAlipayLeaveTheOrderUnpaid() {
		String user = Ui.newUser();
		CommitOrderActivity order = buyNow(period("耳机"));
		order.findViewById(R.id.rl_wx_pay).performClick();
		order.findViewById(R.id.btn_commit).performClick();
		Ui.toast("支付取消");
		order.findViewById(R.id.rl_ali_pay).performClick();
		order.findViewById(R.id.btn_commit).performClick();
		Ui.toast("支付失败");
		assertFalse(order.isFinishing());
		// Neither payment moves money: a fresh user's balance stays 0 and the order screen stays
		// open.
		assertEquals(0, balance(user), 0);
	}

	@Test
	public void checksOutTheWholeCartWithTheBalance() {
		Ui.login("1");
		Ui.call("Index13_AddCart", "user_id", "1", "period_id", period("运动手环").id, "nums", "1");
		double before = balance("1");
		JSONObject cart = cart("1");
		double total = 0;
		for (Object o : cart.getJSONArray("cartList")) {
			// The expected charge is the sum of per_price × join_times; e.g. rows of 1 × 1 and 1 ×
			// 3 cost 4.
			total += ((JSONObject) o).getDoubleValue("per_price") * ((JSONObject) o).getIntValue("join_times");
		}
		FragmentFifth tab = cartTab();
		// Waits for the checkout bar, which shows once the cart has items.
		Ui.until(() -> tab.getView().findViewById(R.id.rl_jiesuan).getVisibility() == View.VISIBLE);
		tab.getView().findViewById(R.id.tv_commit_jiesuan).performClick();
		CommitOrderActivity2 order = Ui.next(tab.getActivity(), CommitOrderActivity2.class);
		order.findViewById(R.id.btn_commit).performClick();
		Ui.toast("支付成功");
		assertEquals(before - total, balance("1"), 0.001);
		assertEquals(null, cart("1"));
	}

	@Test
	public void aBalancePurchaseThatSellsAPeriodOutDrawsAndOpensTheNext() {
		Ui.login("1");
		Bean bean = period("电动牙刷");
		int remain = Integer.parseInt(bean.remain_times);
		if (remain > 1) {
			// Buys all but one unit through the backend, e.g. with 5 left it buys 4, so the
			// one-unit purchase below sells the period out.
			Ui.call("Index12_BuyNow", "user_id", "1", "period_id", bean.id, "nums", String.valueOf(remain - 1), "payment", "1");
		}
		System.setProperty("backend.draw_ms", "0");
		try {
			CommitOrderActivity order = buyNow(bean);
			order.findViewById(R.id.btn_commit).performClick();
			Ui.toast("支付成功");
		} finally {
			// Cleared in finally so later tests do not inherit the setting even if the purchase
			// fails.
			System.clearProperty("backend.draw_ms");
		}
		JSONObject sold = Ui.call("Index07_GetGoodsInfo", "period_id", bean.id).getJSONArray("data").getJSONObject(0);
		assertEquals(0, sold.getIntValue("remain_times"));
		JSONObject winner = sold.getJSONArray("winner").getJSONObject(0);
		int number = winner.getIntValue("win_number");
		// Winning numbers run from 10000001 across total_times values, so a total of 10 allows
		// 10000001 to 10000010.
		assertTrue(number >= 10000001 && number < 10000001 + Integer.parseInt(bean.total_times));
		assertNotEquals("0", sold.getString("next_period_id"));
		JSONObject next = Ui.call("Index07_GetGoodsInfo", "period_id", sold.getString("next_period_id")).getJSONArray("data").getJSONObject(0);
		// The following period opens with its full stock, remain_times equal to total_times.
		assertEquals(bean.total_times, next.getString("remain_times"));
	}

	@Test
	public void rechargeListsTheOptionsAndShowsTheUnpaidAnswer() {
		Ui.newUser();
		YueActvity yue = Robolectric.buildActivity(YueActvity.class).setup().get();
		// The preset labels appear once the recharge options have loaded from the backend.
		Ui.until(() -> ((TextView) yue.findViewById(R.id.tv_10)).getText().toString().equals("10元\n赠送20积分"));
		assertEquals("1000元\n赠送3000积分", ((TextView) yue.findViewById(R.id.tv_1000)).getText().toString());
		yue.findViewById(R.id.tv_50).performClick();
		yue.findViewById(R.id.ll_pay).performClick();
		// With no payment chosen the tap answers 支付失败; once WeChat is chosen it answers 支付取消.
		Ui.toast("支付失败");
		yue.findViewById(R.id.ll_pay_weixin).performClick();
		yue.findViewById(R.id.ll_pay).performClick();
		Ui.toast("支付取消");
		// The typed 3000000000 is above Integer.MAX_VALUE, and clearing toasts first proves that
		// this tap still reaches the WeChat answer instead of failing on the amount.
		ShadowToast.reset();
		((EditText) yue.findViewById(R.id.et_input)).setText("3000000000");
		yue.findViewById(R.id.ll_pay).performClick();
		Ui.toast("支付取消");
		assertFalse(yue.isFinishing());

		// a preset tapped while the options have not come takes no amount
		Ui.offline("UC12_GetRechargeConfig", () -> {
			YueActvity bare = Robolectric.buildActivity(YueActvity.class).setup().get();
			Ui.toast("网络不稳定，请稍后再试！");
			// No assertion follows; the tap only has to not throw when no amount is known.
			bare.findViewById(R.id.tv_50).performClick();
		});
	}

	@Test
	public void balanceRecordsListGainsAndSpendings() {
		Ui.login("1");
		Userzhanghu records = Robolectric.buildActivity(Userzhanghu.class, new Intent().putExtra("money", "1000.00")).setup().get();
		// The money extra is shown exactly as given, without reformatting.
		assertEquals("1000.00", ((TextView) records.findViewById(R.id.tv_money)).getText().toString());
		ListView list = list(records, R.id.ll_listviews);
		Ui.until(() -> list.getCount() > 3);
		ArrayList<String> amounts = new ArrayList<>();
		// Starts at 1 and stops before the last position to skip the header and footer rows.
		for (int i = 1; i < list.getCount() - 1; i++) {
			amounts.add(text(row(list, i), R.id.amount) + " " + text(row(list, i), R.id.type_name));
		}
		// Income is shown with + and spending with -, each beside its type name.
		assertTrue(amounts.toString(), amounts.contains("+500.00 账户充值"));
		assertTrue(amounts.toString(), amounts.contains("-20.00 购买商品"));
		// a failed reload ends the pull, and the next one brings the records back
		PullToRefreshListView pull = records.findViewById(R.id.ll_listviews);
		// A pull whose request fails must still end, or the following pull could not start and
		// reload the records.
		Ui.offline("UC11_GetAccountRecord", () -> Ui.pull(pull, false));
		Ui.pull(pull, false);
		Ui.until(() -> list.getCount() > 3);
		records.findViewById(R.id.tv_chongzhi).performClick();
		// The recharge link must open the recharge screen.
		Ui.next(records, YueActvity.class);
	}

	private static void fill(Activity a, String name, String phone) {
		((EditText) a.findViewById(R.id.et_edit_address_name)).setText(name);
		((EditText) a.findViewById(R.id.et_edit_address_number)).setText(phone);
		((EditText) a.findViewById(R.id.et_edit_address_area)).setText("上海市浦东新区");
		((EditText) a.findViewById(R.id.et_edit_address_address)).setText("世纪大道100号");
		((EditText) a.findViewById(R.id.et_edit_address_code)).setText("200120");
	}

	/** Saves the address form and waits until it has closed. */
	private static void save(Activity form) {
		// Old toasts are cleared so the awaited 提交成功 is this save's.
		ShadowToast.reset();
		form.findViewById(R.id.tv_title_bar_menu).performClick();
		Ui.toast("提交成功");
		assertTrue(form.isFinishing());
	}

	@Test
	public void listsAddsEditsDeletesAndChoosesDeliveryAddresses() {
		String user = Ui.newUser();
		// Seeds a default address through the backend before any screen opens.
		Ui.call("Index18_AddAddress", "user_id", user, "address_id", "", "name", "张三", "phone", "13912345678", "area", "北京市",
				"address", "长安街1号", "post_code", "100000", "is_default", "1");
		Bean won = new Bean();
		won.title = "电动牙刷 声波款";
		Activity receive = Robolectric.buildActivity(ReceiveMessageActivity.class, new Intent().putExtra("Bean", won)).setup().get();
		// The prize receipt screen shows the user's default address once it has loaded.
		Ui.until(() -> text(receive.getWindow().getDecorView(), R.id.tv_recieve_name).equals("张三"));
		receive.findViewById(R.id.rl_receive_message).performClick();
		// The manager is built from the intent the receipt screen started, so it gets the same
		// extras and can hand back a choice.
		ActivityController<ManagerAddressActivity> manager = Robolectric.buildActivity(ManagerAddressActivity.class, Ui.nextStarted(receive)).setup();
		ListView list = manager.get().findViewById(R.id.lv_receive_goods_content);
		assertEquals("张三", text(row(list, 0), R.id.tv_name));

		manager.get().findViewById(R.id.iv_title_bar_menu).performClick();
		AddAddressActivity add = Ui.next(manager.get(), AddAddressActivity.class);
		fill(add, "李四", "13987654321");
		save(add);
		// Pausing and resuming reloads the list after each save or delete.
		manager.pause().resume();
		Ui.until(() -> list.getCount() == 2);
		row(list, 1).findViewById(R.id.iv_edit).performClick();
		AddAddressActivity edit = Ui.next(manager.get(), AddAddressActivity.class);
		((EditText) edit.findViewById(R.id.et_edit_address_name)).setText("李小四");
		save(edit);
		manager.pause().resume();
		Ui.until(() -> text(row(list, 1), R.id.tv_name).equals("李小四"));
		// After the edit, the second address carries the default mark and the first one loses it.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_isdefault).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_isdefault).getVisibility());

		row(list, 1).findViewById(R.id.iv_edit).performClick();
		AddAddressActivity delete = Ui.next(manager.get(), AddAddressActivity.class);
		delete.findViewById(R.id.tv_edit_address_delete).performClick();
		Ui.until(delete::isFinishing);
		manager.pause().resume();
		Ui.until(() -> list.getCount() == 1);

		list.performItemClick(row(list, 0), 0, 0);
		// Choosing a row closes the manager and hands the address back to the receipt screen.
		assertTrue(manager.get().isFinishing());
		Ui.until(() -> text(receive.getWindow().getDecorView(), R.id.tv_recieve_name).equals("张三"));
		// Only the seeded address is left in the backend.
		assertEquals(1, Ui.call("Index17_GetAddressList", "user_id", user, "page_index", "1", "page_size", "100").getJSONArray("data").size());
	}

	@Test
	public void anAddressNeedsEveryFieldAndAnElevenDigitPhone() {
		String user = Ui.newUser();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		add.findViewById(R.id.tv_title_bar_menu).performClick();
		// Validation answers at once, so the latest toast is read straight after the tap.
		assertEquals("所有信息都是要填的哦", ShadowToast.getTextOfLatestToast());
		fill(add, "王五", "1391234567");
		add.findViewById(R.id.tv_title_bar_menu).performClick();
		// A ten-digit number is refused, because the phone needs eleven digits.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// Time is let pass so that any request sent by mistake would have saved by now; the
		// backend must still hold no address.
		Ui.pass(500);
		assertFalse(add.isFinishing());
		assertEquals(0, Ui.call("Index17_GetAddressList", "user_id", user, "page_index", "1", "page_size", "100").getJSONArray("data").size());
	}
}
