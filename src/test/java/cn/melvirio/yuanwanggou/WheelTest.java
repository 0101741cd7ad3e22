/*
 * Robolectric tests of the lucky-draw wheel popup on the main screen, the flip card reached from a
 * finished join record, and the lottery rules page in settings. They talk to the backend through
 * Ui: Ui.newUser or Ui.login picks the user, Ui.until pumps the main looper while answers arrive,
 * and Ui.pass moves the app's clock on so timed steps fall due. Popups are found through the
 * shadow list of shown dialogs, and started screens through Ui.nextStarted, then built by hand
 * from their intents.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.Fanpan;
import cn.melvirio.yuanwanggou.actvity.JoinRecordActivity;
import cn.melvirio.yuanwanggou.actvity.MesageActivity2;
import cn.melvirio.yuanwanggou.actvity.RedPackageGoodsActivity;
import cn.melvirio.yuanwanggou.actvity.Settig;
import cn.melvirio.yuanwanggou.actvity.UserRcund;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WheelTest {

	/**
	 * Puts the app's static popup flags back to false before each test, as a freshly started
	 * process has them, so each test's MainActivity starts from the same state.
	 */
	@Before
	public void newProcess() {
		YuangWangApp.isShowLuck = false;
		YuangWangApp.isShowRedPackage = false;
	}

	/** The latest popup that shows (progress dialogs aside), once there is one. */
	private static Dialog popup() {
		// A one-element array lets the lambda hand its find back to this method.
		Dialog[] shown = new Dialog[1];
		Ui.until(() -> {
			// The loop keeps overwriting shown[0], so the last still-showing match in the list
			// wins; progress dialogs are skipped so a loading spinner is never taken for the
			// popup.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && !(d instanceof ProgressDialog)) {
					shown[0] = d;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	@Test
	public void theWheelStopsOnThePrizeTheServerDrewAndLeadsToThePointsMall() {
		String user = Ui.newUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog wheel = popup();
		View centre = wheel.findViewById(R.id.luck_center);
		View luckView = wheel.findViewById(R.id.luck_view);
		// taps do nothing until the ten prizes and their pictures (unreachable here) are loaded
		Ui.until(() -> {
			// The tap is repeated because it only takes effect once loading is done; the centre
			// turning disabled shows that a draw has started.
			centre.performClick();
			return !centre.isEnabled();
		});
		Ui.until(() -> !luckView.isEnabled());
		// The draw is made by the backend, so the newest record of the user's draw history names
		// the prize the wheel has to stop on.
		String prize = Ui.call("UC07_GetMyDrawRecord", "user_id", user, "page_index", "1", "page_size", "10").getJSONArray("data").getJSONObject(0).getString("goods_title");
		// Seven seconds pass in three steps, so that work posted while one step runs can still
		// fall due in a later one; by the end the wheel has closed.
		Ui.pass(3000);
		Ui.pass(3000);
		Ui.pass(1000);
		assertFalse(wheel.isShowing());
		Dialog result = popup();
		assertEquals(prize, ((TextView) result.findViewById(R.id.tv_luck_result)).getText().toString());

		// Tapping the points-mall link in the result popup starts UserRcund with isLuck set and
		// closes the popup.
		result.findViewById(R.id.tv_score_shop).performClick();
		Intent mall = Ui.nextStarted(main);
		assertEquals(UserRcund.class.getName(), mall.getComponent().getClassName());
		assertTrue(mall.getBooleanExtra("isLuck", false));
		assertFalse(result.isShowing());
	}

	@Test
	public void theWheelShowsItsRules() {
		Ui.newUser();
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog wheel = popup();
		// The rules button opens a second popup whose WebView gets HTML loaded asynchronously,
		// hence the wait.
		wheel.findViewById(R.id.iv_redpackage_rules).performClick();
		Dialog rules = popup();
		WebView web = rules.findViewById(R.id.wv_rules);
		Ui.until(() -> Ui.html(web).contains("幸运转盘说明"));
	}

	@Test
	public void aUserWithNoDrawLeftGetsTheRedPacketPopup() {
		String user = Ui.newUser();
		// This direct award_choujiang call spends the new user's draw before the main screen
		// opens, so the popup found is not the wheel: it has no luck_view.
		assertEquals("200", Ui.call("award_choujiang", "userid", user).getString("code"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog popup = popup();
		assertEquals(null, popup.findViewById(R.id.luck_view));
		((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Tapping the popup's first content view leads to RedPackageGoodsActivity.
		Intent next = Ui.nextStarted(main);
		assertEquals(RedPackageGoodsActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Opens the flip card of a lost join of user 3, from its row in the finished tab of the join records. */
	private static Fanpan flipCard(String title) {
		// Uses the backend's user with id 3, whose join records are searched by title.
		Ui.login("3");
		JoinRecordActivity records = Robolectric.buildActivity(JoinRecordActivity.class).setup().get();
		// Switches the join records to the finished tab; its fragment is the one whose "type"
		// argument is "3".
		records.findViewById(R.id.rb_record_completed).performClick();
		int[] row = {-1};
		ListView[] list = new ListView[1];
		// Fragments and their rows load asynchronously, so the search repeats until the row is
		// found; the instanceof check skips adapter items that are not Bean.
		Ui.until(() -> {
			for (Fragment f : records.getSupportFragmentManager().getFragments()) {
				if ("3".equals(f.getArguments().getString("type")) && f.getView() != null) {
					list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
					for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
						if (list[0].getAdapter().getItem(i) instanceof Bean && title.equals(((Bean) list[0].getAdapter().getItem(i)).title)) {
							row[0] = i;
						}
					}
				}
			}
			return row[0] >= 0;
		});
		// The adapter builds a fresh row view for that position, and its tv_zhuanyun button
		// carries the click listener that opens the flip card.
		list[0].getAdapter().getView(row[0], null, list[0]).findViewById(R.id.tv_zhuanyun).performClick();
		Intent flip = Ui.nextStarted(records);
		assertEquals(Fanpan.class.getName(), flip.getComponent().getClassName());
		return Robolectric.buildActivity(Fanpan.class, flip).setup().get();
	}

	@Test
	public void theFlipCardShowsTheDiscountThenThePrice() {
		Fanpan card = flipCard("电动牙刷 声波款");
		TextView face = card.findViewById(R.id.tv_lefte);
		TextView rule = card.findViewById(R.id.wbView);
		// Before the flip, the card face shows the discount and the rule text contains its
		// heading.
		Ui.until(() -> face.getText().toString().equals("8.5折") && rule.getText().toString().contains("翻牌转运"));
		card.findViewById(R.id.ll_lefte).performClick();
		// the goods are worth 10 × 1.00, offered at 8.5 tenths of that
		Ui.until(() -> face.getText().toString().equals("8.50"));
	}

	@Test
	public void aRecordWithoutTurntableLoadsNoFlipCard() {
		Fanpan card = flipCard("扫地机器人 智能规划");
		// For a record without a turntable, the tap only brings a toast; the face stays hidden and
		// the rule text stays empty.
		card.findViewById(R.id.ll_lefte).performClick();
		Ui.toast("暂无转运活动");
		assertEquals(View.GONE, card.findViewById(R.id.tv_lefte).getVisibility());
		assertEquals("", ((TextView) card.findViewById(R.id.wbView)).getText().toString());
	}

	@Test
	public void settingsShowTheLotteryRules() {
		Settig settings = Robolectric.buildActivity(Settig.class).setup().get();
		settings.findViewById(R.id.rl_lottery_rules).performClick();
		Intent page = Ui.nextStarted(settings);
		// The rules row opens MesageActivity2, whose WebView loads the rules HTML.
		assertEquals(MesageActivity2.class.getName(), page.getComponent().getClassName());
		MesageActivity2 rules = Robolectric.buildActivity(MesageActivity2.class, page).setup().get();
		Ui.until(() -> Ui.html(rules.findViewById(R.id.wb)).contains("开奖规则"));
		// texts() gathers only visible TextViews, and contains() needs an exact match, so a
		// visible view must show exactly the rules title.
		assertTrue(Ui.texts(rules.getWindow().getDecorView()).contains("开奖规则"));
	}
}
