/*
 * Checks the SDK's init step as the first login runs it. On success it toasts, stores the key the
 * backend returns and opens the login screen, and a later process skips init altogether. Each
 * failure, from a refused app key to a reply cut off mid-body, toasts its own message. Each also
 * leaves the init state unset, the progress dialog closed and no activity started.
 */
package com.elnera.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.elnera.overseas.sdk.util.AccessTokenKeeper;
import com.lansabex.AppCase;
import com.lansabex.SDK;

import host.Host;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends AppCase {

	private long initRequests() {
		return backend.requests.stream().filter(r -> r.startsWith("/sdk/init?")).count();
	}

	@Test
	public void firstLoginInitsThenOpensTheLoginScreenAndTheNextStartSkipsInit() throws Exception {
		Host.startMain();
		SDK.call("login", "[]", 1);
		assertTrue(toasted(string("toast_init_success")));
		assertEquals(string("loading_init"), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertTrue(backend.requests.get(0).contains("app_key=YOUR_APP_KEY"));
		assertEquals("gp-i2i2016-0001", new AccessTokenKeeper(RuntimeEnvironment.getApplication()).getGpKey());
		assertNotNull(launched(LoginActivity.class));

		newProcess();
		Host.startMain();
		SDK.call("login", "[]", 2);
		assertNotNull(launched(LoginActivity.class));
		// Across both processes the backend saw a single init request.
		assertEquals(1, initRequests());
	}

	@Test
	public void refusedUnreadableAndFailedInitsToastAndOpenNothing() throws Exception {
		Host.startMain();
		backendWith("game.0.app_key", "ANOTHER_KEY");
		SDK.call("login", "[]", 1);
		assertTrue(toasted("Wrong app key" + string("toast_login_417")));

		backendWith("game.0.public_key", null);
		SDK.call("login", "[]", 2);
		assertTrue(toasted(string("toast_init_200_error")));

		// Every later request now goes under an /old prefix on the same server.
		System.setProperty("elnera.server", System.getProperty("elnera.server") + "/old");
		SDK.call("login", "[]", 3);
		assertTrue(toasted(string("toast_init_fail")));

		backend.stop();
		SDK.call("login", "[]", 4);
		assertTrue(toasted(string("toast_login_error")));

		// Port 0 asks for any free port, so nothing but this socket answers there.
		try (ServerSocket cutOff = new ServerSocket(0)) {
			System.setProperty("elnera.server", "http://localhost:" + cutOff.getLocalPort());
			ShadowToast.reset();
			SDK.call("login", "[]", 5);
			try (Socket reply = cutOff.accept()) {
				// The reply announces a chunk of hex 40, that is 64 bytes, but sends only one, and
				// closing the socket ends the body early.
				reply.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{".getBytes("UTF-8"));
			}
			assertTrue(toasted(string("toast_login_error")));
		}

		assertFalse(new AccessTokenKeeper(RuntimeEnvironment.getApplication()).getInitState());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(started());
	}

	@Test
	public void anEmptyChannelFallsBackToTheDefault() throws Exception {
		Host.startMain();
		ElneraSDK.initformInfo("0", "", "", SDK.APP_KEY, "0");
		SDK.call("login", "[]", 1);
		assertTrue(toasted(string("toast_init_success")));
		// With empty channel fields, the init request carries advert=rw.
		assertTrue(backend.requests.get(0).contains("advert=rw"));
	}
}
