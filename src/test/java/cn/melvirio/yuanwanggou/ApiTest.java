/*
 * Unit checks of how API signs requests and parses answers, and of how the application restores
 * the logged-in user when it starts.
 */
package cn.melvirio.yuanwanggou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.melvirio.yuanwanggou.app.YuangWangApp;
import cn.melvirio.yuanwanggou.bean.Bean;
import cn.melvirio.yuanwanggou.net.API;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	@Test
	public void tokenDependsOnTheSeed() {
		// The token must repeat for the same seed and change with a different one.
		String one = API.getmap("1").get("token");
		assertEquals(one, API.getmap("1").get("token"));
		assertNotEquals(one, API.getmap("2").get("token"));
	}

	@Test
	public void answersAreSortedByTheirCode() {
		String ok = "{\"code\":\"200\",\"message\":\"ok\",\"data\":[{\"id\":\"7\",\"title\":\"茶杯\"}]}";
		String refused = "{\"code\":\"500\",\"message\":\"密码错误\",\"data\":[]}";
		// An HTML body must be refused and parse to an empty list or "" instead of throwing.
		String notJson = "<html>502</html>";

		assertTrue(API.filterJson(ok));
		assertFalse(API.filterJson(refused));
		assertFalse(API.filterJson(notJson));

		List<Bean> beans = API.parseJson(ok, Bean.class);
		assertEquals(1, beans.size());
		assertEquals("茶杯", beans.get(0).title);
		assertTrue(API.parseJson(refused, Bean.class).isEmpty());
		assertTrue(API.parseJson(notJson, Bean.class).isEmpty());

		// parsemesage gives "" both for a 200 answer and for a body that is not JSON, and gives
		// the message only for a refusal.
		assertEquals("", API.parsemesage(ok));
		assertEquals("密码错误", API.parsemesage(refused));
		assertEquals("", API.parsemesage(notJson));
	}

	@Test
	public void startReadsTheStoredUser() {
		assertEquals("-1", YuangWangApp.mID);
		YuangWangApp app = (YuangWangApp) RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the value is in place before onCreate reads Guid.
		app.getSharedPreferences("SpUtils_TaoHuo", Context.MODE_PRIVATE).edit().putString("Guid", "42").commit();
		app.onCreate();
		assertEquals("42", YuangWangApp.mID);
	}
}
