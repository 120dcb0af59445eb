/*
 * Acts as the static entry point of the SDK. It keeps game, channel, role and order settings in
 * static fields and starts the activities for login, payment, web pages and sharing. When the
 * stored init state is not set, login runs a network init request instead of logging in. A
 * successful init calls login again with pop-up off, so the flow goes back through the auto-login
 * check. Game id and channel are copied into the "initPlantform" preferences so the getters can
 * fall back to them when the static fields are empty. UI work from network callbacks is posted
 * through fromWhere, the activity captured by login.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.elnera.overseas.debug.ZqDebug;
import com.elnera.overseas.sdk.entity.Users;
import com.elnera.overseas.sdk.net.HttpUtil;
import com.elnera.overseas.sdk.net.RequestListener;
import com.elnera.overseas.sdk.util.AccessTokenKeeper;
import com.elnera.overseas.sdk.util.CusProcessDialog;
import com.elnera.overseas.sdk.util.ZQSDK_3DesKey;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ElneraSDK {

	public static int sStatus = 0; // 屏幕状态
	/**
	 * Holds the flag from the latest login call; the re-entry after a successful init passes
	 * false.
	 */
	public static boolean alertLogin ; // 标识登录模式 true:弹框	false:不弹框
	/**
	 * Set only in login's non-pop-up branch and passed back into login after init succeeds, so the
	 * caller's choice survives the init round trip.
	 */
	public static boolean ifIgnoreAutoLogin ; //标识是否忽略自动登录
	public static boolean reg_Result = false ; //注册回调是否显示登录框 默认false
	//viewBtn
	public static boolean viewBtn = true;
	
	/**
	 * Becomes "rw" when initformInfo receives a null or empty channel.
	 */
	public static String uAdvert ; //标识渠道
	private static String msg;
	public static String iGameId; //游戏id
	public static String iGameMark; //游戏标识
	public static String iRemark; //保留位
	
	/**
	 * Parsed from the string id in initformInfo and overwritten by payCenter, like tagId.
	 */
	public static int gameId; //游戏id
	public static int tagId; //渠道号
	
	
	public static String appKey; //APPKey
	static CusProcessDialog updatePB;//版本更新菊花
	public static int Language;
	//角色信息
	public static int serverId;
	public static String serverName;
	public static int accountId;
	public static String Account;
	public static int roleId;
	public static String Role;
	public static String Currency;
	public static float Money;
	public static String googleSku;
	public static String remark;
	
	private static SharedPreferences spInitPlantform;
	private static TimerTask task;
	private static  Timer timer = new Timer();
	private static GoogleApiClient mGoogleApiClient;
	/**
	 * Cast from the context of the latest login call; every runOnUiThread here goes through it, so
	 * login must have run before loginInitNetwork posts UI work.
	 */
	static Activity fromWhere;
	static String toastText;
	static ImageView myImageView;
	static TextView myTextView;
	
	//自动登录notice
	static CusProcessDialog cusProcessDialog_autoLogin;
	//网络初始化notice
	static CusProcessDialog cusProcessDialog_netWordk;
	
	/**
	 * Created in login's non-pop-up branch; loginInitNetwork reads its public key and clears its
	 * token on a 417 reply.
	 */
	static AccessTokenKeeper atk;
	
	
	/**
	 * Shows a progress dialog, saves the channel and game id, and sends the init GET. Only a 200
	 * reply whose parsed result is not "error" leads on to login.
	 */
	public static void loginInitNetwork(final Context context,final  ElneraSDKInterface listener) {
		//调用网络初始化
			msg = context.getResources().getString(MResource.getIdByName(context, "string", "loading_init"));
			cusProcessDialog_netWordk = new CusProcessDialog(context,msg,false);
			fromWhere.runOnUiThread(new Runnable() {
				public void run() {
					cusProcessDialog_netWordk.show();
				}
			});
			// Saved before the request so getAdvertInfo and getGameId can read them back when the
			// static fields are empty.
			spInitPlantform = context.getSharedPreferences("initPlantform", Context.MODE_PRIVATE);
			spInitPlantform.edit().putString("advert", uAdvert).commit();
			spInitPlantform.edit().putString("gameId", iGameId).commit();
		// Channel and game id come from the static fields when those are set, otherwise from the
		// preferences written just above.
		String getUrl = HttpUtil.elneRa_InitNetwork("1.0", getAdvertInfo(context), getGameId(context),atk.getPublicKey(), getAppKey(), "0");
		HttpUtil.elneRa_DoGet(getUrl, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				// IOException and error replies share one path: dismiss the dialog and show the
				// login-error toast; the exception argument is not read.
				onError(null);
			}
			@Override
			public void onError(ZQException e) {
				fromWhere.runOnUiThread(new Runnable() {
					public void run() {
						cusProcessDialog_netWordk.dismiss();
						toastText =  context.getResources().getString(MResource.getIdByName(context, "string", "toast_login_error"));
						Toast.makeText(context, toastText,Toast.LENGTH_LONG).show();
						
						
					}
				});
				
			}
			@Override
			public void onComplete(int networkStatus,final String response) {
				ZqDebug.debug("==网络初始化回调==", response);
				// Any status other than 200 or 417 gets the generic init-failure toast; each
				// branch dismisses the progress dialog first.
				if( networkStatus==200){
					fromWhere.runOnUiThread(new Runnable() {
						public void run() {
							// Parsing runs on the UI thread, and the literal "error" marks a
							// failed parse.
							String AnalyticalInitData =HttpUtil.elneRa_AnalyticalInitData(response,context);				
							if( AnalyticalInitData.equals("error")){
								cusProcessDialog_netWordk.dismiss();
								toastText =  context.getResources().getString(MResource.getIdByName(context, "string", "toast_init_200_error"));
								Toast.makeText(context, toastText,Toast.LENGTH_LONG).show();
								
							}else{

								// On success, login is called with pop-up off and the saved ignore
								// flag, so it checks atk.getInitState again before choosing
								// auto-login or the login screen.
								cusProcessDialog_netWordk.dismiss();
								toastText =  context.getResources().getString(MResource.getIdByName(context, "string", "toast_init_success"));
								Toast.makeText(context, toastText,Toast.LENGTH_LONG).show();
								//初始化成功,登录	
								ElneraSDK.login(context, false, ifIgnoreAutoLogin, listener);
							}
						}
					});
					
				}else if(networkStatus==417){
					fromWhere.runOnUiThread(new Runnable() {
						public void run() {
							cusProcessDialog_netWordk.dismiss();
							// A 417 drops the stored access token, and the toast puts the server's
							// error message in front of the local text.
							atk.cleanAccessToken();
							toastText =  context.getResources().getString(MResource.getIdByName(context, "string", "toast_login_417"));
							Toast.makeText(context, HttpUtil.getHttpErrorMsg(response)+toastText,Toast.LENGTH_LONG).show();
						}
					});
				
				}else{
					fromWhere.runOnUiThread(new Runnable() {
						public void run() {
							cusProcessDialog_netWordk.dismiss();
							toastText =  context.getResources().getString(MResource.getIdByName(context, "string", "toast_init_fail"));
							Toast.makeText(context, toastText,Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}

	/**
	 * 浮动按钮
	 * @param context
	 * @param position 位置
	 */	
	
	public static void viewFloatMenu(Context context,int position, ElneraSDKInterface listener){
		FloatWindows.showView(context, position,listener);
	}
	
	/*
	 * 关闭浮动菜单
	 */
	public static void closeFloatMenu(){
		FloatWindows.closeFloatWindow();
	}
	
	
	/**
	 * 登录界面
	 * @param context
	 * @param isAlertLogin 是否弹窗登录  true：弹登录窗口，false：不弹窗
	 * @param ifIgnoreAtoLogin 是否忽略自动登录  true：忽略，false：不忽略
	 */
	public static void login(Context context,Boolean isAlertLogin,Boolean ifIgnoreAtoLogin,
			ElneraSDKInterface listener
			) {
		// The context must be an Activity, otherwise the cast throws ClassCastException.
		fromWhere = (Activity)context;
		alertLogin = isAlertLogin;

		//判断是否要弹窗
		if(isAlertLogin){
			//调用弹窗登录
			LoginAlert.doLogin(context, ifIgnoreAtoLogin,listener);
		}else{
			
			//判断是否调用自动登录
			ifIgnoreAutoLogin = ifIgnoreAtoLogin;
			
			// A new keeper is made on each non-pop-up login, replacing the one loginInitNetwork
			// uses.
			atk = new AccessTokenKeeper(context);
			//网络初始化
			boolean isInitSuccess = atk.getInitState();
			if(isInitSuccess){
				//初始化成功,开启自动登入
				String msg = context.getResources().getString(MResource.getIdByName(context, "string", "loading_auto_login"));
				cusProcessDialog_autoLogin = new CusProcessDialog(context,msg,false);
				SharedPreferences sp = context.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE);
				
				// Missing keys default to state true and an empty name; the stored password is
				// decrypted before use.
				Boolean autoLoginState = sp.getBoolean("state", true);
				String mUserName = sp.getString("name", "");
				String mPassword = ZQSDK_3DesKey.DES3_Decrypt(sp.getString("password", ""));
				// Goes to the login screen if auto-login is off, the caller ignores it, or no name
				// is stored. After loginOut, for example, state is false and name is "", so the
				// screen is shown.
				if(autoLoginState != true || ifIgnoreAtoLogin || mUserName == null || mUserName.equals("")){
					//跳转到登录页面
					LoginActivity.startMe(context,context,listener);
				}else{
					// The dialog is shown on the UI thread and the same instance is handed to
					// autoLogin.
					fromWhere.runOnUiThread(new Runnable() {
						public void run() {
							cusProcessDialog_autoLogin.show();
						}
					});
					ElneraInternal.autoLogin(context,fromWhere,mUserName,mPassword,cusProcessDialog_autoLogin ,listener);
				}
			}else{
				//初始化不成功，调用初始化
				loginInitNetwork(context,listener);
			}		
		}
	}
	
	//注销
	public static void loginOut(Context context,ElneraSDKInterface listener) {
		//取消自动登录记录
	    SharedPreferences sp = context.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE);
	    // Clears the auto-login record so the next login goes to the login screen; commit writes
	    // it synchronously.
	    SharedPreferences.Editor editor = sp.edit();
	    editor.putBoolean("state", false);
	    editor.putString("name","");
	    editor.putString("password","");
	    editor.putString("token","");
	    editor.commit();
	    //取消loginUsers记录
	    Users.setLogin_tocken("");
	    Users.setLogin_userName("");
	    Users.setPhone("");
	    Users.setEmail("");
	    Users.setLoginResult(false);
	    //执行接口
	    listener.loginOutFinish();
	    
        // The Facebook session is closed after the listener has run, and its cached token
        // information is cleared.
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.closeAndClearTokenInformation();
        }

		
	}
	
	
	
	/**
	 * 注册页面
	 * @param context
	 */
	public static void register(Context context,ElneraSDKInterface listener) {

		RegisterActivity.startMe(context, context,listener,false);

	}	
	
	
	/**
	 * 声明屏幕状态
	 * @param screenStatus 屏幕状态
	 */
	public static void setScreenAndStatus(int screenStatus) {
		sStatus = screenStatus;
	}	
	
	/**
	 * 初始化页面相关信息
	 * @param game_Id 游戏id
	 * @param advert 渠道号
	 * @param gameMark 游戏标识
	 * @param secretKey 加密KEY
	 * @param remark 保留位
	 */
	public static void initformInfo(String game_Id ,String advert,String gameMark ,String secretKey ,String remark) {
		// A null or non-numeric game id throws NumberFormatException before any field is set. The
		// channel is parsed only when non-empty, otherwise tagId keeps its old value. For example,
		// ("101", "", ...) gives gameId 101, tagId unchanged and uAdvert "rw".
		gameId = Integer.parseInt(game_Id, 10);
		if (advert != null && !advert.equals("")) {
			tagId = Integer.parseInt(advert, 10);
		}
		iGameId = game_Id;
		iGameMark = gameMark;
		iRemark = remark;
		uAdvert = advert;
		appKey = secretKey;
		// After initformInfo the channel is never empty, so getAdvertInfo reads preferences only
		// if initformInfo has not run.
		if (uAdvert == null || uAdvert.equals("")) {
			uAdvert ="rw";
		}
		
	}
	
	public static String getAppKey (){
		return appKey;
	}
	
	/**
	 * Returns the static id when it is non-empty, otherwise the value saved by loginInitNetwork,
	 * or "" if none was saved.
	 */
	public static String getGameId (Context context){
		//判断iGameId是否为空
		if(iGameId !=null && !iGameId.equals("")){
			return iGameId;
		}else{
			//取出本地渠道参数
			spInitPlantform = context.getSharedPreferences("initPlantform", Context.MODE_PRIVATE);
			return spInitPlantform.getString("gameId", "");

		}

	}
	
	public static String getAdvertInfo (Context context){
		//判断uAdvert是否为空
		if(uAdvert !=null && !uAdvert.equals("")){
			return uAdvert;
		}else{
			//取出本地渠道参数
			spInitPlantform = context.getSharedPreferences("initPlantform", Context.MODE_PRIVATE);
			return spInitPlantform.getString("advert", "");

		}

	}
	
	/**
	 * Only server and role fields change; accountId, Account and the order fields keep their
	 * values.
	 */
	public static void setGameRoleInfo(int server_id ,String server_name,int role_id,String role	) {
		serverId = server_id;
		serverName = server_name;
		roleId = role_id;
		Role = role;
	}	
	/**
	 * 支付接口
	 * @param context
	 * @param game_id 游戏id
	 * @param tag_id advert渠道号
	 * @param server_id 服务器id（数字类型）
	 * @param server_name 服务器名
	 * @param account_id 用户id（数字类型）
	 * @param account 用户名
	 * @param role_id 角色id（数字类型）
	 * @param role 角色名
	 * @param currency 货币类型
	 * @param money 金额
	 * @param language 语言
	 * @param payid 道具标识
	 * @param Remark 保留位
	 * @param listener 回调接口(支付成功  支付失败 ）
	 */
	public static void pay(Context context,int game_id,int tag_id,int server_id,String server_name,int account_id,String account,int role_id,String role,String currency,float money,int language,String payid,String Remark,ElneraSDKInterface listener) {
		
		//判断用户是否已经登录
		if(Users.getLogin_Result()==true){
			//获取url
			String url = HttpUtil.getPayUrl(context, game_id, tag_id, server_id, server_name, account_id, account, role_id, role, currency, money, language, payid, Remark);
			PayActivity.startMe(context, url,listener);
		}else{
			// Without a successful login, only a toast is shown and no payment page opens.
			toastText =  context.getResources().getString(MResource.getIdByName(context, "string", "toast_unlogin"));
			Toast.makeText(context,toastText, Toast.LENGTH_LONG).show();
		}	

	}	
	
   /**
	 * 	继承支付
	 * @param context
	 * @param game_id 游戏id
	 * @param tag_id advert渠道号
	 * @param server_id 服务器id(数字类型) 
	 * @param server_name 服务器名
	 * @param account_id 用户id(数字类型)
	 * @param account 用户名
	 * @param role_id 角色id(数字类型)
	 * @param role 角色名
	 * @param currency 货币类型
	 * @param money 金额
	 * @param language 语言
	 * @param payid 道具标识
	 * @param Remark 保留位
	 * @param listener 回调
	 */
	
	public static void payInterface(Context context,int game_id,int tag_id,int server_id,String server_name,int account_id,String account,int role_id,String role,String currency,float money,int language,String payid,String Remark,ElneraSDKInterface listener) {
        // Builds the same payment URL as pay but skips the login check.
        String url = HttpUtil.getPayUrl(context, game_id, tag_id, server_id, server_name, account_id, account, role_id, role, currency, money, language,payid,Remark);
        
        PayActivity.startMe(context, url,listener);
	}	
	
	/**
	 * 支付接口
	 * @param context
	 * @param game_id 游戏id
	 * @param tag_id advert渠道号
	 * @param server_id 服务器id（数字类型）
	 * @param server_name 服务器名
	 * @param account_id 用户id（数字类型）
	 * @param account 用户名
	 * @param role_id 角色id（数字类型）
	 * @param role 角色名
	 * @param currency 货币类型
	 * @param money 金额
	 * @param sku 商品标识
	 * @param language 语言
	 * @param Remark 保留位
	 * @param listener 回调接口(支付成功  支付失败 ）
	 */
	public static void payCenter(Context context, int game_id, int tag_id, int server_id, String server_name,
			int account_id, String account, int role_id, String role, String currency, float money, String sku,
			int language, String Remark, ElneraSDKInterface listener) {
		// Order details go into static fields, and PayAllActivity.startMe receives only the
		// context and listener; gameId and tagId from initformInfo are overwritten.
		gameId = game_id;
		tagId = tag_id;
		serverId = server_id;
		serverName = server_name;
		accountId = account_id;
		Account = account;
		roleId = role_id;
		Role = role;
		Currency = currency;
		Money = money;
		googleSku = sku;
		Language = language;
		remark = Remark;
		PayAllActivity.startMe(context, listener);


	}	
	
	
	/**
	 * 根据传入url，在内置浏览器中打开
	 * @param context
	 * @param url URL地址
	 */
	public static void openUrl(Context context,String url,ElneraSDKInterface listener) {
		
		WebViewActivity.startMe(context,url,listener);
		
	}
	
	/**
	 * 分享接口
	 * @param context
	 * @param title 文章的名字
	 * @param caption文章的幅标题
	 * @param description文章的概述
	 * @param link 文章的链接
	 * @param pictureUrl 文章的图片地址超链接
	 * @param listener 回调接口 
	 */
	public static void shareToSNS(Context context,String title ,String caption,String description,String link ,String pictureUrl,ElneraSDKInterface listener) {
		 // The share text and links are handed to shareActivity, which keeps them in static
		 // fields.
		 shareActivity.startMe(context,title,caption,description,link,pictureUrl,listener);

	}	

	
}
