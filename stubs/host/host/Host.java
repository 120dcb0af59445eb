/*
 * The host here, not part of the test suite: Robolectric plays Android and the Cocos2d-x stand-in
 * plays the Lua side. Run as the README's start command, it starts the backend stand-in, creates
 * Main as Android does, hands the SDK.calls given in -Dcalls ("name json;name json...") to the SDK
 * one by one, creates each activity the app starts, and prints what Lua gets back, which
 * activities start and the toasts shown. The tests use its helpers.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.lansabex.Main;
import com.lansabex.SDK;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Host {
	public static Backend backend;

	/** Starts the backend stand-in on a free port and points the app's server settings at it. */
	public static Backend startBackend(Properties config) throws Exception {
		if (backend != null) {
			backend.stop();
		}
		backend = new Backend(0, config);
		String address = "http://localhost:" + backend.port();
		System.setProperty("elnera.server", address);
		System.setProperty("testin.server", address);
		return backend;
	}

	public static Main startMain() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Runs what is due on the main thread until the condition holds, for up to ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Creates the next activity the app started, as Android would; null for none or another app's. */
	@SuppressWarnings("unchecked")
	public static Activity launchNext() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		System.out.println("started: " + intent);
		if (intent.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void run() throws Exception {
		startBackend(Backend.config(System.getProperty("backend.config", "stubs/backend.properties")));
		startMain();
		String[] calls = System.getProperty("calls", "platform []").split(";");
		for (int rhand = 1; rhand <= calls.length; rhand++) {
			String[] call = (calls[rhand - 1].trim() + " []").split(" ", 2);
			System.out.println("Lua calls " + call[0] + " " + call[1] + " with function " + rhand);
			SDK.call(call[0], call[1], rhand);
			// three seconds for the answers, running the main thread and creating what starts
			for (int i = 0; i < 60; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
					launchNext();
				}
				Thread.sleep(50);
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
			}
			synchronized (Cocos2dxLuaJavaBridge.calls) {
				for (String got : Cocos2dxLuaJavaBridge.calls) {
					System.out.println("Lua got: " + got);
				}
				Cocos2dxLuaJavaBridge.calls.clear();
			}
		}
		backend.stop();
	}
}
