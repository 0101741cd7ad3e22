/*
 * Robolectric tests that drive the account screens by tapping their views: registering with an SMS
 * code, logging in and out, resetting and changing the password, and changing the bound phone. The
 * static helpers open the me tab of MainActivity, follow the screen each tap starts, type into
 * fields and read toasts. Ui calls reach the backend directly to set up users and to check
 * afterwards what it stored. Login state is checked both in YuangWangApp.mID and in the Guid entry
 * of the SpUtils_TaoHuo preferences.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.yuanwanggou.actvity.Settig;
import cn.melvirio.yuanwanggou.actvity.Userinfo;
import cn.melvirio.yuanwanggou.actvity.user.ChangePhone;
import cn.melvirio.yuanwanggou.actvity.user.ChangePhone2;
import cn.melvirio.yuanwanggou.actvity.user.ChangePwd;
import cn.melvirio.yuanwanggou.actvity.user.FindPWD;
import cn.melvirio.yuanwanggou.actvity.user.Login;
import cn.melvirio.yuanwanggou.actvity.user.Rerist;
import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.fragment.FragmentFive;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Builds MainActivity and runs it through Robolectric's setup, from create to resume, so its
	 * views exist.
	 */
	private static ActivityController<MainActivity> main() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Opens the "me" tab and returns its view. */
	private static View me(ActivityController<MainActivity> main) {
		// Ui.pass comes before the search because a fragment added by a commit appears in the list
		// only after that commit has run.
		main.get().findViewById(R.id.ll_tab5).performClick();
		Ui.pass(100);
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentFive) {
				return f.getView();
			}
		}
		throw new AssertionError("no me tab");
	}

	/** Taps v on screen from and starts the screen that opens, which must be a c. */
	private static <T extends Activity> T open(Activity from, View v, Class<T> c) {
		v.performClick();
		return Ui.next(from, c);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The toast is compared right after the click, so this helper only suits checks that answer
	 * without waiting on the network.
	 */
	private static void tap(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps 获取 and returns the code that the backend sends to the phone (it prints it as the SMS),
	 * once the resend timer has run out and 获取 can be tapped again.
	 */
	private static String sms(Activity a, String phone) {
		final TextView get = a.findViewById(R.id.tv_code);
		String code = Ui.sms(phone, () -> {
			get.performClick();
			Ui.until(get::isEnabled);
		});
		// Checks that the label is back to 获取 after the resend timer, so a later sms call on this
		// screen can tap it again.
		assertEquals("获取", get.getText().toString());
		return code;
	}

	/** Taps 获取 while the code can't be asked for: 获取 can be tapped again once the error shows. */
	private static void smsOffline(Activity a) {
		// Old toasts are cleared first so the awaited error comes from this tap.
		ShadowToast.reset();
		Ui.offline("A03_GetVerifyCode", () -> {
			a.findViewById(R.id.tv_code).performClick();
			Ui.toast("网络不稳定，请稍后再试！");
		});
		// A failed code request must leave 获取 usable, or the following sms call could not ask
		// again.
		assertTrue(a.findViewById(R.id.tv_code).isEnabled());
	}

	private static String newPhone() {
		// Eight digits from 10000000 to 99999998 follow 136; e.g. Math.random() 0.5 gives 10000000
		// + 44999999 = 54999999, so 13654999999. Because the number is random, a run rarely meets
		// one that is already registered.
		return "136" + (10000000 + (int) (Math.random() * 89999999));
	}

	private static boolean canLogIn(String phone, String pwd) {
		// Asks the backend directly, bypassing the app, and counts only the answer code "200" as
		// success.
		return Ui.call("Common02_UserLogin", "phone", phone, "pwd", pwd).getString("code").equals("200");
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SpUtils_TaoHuo", 0);
	}

	@Test
	public void registerWithPhoneAndSmsCodeLogsTheUserIn() {
		ActivityController<MainActivity> main = main();
		Rerist reg = open(main.get(), me(main).findViewById(R.id.tv_redist), Rerist.class);
		String phone = newPhone();
		type(reg, R.id.ev_phone, phone);
		type(reg, R.id.ev_code, sms(reg, phone));
		type(reg, R.id.ev_pwd, "654321");
		reg.findViewById(R.id.ll_agree).performClick();
		reg.findViewById(R.id.tv_OK).performClick();
		Ui.toast("注册成功");
		Ui.until(reg::isFinishing);
		assertTrue(canLogIn(phone, "654321"));
		assertEquals(phone, Ui.user(YuangWangApp.mID).getString("phone"));
		assertEquals(YuangWangApp.mID, prefs().getString("Guid", null));
	}

	@Test
	public void registerChecksPhoneCodeAndAgreement() {
		Rerist reg = Robolectric.buildActivity(Rerist.class).setup().get();
		// The code button checks the phone before asking, so an empty field gives a toast at once.
		tap(reg, R.id.tv_code, "请输入手机号码");
		tap(reg, R.id.tv_OK, "请填写手机号");
		type(reg, R.id.ev_phone, "1380000000");
		// A ten-digit number fails the format check that the eleven-digit number below passes.
		tap(reg, R.id.tv_code, "请输入正确的手机号");
		type(reg, R.id.ev_phone, "13800000000");
		tap(reg, R.id.tv_OK, "请获取验证码");
		String code = sms(reg, "13800000000");
		type(reg, R.id.ev_code, code);
		// Changing the phone after the code was sent is caught on the screen as a mismatch with
		// the number the code went to.
		type(reg, R.id.ev_phone, "13800000001");
		tap(reg, R.id.tv_OK, "验证码与手机号不匹配");
		type(reg, R.id.ev_phone, "13800000000");
		tap(reg, R.id.tv_OK, "请输密码");
		type(reg, R.id.ev_pwd, "123456");
		tap(reg, R.id.tv_OK, "阅读注册协议");
		reg.findViewById(R.id.ll_agree).performClick();
		// The backend judges a wrong code, so its toast is awaited with Ui.toast instead of being
		// read at once by tap.
		type(reg, R.id.ev_code, code + "1");
		reg.findViewById(R.id.tv_OK).performClick();
		Ui.toast("验证码错误");
		type(reg, R.id.ev_code, code);
		reg.findViewById(R.id.tv_OK).performClick();
		// 13800000000 belongs to the existing user 1 that the login test uses, so registering it
		// is refused and the screen stays open.
		Ui.toast("该手机号已注册");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void logInStoresTheUserAndTheMeTabShowsIt() {
		ActivityController<MainActivity> main = main();
		Login login = open(main.get(), me(main).findViewById(R.id.tv_login), Login.class);
		type(login, R.id.ev_phone, "13800000000");
		type(login, R.id.ev_pwd, "123456");
		login.findViewById(R.id.tv_OK).performClick();
		Ui.until(login::isFinishing);
		// The login finishes with RESULT_OK for the screen that started it, and 13800000000 /
		// 123456 logs in as id "1".
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", YuangWangApp.mID);
		assertEquals("1", prefs().getString("Guid", null));

		// After pause and resume, the me tab must show the user's nick name and hide the
		// logged-out panel.
		main.pause().resume();
		final View me = me(main);
		final String nick = Ui.user("1").getString("nick_name");
		Ui.until(() -> Ui.texts(me).contains(nick));
		assertEquals(View.GONE, me.findViewById(R.id.no_login).getVisibility());
	}

	@Test
	public void logInChecksItsFieldsAndShowsTheServersRefusal() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		tap(login, R.id.tv_OK, "请输入手机号");
		type(login, R.id.ev_phone, "13800000000");
		tap(login, R.id.tv_OK, "请输入登录密码");
		type(login, R.id.ev_pwd, "000000");
		login.findViewById(R.id.tv_OK).performClick();
		// The expected toast is whatever message the backend gives for the same wrong password, so
		// the test does not hard-code that text.
		Ui.toast(Ui.call("Common02_UserLogin", "phone", "13800000000", "pwd", "000000").getString("message"));
		assertFalse(login.isFinishing());
		assertEquals("-1", YuangWangApp.mID);
	}

	@Test
	public void resetAForgottenPassword() {
		String phone = newPhone();
		// The account made here logs in with 123456, as the check after the wrong code shows.
		Ui.register(phone, "");
		ActivityController<MainActivity> main = main();
		Login login = open(main.get(), me(main).findViewById(R.id.tv_login), Login.class);
		FindPWD find = open(login, login.findViewById(R.id.tv_findpwd), FindPWD.class);
		type(find, R.id.phone, phone);
		String code = sms(find, phone);
		type(find, R.id.ev_code, code + "1");
		type(find, R.id.ev_pwd, "888888");
		find.findViewById(R.id.tv_OK).performClick();
		Ui.toast("验证码错误");
		// A rejected code must leave the old password working.
		assertTrue(canLogIn(phone, "123456"));
		type(find, R.id.ev_code, code);
		find.findViewById(R.id.tv_OK).performClick();
		Ui.toast("成功");
		assertTrue(find.isFinishing());
		assertTrue(canLogIn(phone, "888888"));
		assertFalse(canLogIn(phone, "123456"));
	}

	@Test
	public void changePassword() {
		// The new user's password is 123456, the value typed as the old password below.
		String phone = Ui.user(Ui.newUser()).getString("phone");
		ActivityController<MainActivity> main = main();
		Settig set = open(main.get(), me(main).findViewById(R.id.iv_setting), Settig.class);
		ChangePwd change = open(set, set.findViewById(R.id.rl_change_pwd), ChangePwd.class);
		type(change, R.id.ev_oldpwd, "123456");
		type(change, R.id.ev_newpwd, "777777");
		type(change, R.id.ev_newpwds, "777777");
		change.findViewById(R.id.tv_OK).performClick();
		Ui.toast("成功");
		assertTrue(change.isFinishing());
		assertTrue(canLogIn(phone, "777777"));
		assertFalse(canLogIn(phone, "123456"));
	}

	@Test
	public void changePasswordChecksItsFields() {
		ChangePwd change = Robolectric.buildActivity(ChangePwd.class).setup().get();
		// The checks run in field order, and each blocks the submit with its own toast; a
		// confirmation that differs from the new password is refused last.
		tap(change, R.id.tv_OK, "请输入旧密码");
		type(change, R.id.ev_oldpwd, "123456");
		tap(change, R.id.tv_OK, "请输入新密码");
		type(change, R.id.ev_newpwd, "777777");
		tap(change, R.id.tv_OK, "请再次输入新密码");
		type(change, R.id.ev_newpwds, "777778");
		tap(change, R.id.tv_OK, "密码确认错误");
		assertFalse(change.isFinishing());
	}

	@Test
	public void changeTheBoundPhone() {
		String id = Ui.newUser();
		String phone = Ui.user(id).getString("phone"), newPhone = newPhone();
		ActivityController<MainActivity> main = main();
		Userinfo info = open(main.get(), me(main).findViewById(R.id.ll_user_message), Userinfo.class);
		ChangePhone one = open(info, info.findViewById(R.id.tv_change_number), ChangePhone.class);
		type(one, R.id.ev_phone, phone);
		// The offline attempt comes first, to check that a failed request leaves 获取 usable for the
		// real one.
		smsOffline(one);
		type(one, R.id.ev_code, sms(one, phone));
		one.findViewById(R.id.tv_OK).performClick();
		// The next screen's intent is taken instead of started, then built by hand so ChangePhone2
		// gets its extras.
		Intent next = Ui.nextStarted(one);
		assertEquals(ChangePhone2.class.getName(), next.getComponent().getClassName());
		assertTrue(one.isFinishing());

		ChangePhone2 two = Robolectric.buildActivity(ChangePhone2.class, next).setup().get();
		type(two, R.id.ev_phone, "13800000000");
		smsOffline(two);
		type(two, R.id.ev_code, sms(two, "13800000000"));
		two.findViewById(R.id.tv_OK).performClick();
		// The new number must be free, and 13800000000 is user 1's, so this step is refused.
		Ui.toast("该手机号已注册");
		type(two, R.id.ev_phone, newPhone);
		type(two, R.id.ev_code, sms(two, newPhone));
		two.findViewById(R.id.tv_OK).performClick();
		Ui.until(two::isFinishing);
		assertEquals(newPhone, Ui.user(id).getString("phone"));
	}

	@Test
	public void logOut() {
		Ui.login("1");
		ActivityController<MainActivity> main = main();
		View me = me(main);
		Settig set = open(main.get(), me.findViewById(R.id.iv_setting), Settig.class);
		set.findViewById(R.id.btn_login_out).performClick();
		assertTrue(set.isFinishing());
		assertEquals("-1", YuangWangApp.mID);
		assertNull(prefs().getString("Guid", null));
		main.pause().resume();
		// The same me view, kept from before, shows the logged-out panel again after a resume.
		assertEquals(View.VISIBLE, me.findViewById(R.id.no_login).getVisibility());
	}
}
