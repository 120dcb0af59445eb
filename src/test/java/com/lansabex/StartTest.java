/*
 * Tests how the game activity starts the SDK and how SDK.call answers Lua. Each test starts from
 * the fresh process and backend that AppCase sets up, and reads the answers that the Cocos2d-x
 * bridge records.
 */
package com.lansabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import com.elnera.overseas.sdk.ElneraSDK;

import host.Host;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppCase {

	@Test
	public void mainStartsTheSdkOnceAndASecondMainFinishes() {
		Main main = Host.startMain();
		assertEquals("0", ElneraSDK.iGameId);
		assertEquals(1, ElneraSDK.sStatus);
		// The activity is expected to set the keep-screen-on flag on its own window.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertFalse(main.isFinishing());
		// AppCase resets Main.isCreate only per test, so this second Main, built in the same
		// process, is expected to finish at once.
		assertTrue(Robolectric.buildActivity(Main.class).setup().get().isFinishing());
	}

	@Test
	public void platformAndInitDataAnswerLuaOnce() throws Exception {
		Host.startMain();
		SDK.call("platform", "[]", 7);
		SDK.call("initData", "[{}]", 8);
		// The test waits for the last answer before reading the whole list. Each call gets its
		// "function <id> <result>" and then its "release <id>", in call order.
		assertTrue(luaGets("release 8"));
		assertEquals(java.util.Arrays.asList("function 7 zqben1", "release 7", "function 8 {\"isExit\":false}", "release 8"), lua());
	}

	@Test
	public void callsBeforeInitOrByUnknownNameAreOnlyLogged() throws Exception {
		// newProcess cleared SDK.instance, so this call comes before any SDK exists and must only
		// log "SDK not init".
		SDK.call("platform", "[]", 1);
		Host.startMain();
		SDK.call("nothing", "[]", 2);
		idle();
		assertEquals(Collections.emptyList(), lua());
		assertTrue(ShadowLog.getLogsForTag("com.lansabex.SDK").stream().anyMatch(l -> l.msg.equals("SDK not init")));
		assertTrue(ShadowLog.getLogsForTag("com.lansabex.SDK").stream().anyMatch(l -> l.msg.equals("nothingnot find")));
	}

	@Test
	public void openUrlStartsTheBrowser() throws Exception {
		Host.startMain();
		SDK.call("openUrl", "[\"https://example.com/news\"]", 3);
		idle();
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/news", browser.getDataString());
	}

	@Test
	public void backGameShowsTheNoticeThatReturnsToTheGameAfterASecond() throws Exception {
		Host.startMain();
		SDK.getInstance().backGame();
		// launched() takes the notice's intent off the started-activity queue. That is why
		// started() below sees only activities started later.
		NotisActivity notice = launched(NotisActivity.class);
		assertFalse(notice.isFinishing());
		// This sleep plus waitFor's ten seconds covers the one-second return. The null from
		// started() then means that closing the notice started nothing new.
		Thread.sleep(700);
		assertTrue(waitFor(notice::isFinishing));
		assertNull(started());
	}
}
