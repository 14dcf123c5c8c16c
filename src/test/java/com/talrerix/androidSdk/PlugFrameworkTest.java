/*
 * Checks how the plug manager routes pay and login results to the game. It uses PayingPlug,
 * registered under s360 before start, which records the pay point's name and price and reports
 * success at once.
 */
package com.talrerix.androidSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galrovel.host.GameSide;
import com.mellanex.popstar.AppTest;
import com.talrerix.androidSdk.billing.ResultType;
import com.talrerix.androidSdk.core.DbAndroid;
import com.talrerix.androidSdk.core.PlatformMsgType;
import com.talrerix.androidSdk.plug.PlugBase;
import com.talrerix.androidSdk.plug.PlugInfo;
import com.talrerix.androidSdk.type.LoginResultInfo;

import org.junit.Test;

public class PlugFrameworkTest extends AppTest {
	/** A channel plug that pays at once. */
	static class PayingPlug extends PlugBase {
		String paid;

		@Override
		public void startPay() {
			// Reads the pay point chosen for this request from _plugInfo, so pay point 2 gives
			// 60个幸运星 600.
			paid = _plugInfo.getPayInfo().get_name() + " " + _plugInfo.getPayInfo().get_price();
			DbAndroid.PlugMngr().rechargeResult(ResultType.Success, "paid");
		}
	}

	@Test
	public void payRequestReachesStartPayWithItsPayPoint() throws Exception {
		PayingPlug plug = new PayingPlug();
		DbAndroid.PlugMngr().RegisteredPlug(new PlugInfo("s360", "", "", "", plug));
		start();
		send(PlatformMsgType.Pay, "2");
		assertEquals("60个幸运星 600", plug.paid);
		received("nativeMessage 1 {\"result\":\"Success\",\"code\":\"\",\"msg\":\"paid\"}");
		plug.paid = null;
		// Unknown pay point 9 never reaches startPay and fails once. The drain loop then checks
		// that no second failure message arrives within 300 ms.
		send(PlatformMsgType.Pay, "9");
		assertEquals(null, plug.paid);
		received("nativeMessage 1 {\"result\":\"Fail\",\"code\":\"\",\"msg\":\"unknown pay point 9\"}");
		Thread.sleep(300);
		for (String message; (message = GameSide.poll()) != null; ) {
			assertFalse(message, message.contains("unknown pay point"));
		}
	}

	@Test
	public void loginResultReachesTheGame() throws Exception {
		start();
		LoginResultInfo info = new LoginResultInfo(ResultType.Success, "0", "ok");
		info.set_uid("42");
		info.set_nikeName("星星");
		info.set_sex("f");
		DbAndroid.PlugMngr().loginResult(info, null);
		// The JSON fields must come in the order uid, nikeName, sex, result, code, msg.
		assertEquals("nativeMessage 0 {\"uid\":\"42\",\"nikeName\":\"星星\",\"sex\":\"f\",\"result\":\"Success\",\"code\":\"0\",\"msg\":\"ok\"}",
				GameSide.next());
	}
}
