/*
 * Bridges Lua scripts to a login and payment SDK through reflection. Lua calls call() with a
 * method name, a JSON array of arguments and a Lua function handle. The named public method is
 * then invoked on the UI thread with the array elements followed by the handle. Results return
 * through callBack on the GL thread, which calls the handle and then releases it. A successful
 * login stores passport, name and session in array, and pay later reads them; one listener
 * receives every SDK event.
 */
package com.lansabex;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.umeng.analytics.MobclickAgent;
import com.elnera.overseas.sdk.ElneraSDK;
import com.elnera.overseas.sdk.ElneraSDKInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class SDK {
    public static final String NAME = "zqben1";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final int APPID = 0;
    
    private static final String LOG = "com.lansabex.SDK";
    private static SDK instance = null;
    private Cocos2dxActivity context = null;
    /**
     * Keyed by name only, so for overloaded names the last Method that getMethods() returns wins.
     * Inherited public Object methods are also present.
     */
    private HashMap<String, Method> methodMap = null;
    /**
     * Holds [passport, name, session] from the last successful login. pay reads index 0 as an int
     * and index 1 as the account.
     */
    private JSONArray array;
    /**
     * These handles are saved because the SDK reports login and payment results later through the
     * listener.
     */
    private int loginRhand = 0;
    private int pay_rhand = 0;

    public SDK(Cocos2dxActivity context) {
    	methodMap = new HashMap<String, Method>();
        this.context = context;
        Method[] list = this.getClass().getMethods();
        for (Method method : list) {
            methodMap.put(method.getName(), method);
        }
    }

    /**
     * The singleton is built only once, but the SDK settings and tracking calls below run on every
     * invocation.
     */
    public static void init(Cocos2dxActivity context) {
        if (instance == null)
            instance = new SDK(context);

    	ElneraSDK.initformInfo(Integer.toString(APPID), "1", "",APP_KEY, "0");
		//sdk屏幕方向设置
		ElneraSDK.setScreenAndStatus(1);
		// af sdk适配
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
		AppsFlyerLib.sendTracking(context.getApplicationContext()
		);
    }

    public static SDK getInstance() {
        return instance;
    }

    /**
     * For example, call("pay", "[3,12,600,{...}]", 7) invokes pay(3, 12, 600, userInfo, 7), with
     * JSON numbers arriving as Integer and unboxed by invoke. If the argument count or types don't
     * match, invoke throws, and the exception is only printed.
     */
    public static void call(final String methodName, final String json, final int rhand) {
        if (instance == null) {
            Log.e(LOG, "SDK not init");
        } else if (instance.methodMap.containsKey(methodName) == false) {
            Log.e(LOG, methodName + "not find");
        } else {
            instance.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Method method = instance.methodMap.get(methodName);
                    try {
                        ArrayList<Object> args = new ArrayList<Object>();
                        JSONArray obj = new JSONArray(json);
                        for (int i = 0; i < obj.length(); i++) {
                            args.add(obj.get(i));
                        }
                        args.add(rhand);
                        method.invoke(instance, args.toArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void platform(int rhand) {
        callBack(rhand, NAME);
    }

    /**
     * This always reports isExit as false to Lua.
     */
    public void initData(JSONObject luaParam, int rhand) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("isExit", false);
            callBack(rhand, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void autoLogin(int rhand) {
        login(rhand);
    }

    public void login(int rhand){
    	// loginFinish uses this handle once the SDK reports the result.
    	loginRhand = rhand;
		ElneraSDK.login(context, false, false, listener);
    }

    private void relogin() {
    	// Lua globals must be called on the GL thread, so the call is posted there.
    	context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("relogin", "");
            }
        });
	}

    public void logoff(int rhand) {
		// The result arrives through listener.loginOutFinish, which triggers relogin.
		ElneraSDK.loginOut(context, listener);
    }

    public void pay(int sid, int id, int rmb, JSONObject userInfo, int rhand) {
    	try {
    		pay_rhand = rhand;
    		// For example, sid 3, uid "u9", id 12 and rmb 600 give "3_u9_12_600_zqben1_" followed
    		// by the current milliseconds.
    		String orderId = sid + "_" + userInfo.getString("uid") + "_" + id + "_" + rmb + "_" + NAME + "_" + System.currentTimeMillis();
			int account_id = array.getInt(0);
			String account = array.getString(1);
			int role_id = Integer.parseInt(userInfo.getString("id"));
			// rmb is in hundredths and is cast before dividing, so 650 becomes 6.5 rather than 6.
			float money = (float) rmb / 100;
			String role_name = userInfo.getString("name");
			// For example, an id of 12 becomes the sku "10012".
			String sku = "" + (id + 10000);
			
			ElneraSDK.payCenter(context, APPID, 1, sid, DataEye.zoneName, account_id, account, role_id, role_name, "USD",
					money, sku, 5, orderId, listener);
    	} catch (Exception e) {
			e.printStackTrace();
		}

    }

    private void callBack(final int rhand, final String param) {
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(rhand, param);
                // Each handle is released after one call, so a given rhand can be answered only
                // once.
                Cocos2dxLuaJavaBridge.releaseLuaFunction(rhand);
            }
        });
    }

    private final ElneraSDKInterface listener = new ElneraSDKInterface() {
		@Override
		public void loginFinish(Boolean registe, String passport, String name,
				String session) {
			// Lua hears back only when registe is true; otherwise the login handle is never
			// called.
			if(registe){
				array = new JSONArray();
        		array.put(passport);
        		array.put(name);
        		array.put(session);
				
				ElneraSDK.viewFloatMenu(context, 1, listener);
				callBack(loginRhand, array.toString());
			}
		}

		/**
		 * 切换帐号事件
		 */
		@Override
		public void loginOutFinish() {
			relogin();
		}

		/**
		 * 返回游戏
		 */
		@Override
		public void backToGame() {
			
		}

		@Override
		public void payFinish() {
			
		}

		@Override
		public void versionReqFinish() {
		}

		/**
		 * 支付成功回调
		 */
		@Override
		public void paySuccess() {
			// Waits one second on a background thread, then on the UI thread tells Lua the payment
			// succeeded with an empty string and opens NotisActivity.
			new Thread() {
				public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					context.runOnUiThread(new Runnable() {
						public void run() {
							callBack(pay_rhand, "");
							backGame();
						}
					});
				};
			}.start();
		}

		@Override
		public void exitGameFinish() {
			
		}

		@Override
		public void exitGameCancel() {
			
		}

		@Override
		public void webviewFinish() {
			
		}

		@Override
		public void cancellogin() {
			
		}

		@Override
		public void animationFinish() {
			
		}
	};
    
    public void backGame(){
    	// NotisActivity is started from the game activity's context.
    	Intent intent = new Intent(context, NotisActivity.class);
    	context.startActivity(intent);
    }

    public void onResume() {
    	// The analytics session follows the activity's resume and pause calls.
    	MobclickAgent.onResume(context);
    }

    public void onPause() {
    	MobclickAgent.onPause(context);
    }

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
    
    public void openUrl(String url,int rhand){
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW,
    	Uri.parse(url));
    	// This uses the global Cocos2dx context rather than the stored context field.
    	Cocos2dxActivity.getContext().startActivity(browserIntent);
    }
}
