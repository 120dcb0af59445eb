package com.lansabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.elnera.overseas.sdk.ElneraSDK;
import com.elnera.overseas.sdk.ElneraSDKInterface;
import com.elnera.overseas.sdk.FloatWindows;
import com.elnera.overseas.sdk.LoginActivity;
import com.elnera.overseas.sdk.net.HttpUtil;
import com.elnera.overseas.sdk.entity.Users;
import com.testin.agent.a.CrashHandler;

import host.Host;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each test starts as a fresh process on a fresh install, with the backend stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected Backend backend;

	@Before
	public void freshInstall() throws Exception {
		backendWith();
		newProcess();
	}

	/** Restarts the backend stand-in with its config changed: key, value pairs; a null value removes the key. */
	protected Backend backendWith(String... changes) throws Exception {
		Properties config = Backend.config("stubs/backend.properties");
		for (int i = 0; i < changes.length; i += 2) {
			if (changes[i + 1] == null) {
				config.remove(changes[i]);
			} else {
				config.setProperty(changes[i], changes[i + 1]);
			}
		}
		return backend = Host.startBackend(config);
	}

	/** The app's state as a new process has it; what the device keeps stays. */
	protected static void newProcess() throws Exception {
		setStatic(Main.class, "isCreate", false);
		setStatic(SDK.class, "instance", null);
		setStatic(CrashHandler.class, "instance", null);
		setStatic(FloatWindows.MyUtils.class, "lastClickTime", 0L);
		CrashHandler.userHandler = null;
		setStatic(FloatWindows.class, "menuButtonShown", false);
		FloatWindows.myself_sign = FloatWindows.pay_sign = FloatWindows.faq_sign = FloatWindows.fb_sign = FloatWindows.question_sign = 1;
		ElneraSDK.reg_Result = false;
		Users.setLoginResult(false);
		Cocos2dxLuaJavaBridge.calls.clear();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs what is due on the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		return Host.waitFor(condition);
	}

	protected static List<String> lua() {
		synchronized (Cocos2dxLuaJavaBridge.calls) {
			return new ArrayList<String>(Cocos2dxLuaJavaBridge.calls);
		}
	}

	/** Waits for the Lua side to get the call. */
	protected static boolean luaGets(String call) throws InterruptedException {
		return waitFor(() -> lua().contains(call));
	}

	/** Waits for a Lua call starting with the prefix and returns it, or null. */
	protected static String luaGot(String prefix) throws InterruptedException {
		waitFor(() -> lua().stream().anyMatch(c -> c.startsWith(prefix)));
		return lua().stream().filter(c -> c.startsWith(prefix)).findFirst().orElse(null);
	}

	/** Registers an account with the backend, as another device would. */
	protected static void register(String name, String password) throws Exception {
		new java.net.URL(HttpUtil.elneRa_GetRegisterURL("0", name, password)).openStream().close();
	}

	/** Starts the game, and Lua's login opens the login screen, where the name and password are sent. */
	protected static void submitLogin(String name, String password) throws Exception {
		Host.startMain();
		SDK.call("login", "[]", 1);
		LoginActivity screen = launched(LoginActivity.class);
		type(screen.getWindow().getDecorView(), "login_name", name);
		type(screen.getWindow().getDecorView(), "login_password", password);
		view(screen, "login_btn").performClick();
	}

	/** Logs the account in through the login screen; returns Lua's answer. */
	protected static String logInThroughScreen(String name, String password) throws Exception {
		submitLogin(name, password);
		return luaGot("function 1 ");
	}

	/** The names of the listener calls that recorder() heard. */
	protected final List<String> heard = new ArrayList<String>();

	/** A listener that records which of its methods are called. */
	protected ElneraSDKInterface recorder() {
		return (ElneraSDKInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ElneraSDKInterface.class}, (proxy, method, args) -> {
			heard.add(method.getName());
			return null;
		});
	}

	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of the class, then creates it as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launched(Class<T> screen) throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity activity = Host.launchNext();
		return screen.isInstance(activity) ? (T) activity : null;
	}

	protected static boolean toasted(String text) throws InterruptedException {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String string(String name) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	protected static View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	protected static void type(View root, String id, String text) {
		((TextView) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()))).setText(text);
	}

	/** The first view under root showing the text. */
	protected static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
