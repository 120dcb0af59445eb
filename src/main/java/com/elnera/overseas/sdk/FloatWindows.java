/*
 * Shows a floating menu button over the host activity through the WindowManager and, on a tap, a
 * row of item windows beside it. showView adds the button once, starts an HTTP request whose
 * answer sets five static flags that decide which items appear, and attaches a touch listener.
 * That listener drags the button, snaps it to the nearer side edge on release and calls
 * showViewOpen for a short tap. showViewOpen adds a close button and the enabled items, laid out
 * from the edge the button sits on; hideView takes them off again and closeFloatWindow removes
 * everything. All state lives in static fields shared by these methods, and an 800 ms debounce in
 * MyUtils guards both opening and hiding.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.overseas.debug.ZqDebug;
import com.elnera.overseas.sdk.entity.Users;
import com.elnera.overseas.sdk.net.HttpUtil;
import com.elnera.overseas.sdk.net.RequestListener;
import com.elnera.overseas.sdk.util.CusProcessDialog;
import com.elnera.overseas.sdk.util.showImageButton;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Implements ElneraSDKInterface only with empty callbacks; the menu is driven through the static
 * methods and fields, and menuButtonShown keeps at most one menu button tracked at a time.
 */
public class FloatWindows implements ElneraSDKInterface {
	/**
	 * menubtn is the draggable floating button; closehide is the first window of the expanded row
	 * and is removed by hideView without a check, so it has to be attached whenever hideView runs.
	 */
	public static ImageButton menubtn, gamecenter,closehide,bbs,online;
	/**
	 * param_menu positions menubtn and is updated during drags; param is one object reused for
	 * every window of the expanded row, with x, width and gravity changed between the addView
	 * calls.
	 */
	public static WindowManager.LayoutParams param_menu,param ;
	/**
	 * Assigned in showView and again in showViewOpen; hideView and closeFloatWindow rely on it
	 * being set.
	 */
	public static WindowManager mWindowManager;
	public static Context context;
	/**
	 * Screen size in pixels, read once in showView through screenMonitor and used to snap and
	 * clamp the button. mPosition is 0 while the button sits at the left screen edge and 1 at the
	 * right edge.
	 */
	static int screenWidth, screenHeight,  mPosition,densityDPI;
	static ElneraSDKInterface mCallback;
	public static Button myself,pay,faq,fb,question;
	/**
	 * Rebuilt on every showViewOpen; hideView dereferences them, so it needs showViewOpen to have
	 * run first.
	 */
	static RelativeLayout myselfLayout,payLayout,faqLayout,fbLayout,questionLayout;
	/**
	 * Each flag is 1 to show its menu item. They start at 1 and are overwritten by the settings
	 * answer in showView; volatile because the answer is written in a request callback while the
	 * menu reads the flags when it opens.
	 */
	public static volatile int 	myself_sign = 1,pay_sign = 1,faq_sign = 1,fb_sign = 1,question_sign = 1;
	/**
	 * Pixels per dp, taken from metric in showView; every size in the menu is a dp value
	 * multiplied by it and then truncated or rounded.
	 */
	static float density;
	static String payMark,gameCenterUrl,areaId;
	static DisplayMetrics metric;
	/**
	 * Passed on to ElneraInternal.getFBUrl by the fb item.
	 */
	static CusProcessDialog cusProcessDialog;
	/**
	 * menuButtonShown is true while menubtn is attached to the window manager. menuOpen is true
	 * while the expanded menu is treated as open.
	 */
	static boolean menuButtonShown = false,menuOpen;

