/*
 * Covers logging in through the SDK's screen, through its dialog, and with the kept account on a
 * later start, plus registering and logging off. Results are judged by what Lua receives, the
 * toasts, the Users state and the autoLoginInfo preferences. The number after "function" in a Lua
 * answer is the call id given to SDK.call, while the game's own listener answers as function 0.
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
import android.content.Context;
import android.content.SharedPreferences;

import com.elnera.overseas.sdk.entity.Users;
import com.elnera.overseas.sdk.util.ZQSDK_3DesKey;
import com.lansabex.AppCase;
import com.lansabex.Main;
import com.lansabex.SDK;

import host.Host;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppCase {

	/**
	 * The preferences where the SDK keeps the login: name, encrypted password and state.
	 */
	private static SharedPreferences kept() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE);
	}

	/** The game's own listener, as SDK hands it to ElneraSDK; its loginFinish answers Lua's function 0. */
	private static ElneraSDKInterface gameListener() throws Exception {
		// The field is private, so it is opened by reflection; if it is renamed, getDeclaredField
		// throws NoSuchFieldException here.
		Field field = SDK.class.getDeclaredField("listener");
		field.setAccessible(true);
		return (ElneraSDKInterface) field.get(SDK.getInstance());
	}

	private static void submitRegister(Activity screen, String name, String password) {
		type(screen.getWindow().getDecorView(), "reg_name", name);
		type(screen.getWindow().getDecorView(), "reg_password", password);
		view(screen, "reg_btn").performClick();
	}

	@Test
	public void loginScreenLogsInAndAnswersLuaWithIdNameAndToken() throws Exception {
		register("alice", "secret1");
		String answer = logInThroughScreen("alice", "secret1");
		// The answer doubles as the failure message, so a mismatch shows what Lua actually got.
		assertTrue(answer, answer.startsWith("function 1 [\"10001\",\"alice\",\""));
		assertTrue(luaGets("release 1"));
		assertTrue(Users.getLogin_Result());
		assertEquals("10001", Users.getLogin_id());
		// The kept password is stored 3DES-encrypted and decrypts back to the one typed.
		assertEquals("secret1", ZQSDK_3DesKey.DES3_Decrypt(kept().getString("password", "")));
		assertNotNull(FloatWindows.menubtn.getParent());
	}

	@Test
	public void wrongPasswordToastsTheBackendsMessageAndLuaGetsNothing() throws Exception {
		register("alice", "secret1");
		submitLogin("alice", "wrong");
		assertTrue(toasted("Wrong name or password"));
		assertTrue(lua().isEmpty());
		assertFalse(Users.getLogin_Result());
	}

	@Test
	public void nextStartLogsTheKeptAccountInWithoutTheScreen() throws Exception {
		register("alice", "secret1");
		logInThroughScreen("alice", "secret1");
		newProcess();
		Host.startMain();
		SDK.call("login", "[]", 2);
		assertNotNull(luaGot("function 2 [\"10001\",\"alice\","));
		// The auto-login request carries the kept name and the password in its decrypted form.
		assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("/sdk/auto_login?game_id=0&name=alice&password=secret1")));
		// The auto login leaves no dialog showing and starts no screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(started());
	}

	@Test
	public void refusedKeptAccountOpensTheLoginScreen() throws Exception {
		register("alice", "secret1");
		logInThroughScreen("alice", "secret1");
		newProcess();
		// Restarting the backend with no arguments makes it refuse the kept account, as the toast
		// that follows shows.
		backendWith();
		Host.startMain();
		SDK.call("login", "[]", 2);
		assertTrue(toasted("Wrong name or password"));
		assertNotNull(launched(LoginActivity.class));
	}

	@Test
	public void registerCreatesTheAccountAndLogsItInOrToastsATakenName() throws Exception {
		register("alice", "secret1");
		Main main = Host.startMain();
		ElneraSDK.register(main, gameListener());
		Activity screen = launched(RegisterActivity.class);
		submitRegister(screen, "alice", "pw2");
		assertTrue(toasted("The name alice is taken"));
		// A taken name keeps the register screen open, so the same screen takes the next try.
		assertFalse(screen.isFinishing());

		submitRegister(screen, "bob", "pw2");
		// The new account gets 10002 because the first registration already holds 10001.
		assertNotNull(luaGot("function 0 [\"10002\",\"bob\","));
		assertTrue(screen.isFinishing());
		assertEquals("bob", kept().getString("name", ""));
	}

	@Test
	public void newUserRegistersFromTheLoginScreenAndIsLoggedIn() throws Exception {
		Host.startMain();
		SDK.call("login", "[]", 1);
		LoginActivity login = launched(LoginActivity.class);
		view(login, "register_btn").performClick();
		Activity screen = launched(RegisterActivity.class);
		submitRegister(screen, "dave", "pw4");
		assertNotNull(luaGot("function 1 [\"10001\",\"dave\","));
		assertTrue(screen.isFinishing());
		// Robolectric does not pass a finished activity's result back by itself, so the test hands
		// the register screen's result code to the login screen.
		shadowOf(login).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void leavingTheLoginScreenOrDialogWithoutLoggingInCallsCancellogin() throws Exception {
		Main main = Host.startMain();
		// false opens the full login screen and true the dialog, as the alert-mode test also uses;
		// each way out without logging in must give one cancellogin.
		ElneraSDK.login(main, false, true, recorder());
		launched(LoginActivity.class).onBackPressed();
		ElneraSDK.login(main, true, true, recorder());
		ShadowDialog.getLatestDialog().cancel();
		// idle lets queued work run, so the dialog's cancel callback reaches the recorder before
		// the check.
		idle();
		assertEquals(Arrays.asList("cancellogin", "cancellogin"), heard);
	}

	@Test
	public void registerWithTheLoginBoxAfterwardsLogsNothingIn() throws Exception {
		// With reg_Result set, a finished registration goes on to the login screen instead of
		// logging the new account in.
		ElneraSDK.reg_Result = true;
		Main main = Host.startMain();
		ElneraSDK.register(main, gameListener());
		Activity screen = launched(RegisterActivity.class);
		submitRegister(screen, "carol", "pw3");
		assertTrue(waitFor(screen::isFinishing));
		assertNotNull(launched(LoginActivity.class));
		assertFalse(Users.getLogin_Result());
		assertEquals("", kept().getString("name", ""));
	}

	@Test
	public void alertModeLogsInThroughTheDialog() throws Exception {
		register("alice", "secret1");
		Main main = Host.startMain();
		ElneraSDK.login(main, true, true, gameListener());
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog.getWindow().getDecorView(), "login_name", "alice");
		type(dialog.getWindow().getDecorView(), "login_password", "secret1");
		dialog.findViewById(main.getResources().getIdentifier("login_btn", "id", main.getPackageName())).performClick();
		assertNotNull(luaGot("function 0 [\"10001\",\"alice\","));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void logoffClearsTheLoginAndAsksLuaToLogInAgain() throws Exception {
		register("alice", "secret1");
		logInThroughScreen("alice", "secret1");
		SDK.call("logoff", "[]", 2);
		assertTrue(luaGets("global relogin "));
		assertFalse(Users.getLogin_Result());
		// The defaults true and "x" are the opposite of the expected values, so these checks pass
		// only if logoff wrote them.
		assertFalse(kept().getBoolean("state", true));
		assertEquals("", kept().getString("password", "x"));
	}
}
