/*
 * Drives the pay centre that a logged-in Lua pay call opens. It covers the payment methods the
 * backend lists, and the web methods that open a pay page or the browser with the order. It also
 * covers the store purchase, which answers Lua only when a purchase is allowed and verified.
 * Method buttons are found by their label text, and the label's parent view is the clickable item.
 */
package com.elnera.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.google.util.IabHelper;
import com.lansabex.AppCase;
import com.lansabex.NotisActivity;
import com.lansabex.SDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends AppCase {
	/**
	 * Lua's arguments are server 3, item 5, amount 600 and the role's uid, id and name; 600 shows
	 * up in the pay address as money=6.0.
	 */
	private static final String PAY = "[3, 5, 600, {\"uid\":\"u7\", \"id\":\"77\", \"name\":\"Hero\"}]";

	/** Logs in, then Lua asks to pay 6.00 for item 5 on server 3; returns the pay centre once its buttons show. */
	private PayAllActivity payCentre() throws Exception {
		register("alice", "secret1");
		logInThroughScreen("alice", "secret1");
		SDK.call("pay", PAY, 5);
		PayAllActivity centre = launched(PayAllActivity.class);
		// The methods arrive after the centre starts, so the helper waits until a label from the
		// last row is shown.
		assertTrue(waitFor(() -> method(centre, "TrueMoney") != null));
		return centre;
	}

	private static View method(Activity centre, String name) {
		TextView label = withText(centre.getWindow().getDecorView(), name);
		return label == null ? null : (View) label.getParent();
	}

	private static boolean logged(String msg) {
		return ShadowLog.getLogsForTag("ZQSDK").stream().anyMatch(l -> l.msg.equals(msg));
	}

	@Test
	public void payCentreShowsTheBackendsMethodsTwoToARowAndItsServiceEmail() throws Exception {
		PayAllActivity centre = payCentre();
		TableLayout table = (TableLayout) view(centre, "relativeLayout2");
		assertEquals(2, table.getChildCount());
		assertEquals(2, ((TableRow) table.getChildAt(1)).getChildCount());
		assertNotNull(withText(table.getChildAt(0), "Google Play"));
		assertNotNull(withText(table.getChildAt(1), "TrueMoney"));
		assertTrue(waitFor(() -> "service@i2i2016.example".equals(((TextView) view(centre, "cs_email")).getText().toString())));
	}

	@Test
	public void webMethodsOpenThePayPageOrTheBrowserWithTheOrder() throws Exception {
		PayAllActivity centre = payCentre();
		method(centre, "MOL Points").performClick();
		String page = shadowOf((WebView) view(launched(PayActivity.class), "webview")).getLastLoadedUrl();
		// The first web method sends an empty payid and server_name; the remark starts with
		// server, uid, item and amount joined by underscores.
		assertTrue(page, page.startsWith(System.getProperty("elnera.server") + "/pay?game_id=0&advert=1&server_id=3&server_name=&account_id=10001"
				+ "&account=alice&role_id=77&role=Hero&currency=USD&money=6.0&language=5&payid=&remark=3_u7_5_600_zqben1_"));

		method(centre, "Web pay").performClick();
		// This method opens the browser with ACTION_VIEW instead of the in-app page, and its
		// address carries payid 73.
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().contains("&payid=73&"));

		method(centre, "TrueMoney").performClick();
		assertTrue(launched(PayActivity.class).getIntent().getStringExtra("url").contains("&payid=64&"));
	}

	@Test
	public void googleMethodAnswersUnpaidUnlessAPurchaseIsAllowed() throws Exception {
		PayAllActivity centre = payCentre();
		method(centre, "Google Play").performClick();
		// Without allowNextPurchase the purchase fails at once: no store screen is started, and
		// Lua gets no function 5 answer.
		assertTrue(logged("OnIabPurchaseFinishedListener failure"));
		assertNull(started());
		assertFalse(lua().stream().anyMatch(c -> c.startsWith("function 5")));
	}

	@Test
	public void verifiedGooglePurchaseAnswersLuaAfterASecondAndShowsTheNotice() throws Exception {
		PayAllActivity centre = payCentre();
		IabHelper.allowNextPurchase();
		method(centre, "Google Play").performClick();
		IntentForResult store = shadowOf(centre).getNextStartedActivityForResult();
		// The store is started for a result with request code 10005, and the receipt check then
		// sends a product id ending in the same number.
		assertEquals(10005, store.requestCode);
		shadowOf(centre).receiveResult(store.intent, Activity.RESULT_OK, new Intent().putExtras(store.intent));
		assertTrue(waitFor(() -> backend.requests.stream().anyMatch(r -> r.startsWith("/sdk/google_pay?") && r.contains("product_id=com.elnera.sku10005"))));
		long paid = System.nanoTime();
		assertTrue(luaGets("function 5 "));
		// More than 0.8 s passes between the verify request and Lua's answer, the margin left for
		// the one-second delay.
		assertTrue(System.nanoTime() - paid > 800_000_000L);
		assertNotNull(launched(NotisActivity.class));
		assertTrue(logged("OnConsumeFinishedListener success"));
	}

	@Test
	public void cancelledPurchaseAndBackButtonGoBackToTheGame() throws Exception {
		PayAllActivity centre = payCentre();
		IabHelper.allowNextPurchase();
		method(centre, "Google Play").performClick();
		Intent store = shadowOf(centre).getNextStartedActivityForResult().intent;
		shadowOf(centre).receiveResult(store, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("paycenter_pay_cancel_back_to_game"), shadowOf(cancelled).getMessage().toString());
		cancelled.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(centre::isFinishing));

		// A fresh pay call with id 6 opens a new centre, whose back button finishes it.
		SDK.call("pay", PAY, 6);
		PayAllActivity again = launched(PayAllActivity.class);
		view(again, "per_gamecenterback").performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void payBeforeAnyLoginStartsNothing() throws Exception {
		host.Host.startMain();
		SDK.call("pay", PAY, 5);
		// Queued work runs first, so a start that came late would still be caught.
		idle();
		assertNull(started());
	}
}
