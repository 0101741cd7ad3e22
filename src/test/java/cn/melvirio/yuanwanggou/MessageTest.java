/*
 * Robolectric tests of the message centre. They cover the home icon's login gate, how the centre
 * routes to group 1 (MesageList2, type 1) and group 2 (MesageList, type 2), paging and opening a
 * group-1 message, and swipe-to-delete in group 2. They also check that the home's read-status
 * answer appears in the log. group2() starts the type-2 list and returns once it has rows.
 * swipeLeft feeds a synthetic drag that reveals a row's delete button.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.Mesage;
import cn.melvirio.yuanwanggou.actvity.MesageActivity;
import cn.melvirio.yuanwanggou.actvity.MesageList;
import cn.melvirio.yuanwanggou.actvity.MesageList2;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.weidgt.WRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/**
	 * The list is returned only once it has children, so callers can look up rows right away.
	 */
	private static MesageList group2() {
		MesageList page = Robolectric.buildActivity(MesageList.class, new Intent(RuntimeEnvironment.getApplication(), MesageList.class).putExtra("type", 2)).setup().get();
		ListView list = page.findViewById(R.id.ll_listviews);
		Ui.until(() -> list.getChildCount() > 0);
		return page;
	}

	/**
	 * Only the children laid out at this moment are searched, with no waiting, so a title that is
	 * not shown fails at once.
	 */
	private static View rowWith(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Ui.texts(list.getChildAt(i)).contains(title)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(title);
	}

	private static void swipeLeft(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at 90% of the width, at the row's vertical middle.
		float x = list.getWidth() * 0.9f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 20 px, 30 ms apart, take the finger 200 px left before it lifts. The final
		// pass lets the row settle.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x - 200, y, 0));
		Ui.pass(300);
	}

	@Test
	public void messageIconOpensTheCentreOnlyWhenLoggedIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The icon is found inside the home fragment's view, and the same view is clicked before
		// and after login.
		View icon = main.fragmentFirst.getView().findViewById(R.id.mesage);
		icon.performClick();
		assertEquals(Login.class.getName(), Ui.nextStarted(main).getComponent().getClassName());

		Ui.login("1");
		icon.performClick();
		Intent open = Ui.nextStarted(main);
		assertEquals(Mesage.class.getName(), open.getComponent().getClassName());
		Mesage centre = Robolectric.buildActivity(Mesage.class, open).setup().get();
		centre.findViewById(R.id.ll_1).performClick();
		Intent group1 = Ui.nextStarted(centre);
		assertEquals(MesageList2.class.getName(), group1.getComponent().getClassName());
		assertEquals(1, group1.getIntExtra("type", 0));
		centre.findViewById(R.id.ll_2).performClick();
		Intent group2 = Ui.nextStarted(centre);
		assertEquals(MesageList.class.getName(), group2.getComponent().getClassName());
		assertEquals(2, group2.getIntExtra("type", 0));
	}

	@Test
	public void group1IsPagedAndATapShowsTheMessage() {
		Ui.login("1");
		MesageList2 page = Robolectric.buildActivity(MesageList2.class, new Intent(RuntimeEnvironment.getApplication(), MesageList2.class).putExtra("type", 1)).setup().get();
		WRefreshListView pull = page.findViewById(R.id.ll_listviews);
		ListView list = pull.getRefreshableView();
		// The first page holds 10 rows, and a pull-up adds 2 more for 12 in all.
		Ui.until(() -> Ui.rows(list) == 10);
		page.onPullUpToRefresh(pull);
		Ui.until(() -> Ui.rows(list) == 12);

		// Header views come first, so the first message row is at index getHeaderViewsCount().
		String first = ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.text_m)).getText().toString();
		// A null view is passed because the click is resolved by position alone.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = Ui.nextStarted(page);
		Bean message = (Bean) open.getSerializableExtra("bean");
		assertEquals(first, message.title);
		MesageActivity shown = Robolectric.buildActivity(MesageActivity.class, open).setup().get();
		// The loaded HTML must contain the title shown in the list row.
		String html = shadowOf(shown.<WebView>findViewById(R.id.wb)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains(first));
	}

	/** Deletes seed message 515 of user 1 ("邀请好友注册成功"). */
	@Test
	public void group2SwipeDeletes() {
		Ui.login("1");
		String title = "邀请好友注册成功";
		MesageList page = group2();
		ListView list = page.findViewById(R.id.ll_listviews);
		ViewGroup row = (ViewGroup) rowWith(list, title);
		// The row starts closed. After the swipe it must be scrolled by exactly the delete
		// button's width.
		assertEquals(0, row.getScrollX());
		swipeLeft(list, row);
		TextView delete = null;
		// The button is the first child of whichever row child has 删除 among its texts.
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof ViewGroup && Ui.texts(row.getChildAt(i)).contains("删除")) {
				delete = (TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(0);
			}
		}
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		Ui.toast("删除成功");
		assertFalse(Ui.texts(list).contains(title));

		// A freshly opened list still shows 中奖通知 but not the deleted title, so the delete outlived
		// the screen.
		list = group2().findViewById(R.id.ll_listviews);
		assertTrue(Ui.texts(list).contains("中奖通知"));
		assertFalse(Ui.texts(list).contains(title));
	}

	@Test
	public void homeAsksForTheReadStatus() {
		Ui.newUser();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The test passes once a log line under tag TAG starts with 消息条数 and contains a code 200
		// answer.
		Ui.until(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("消息条数") && l.msg.contains("\"code\":\"200\"")));
	}
}
