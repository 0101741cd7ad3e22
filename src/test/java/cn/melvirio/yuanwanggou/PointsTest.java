/*
 * Drives the points mall through Robolectric: each test builds activities, taps their views,
 * follows the intents they start, and then checks the screen and the backend through Ui.call and
 * Ui.user. Points come only from invite, which registers a new random phone with the user's own
 * invite code. userWithPoints and addAddress set up a user who is able to exchange. mall returns
 * only once the goods grid has rows, and goods builds on it to open a goods page by its title, so
 * nothing is tapped before the goods list has loaded.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.JifenGoodsNew;
import cn.melvirio.yuanwanggou.actvity.Jifenhuanhuanjilu;
import cn.melvirio.yuanwanggou.actvity.ReceiveMessageActivity2;
import cn.melvirio.yuanwanggou.actvity.UserJifenMingxi;
import cn.melvirio.yuanwanggou.actvity.UserRcund;
import cn.melvirio.yuanwanggou.fragment.FragmentFirst;
import cn.melvirio.yuanwanggou.weidgt.WRefreshGridView;
import cn.melvirio.yuanwanggou.weidgt.WRefreshListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/** Gives the user 100 points: a friend registers with its invite code. */
	private static void invite(String id) {
		// Reads the code from the first entry of the data array; a registration that quotes it is
		// what credits this user.
		String code = Ui.call("UC09_GetMyInvitation", "user_id", id).getJSONArray("data").getJSONObject(0).getString("code");
		// The phone is 136 followed by 8 digits from 10000000 to 99999998, giving 11 digits, so
		// calls within one run rarely repeat a number.
		Ui.register("136" + (10000000 + (int) (Math.random() * 89999999)), code);
	}

	private static String userWithPoints() {
		String id = Ui.newUser();
		invite(id);
		return id;
	}

	private static void addAddress(String id) {
		Ui.call("Index18_AddAddress", "user_id", id, "name", "王积分", "phone", "13700000000", "area", "河南省郑州市", "address", "积分路1号", "post_code", "450000", "is_default", "1");
	}

	/**
	 * Adds both point fields, the same sum that the mall's total and the exchange checks compare
	 * against.
	 */
	private static int points(String id) {
		JSONObject u = Ui.user(id);
		return u.getIntValue("integral") + u.getIntValue("integral2");
	}

	private static UserRcund mall(Intent intent) {
		// The grid is awaited only after setup, so callers get a mall whose first goods are
		// already laid out and can be tapped at once.
		UserRcund mall = Robolectric.buildActivity(UserRcund.class, intent).setup().get();
		WRefreshGridView grid = mall.findViewById(R.id.gv_botem);
		Ui.until(() -> grid.getRefreshableView().getChildCount() > 0);
		return mall;
	}

	/** Opens the mall from home's points entry and taps the goods with that title. */
	private static JifenGoodsNew goods(String title) {
		UserRcund mall = mall(new Intent(RuntimeEnvironment.getApplication(), UserRcund.class));
		GridView grid = ((WRefreshGridView) mall.findViewById(R.id.gv_botem)).getRefreshableView();
		// getView(i, null, grid) builds a fresh row for each position, so the title is found even
		// in rows not laid out on screen; the click then passes a null view together with the
		// position.
		for (int i = 0; i < grid.getCount(); i++) {
			if (Ui.texts(grid.getAdapter().getView(i, null, grid)).contains(title)) {
				grid.performItemClick(null, i, 0);
				return Robolectric.buildActivity(JifenGoodsNew.class, Ui.nextStarted(mall)).setup().get();
			}
		}
		// No row carried the title, so the error message names it.
		throw new AssertionError(title);
	}

	@Test
	public void mallShowsGoodsAndPoints() {
		Ui.login("1");
		FragmentFirst home = Robolectric.buildActivity(MainActivity.class).setup().get().fragmentFirst;
		home.getView().findViewById(R.id.jifen).performClick();
		Intent open = Ui.nextStarted(home.getActivity());
		assertEquals(UserRcund.class.getName(), open.getComponent().getClassName());
		UserRcund mall = mall(open);
		TextView total = mall.findViewById(R.id.tv_integral);
		String points = String.valueOf(points("1"));
		// The total is compared as text with the sum that points computes, e.g. integral 60 and
		// integral2 40 must show as "100".
		Ui.until(() -> total.getText().toString().equals(points));
		WRefreshGridView grid = mall.findViewById(R.id.gv_botem);
		// 12 is the first page; after the retried pull-up the grid holds 14, so the second page
		// adds 2.
		assertEquals(12, grid.getRefreshableView().getCount());
		assertTrue(Ui.texts(grid).contains("保温杯 500ml"));
		// a failed pull-up ends and leaves the next pull-up on page 2
		Ui.offline("Point01_GetPointGoodsList", () -> Ui.pull(grid, true));
		mall.onPullUpToRefresh(grid);
		Ui.until(() -> grid.getRefreshableView().getCount() == 14);
		// The plain mall, opened without the isLuck extra, shows no guide.
		assertNull(mall.findViewById(R.id.iv_iknow));

		// from the wheel's result: the guide over the first goods, once
		Intent fromWheel = new Intent(mall, UserRcund.class).putExtra("isLuck", true);
		UserRcund guided = mall(fromWheel);
		Ui.until(() -> guided.findViewById(R.id.iv_iknow) != null);
		assertTrue(Ui.texts(guided.getWindow().getDecorView()).contains("我知道了"));
		guided.findViewById(R.id.iv_iknow).performClick();
		assertNull(guided.findViewById(R.id.iv_iknow));
		UserRcund again = mall(fromWheel);
		// The pause gives a guide time to appear if it were going to, so the null check can't pass
		// just because the screen hasn't loaded yet.
		Ui.pass(500);
		assertNull(again.findViewById(R.id.iv_iknow));
	}

	@Test
	public void exchangeWithTheDefaultAddress() {
		// The result is a user with 100 points and one address, which is the default because
		// is_default is "1".
		String id = userWithPoints();
		addAddress(id);
		JifenGoodsNew goods = goods("手机支架");
		// The description is loaded with loadDataWithBaseURL, so the shadow's last such call holds
		// its HTML.
		Ui.until(() -> shadowOf(goods.<android.webkit.WebView>findViewById(R.id.wb)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(goods.<android.webkit.WebView>findViewById(R.id.wb)).getLastLoadDataWithBaseURL().data.contains("积分兑换，包邮到家"));
		goods.findViewById(R.id.tv_comit).performClick();
		ReceiveMessageActivity2 order = Robolectric.buildActivity(ReceiveMessageActivity2.class, Ui.nextStarted(goods)).setup().get();
		// The receiver is filled from the default address added above, so the name appears once
		// the order screen has loaded it.
		Ui.until(() -> "王积分".equals(order.<TextView>findViewById(R.id.tv_recieve_name).getText().toString()));
		order.findViewById(R.id.btn_commit).performClick();
		Ui.toast("提交成功");
		assertTrue(order.isFinishing());
		// The exchange spent all 100 points the invite gave.
		assertEquals(0, points(id));
	}

	@Test
	public void exchangeRecords() {
		String id = userWithPoints();
		addAddress(id);
		// The first address's id and goods_id "912" are passed to the exchange call as they are,
		// so one record exists before the records screen opens.
		String address = Ui.call("Index17_GetAddressList", "user_id", id).getJSONArray("data").getJSONObject(0).getString("id");
		Ui.call("Point04_DoChange", "user_id", id, "goods_id", "912", "address_id", address);
		UserRcund mall = mall(new Intent(RuntimeEnvironment.getApplication(), UserRcund.class));
		mall.findViewById(R.id.tv_title_bar_menu).performClick();
		Intent open = Ui.nextStarted(mall);
		assertEquals(Jifenhuanhuanjilu.class.getName(), open.getComponent().getClassName());
		Jifenhuanhuanjilu records = Robolectric.buildActivity(Jifenhuanhuanjilu.class, open).setup().get();
		WRefreshListView list = records.findViewById(R.id.ll_listviews);
		Ui.until(() -> Ui.texts(list).contains("手机支架"));
		assertTrue(Ui.texts(list).contains("100"));
		// a failed reload ends the pull, and the next one brings the records back
		Ui.offline("Point06_GetChangeRecord", () -> Ui.pull(list, false));
		Ui.pull(list, false);
		Ui.until(() -> Ui.texts(list).contains("手机支架"));
	}

	@Test
	public void pointsHistory() {
		// The returned id is unused; only the invite matters, since it makes the "+100" "邀请好友"
		// entry the history list must show.
		userWithPoints();
		UserRcund mall = mall(new Intent(RuntimeEnvironment.getApplication(), UserRcund.class));
		mall.findViewById(R.id.jifenmingzi).performClick();
		UserJifenMingxi history = Robolectric.buildActivity(UserJifenMingxi.class, Ui.nextStarted(mall)).setup().get();
		WRefreshListView list = history.findViewById(R.id.ll_listviews);
		Ui.until(() -> Ui.texts(list).contains("+100"));
		assertTrue(Ui.texts(list).contains("邀请好友"));
	}

	@Test
	public void exchangeNeedsThePointsAndAnAddress() {
		// A new user has no points, so the first tap is refused and no screen is started.
		String id = Ui.newUser();
		JifenGoodsNew goods = goods("手机支架");
		goods.findViewById(R.id.tv_comit).performClick();
		Ui.toast("积分不足");
		assertNull(shadowOf(goods).getNextStartedActivity());

		// After the invite, the same goods screen lets the tap through without being reopened.
		invite(id);
		goods.findViewById(R.id.tv_comit).performClick();
		ReceiveMessageActivity2 order = Robolectric.buildActivity(ReceiveMessageActivity2.class, Ui.nextStarted(goods)).setup().get();
		// The pause lets the order screen finish loading; with no address added, the commit is
		// refused and the points stay at 100.
		Ui.pass(500);
		order.findViewById(R.id.btn_commit).performClick();
		Ui.toast("请选择收货地址");
		assertEquals(100, points(id));
	}
}
