/*
 * Covers the "me" tab and the pages reached from it: profile editing, invites, customer service,
 * settings, feedback and the version check. Each test starts activities with Robolectric, drives
 * them by clicks and shadowed activity results, and reads the outcome from views, toasts, dialogs,
 * started intents or the backend through Ui. Screens show whichever user Ui.login or Ui.newUser
 * set. Some tests depend on the static YuangWangApp flags or on a system property, and these are
 * put back by the @Before method and by a finally block.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.AboutTs;
import cn.melvirio.yuanwanggou.actvity.FeedBaceActivity;
import cn.melvirio.yuanwanggou.actvity.Kefu;
import cn.melvirio.yuanwanggou.actvity.MesageActivity2;
import cn.melvirio.yuanwanggou.actvity.Settig;
import cn.melvirio.yuanwanggou.actvity.UserFrends;
import cn.melvirio.yuanwanggou.actvity.UserJifenMingxi2;
import cn.melvirio.yuanwanggou.actvity.Userinfo;
import cn.melvirio.yuanwanggou.actvity.user.ChangePwd;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.fragment.FragmentFive;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Static fields keep their values between tests in the same run, so both flags are set to
	 * false before each test and MainActivity starts without them.
	 */
	@Before
	public void newProcess() {
		YuangWangApp.isShowLuck = false;
		YuangWangApp.isShowRedPackage = false;
	}

	/** The "me" tab of a new MainActivity. */
	private static View me(MainActivity main) {
		main.findViewById(R.id.ll_tab5).performClick();
		// The pause lets the fragment change from the tab tap complete before the fragments are
		// searched.
		Ui.pass(100);
		// Returns the root view of the first FragmentFive found; that fragment exists only after
		// the tab tap above.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentFive) {
				return f.getView();
			}
		}
		throw new AssertionError("no me tab");
	}

	@Test
	public void meShowsTheUsersNameBalanceAndPoints() {
		Ui.login("1");
		View me = me(Robolectric.buildActivity(MainActivity.class).setup().get());
		JSONObject u = Ui.user("1");
		TextView nick = me.findViewById(R.id.tv_nick_name);
		// Only the nickname is awaited; the balance, points and panel visibility are read straight
		// after it.
		Ui.until(() -> nick.getText().toString().equals(u.getString("nick_name")));
		assertEquals(u.getString("balance"), ((TextView) me.findViewById(R.id.tv_join_record)).getText().toString());
		// Points are shown as the sum of integral and integral2, the same sum the points mall
		// uses.
		assertEquals(String.valueOf(u.getIntValue("integral") + u.getIntValue("integral2")), ((TextView) me.findViewById(R.id.tv_record2)).getText().toString());
		assertEquals(View.GONE, me.findViewById(R.id.no_login).getVisibility());
	}

	@Test
	public void loggedOutMeShowsTheLoginPanel() {
		// "-1" is the logged-out id, the same value that logging out leaves in YuangWangApp.mID.
		Ui.login("-1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = me(main);
		assertEquals(View.VISIBLE, me.findViewById(R.id.no_login).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.ll_user_message).getVisibility());
		// While logged out, the share row sends the user to Login instead of sharing.
		me.findViewById(R.id.rl_share).performClick();
		assertEquals(Login.class.getName(), Ui.nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void theProfileTakesANewNicknameSexAndAvatarFromTheGallery() {
		String user = Ui.newUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		me(main).findViewById(R.id.ll_user_message).performClick();
		Userinfo info = Robolectric.buildActivity(Userinfo.class, Ui.nextStarted(main)).setup().get();
		// Once the phone field shows the new user's phone, the profile has loaded and can be
		// edited.
		Ui.until(() -> Ui.text(info, R.id.tv_number).equals(Ui.user(user).getString("phone")));

		info.findViewById(R.id.iv_person_image).performClick();
		// The dialog's picture entry starts a gallery pick for a result, rather than a plain
		// start.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Returning a picked image makes the screen ask for a crop with outputX 300; the crop
		// result then carries a 300×300 bitmap under "data".
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(300, crop.getIntExtra("outputX", 0));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

		((EditText) info.findViewById(R.id.et_nick_name)).setText("新昵称");
		info.findViewById(R.id.rb_woman).performClick();
		info.findViewById(R.id.tv_title_bar_menu).performClick();
		Ui.toast("提交成功");
		assertTrue(info.isFinishing());
		// The cropped bitmap goes up with the submit, so the user's avatar on the backend now
		// points under /upload/avatar/.
		assertTrue(Ui.user(user).getString("avatar").startsWith("/upload/avatar/"));

		// A second Userinfo started without an intent reads the profile back, so the nickname and
		// sex must have been saved and not just shown.
		Userinfo again = Robolectric.buildActivity(Userinfo.class).setup().get();
		Ui.until(() -> Ui.text(again, R.id.et_nick_name).equals("新昵称"));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_woman)).isChecked());
	}

	/** Registers a new user with the invite code and returns the masked phone the inviter sees. */
	private static String registerWith(String code) {
		// 136 plus 8 digits from 10000000 to 99999998 gives an 11-digit phone.
		String phone = "136" + (10000000 + (int) (Math.random() * 89999999));
		// The registration must answer with code "200" or the invite would not count.
		assertEquals("200", Ui.register(phone, code).getString("code"));
		// Keeps the first 3 and the last 4 digits, e.g. 13612345678 becomes 136****5678.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	@Test
	public void inviteFriendsShowsTheCodeCountPointsAndRulesAndShares() {
		Ui.newUser();
		UserFrends invite = Robolectric.buildActivity(UserFrends.class).setup().get();
		// On this screen jifenmingzi holds the invite code, so the wait ends once the code has
		// loaded and can be used for registering.
		Ui.until(() -> Ui.text(invite, R.id.jifenmingzi).length() > 0);
		registerWith(Ui.text(invite, R.id.jifenmingzi));
		// A new screen loads the counts again: one friend registered and 100 points earned.
		UserFrends again = Robolectric.buildActivity(UserFrends.class).setup().get();
		Ui.until(() -> Ui.text(again, R.id.tv_join_record).equals("1"));
		assertEquals("100", Ui.text(again, R.id.tv_record2));
		assertTrue(Ui.html(again.findViewById(R.id.wb)).contains("邀请规则"));

		again.findViewById(R.id.yaoqing).performClick();
		// The share dialog is the latest one shown; sharing to QQ reports success and dismisses
		// it.
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.ll_share_qq).performClick();
		Ui.toast("分享成功!");
		assertFalse(share.isShowing());
	}

	@Test
	public void invitationRecordsListTheUsersWhoRegisteredWithTheCode() {
		String user = Ui.newUser();
		String phone = registerWith(Ui.call("UC09_GetMyInvitation", "user_id", user).getJSONArray("data").getJSONObject(0).getString("code"));
		UserFrends invite = Robolectric.buildActivity(UserFrends.class).setup().get();
		invite.findViewById(R.id.ll_zhanghu).performClick();
		UserJifenMingxi2 records = Robolectric.buildActivity(UserJifenMingxi2.class, Ui.nextStarted(invite)).setup().get();
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.ll_listviews)).getRefreshableView();
		// Header rows come before the records, so the single record sits at the header count.
		int first = list.getHeaderViewsCount();
		// The wait counts headers and footers as well, e.g. 1 header, 1 record and 1 footer make
		// 3.
		Ui.until(() -> list.getAdapter().getCount() == first + 1 + list.getFooterViewsCount());
		List<String> row = Ui.texts(list.getAdapter().getView(first, null, list));
		// In the row's texts, index 1 is the masked phone from registerWith and index 2 is the
		// points it earned.
		assertEquals(phone, row.get(1));
		assertEquals("+100", row.get(2));
	}

	@Test
	public void customerServiceShowsTheContactsAndOpensAQqChat() {
		Kefu service = Robolectric.buildActivity(Kefu.class).setup().get();
		Ui.until(() -> Ui.text(service, R.id.WX).equals("400-000-0000"));
		assertEquals("周一至周日 9:00-21:00", Ui.text(service, R.id.phone));
		service.findViewById(R.id.wangzhi).performClick();
		// The link opens a QQ chat through an mqqwpa URI; here the start is only recorded.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000&version=1", shadowOf(service).getNextStartedActivity().getDataString());
		// without QQ the intent resolves to nothing: the tap tells so instead of crashing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		service.findViewById(R.id.wangzhi).performClick();
		assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsLeadToEachPageAndLogOut() {
		Ui.login("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		me(main).findViewById(R.id.iv_setting).performClick();
		Settig settings = Robolectric.buildActivity(Settig.class, Ui.nextStarted(main)).setup().get();
		// The three arrays are parallel: row i must start pages[i] with the "type" extra types[i].
		// getIntExtra defaults to 0, so 0 also passes when no type is sent.
		int[] rows = {R.id.rl_change_pwd, R.id.rl_help_center, R.id.rl_user_agreement, R.id.rl_lottery_rules, R.id.rl_feed_back, R.id.rl_user, R.id.rl_user_a};
		Class<?>[] pages = {ChangePwd.class, MesageActivity2.class, MesageActivity2.class, MesageActivity2.class, FeedBaceActivity.class, Kefu.class, AboutTs.class};
		int[] types = {0, 2, 1, 6, 0, 0, 0};
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Intent page = Ui.nextStarted(settings);
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			assertEquals(types[i], page.getIntExtra("type", 0));
		}
		// Logging out sets mID to the logged-out "-1" and closes the settings screen.
		settings.findViewById(R.id.btn_login_out).performClick();
		assertEquals("-1", YuangWangApp.mID);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void helpCentreAndUserAgreementShowTheirPages() {
		// The type extra picks the page: 2 loads the help centre and 1 loads the user agreement.
		MesageActivity2 help = Robolectric.buildActivity(MesageActivity2.class, new Intent().putExtra("type", 2)).setup().get();
		Ui.until(() -> Ui.html(help.findViewById(R.id.wb)).contains("如何参与"));
		MesageActivity2 agreement = Robolectric.buildActivity(MesageActivity2.class, new Intent().putExtra("type", 1)).setup().get();
		Ui.until(() -> Ui.html(agreement.findViewById(R.id.wb)).contains("欢迎使用"));
	}

	@Test
	public void aboutUsShowsTheContacts() {
		AboutTs about = Robolectric.buildActivity(AboutTs.class).setup().get();
		Ui.until(() -> Ui.text(about, R.id.phone).equals("400-000-0000"));
		assertEquals("service@wishshop.example", Ui.text(about, R.id.wangzhi));
		assertEquals("wishshop", Ui.text(about, R.id.WX));
	}

	@Test
	public void feedbackIsSentAndEmptyFeedbackIsRefused() {
		Ui.newUser();
		FeedBaceActivity feedback = Robolectric.buildActivity(FeedBaceActivity.class).setup().get();
		EditText message = feedback.findViewById(R.id.et_message);
		// Spaces alone are refused just like empty text; nothing is sent and the screen stays
		// open.
		message.setText("   ");
		feedback.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		message.setText("希望增加更多商品");
		feedback.findViewById(R.id.btn_commit).performClick();
		// Valid text is sent, and the screen closes once the call returns.
		Ui.until(feedback::isFinishing);
	}

	@Test
	public void clearingTheCacheSaysSo() {
		Settig settings = Robolectric.buildActivity(Settig.class).setup().get();
		// The cache row answers with its toast at once, with no wait needed.
		settings.findViewById(R.id.rl_clear_cache).performClick();
		assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aHigherVersionPromptsForTheUpdateAndAnEqualOneIsTheLatest() {
		Settig settings = Robolectric.buildActivity(Settig.class).setup().get();
		TextView version = settings.findViewById(R.id.tv_upviosns);
		version.performClick();
		// Without an override the backend version equals the app's, so the row reads "最新版本" and no
		// update dialog appears.
		Ui.until(() -> version.getText().toString().equals("最新版本"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// With backend.version set to 2 the check sees a higher version. The finally block clears
		// the property even if the wait fails, so later tests see the equal version again.
		System.setProperty("backend.version", "2");
		try {
			version.performClick();
			Ui.until(() -> version.getText().toString().equals("已有新版本"));
		} finally {
			System.clearProperty("backend.version");
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新的版本", shadowOf(update).getMessage().toString());
		// Confirming the update starts an activity on the download link; that start is awaited
		// before it is read.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
		assertEquals("https://www.app.example/download/wishshop.apk", shadowOf(settings).getNextStartedActivity().getDataString());
	}
}
