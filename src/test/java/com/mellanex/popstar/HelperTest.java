/*
 * Checks Helper's static lookups of provider, device ID, configured game and channel, and
 * game-service calls, all run against the Robolectric application without an activity. The stub
 * servers start once per class. This class does not extend AppTest, so it inherits none of its
 * per-test resets, and the test that breaks the server clears BROKEN itself. app() grants
 * READ_PHONE_STATE on every call so that the telephony lookups are permitted.
 */
package com.mellanex.popstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.galrovel.host.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	private static Application app() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return app;
	}

	@Test
	public void serviceProviderComesFromTheImsi() {
		Application app = app();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Each subscriber ID maps to one provider constant: an unlisted one gives SP_UNKNOW and a
		// null one gives SP_NO_CARD.
		shadowOf(tm).setSubscriberId("460071234567890");
		assertEquals(Helper.SP_CMCC, Helper.getSP(app));
		shadowOf(tm).setSubscriberId("460011234567890");
		assertEquals(Helper.SP_CHINA_UNICOM, Helper.getSP(app));
		shadowOf(tm).setSubscriberId("460031234567890");
		assertEquals(Helper.SP_CHINA_TELECOM, Helper.getSP(app));
		shadowOf(tm).setSubscriberId("460991234567890");
		assertEquals(Helper.SP_UNKNOW, Helper.getSP(app));
		shadowOf(tm).setSubscriberId(null);
		assertEquals(Helper.SP_NO_CARD, Helper.getSP(app));
	}

	@Test
	public void deviceIdIsTheImeiElseTheMac() {
		Application app = app();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		assertEquals("860000000000001", Helper.getIEMIorMAC(app));
		// With no device ID the helper falls back to the MAC address.
		shadowOf(tm).setDeviceId(null);
		assertEquals(Helper.getLocalMacAddress(app), Helper.getIEMIorMAC(app));
	}

	@Test
	public void configGivesGameAndChannel() {
		Application app = app();
		assertEquals("zy246", Helper.getChannelID(app));
		// getGameID ends each value with ";", while getOnlyGamelID returns the bare game ID.
		assertEquals("1001;zy246;", Helper.getGameID(app));
		assertEquals("1001", Helper.getOnlyGamelID(app));
		assertEquals("1001", ((Map<?, ?>) Helper.getGameInfo(app).get("infos")).get("GameID"));
		assertEquals("000000", Helper.getMMChannel(app));
	}

	@Test
	public void gameServiceAnswersAndRecords() {
		Application app = app();
		assertTrue(Helper.getSwitch(app));
		assertEquals("http://lottery.example/event/lottery.html", Helper.getEventURL(app, "lottery"));
		// An event name the server doesn't know gives null.
		assertNull(Helper.getEventURL(app, "spring"));
		assertTrue(Helper.sendPhoneNumber(app, "13600000003"));
		assertTrue(StubServers.RECORDED.get(StubServers.RECORDED.size() - 1)
				.matches("service.example/activity/statistical.php \\{para=13600000003;1001;zy246;.*;enter\\}"));
		Helper.clickedTieBa(app);
		assertTrue(StubServers.RECORDED.get(StubServers.RECORDED.size() - 1).startsWith("service.example/in/getUser.php {para=1001;zy246;"));
		// With the service host broken, both calls report false.
		StubServers.BROKEN.put("service.example", 0);
		try {
			assertFalse(Helper.getSwitch(app));
			assertFalse(Helper.sendPhoneNumber(app, "13600000003"));
		} finally {
			StubServers.BROKEN.clear();
		}
	}
}
