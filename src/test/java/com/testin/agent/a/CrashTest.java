package com.testin.agent.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lansabex.AppCase;
import com.testin.agent.b.ReportStore;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashTest extends AppCase {
	/**
	 * Exceptions that reach the default handler installed before the game started.
	 */
	private final List<Throwable> previous = new ArrayList<Throwable>();

	/** Starts the game over a default handler that records, then crashes a thread. */
	private void crash(String message) throws Exception {
		// This handler is set before startMain, so the app's crash handler finds it as the
		// previous handler. Otherwise previous would stay empty.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
		Host.startMain();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		// The assertions that follow rely on the report having been posted before the crashing
		// thread ends.
		thread.join();
	}

	private static String stackOf(JSONObject report) {
		return report.optJSONObject("content").optString("st");
	}

	/**
	 * Counts the kept reports by removing the oldest one at a time, so it also empties the store.
	 */
	private static int kept() {
		ReportStore store = new ReportStore(RuntimeEnvironment.getApplication());
		int count = 0;
		for (; store.oldest() != null; count++) {
			store.remove(-1);
		}
		return count;
	}

	@Test
	public void anUncaughtExceptionIsReportedThenHandedToThePreviousHandler() throws Exception {
		crash("boom");
		assertEquals(1, backend.reports.size());
		assertEquals("submit", backend.reports.get(0).getString("action"));
		assertTrue(stackOf(backend.reports.get(0)).startsWith("java.lang.IllegalStateException: boom"));
		assertEquals("zqben1", backend.reports.get(0).getJSONObject("content").getString("ak"));
		assertEquals("boom", previous.get(0).getMessage());
	}

	@Test
	public void refusedOrOfflineReportsAreKeptAndRideWithTheNextUntilTaken() throws Exception {
		// The app sends app key "zqben1", so a backend that knows only "another" answers {"en":1}.
		// The report is kept, yet the previous handler is still called.
		backendWith("crash.app_keys", "another");
		crash("refused");
		assertEquals(0, backend.reports.size());
		assertEquals(1, previous.size());

		// With the default config the backend is restarted, so its requests and reports start
		// empty.
		backendWith();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		CrashHandler.getInstance(null).reportAsync(0, "offline", "");
		Thread.sleep(300);
		// With no active network, not even a request is made. The 300 ms sleep gives the async
		// report time to have tried.
		assertTrue(backend.requests.isEmpty());

		shadowOf(network).setActiveNetworkInfo(online);
		CrashHandler.getInstance(null).reportAsync(0, "second", "");
		// Each new report carried one kept report, oldest first. "second" took "refused", giving
		// 2, and "third" took "offline", giving 4.
		assertTrue(waitFor(() -> backend.reports.size() == 2));
		assertEquals("second", stackOf(backend.reports.get(0)));
		assertTrue(stackOf(backend.reports.get(1)).startsWith("java.lang.IllegalStateException: refused"));
		CrashHandler.getInstance(null).reportAsync(0, "third", "");
		assertTrue(waitFor(() -> backend.reports.size() == 4));
		assertEquals("offline", stackOf(backend.reports.get(3)));
		assertEquals(0, kept());
	}

	@Test
	public void aRegisteredHandlerIsCalledInsteadOfThePreviousOne() throws Exception {
		List<String> called = new ArrayList<String>();
		// A registered userHandler replaces the previous handler, so the recorder stays empty.
		CrashHandler.userHandler = () -> called.add("testin");
		crash("boom");
		assertEquals(1, backend.reports.size());
		assertEquals(List.of("testin"), called);
		assertTrue(previous.isEmpty());
	}

	@Test
	public void reportAsyncDoesNotWaitForItsReport() throws Exception {
		Host.startMain();
		CrashHandler.getInstance(null).reportAsync(0, "manual", "rf");
		// This is checked straight after the call, so reportAsync must return before its post
		// reaches the backend.
		assertTrue(backend.reports.isEmpty());
		assertTrue(waitFor(() -> backend.reports.size() == 1));
		assertEquals("rf", backend.reports.get(0).getJSONObject("content").getString("rf"));
		// A report that the backend accepts leaves nothing in the store.
		assertNull(new ReportStore(RuntimeEnvironment.getApplication()).oldest());
	}
}
