/*
 * Drives the floating menu under Robolectric after a login. Opening the menu attaches every item
 * view; choosing an item detaches the menu and starts that item's screen or page; settings of zero
 * leave items out; after logoff each item only toasts. Item state is read from the static views on
 * FloatWindows, so each check asks whether a view currently has a parent. The SDK's openUrl, pay
 * and share entry points are also checked through the callbacks they send to the recorder.
 */
package com.elnera.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.lansabex.AppCase;
import com.lansabex.Main;
import com.lansabex.SDK;

import host.Host;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FloatMenuTest extends AppCase {

	private static List<View> items() {
		// The five menu items, in the order the logoff test walks through them by index; the
		// fields are read at each call, so the list always holds the views FloatWindows has now.
		return Arrays.asList(FloatWindows.myselfLayout, FloatWindows.payLayout, FloatWindows.faqLayout, FloatWindows.fbLayout, FloatWindows.questionLayout);
	}

	/** After a pause longer than the menu's 800 ms debounce, a quick tap on the menu button opens the menu. */
	private static void tapMenu() throws InterruptedException {
		Thread.sleep(810);
		// The event time is 100 ms after its down time, which is what makes this a quick tap.
		FloatWindows.menubtn.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** After a pause longer than the debounce, the item is chosen: the menu closes and the item acts. */
	private static void choose(View item) throws InterruptedException {
		Thread.sleep(810);
		item.performClick();
	}

	private static String pageOf(Activity screen) {
		return shadowOf((WebView) view(screen, "webview")).getLastLoadedUrl();
	}

	private void logIn() throws Exception {
		register("alice", "secret1");
		logInThroughScreen("alice", "secret1");
		// Login counts as done once the backend has seen the settings request for game 0, because
		// whether some items show depends on those settings.
		assertTrue(waitFor(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/sdk/setting?game_id=0"))));
	}

	@Test
	public void eachItemOpensItsScreenWithItsAddress() throws Exception {
		logIn();
		// This role info reappears in the question page's address: 3 as server_id, S3 as
		// server_name, 77 as role_id, and the space in the role name as a plus.
		ElneraSDK.setGameRoleInfo(3, "S3", 77, "Hero Two");
		String server = System.getProperty("elnera.server");
		tapMenu();
		for (View item : items()) {
			assertNotNull(item.getParent());
		}
		assertNotNull(withText(FloatWindows.fbLayout, string("fb_btn")));
		choose(FloatWindows.faqLayout);
		assertTrue(waitFor(() -> FloatWindows.faqLayout.getParent() == null));
		assertEquals(server + "/service/faq?game_id=0", pageOf(launched(WebViewActivity.class)));

		tapMenu();
		choose(FloatWindows.questionLayout);
		assertEquals(server + "/service/question?game_id=0&user_id=10001&server_id=3&server_name=S3&role_id=77&role=Hero+Two",
				pageOf(launched(WebViewActivity.class)));

		tapMenu();
		choose(FloatWindows.fbLayout);
		assertEquals("https://www.facebook.com/i2i2016", pageOf(launched(WebViewActivity.class)));

		tapMenu();
		choose(FloatWindows.payLayout);
		assertNotNull(launched(PayAllActivity.class));

		tapMenu();
		choose(FloatWindows.myselfLayout);
		Activity personal = launched(PersonalActivity.class);
		assertNotNull(withText(personal.getWindow().getDecorView(), "Account: alice"));
		assertNotNull(withText(personal.getWindow().getDecorView(), "ID: 10001"));
		view(personal, "per_gamecenterback").performClick();
		assertTrue(personal.isFinishing());
	}

	@Test
	public void aSettingOfZeroHidesItsItem() throws Exception {
		backendWith("game.0.setting.facebook_webview", "0", "game.0.setting.person_center", "0");
		logIn();
		// Waiting for fb_sign to read 0 makes sure the settings answer was applied before the menu
		// opens; otherwise the item could still be attached.
		assertTrue(waitFor(() -> FloatWindows.fb_sign == 0));
		tapMenu();
		assertNull(FloatWindows.fbLayout.getParent());
		assertNull(FloatWindows.myselfLayout.getParent());
		assertNotNull(FloatWindows.faqLayout.getParent());
		// The close control is chosen like an item, and closing detaches it together with the
		// remaining items.
		choose(FloatWindows.closehide);
		assertTrue(waitFor(() -> FloatWindows.faqLayout.getParent() == null && FloatWindows.closehide.getParent() == null));
	}

	@Test
	public void theMenuClosesWhateverChangedSinceItOpened() throws Exception {
		logIn();
		tapMenu();
		FloatWindows.fb_sign = 0; // as a settings answer that arrives after the menu opened
		choose(FloatWindows.closehide);
		idle();
		// The fb item was attached when the menu opened, so closing has to detach it even though
		// the flag now says hidden.
		assertNull(FloatWindows.fbLayout.getParent());
		// A tap within the debounce after closing opens nothing, and the game can still close the menu.
		FloatWindows.menubtn.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
		ElneraSDK.closeFloatMenu();
		assertNull(FloatWindows.menubtn.getParent());
	}

	@Test
	public void afterLogoffEachItemToastsAndCloseFloatMenuRemovesTheButton() throws Exception {
		logIn();
		SDK.call("logoff", "[]", 2);
		assertTrue(luaGets("global relogin "));
		for (int i = 0; i < 5; i++) {
			tapMenu();
			choose(items().get(i));
			assertTrue(toasted(string("toast_unlogin")));
			// Clearing toasts between rounds makes each check see only the toast of the item just
			// chosen.
			ShadowToast.reset();
		}
		assertNull(started());
		ElneraSDK.closeFloatMenu();
		assertTrue(waitFor(() -> FloatWindows.menubtn.getParent() == null));
	}

	@Test
	public void openUrlShowsThePageAndItsCloseCallsWebviewFinish() throws Exception {
		Main main = Host.startMain();
		ElneraSDK.openUrl(main, "https://example.com/event", recorder());
		Activity page = launched(WebViewActivity.class);
		assertEquals("https://example.com/event", pageOf(page));
		view(page, "webview_close").performClick();
		assertTrue(page.isFinishing());
		assertEquals(Arrays.asList("webviewFinish"), heard);
	}

	@Test
	public void payOpensThePayPageWhenLoggedInAndToastsOtherwise() throws Exception {
		Cocos2dxActivity main = Host.startMain();
		ElneraSDK.pay(main, 0, 1, 3, "S3", 10001, "alice", 77, "Hero", "USD", 4.99f, 5, "6", "o1", recorder());
		assertTrue(toasted(string("toast_unlogin")));
		assertNull(started());

		logIn();
		ElneraSDK.pay(main, 0, 1, 3, "S3", 10001, "alice", 77, "Hero", "USD", 4.99f, 5, "6", "o1", recorder());
		Activity page = launched(PayActivity.class);
		// Each pay argument lands in the page address: 10001 as account_id, the float 4.99 as
		// money, 5 as language, 6 as payid and o1 as remark.
		assertEquals(System.getProperty("elnera.server") + "/pay?game_id=0&advert=1&server_id=3&server_name=S3&account_id=10001&account=alice"
				+ "&role_id=77&role=Hero&currency=USD&money=4.99&language=5&payid=6&remark=o1", pageOf(page));
	}

	@Test
	public void shareShowsTheFeedDialogAndFinishesOnShareOrCancel() throws Exception {
		Main main = Host.startMain();
		// button1 and button2 are the dialog's positive and negative buttons, so the first round
		// shares and the second cancels.
		for (int button : new int[] {android.R.id.button1, android.R.id.button2}) {
			ElneraSDK.shareToSNS(main, "Title", "Caption", "About", "https://example.com/p", "https://example.com/p.png", recorder());
			Activity share = launched(shareActivity.class);
			Dialog feed = ShadowDialog.getLatestDialog();
			assertNotNull(withText(feed.getWindow().getDecorView(), "caption: Caption"));
			feed.findViewById(button).performClick();
			assertTrue(waitFor(share::isFinishing));
		}
		// Only log lines starting with P are compared, and they must appear in the order of the
		// two rounds.
		assertEquals(Arrays.asList("Posted", "Publish cancelled"),
				ShadowLog.getLogsForTag("ZQSDK").stream().map(l -> l.msg).filter(m -> m.startsWith("P")).collect(java.util.stream.Collectors.toList()));
	}
}
