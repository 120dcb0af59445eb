/*
 * Stand-in for the Cocos2d-x Lua bridge (the Lua side of the engine, not rebuilt): it keeps and
 * logs every call the Java side makes, so the host and the tests can read what Lua got.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	/** Each call as text: "function <id> <value>", "global <name> <value>" or "release <id>". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static int keep(String call) {
		calls.add(call);
		Log.i("Lua", call);
		return 0;
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return keep("function " + luaFunctionId + " " + value);
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		return keep("global " + luaFunctionName + " " + value);
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return keep("release " + luaFunctionId);
	}
}