	/**
	 * Adds the draggable menu button once and fetches the item flags. Further calls do nothing
	 * until closeFloatWindow clears menuButtonShown.
	 */
	public static  void showView(final Context context,int position,final ElneraSDKInterface callback){
		// Kept for PersonalActivity and PayAllActivity, which the menu items start later. A repeat
		// call while the button is shown still replaces this and mPosition, though the block below
		// is skipped.
		mCallback = callback;
		// 0 docks the button on the left edge and 1 on the right.
		mPosition = position;
		
		if (!menuButtonShown) {
			// Only the success path of this listener changes state; IO and server errors leave the
			// flags as they were. The flags are read when the menu opens, so an answer that
			// arrives late still applies to the next open.
			HttpUtil.elneRa_DoGet(HttpUtil.elneRa_GetZQSDKSettingURL(ElneraSDK.getGameId(context)), new RequestListener() {
				
				@Override
				public void onIOException(IOException e) {
					
				}
				
				@Override
				public void onError(ZQException e) {
					
				}
				
				@Override
				public void onComplete(int networkStatus, String response) {
					ZqDebug.debug("==获取ZQSDK SETTING信息回调==",response);
					ZqDebug.debug("==networkStatus==",networkStatus+"");
					// Any status other than 200 keeps the current flags.
					if (networkStatus == 200) {
					 try {
						 // Each key holds its flag as a string parsed to int. Fields are set in
						 // order, so if one key is missing or not a number, the ones before it
						 // keep their new values and the rest keep their old ones; for example a
						 // missing faq key updates only myself_sign and pay_sign.
						 JSONObject json = new JSONObject(response);
						 myself_sign = Integer.parseInt(json.getString("person_center")); 
						 pay_sign = Integer.parseInt(json.getString("pay_center"));
						 faq_sign = Integer.parseInt(json.getString("faq"));
						 fb_sign = Integer.parseInt(json.getString("facebook_webview"));
						 question_sign = Integer.parseInt(json.getString("question"));
						
					 }catch (Exception e) {
						 e.printStackTrace();
					 }

					}
				}
			});
			
			
			// getMetrics goes through the Activity's window manager, so context must be an
			// Activity or this cast throws ClassCastException.
			metric = new DisplayMetrics(); 
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
			showImageButton menuBtn = new showImageButton();
			densityDPI =  metric.densityDpi;
			density = metric.density;
			//得到手机的屏幕宽和高
			screenMonitor(context);
			ZqDebug.debug("======Init_screenWidth", screenWidth+"");
			ZqDebug.debug("======Init_screenHeight",screenHeight+"");
			ZqDebug.debug("======Init_densityDPI", densityDPI+"");
			ZqDebug.debug("======Init_density", density+"");
			ZqDebug.debug("======ZqgameSDK.sStatus", ElneraSDK.sStatus+"");
			
			// 获取窗口的管理
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// 布局参数
			param_menu = new WindowManager.LayoutParams();
			param_menu.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
			// Not focusable so key input keeps going to the game; FLAG_LAYOUT_NO_LIMITS lets the
			// window extend past the screen while it is dragged.
			param_menu.flags = param_menu.FLAG_NOT_FOCUSABLE;
			param_menu.flags |= param_menu.FLAG_WATCH_OUTSIDE_TOUCH;
			param_menu.flags |= param_menu.FLAG_LAYOUT_NO_LIMITS;
			// 设置透明度
			param_menu.alpha = 1.0f;
			// 设置窗口初始停靠位置.

			param_menu.x = 0;
			// y starts at 2, the same lower bound the release handler applies.
			param_menu.y = 2;
			menubtn = new ImageButton(context);
			
			if (mPosition == 0) {
				menuBtn.showButton(context,menubtn,"menu_btn.png");
				param_menu.gravity = Gravity.LEFT | Gravity.TOP;
			} else if (mPosition == 1) {
				menuBtn.showButton(context,menubtn,"menu_btn.png");
				param_menu.gravity = Gravity.RIGHT | Gravity.TOP;;
			}
			
			// A 40 dp square, for example 80 px at density 2.0; closehide in showViewOpen uses the
			// same size.
			param_menu.width = (int) (40*density);
			param_menu.height = (int) (40*density);
			// Set before addView so a repeat call to showView skips this block; menuOpen starts
			// false because no row is shown yet.
			menuButtonShown =true; 
			menuOpen = false;
			mWindowManager.addView(menubtn, param_menu);
			
			menubtn.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					 // Sizes in pixels, read again on every event.
					 int menuBtnWidth = menubtn.getWidth();
					 int menuBtnHeigh = menubtn.getHeight();
					switch (event.getAction()) {
					// On release the button is snapped and clamped, mPosition is derived from the
					// result, and a press shorter than 200 ms also opens the menu.
					case MotionEvent.ACTION_UP:
						Long dTime = event.getDownTime();
						Long eTime = event.getEventTime();
						// Press duration in ms from the down event to this up event; a drag that
						// ends quickly still counts as a tap.
						Long resultTime = eTime -dTime;
						
						ZqDebug.debug("Up_eTime", eTime+"");
						ZqDebug.debug("Up_dTime", dTime+"");
						ZqDebug.debug("Up_resultTime", resultTime+"");
						ZqDebug.debug("Up_resultTime", resultTime+"");
						ZqDebug.debug("======param_menu.x1111", param_menu.x+"");
						ZqDebug.debug("======param_menu.y1111", param_menu.y+"");
						
						// Snaps x to whichever edge it is nearer: with screenWidth 1080 and width
						// 80, x 500 becomes 0 and x 600 becomes 1000. With right gravity x is the
						// distance from the right edge, so the same rule still picks the nearer
						// edge.
						param_menu.x = (param_menu.x < (screenWidth >> 1)) ? 0: screenWidth - menuBtnWidth;

						// Keeps the button between y 2 and the bottom; with screenHeight 1920 and
						// height 80, a y of 1900 becomes 1840.
						if (param_menu.y < 2) {
							param_menu.y = 2;
						} else if (param_menu.y > screenHeight - menuBtnHeigh){ 
							ZqDebug.debug("======screenHeight", screenHeight+"");
							param_menu.y = screenHeight - menuBtnHeigh;	
						
						}
						ZqDebug.debug("======param_menu.x2222", param_menu.x+"");
						ZqDebug.debug("======param_menu.y2222", param_menu.y+"");
						// Turns x and gravity into a screen side: x 0 with left gravity, or the
						// far value with right gravity, is the left edge (0); the other two
						// combinations are the right edge (1). showViewOpen lays the row out by
						// this side, not by the gravity.
						if (param_menu.x == 0&&param_menu.gravity == (Gravity.LEFT | Gravity.TOP)) {
							mPosition = 0;
						}else if (param_menu.x == screenWidth-menuBtnWidth&&param_menu.gravity == (Gravity.RIGHT | Gravity.TOP)) {
							mPosition = 0;
						}else if (param_menu.x == screenWidth-menuBtnWidth&&param_menu.gravity == (Gravity.LEFT | Gravity.TOP)) {
							mPosition = 1;
						}else if (param_menu.x == 0&&param_menu.gravity == (Gravity.RIGHT | Gravity.TOP)) {
							mPosition = 1;
						}
						ZqDebug.debug("======screenHeight", screenHeight+"");
						ZqDebug.debug("======menuBtnHeigh", menuBtnHeigh+"");
						// Applies the snapped position even for a tap, so the menu opens at the
						// corrected y.
						mWindowManager.updateViewLayout(menubtn, param_menu);
						
						// Only a short press opens the row, which is placed at param_menu.y so it
						// lines up with the button.
						if (resultTime < 200) {
							// Shares its 800 ms timer with hideView. menuOpen is set only when the
							// menu opens.
							if (MyUtils.isFastDoubleClick()) {
							} else {
							menuOpen = true;
							ZqDebug.debug("======mPosition", mPosition+"");
							showViewOpen(context,mPosition,param_menu.y);
							}
						}						
						break;
					case MotionEvent.ACTION_DOWN:
						ZqDebug.debug("Down", event.getDownTime()+"");
						ZqDebug.debug("======Down_mPosition", mPosition+"");
						break;
					// While dragging, the button centre follows the finger; x is clamped at the
					// edge the gravity measures from, and y is left free until release.
					case MotionEvent.ACTION_MOVE:
						ZqDebug.debug("Move", event.getRawX()+"");
							if (param_menu.gravity == (Gravity.LEFT | Gravity.TOP)) {
							if (event.getRawX() < (menuBtnWidth/2)) {
								param_menu.x = 0;
							} else {
								// For example width 80 and rawX 300 give x 260, which puts the
								// centre under the finger.
								param_menu.x = (int) event.getRawX()-(menuBtnWidth/2);
							}
						} else {
							if (event.getRawX() < (menuBtnWidth/2)) {
								// With right gravity, x is measured from the right edge. A finger
								// near the left edge pins the button at the left edge.
								param_menu.x = screenWidth - menuBtnWidth;
							} else {
								// For example screenWidth 1080, width 80 and rawX 300 give x =
								// 1080 - 340 = 740 from the right edge, which again centres the
								// button on the finger.
								param_menu.x = screenWidth-((int) event.getRawX()+(menuBtnWidth/2));
							}
						}
						ZqDebug.debug("Move param_menu.x", param_menu.x+"");
						// y is not clamped here; positions above or below the screen are corrected
						// on release.
						param_menu.y =(int) event.getRawY()-(menuBtnHeigh/2);
						mWindowManager.updateViewLayout(menubtn, param_menu);
						break;
					default:
						break;
					}
					// Returning false leaves the event to the ImageButton's own touch handling as
					// well.
					return false;
				}
			});
			
		
		}
	}
	/**
	 * Converts with a fixed ratio of 1.5 rather than the device density and truncates, so 100
	 * becomes 66.
	 */
	public static  int  px2dip(int pxValue){				
		int dpi =(int) (pxValue/1.5f);					
		return dpi;
	}  
	
	public static class MyUtils {
	    /**
	     * Time in ms of the last accepted call; closeFloatWindow sets it to 0 so the next check
	     * passes.
	     */
	    private static long lastClickTime = 0;

	    public static boolean isFastDoubleClick() {
	        // Example: after a call accepted at 10000, a call at 10500 (gap 500) is rejected and
	        // leaves the stamp, while a call at 10900 (gap 900) is accepted and moves it.
	        long time = System.currentTimeMillis();
	        long timeD = time - lastClickTime;
	        // A call within 800 ms after the last accepted call is rejected. A zero or negative
	        // gap is accepted. Only accepted calls move lastClickTime,
	        // apart from closeFloatWindow, which clears it.
	        if ( 0<timeD && timeD < 800) {
	            return true;
	        } else {
	            lastClickTime = time;
	            return false;
	        }   
	    }
	}
	
	/**
	 * Builds and attaches the expanded row for the given side (1 for right, any other value for
	 * left) with its top at y.
	 */
	public static void showViewOpen(Context con,int position,int y) {
		final Context context = con;
		// Sizes in dp: 40 for the close button and the row height, 65 per item, 22 and -8 as label
		// and icon top margins, and 18 and 13 as icon widths.
		int iconWidth = 40,btnWidth = 65,toTop1 = 22,toTop2 = -8,imgWidth1 = 18,imgWidth2 = 13;
		ZqDebug.debug("YYYYYYY", y+"");  
		// Created anew on every open; hideView removes whichever instance is current.
		closehide = new ImageButton(context);
		showImageButton rightHide = new showImageButton();
		rightHide.showButton(context, closehide, "menu_open.png");
		// 获取窗口的管理
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 布局参数
		param = new WindowManager.LayoutParams();
		param.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		param.flags = param.FLAG_NOT_FOCUSABLE;
		param.flags |= param.FLAG_WATCH_OUTSIDE_TOUCH;
		param.flags |= param.FLAG_LAYOUT_NO_LIMITS;
		// 设置透明度
		param.alpha = 1.0f;
		// 设置窗口初始停靠位置.

		param.x = 0;
		// Same y as the menu button, so the row is level with it.
		param.y = y;
		param.width = (int) (iconWidth*density);
		param.height = (int) (iconWidth*density);
	
		
        // LP1 centres a label horizontally 22 dp below the top; the same instance is passed with
        // every label.
        RelativeLayout.LayoutParams LP1 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT); //设置看似中心显示的文字 
        LP1.topMargin=Math.round(toTop1*density); 
        LP1.addRule(RelativeLayout.CENTER_HORIZONTAL);  
        
        // LP2 and LP3 centre an icon with a -8 dp top margin and a width of 18 or 13 dp; LP2
        // serves the myself and faq icons, LP3 serves pay, fb and question.
        RelativeLayout.LayoutParams LP2 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT); 
        LP2.topMargin=Math.round(toTop2*density); 
        LP2.width=Math.round(imgWidth1*density);  
        LP2.addRule(RelativeLayout.CENTER_HORIZONTAL); 
        
        RelativeLayout.LayoutParams LP3 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT); 
        LP3.topMargin=Math.round(toTop2*density); 
        LP3.width=Math.round(imgWidth2*density);  
        LP3.addRule(RelativeLayout.CENTER_HORIZONTAL); 
        
		// Case 1 anchors the row to the right edge and grows it leftwards; any other value anchors
		// it left and grows it rightwards. Both branches build the same five layouts and differ
		// only in gravity and background choice.
		switch (position) {
		case 1:
			
			TextView myself_text = new TextView(context);
			myself_text.setText(MResource.getIdByName(context, "string", "floatwindows_person_btn"));
			myself_text.setTextSize(10);
			myself_text.setTextColor(0xff5D5D5D);
			ImageView myself_img = new ImageView(context);
			myself_img.setImageResource(MResource.getIdByName(context, "drawable", "myself_icon"));
			

			
			myselfLayout = new RelativeLayout(context);
			// In this branch myself is always given bt4.
			myselfLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt4"));
			myselfLayout.addView(myself_text,LP1);
			myselfLayout.addView(myself_img,LP2);
			
			TextView pay_text = new TextView(context);
			pay_text.setText(MResource.getIdByName(context, "string", "pay_btn"));
			pay_text.setTextSize(10);
			pay_text.setTextColor(0xff5D5D5D);
			ImageView pay_img = new ImageView(context);
			pay_img.setImageResource(MResource.getIdByName(context, "drawable", "pay_icon"));
			
			payLayout = new RelativeLayout(context);
			// An item gets bt1 only when every item after it is disabled, so it ends the row; for
			// example pay on with faq, fb and question off. Whether earlier items are enabled does
			// not enter the check.
			if (pay_sign == 1&&faq_sign == 0&&fb_sign == 0&&question_sign == 0) {
				payLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt1"));
			} else {
				payLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt2"));
			}
			payLayout.addView(pay_text,LP1);
			payLayout.addView(pay_img,LP3);
			
			TextView faq_text = new TextView(context);
			faq_text.setText(MResource.getIdByName(context, "string", "faq_btn"));
			faq_text.setTextSize(10);
			faq_text.setTextColor(0xff5D5D5D);
			ImageView faq_img = new ImageView(context);
			faq_img.setImageResource(MResource.getIdByName(context, "drawable", "faq_icon"));
			

			
			faqLayout = new RelativeLayout(context);
			if (faq_sign == 1&&fb_sign == 0&&question_sign == 0) {
				faqLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt1"));
			} else {
				faqLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt2"));
			}
			faqLayout.addView(faq_text,LP1);
			faqLayout.addView(faq_img,LP2);

			
			TextView fb_text = new TextView(context);
			fb_text.setText(MResource.getIdByName(context, "string", "fb_btn"));
			fb_text.setTextSize(10);
			fb_text.setTextColor(0xff5D5D5D);
			ImageView fb_img = new ImageView(context);
			fb_img.setImageResource(MResource.getIdByName(context, "drawable", "fb_icon"));
			

			
			fbLayout = new RelativeLayout(context);
			if (fb_sign == 1&&question_sign == 0) {
				fbLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt1"));
			} else {
				fbLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt2"));
			}
			fbLayout.addView(fb_text,LP1);
			fbLayout.addView(fb_img,LP3);
			
			
			
			TextView question_text = new TextView(context);
			question_text.setText(MResource.getIdByName(context, "string", "question_btn"));
			question_text.setTextSize(10);
			question_text.setTextColor(0xff5D5D5D);
			ImageView question_img = new ImageView(context);
			question_img.setImageResource(MResource.getIdByName(context, "drawable", "question_icon"));
			

			
			questionLayout = new RelativeLayout(context);
			if (question_sign == 1) {
				questionLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt1"));
			} else {
				questionLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt2"));
			}
			questionLayout.addView(question_text,LP1);
			questionLayout.addView(question_img,LP3);
			
			param.gravity = Gravity.RIGHT | Gravity.TOP;;
			mWindowManager.addView(closehide,param);
			closehide.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							hideView();
						}
					});
			
			// Items are 65 dp wide and 40 dp high and start 40 dp from the edge, just past the
			// close button.
			param.width = (int) (btnWidth*density);
			param.height = (int) (iconWidth*density);
			param.x =  (int) (iconWidth*density);
			// width sums the dp widths of the items already added, so each enabled item sits right
			// after the previous one. At density 2 with myself off and pay and faq on, pay lands
			// at x 80 px and faq at (40 + 65) × 2 = 210 px.
			int width = 0;
			
			// myself needs no x update because param.x already holds the first slot.
			if (myself_sign == 1) {
				mWindowManager.addView(myselfLayout,param);
				myselfLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Every item calls hideView first. It shares the 800 ms debounce with
							// the tap that opened the menu, so an item tapped within that time
							// leaves the row on screen while its action still runs.
							hideView();
							ZqDebug.debug("======myself", "======");
							// Actions need a logged-in user; otherwise a toast from the
							// toast_unlogin string is shown and nothing starts.
							if (!Users.getLogin_Result()) {
								Resources res = context.getResources();
								String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
								Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
							} else {
								PersonalActivity.startMe(context, mCallback);
							}
						}
					});
				width += btnWidth;
			} 
			
			if (pay_sign == 1) {
				param.x =  (int) ((iconWidth+width)*density);
				mWindowManager.addView(payLayout,param);
				payLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideView();
						ZqDebug.debug("======pay", "======");
						if (!Users.getLogin_Result()) {
							Resources res = context.getResources();
							String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
							Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
						} else {
							ZqDebug.debug("======pay", "in");
							PayAllActivity.startMe(context, mCallback);
						}
						
					}
				});
				width += btnWidth;
			} 
			
			if (faq_sign == 1) {
				param.x =  (int) ((iconWidth+width)*density);
				mWindowManager.addView(faqLayout,param);
				faqLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideView();
							ZqDebug.debug("======faq", "======");
							if (!Users.getLogin_Result()) {
								Resources res = context.getResources();
								String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
								Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
							} else {
								ZqDebug.debug("======faq", "in");
								// Opens the FAQ page for the game id, with a callback whose
								// methods all do nothing.
								ElneraSDK.openUrl(context, HttpUtil.elneRa_GetServiceFaqURL(ElneraSDK.getGameId(context)), new ElneraSDKInterface() {
									@Override
									public void loginFinish(Boolean result, String passId, String name, String password) {}

									@Override
									public void animationFinish() {}

									@Override
									public void payFinish() {}

									@Override
									public void webviewFinish() {}

									@Override
									public void loginOutFinish() {}

									@Override
									public void exitGameFinish() {}

									@Override
									public void exitGameCancel() {}

									@Override
									public void versionReqFinish() {}

									@Override
									public void backToGame() {}

									@Override
									public void cancellogin() {}

									@Override
									public void paySuccess() {}
								});
							}
						}
				});
				width += btnWidth;
			} 
			
			if (fb_sign == 1) {
				param.x =  (int) ((iconWidth+width)*density);
				mWindowManager.addView(fbLayout,param);
				fbLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideView();
						ZqDebug.debug("======fb", "======");
						if (!Users.getLogin_Result()) {
							Resources res = context.getResources();
							String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
							Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
						} else {
							ZqDebug.debug("======fb", "in");
							// Hands over an empty remark, the shared cusProcessDialog and a null
							// callback.
							String remark = "";
							ElneraSDKInterface _callback = null;
							ElneraInternal.getFBUrl(context, remark, cusProcessDialog, _callback);
						}
					
					}
				});
				width += btnWidth;
			} 
			
			// The last item adds nothing to width because nothing is placed after it.
			if (question_sign == 1) {
				param.x =  (int) ((iconWidth+width)*density);
				mWindowManager.addView(questionLayout,param);
				questionLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideView();
						ZqDebug.debug("======question", "======");
						if (!Users.getLogin_Result()) {
							Resources res = context.getResources();
							String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
							Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
						} else {
							ZqDebug.debug("======question", "in");
							// The URL is built at tap time from the game id, the logged-in user id
							// and the ElneraSDK server and role fields.
							ElneraSDK.openUrl(context, HttpUtil.elneRa_GetServiceSendURL(ElneraSDK.getGameId(context), Users.getLogin_id(), ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.roleId, ElneraSDK.Role), new ElneraSDKInterface() {
								@Override
								public void loginFinish(Boolean result, String passId, String name, String password) {}

								@Override
								public void animationFinish() {}

								@Override
								public void payFinish() {}

								@Override
								public void webviewFinish() {}

								@Override
								public void loginOutFinish() {}

								@Override
								public void exitGameFinish() {}

								@Override
								public void exitGameCancel() {}

								@Override
								public void versionReqFinish() {}

								@Override
								public void backToGame() {}

								@Override
								public void cancellogin() {}

								@Override
								public void paySuccess() {}
							});
						}
					
					}
				});
			} 
			 
			
			break; 
			
		default:

			TextView myself_text1 = new TextView(context);
			myself_text1.setText(MResource.getIdByName(context, "string", "floatwindows_person_btn"));
			myself_text1.setTextSize(10);
			myself_text1.setTextColor(0xff5D5D5D);
			ImageView myself_img1 = new ImageView(context);
			myself_img1.setImageResource(MResource.getIdByName(context, "drawable", "myself_icon"));
			

			
			myselfLayout = new RelativeLayout(context);
			// Here bt1 and bt4 swap roles compared with case 1: myself gets bt1 and the item that
			// ends the row gets bt4.
			myselfLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt1"));
			myselfLayout.addView(myself_text1,LP1);
			myselfLayout.addView(myself_img1,LP2);
			
			TextView pay_text1 = new TextView(context);
			pay_text1.setText(MResource.getIdByName(context, "string", "pay_btn"));
			pay_text1.setTextSize(10);
			pay_text1.setTextColor(0xff5D5D5D);
			ImageView pay_img1 = new ImageView(context);
			pay_img1.setImageResource(MResource.getIdByName(context, "drawable", "pay_icon"));
			
			payLayout = new RelativeLayout(context);
			if (pay_sign == 1&&faq_sign == 0&&fb_sign == 0&&question_sign == 0) {
				payLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt4"));
			} else {
				payLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt2"));
			}
			payLayout.addView(pay_text1,LP1);
			payLayout.addView(pay_img1,LP3);
			
			TextView faq_text1 = new TextView(context);
			faq_text1.setText(MResource.getIdByName(context, "string", "faq_btn"));
			faq_text1.setTextSize(10);
			faq_text1.setTextColor(0xff5D5D5D);
			ImageView faq_img1 = new ImageView(context);
			faq_img1.setImageResource(MResource.getIdByName(context, "drawable", "faq_icon"));
			

			
			faqLayout = new RelativeLayout(context);
			if (faq_sign == 1&&fb_sign == 0&&question_sign == 0) {
				faqLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt4"));
			} else {
				faqLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt2"));
			}
			faqLayout.addView(faq_text1,LP1);
			faqLayout.addView(faq_img1,LP2);

			
			TextView fb_text1 = new TextView(context);
			fb_text1.setText(MResource.getIdByName(context, "string", "fb_btn"));
			fb_text1.setTextSize(10);
			fb_text1.setTextColor(0xff5D5D5D);
			ImageView fb_img1 = new ImageView(context);
			fb_img1.setImageResource(MResource.getIdByName(context, "drawable", "fb_icon"));
			

			
			fbLayout = new RelativeLayout(context);
			if (fb_sign == 1&&question_sign == 0) {
				fbLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt4"));
			} else {
				fbLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt2"));
			}
			fbLayout.addView(fb_text1,LP1);
			fbLayout.addView(fb_img1,LP3);
			
			
			
			TextView question_text1 = new TextView(context);
			question_text1.setText(MResource.getIdByName(context, "string", "question_btn"));
			question_text1.setTextSize(10);
			question_text1.setTextColor(0xff5D5D5D);
			ImageView question_img1 = new ImageView(context);
			question_img1.setImageResource(MResource.getIdByName(context, "drawable", "question_icon"));
			

			
			questionLayout = new RelativeLayout(context);
			if (question_sign == 1) {
				questionLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt4"));
			} else {
				questionLayout.setBackgroundResource(MResource.getIdByName(context, "drawable", "bt2"));
			}
			questionLayout.addView(question_text1,LP1);
			questionLayout.addView(question_img1,LP3);
			
			// Left gravity, so x grows rightwards from the left edge and the row mirrors case 1.
			param.gravity = Gravity.LEFT | Gravity.TOP;
			mWindowManager.addView(closehide,param);
			closehide.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							hideView();
						}
					});
			
		
			param.width = (int) (btnWidth*density);
			param.height = (int) (iconWidth*density);
			param.x =  (int) (iconWidth*density);
			// Same spacing rule as width in case 1.
			int width1 = 0;
			
			if (myself_sign == 1) {
				mWindowManager.addView(myselfLayout,param);
				myselfLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							hideView();
							ZqDebug.debug("======myself", "======");
							if (!Users.getLogin_Result()) {
								Resources res = context.getResources();
								String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
								Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
							} else {
								PersonalActivity.startMe(context, mCallback);
							}
							
						}
					});
				width1 += btnWidth;
			} 
			
			if (pay_sign == 1) {
				param.x =  (int) ((iconWidth+width1)*density);
				mWindowManager.addView(payLayout,param);
				payLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideView();
						ZqDebug.debug("======pay", "======");
						if (!Users.getLogin_Result()) {
							Resources res = context.getResources();
							String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
							Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
						} else {
							ZqDebug.debug("======pay", "in");
							PayAllActivity.startMe(context, mCallback);
						}
						
					}
				});
				width1 += btnWidth;
			} 
			
			if (faq_sign == 1) {
				param.x =  (int) ((iconWidth+width1)*density);
				mWindowManager.addView(faqLayout,param);
				faqLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideView();
							ZqDebug.debug("======faq", "======");
							if (!Users.getLogin_Result()) {
								Resources res = context.getResources();
								String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
								Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
							} else {
								ZqDebug.debug("======faq", "in");
								ElneraSDK.openUrl(context, HttpUtil.elneRa_GetServiceFaqURL(ElneraSDK.getGameId(context)), new ElneraSDKInterface() {
									@Override
									public void loginFinish(Boolean result, String passId, String name, String password) {}

									@Override
									public void animationFinish() {}

									@Override
									public void payFinish() {}

									@Override
									public void webviewFinish() {}

									@Override
									public void loginOutFinish() {}

									@Override
									public void exitGameFinish() {}

									@Override
									public void exitGameCancel() {}

									@Override
									public void versionReqFinish() {}

									@Override
									public void backToGame() {}

									@Override
									public void cancellogin() {}

									@Override
									public void paySuccess() {}
								});
							}
						}
				});
				width1 += btnWidth;
			} 
			
			if (fb_sign == 1) {
				param.x =  (int) ((iconWidth+width1)*density);
				mWindowManager.addView(fbLayout,param);
				fbLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideView();
						ZqDebug.debug("======fb", "======");
						if (!Users.getLogin_Result()) {
							Resources res = context.getResources();
							String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
							Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
						} else {
							ZqDebug.debug("======fb", "in");
							String remark = "";
							ElneraSDKInterface _callback = null;
							ElneraInternal.getFBUrl(context, remark, cusProcessDialog, _callback);
						}
					
					}
				});
				width1 += btnWidth;
			} 
			
			if (question_sign == 1) {
				param.x =  (int) ((iconWidth+width1)*density);
				mWindowManager.addView(questionLayout,param);
				questionLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideView();
						ZqDebug.debug("======question", "======");
						if (!Users.getLogin_Result()) {
							Resources res = context.getResources();
							String string = res.getString(MResource.getIdByName(context, "string", "toast_unlogin"));
							Toast.makeText(context, string, Toast.LENGTH_LONG).show(); 
						} else {
							ZqDebug.debug("======question", "in");
							ElneraSDK.openUrl(context, HttpUtil.elneRa_GetServiceSendURL(ElneraSDK.getGameId(context), Users.getLogin_id(), ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.roleId, ElneraSDK.Role), new ElneraSDKInterface() {
								@Override
								public void loginFinish(Boolean result, String passId, String name, String password) {}

								@Override
								public void animationFinish() {}

								@Override
								public void payFinish() {}

								@Override
								public void webviewFinish() {}

								@Override
								public void loginOutFinish() {}

								@Override
								public void exitGameFinish() {}

								@Override
								public void exitGameCancel() {}

								@Override
								public void versionReqFinish() {}

								@Override
								public void backToGame() {}

								@Override
								public void cancellogin() {}

								@Override
								public void paySuccess() {}
							});
						}
					
					}
				});
			} 
			
			break;
		}
		
	}
	
	/**
	 * Needs showViewOpen to have run, because the layouts are dereferenced and closehide is
	 * removed unconditionally, which throws if it is not attached. A call rejected by the debounce
	 * changes nothing, menuOpen included.
	 */
	public static  void  hideView(){	
		if (MyUtils.isFastDoubleClick()) {
		} else {
			// Removes the items that are attached, whatever the flags say now: the settings answer
			// may change them while the menu is open, and removing a view that is not attached
			// throws IllegalArgumentException.
			if (questionLayout.getParent() != null) {
				mWindowManager.removeView(questionLayout);
			}
			if (fbLayout.getParent() != null) {
				mWindowManager.removeView(fbLayout); 
			}
			if (faqLayout.getParent() != null) {
				mWindowManager.removeView(faqLayout);
			}
			if (payLayout.getParent() != null) {
				mWindowManager.removeView(payLayout);
			}
			if (myselfLayout.getParent() != null) {
				mWindowManager.removeView(myselfLayout);
			}
			mWindowManager.removeView(closehide);
			// Cleared only after the views are gone, so closeFloatWindow calls hideView only while
			// there is a row to remove.
			menuOpen = false;
		}
	}
	
	/**
	 * Removes the expanded menu if it is open, whatever the debounce, then the menu button. Calling
	 * it again is a no-op once menuButtonShown is false.
	 */
	public static void closeFloatWindow() {
		if (menuOpen) {
			// With lastClickTime at 0 the gap equals the current time, far above 800 ms, so the
			// hideView call below cannot be skipped.
			MyUtils.lastClickTime = 0;
			hideView();
		}
		if (menuButtonShown) {
			mWindowManager.removeView(menubtn);
			menuButtonShown = false;
		}
	}
	
    //获取屏幕的宽高
	public static void screenMonitor(Context con){  
		// Both orientations copy the same metric values; any other orientation value leaves the
		// earlier sizes in place. metric has to be filled first, as showView does.
		if( con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){ //Landscape horizontal screen  
			
			ZqDebug.debug("======orientation", "now the screen orient is landscape");
			screenWidth = metric.widthPixels;
			screenHeight = metric.heightPixels;
		}  
		else if(con.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){   //Vertical Screen
			ZqDebug.debug("======orientation", "now the screen orient is portrait");
			screenWidth = metric.widthPixels;
			screenHeight = metric.heightPixels;
		}
	}
	
	/**
	 * A per-instance handler for the main looper, separate from the static menu state.
	 */
	Handler mUiThreadHandler ;
    /**
     * Created on the first call; synchronized so that two threads calling at once still share one
     * Handler.
     */
    public synchronized Handler getMainThreadHandler() {
        if(mUiThreadHandler == null){
            mUiThreadHandler = new Handler(Looper.getMainLooper());
        }
        return mUiThreadHandler;
    }

	/**
	 * These interface callbacks are empty, so a FloatWindows instance reacts to none of them.
	 */
	@Override
	public void cancellogin() {
		
	}

	@Override
	public void loginFinish(Boolean login_sign, String uid, String username,
			String token) {
	}

	@Override
	public void paySuccess() {
		
	}

	@Override
	public void animationFinish() {
		
	}

	@Override
	public void payFinish() {
		
	}

	@Override
	public void webviewFinish() {
		
	}

	@Override
	public void loginOutFinish() {
		
	}

	@Override
	public void exitGameFinish() {
		
	}

	@Override
	public void exitGameCancel() {
		
	}

	@Override
	public void versionReqFinish() {
		
	}

	@Override
	public void backToGame() {
		
	}

}
