/*
 * Shows a payment-method picker. startMe records the caller's callback and context and launches
 * the activity. onCreate sets up a Google Play billing helper, consumes any still-owned purchase
 * of the game's SKU, and fetches the payment methods and the support e-mail from the server. Each
 * method in the server's JSON array becomes a tappable tile in a two-column table; a tap calls
 * ElneraSDK.payInterface, opens a pay URL in a browser, or starts a Google Play purchase.
 * onActivityResult reports a finished purchase to the server and to the caller's paySuccess, or
 * offers a way back to the game if the purchase is cancelled.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.google.util.IabHelper;
import com.android.google.util.IabHelper.OnConsumeFinishedListener;
import com.android.google.util.IabHelper.OnIabPurchaseFinishedListener;
import com.android.google.util.IabHelper.QueryInventoryFinishedListener;
import com.android.google.util.IabResult;
import com.android.google.util.Inventory;
import com.android.google.util.Purchase;
import com.elnera.overseas.debug.ZqDebug;
import com.elnera.overseas.sdk.net.HttpUtil;
import com.elnera.overseas.sdk.net.RequestListener;
import com.elnera.overseas.sdk.util.AccessTokenKeeper;
import com.elnera.overseas.sdk.util.CusProcessDialog;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ElneraSDKInterface so that it can pass itself as the callback to
 * ElneraSDK.payInterface; all of its own callback methods are empty.
 */
public class PayAllActivity extends Activity implements ElneraSDKInterface{
	/**
	 * Set in onCreate, so it points to the most recently created instance.
	 */
	public static PayAllActivity instance = null;
	public static TextView webpay;
	public static TextView googlePay;
	public static TextView easy2pay;
	public static TextView truemoney;
	static DisplayMetrics metric;
	static int screenWidth;
	static int screenHeight;
	CusProcessDialog cusProcessDialog;
	public static Context context;
	private static Context mContext;
	/**
	 * The caller's callback, shared by all instances because it is static; startMe sets it, and it
	 * receives paySuccess and backToGame.
	 */
	private static ElneraSDKInterface listener;
	IabHelper mHelper;
	public static Button gamecenterback;
	public TableLayout layout;
	String msg1,msg2;

	public TableRow row1,row2,row3;
	public TextView cs_email;
	/**
	 * Column (0 or 1) that the current tile takes in its table row, computed as i % 2 in the
	 * pay-method loop.
	 */
	int index = 0;
	static boolean ft_Long = false;
	static boolean ft = ft_Long;
	/**
	 * Tile size and margins are in dp; each one is multiplied by the display density before use.
	 */
	int image_width = 150;
	int image_height = 82;
	int totop = 55;
	int paddingtop = 10;
	static int mPosition = 0;
	static ElneraSDKInterface mCallback;
	/**
	 * The only place listener and mContext are set, so the activity must be opened through this
	 * method: onCreate resolves its layout with mContext, and the back button and cancel dialog
	 * cast mContext to Activity.
	 */
	public static void startMe(Context context, ElneraSDKInterface callBack) {
		listener = callBack;

		Intent intent = new Intent(context, PayAllActivity.class);
		context.startActivity(intent);
		mContext = context;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		instance = this; 
		
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resources are looked up by name through MResource, so the layout must exist under the
        // name "pay_all_activity".
        this.setContentView(MResource.getIdByName(mContext, "layout", "pay_all_activity"));
        ZqDebug.debug("ZQSDK", "======PayAllActivity");
        // findView must run before setOnClick, because setOnClick dereferences the button that
        // findView looks up.
        findView();
        setOnClick();
        layout = (TableLayout) findViewById(MResource.getIdByName(getApplication(), "id", "relativeLayout2"));
        // The SKU is a fixed prefix followed by ElneraSDK.googleSku, so googleSku "10001" gives
        // "com.elnera.sku10001".
        final String ITEM_SKU = "com.elnera.sku" + ElneraSDK.googleSku;
        ZqDebug.debug("ZQSDK", ITEM_SKU);
		AccessTokenKeeper atk = new AccessTokenKeeper(mContext);
		ZqDebug.debug("ZQSDK",atk.getGpKey());

		// At startup this listener only logs the result of consuming a leftover purchase.
		OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				if (result.isSuccess()) {
					ZqDebug.debug("ZQSDK","OnConsumeFinishedListener success");
				} else {
					ZqDebug.debug("ZQSDK","OnConsumeFinishedListener failure");
				}
			}
		};

		// consumes a purchase of this SKU that is still owned
		QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory){

				// On a successful query, a still-owned purchase of ITEM_SKU is consumed only if
				// its payload matches the current account id, so a purchase made under another
				// account is left alone.
				if (!result.isFailure()) {
					Purchase gasPurchase = inventory.getPurchase(ITEM_SKU);
					if(gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
						mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU), mConsumeFinishedListener);
					}
				}
			}
		};

		String base64EncodedPublicKey = atk.getGpKey();
		ZqDebug.debug("==gpKey==", base64EncodedPublicKey);
		// The helper is built with the public key kept by AccessTokenKeeper and is shared by the
		// startup consume and by the Google Play tile's purchase flow.
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					ZqDebug.debug("ZQSDK","In-app Billing setup failed: " + result);
				} else {
					ZqDebug.debug("ZQSDK","In-app Billing is set up OK");
				}
				// The inventory query is issued inside the setup callback, whatever the setup
				// result was, so it always follows setup.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		// First request: the game's payment methods, expected as a JSON array of objects with
		// string fields pay_method_id and pay_method_name.
		String getPayMethodUrl = HttpUtil.elneRa_GetZQSDKPayMethodURL(ElneraSDK.getGameId(context));
 		HttpUtil.elneRa_DoGet(getPayMethodUrl, new RequestListener() {
 			
 			@Override
 			public void onComplete(int networkStatus, final String response) {
 				ZqDebug.debug("==获取ZQSDK pay method==", response);
 				ZqDebug.debug("==networkStatus==", networkStatus + "");
 				try{
 					
 	 				// Only a 200 response is parsed; any other status leaves the table empty, and
 	 				// a parse error jumps to the catch below.
 	 				if(networkStatus == 200){
 						JSONArray json_a = new JSONArray(response);
 						// two buttons per table row
 						for(int i=0; i<json_a.length(); i++){
 							// For example, i = 3 gives index 1, the second column of row2; rows
 							// are created at i = 0, 2 and 4, so two tiles share each row.
 							index = (i%2);	
 							if(i == 0){
 								row1 = new TableRow(PayAllActivity.this);
 							}
 							else if(i == 2){
 								row2 = new TableRow(PayAllActivity.this);
 							}
 			 				else if(i == 4){
 			 					row3 = new TableRow(PayAllActivity.this);
 			 				}
							
 							String pay_method_id = json_a.getJSONObject(i).getString("pay_method_id");
 							String pay_method_name = json_a.getJSONObject(i).getString("pay_method_name");
 							ZqDebug.debug("ZQSDK", pay_method_id);
 							// Ids 1, 2 and 4 to 8 build a generic tile and id 3 builds the Google
 							// Play tile; any other id adds no tile but still uses up its position
 							// i.
 							if(pay_method_id.equals("1") || pay_method_id.equals("2") 
 									|| pay_method_id.equals("4") || pay_method_id.equals("5") 
 									|| pay_method_id.equals("6") || pay_method_id.equals("7") 
 									|| pay_method_id.equals("8")){
 								ZqDebug.debug("ZQSDK", pay_method_name);
 								
 								webpay = new TextView(PayAllActivity.this);
 		 						webpay.setText(pay_method_name);
 		 						webpay.setTextColor(Color.WHITE);
 		 						webpay.setTextSize(16);
 		 						
 		 						RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
 		                        // With a density of 2.0 the label sits 55 × 2 = 110 px below the
 		                        // top of its tile, centred horizontally.
 		                        LP.topMargin = Math.round(totop*metric.density);
								LP.addRule(RelativeLayout.CENTER_HORIZONTAL);

 		 						final RelativeLayout rLayout = new RelativeLayout(PayAllActivity.this); 
 		 						rLayout.setOnClickListener(new OnClickListener() {
								
 		 							@Override
 		 							public void onClick(View v) {
										// A disabled view gets no further clicks, and nothing here
										// enables it again, so each tile handles a single tap.
										rLayout.setEnabled(false);
									
 		 								ZqDebug.debug("ZQSDK", "pay LinearLayout click 1");
 		 						     	// Ids 1, 4, 5, 6 and 7 go through ElneraSDK.payInterface
 		 						     	// and differ only in the string passed before remark; ids
 		 						     	// 2 and 8 open a pay URL from HttpUtil.getPayUrl instead.
 		 						     	if(pay_method_id.equals("1")){
											ElneraSDK.payInterface(PayAllActivity.this, ElneraSDK.gameId, ElneraSDK.tagId, ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.accountId, ElneraSDK.Account, ElneraSDK.roleId, ElneraSDK.Role, ElneraSDK.Currency, ElneraSDK.Money, ElneraSDK.Language, "", ElneraSDK.remark,PayAllActivity.this);
 		 						     	}else if(pay_method_id.equals("2")){
 		 						     		// An ACTION_VIEW intent with the URL as its data
 		 						     		// passes the URL to whichever app handles it, usually
 		 						     		// a browser, and this activity stays open.
 		 						     		Intent intent = new Intent();        
 		 						     		intent.setAction("android.intent.action.VIEW");    
 		 						     		Uri content_url = Uri.parse(HttpUtil.getPayUrl(PayAllActivity.this, ElneraSDK.gameId, ElneraSDK.tagId, ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.accountId, ElneraSDK.Account, ElneraSDK.roleId, ElneraSDK.Role, ElneraSDK.Currency, ElneraSDK.Money, ElneraSDK.Language, "73", ElneraSDK.remark));   
 		 						   			intent.setData(content_url);  
 		 						   			startActivity(intent); 
 		 						     	}else if(pay_method_id.equals("4")){
 		 						     	ElneraSDK.payInterface(PayAllActivity.this, ElneraSDK.gameId, ElneraSDK.tagId, ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.accountId, ElneraSDK.Account, ElneraSDK.roleId, ElneraSDK.Role, ElneraSDK.Currency, ElneraSDK.Money, ElneraSDK.Language, "64",ElneraSDK.remark,PayAllActivity.this);
 		 						     	}
 		 						     	else if(pay_method_id.equals("5")){
 		 						     		ElneraSDK.payInterface(PayAllActivity.this, ElneraSDK.gameId, ElneraSDK.tagId, ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.accountId, ElneraSDK.Account, ElneraSDK.roleId, ElneraSDK.Role, ElneraSDK.Currency, ElneraSDK.Money, ElneraSDK.Language, "6", ElneraSDK.remark,PayAllActivity.this);
 		 						     	}else if(pay_method_id.equals("6")){
 		 						     		ElneraSDK.payInterface(PayAllActivity.this, ElneraSDK.gameId, ElneraSDK.tagId, ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.accountId, ElneraSDK.Account, ElneraSDK.roleId, ElneraSDK.Role, ElneraSDK.Currency, ElneraSDK.Money, ElneraSDK.Language, "", ElneraSDK.remark,PayAllActivity.this);
 		 						     	}else if(pay_method_id.equals("7")){
 		 						     		ElneraSDK.payInterface(PayAllActivity.this, ElneraSDK.gameId, ElneraSDK.tagId, ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.accountId, ElneraSDK.Account, ElneraSDK.roleId, ElneraSDK.Role, ElneraSDK.Currency, ElneraSDK.Money, ElneraSDK.Language, "", ElneraSDK.remark,PayAllActivity.this);
 		 						     	}else if(pay_method_id.equals("8")){
 		 						    	 Intent intent = new Intent();        
 			 						     intent.setAction("android.intent.action.VIEW");    
 			 						     Uri content_url = Uri.parse(HttpUtil.getPayUrl(PayAllActivity.this, ElneraSDK.gameId, ElneraSDK.tagId, ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.accountId, ElneraSDK.Account, ElneraSDK.roleId, ElneraSDK.Role, ElneraSDK.Currency, ElneraSDK.Money, ElneraSDK.Language, "", ElneraSDK.remark));   
 			 						     intent.setData(content_url);  
 			 						     startActivity(intent); 
 		 						     	}


									}
 		 						});
 		 						
 		 						// The background drawable is picked by id; the ids that share
 		 						// "webpay_botton" differ only in the label text.
 		 						if(pay_method_id.equals("1")){
 		 						    rLayout.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "mol_botton"));
 		 						}else if(pay_method_id.equals("2")){
 		 							rLayout.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "webpay_botton"));
 		 						}else if(pay_method_id.equals("4")){
 		 							rLayout.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "truemoney_botton"));
 		 						}else if(pay_method_id.equals("5")){
 		 							rLayout.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "webpay_botton"));
 		 						}else if(pay_method_id.equals("6")){
 		 							rLayout.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "webpay_botton"));
 		 						}else if(pay_method_id.equals("7")){
 		 							rLayout.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "webpay_botton"));
 		 						}else if(pay_method_id.equals("8")){
 		 							rLayout.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "webpay_botton"));
 		 						}
 		 						
 		 						rLayout.addView(webpay, LP);
 		 						// At density 2.0 each tile is 300 × 164 px with a 20 px top
 		 						// margin.
 		 						RelativeLayout.LayoutParams LP2 = new RelativeLayout.LayoutParams(Math.round(image_width*metric.density), Math.round(image_height*metric.density));
                                LP2.topMargin = Math.round(paddingtop*metric.density);
								// Only i = 1 and i = 3, the second-column tiles of row1 and row2,
								// get a 10 dp left gap from the tile beside them.
								if(i == 1)
									LP2.leftMargin = Math.round(10*metric.density);
								else if(i == 3)
									LP2.leftMargin = Math.round(10*metric.density);
 		 						RelativeLayout rLayout2 = new RelativeLayout(PayAllActivity.this); 
 		 						rLayout2.addView(rLayout,LP2);
                                // Only positions 0 to 4 are placed in a row, so the table holds at
                                // most five tiles.
                                if(i == 0)
 		 						{
 		 							row1.addView(rLayout2,index);
 		 						}
 		 						else if(i == 1)
 		 						{
 		 							row1.addView(rLayout2,index);
 		 						}
 		 						else if(i == 2)
 		 						{
 		 							row2.addView(rLayout2,index);
 		 						}
 		 						else if(i == 3)
 		 						{
 		 							row2.addView(rLayout2,index);
 		 						}
 		 						else if(i == 4)
 		 						{
 		 							row3.addView(rLayout2,index);
 		 						}
 		 						
 							
 							}else if(pay_method_id.equals("3")){
 								ZqDebug.debug("ZQSDK", pay_method_name);
 								// The Google Play tile follows the same layout rules as the
 								// generic tile but has its own click logic.
 								googlePay = new TextView(PayAllActivity.this);
 								googlePay.setText(pay_method_name);
								googlePay.setTextColor(Color.WHITE);
								googlePay.setTextSize(16);
								
								RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		                        LP.topMargin = Math.round(totop*metric.density);
								LP.addRule(RelativeLayout.CENTER_HORIZONTAL);

								final RelativeLayout rLayout = new RelativeLayout(PayAllActivity.this); 
								rLayout.setOnClickListener(new OnClickListener() {
								
									@Override
									public void onClick(View v) {
									// As with the other tiles, the Google Play tile handles only
									// one tap.
									rLayout.setEnabled(false);

									ZqDebug.debug("ZQSDK", "pay LinearLayout click 3");
									/* callback when the consumption is completed */
									OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {

										public void onConsumeFinished(Purchase purchase, IabResult result) {
											if (result.isSuccess()) {
												ZqDebug.debug("ZQSDK","OnConsumeFinishedListener success");
											} else {
												ZqDebug.debug("ZQSDK","OnConsumeFinishedListener failure");
											}
										}
									};
									/* this is the callback when inventory is fetched */
									QueryInventoryFinishedListener mReceivedInventoryListener = new QueryInventoryFinishedListener() {

										public void onQueryInventoryFinished( IabResult result, Inventory inventory) {
											if (result.isFailure()) {
												ZqDebug.debug("ZQSDK","QueryInventoryFinishedListener failure");
											} else {
												ZqDebug.debug("ZQSDK","QueryInventoryFinishedListener success");
												// Consumes the purchase of ITEM_SKU from the newly
												// fetched inventory; the result only reaches the
												// logging listener above.
												mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU), mConsumeFinishedListener);
											}
										}
									};
									/* this is the callback when buy is completed */
									OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
										public void onIabPurchaseFinished(IabResult result, Purchase purchase)
										{
											if (result.isFailure()) {
												ZqDebug.debug("ZQSDK","OnIabPurchaseFinishedListener failure");
												return;
											}

											// The inventory refresh runs only if the returned
											// purchase is for this tile's SKU.
											if (purchase.getSku().equals(ITEM_SKU)) {
												ZqDebug.debug("ZQSDK","OnIabPurchaseFinishedListener success");
												mHelper.queryInventoryAsync(mReceivedInventoryListener);
											}
										}
									};

									// googleSku is parsed as the request code, so it must be
									// numeric (otherwise parseInt throws); "10001" gives request
									// code 10001, inside the range that onActivityResult handles.
									// The account id string is sent as the developer payload,
									// which verifyDeveloperPayload checks later.
									mHelper.launchPurchaseFlow(PayAllActivity.this, ITEM_SKU, Integer.parseInt(ElneraSDK.googleSku),
											mPurchaseFinishedListener, ElneraSDK.accountId + "");

									}
								});
								
								rLayout.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "google_botton"));
								
								rLayout.addView(googlePay, LP);
								RelativeLayout.LayoutParams LP2 = new RelativeLayout.LayoutParams(Math.round(image_width*metric.density), Math.round(image_height*metric.density));
                                LP2.topMargin = Math.round(paddingtop*metric.density);
								if(i == 1)
									LP2.leftMargin = Math.round(10*metric.density);
								else if(i == 3)
									LP2.leftMargin = Math.round(10*metric.density);

								RelativeLayout rLayout2 = new RelativeLayout(PayAllActivity.this); 
								rLayout2.addView(rLayout,LP2);
 		 						if(i == 0)
 		 						{
 		 							row1.addView(rLayout2,index);
 		 						}
 		 						else if(i == 1)
 		 						{
 		 							row1.addView(rLayout2,index);
 		 						}
 		 						else if(i == 2)
 		 						{
 		 							row2.addView(rLayout2,index);
 		 						}
 		 						else if(i == 3)
 		 						{
 		 							row2.addView(rLayout2,index);
 		 						}
 		 						else if(i == 4)
 		 						{
 		 							row3.addView(rLayout2,index);
 		 						}

 							}
 							// a row is attached once its last button has been added
 							if(json_a.length() == 1){
 								// With n entries, row1 is attached at i = min(n−1, 1), row2 at i =
 								// min(n−1, 3) when n ≥ 3, and row3 at i = 4 when n = 5; an array
 								// longer than five matches none of these branches.
 								if(i == 0)
 								{
 		 							// The row is added on the UI thread, since runOnUiThread posts
 		 							// the work there when it is called from another thread.
 		 							runOnUiThread(new Runnable()
 							    	{
                                		public void run()
                                		{
                                			layout.addView(row1);
                                		}
                            		});

 		 						}
 							}else if(json_a.length() == 2){
                                if(i == 1)
                                {
 	 							runOnUiThread(new Runnable()
                        	    {
                            		public void run()
                            		{
                                      layout.addView(row1);
                            		}
                        		});
                                }
 							}else if(json_a.length() == 3){
                                if(i == 1)
                                {
 	 	 							runOnUiThread(new Runnable()
                        	    	{
                            			public void run()
                            			{
                                      		layout.addView(row1);
                            			}
                        			});
	                            }
                                else  if(i == 2)
                                {
                                    runOnUiThread(new Runnable()
                        	    	{
                            			public void run()
                            			{
                                      		layout.addView(row2);
                            			}
                        			});
                                }
 							}else if(json_a.length() == 4){
                                if(i == 1)
								{
	 	 							runOnUiThread(new Runnable()
	                        	    {
	                            		public void run()
	                            		{
	                                      layout.addView(row1);
	                            		}
	                        		});
								}
                                else if(i == 3)
                                 {
	 	 							runOnUiThread(new Runnable()
	                        	    {
	                            		public void run()
	                            		{
	                                      layout.addView(row2);
	                            		}
	                        		});
	                              }
 							}else if(json_a.length() == 5){
	                              if(i == 1)
                                   {
		 	 							runOnUiThread(new Runnable()
		                        	    {
		                            		public void run()
		                            		{
		                                      layout.addView(row1);
		                            		}
		                        		});
                                       }
                                       else  if(i == 3)
                                       {
	 	 							       runOnUiThread(new Runnable()
		                        	       {
		                            		 public void run()
		                            		 {
		                                      layout.addView(row2);
		                            		 }
		                        		   });
                                        }
	                                    else  if(i == 4)
                                        {
	 	 							        runOnUiThread(new Runnable()
		                        	        {
		                            		    public void run()
		                            		    {
		                                           layout.addView(row3);
		                            		    }
		                        		     });
	                                     }
 							}

 						}
 	 				}
 				}catch(Exception e)
 				{
 					// Any exception ends the loop; rows already attached stay on screen and the
 					// rest are not shown.
 					e.printStackTrace();
 				}
 				
 			}
 			
 			// A network or SDK error leaves the table empty without any message.
 			@Override
 			public void onIOException(IOException e) {
 				
 				
 			}
 			
 			@Override
 			public void onError(ZQException e) {
 				
 				
 			}
 		});
 		

 		// Second request: the pay settings, a JSON object whose "cs_email" string is shown on
 		// screen.
 		String getPaySettingUrl = HttpUtil.elneRa_GetZQSDKPaySettingURL(ElneraSDK.getGameId(context));
 		HttpUtil.elneRa_DoGet(getPaySettingUrl, new RequestListener() {
 			
 			@Override
 			public void onComplete(int networkStatus, final String response) {
 				ZqDebug.debug("==获取ZQSDK pay setting==", response);
 			    ZqDebug.debug("==networkStatus==", networkStatus + "");
 				if(networkStatus == 200){
 				
 	 	 		try {
 	 				// The view is looked up inside the callback, so the layout must contain an id
 	 				// named "cs_email".
 	 				cs_email = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "cs_email"));
 			    
 	 	 			final String str_cs_email = new JSONObject(response).getString("cs_email");
 	 			    ZqDebug.debug("ZQSDK", str_cs_email);
 	 	 			runOnUiThread(new Runnable()
 			    	{
                   		 public void run()
                   		 {
                 			// The text is set on the UI thread; a missing key or invalid JSON is
                 			// caught and the field is left unchanged.
                 			cs_email.setText(str_cs_email);
                   		 }
                       });
 	 	 			
 	 			} catch (Exception e) {
 	 				e.printStackTrace();
 	 			}
 	 		}
 			}
 			
 			@Override
 			public void onIOException(IOException e) {
 			
 				
 			}
 			
 			@Override
 			public void onError(ZQException e) {
 		 			
 			}
 		});
 		
 		
    }

	/**
	 * These interface callbacks do nothing, so notifications that payInterface sends to this
	 * activity have no effect here.
	 */
	public void loginFinish(Boolean result, String userId, String pname, String token) {}

	public void payFinish() {}

	public void webviewFinish() {}

	public void loginOutFinish() {}

	public void exitGameFinish() {}

	public void animationFinish() {}

	public void exitGameCancel() {}

	public void versionReqFinish() {}

	@Override
	public void backToGame() {
		
	}

	@Override
	public void cancellogin() {
		
	}
	
	public void paySuccess() {

	}

	/**
	 * Handles the Google Play purchase result first and then always passes the result to mHelper,
	 * which runs the purchase-finished listener for that flow.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
        ZqDebug.debug("ZQSDK","onActivityResult1" + "|" + requestCode + "|" + resultCode);
        // request codes used by the in-app billing purchase flow
        if (requestCode > 9999 && requestCode < 10100) {
        	ZqDebug.debug("ZQSDK","onActivityResult3");
        	// In this range data is read without a null check, and RESPONSE_CODE defaults to 0
        	// when absent.
        	int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        	String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	        ZqDebug.debug("ZQSDK","onActivityResult3 " + responseCode + " " + dataSignature);

	        // RESULT_OK reports the purchase to the server; any other result code shows the cancel
	        // dialog.
	        if (resultCode == RESULT_OK) {
	            try {
	                // All seven fields are required; a missing one throws JSONException, which is
	                // caught below, so no server call or dialog happens.
	                JSONObject jo = new JSONObject(purchaseData);
	                String orderId = jo.getString("orderId");
	                String packageName = jo.getString("packageName");
	                String productId = jo.getString("productId");
	                String purchaseTime = jo.getString("purchaseTime");
	                String purchaseState = jo.getString("purchaseState");
	                String developerPayload = jo.getString("developerPayload");
	                String purchaseToken = jo.getString("purchaseToken");
	                ZqDebug.debug("ZQSDK","onActivityResult3 RESULT: " + orderId + "|" + packageName + "|" + productId + "|" + purchaseTime + "|" +
	                purchaseState + "|" + developerPayload + "|" + purchaseToken);

					String text = getResources().getString(MResource.getIdByName(this, "string", "loading_wait"));
					// The progress dialog stays up until the delayed runnable in the server
					// callback dismisses it.
					cusProcessDialog = new CusProcessDialog(this, text, false);
					cusProcessDialog.show();
					// Sends the current game, role and amount fields together with the purchase
					// fields to the server in one GET request.
					HttpUtil.elneRa_DoGet(HttpUtil.elneRa_GetZQSDKGooglePayGameURL(ElneraSDK.gameId, ElneraSDK.tagId, ElneraSDK.serverId, ElneraSDK.serverName, ElneraSDK.accountId, ElneraSDK.Account, ElneraSDK.roleId, ElneraSDK.Role, ElneraSDK.Currency, ElneraSDK.Money, ElneraSDK.Language, ElneraSDK.remark, orderId, packageName, productId, purchaseTime, purchaseState, developerPayload, purchaseToken), new RequestListener() {
						@Override
						public void onIOException(IOException e) {
							ZqDebug.debug("==GP onIOException==", ""+"");
						}
						@Override
						public void onError(ZQException e) {
							ZqDebug.debug("==GP onError==", ""+"");
						}
						@Override
						public void onComplete(int networkStatus, final String response) {
							// paySuccess is called for any completed response, whatever
							// networkStatus is; the IO and error callbacks only log and never
							// dismiss the dialog.
							listener.paySuccess();
							ZqDebug.debug("==GP成功回调==", response);
							ZqDebug.debug("==GPnetworkStatus==", networkStatus + "");

							// Handler() needs a Looper on the current thread: prepare creates one,
							// and loop then runs that thread's message queue, which keeps the
							// thread inside loop while the delayed runnable waits.
							Looper.prepare();
							new Handler().postDelayed(new Runnable(){
								@Override
			        	        public void run() {
									cusProcessDialog.dismiss();
									// After 3000 ms the dialog closes and a centred long toast
									// asks the user to press the button to return to the game.
									Toast toast = Toast.makeText(mContext, MResource.getIdByName(PayAllActivity.this, "string", "paycenter_press_button_back_to_game"), Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
			        	        }
							}, 3000);
							Looper.loop();
						}
					});
	            }
	            catch (JSONException e) {

	            	e.printStackTrace();
	            }
		     }
	            else{
				ZqDebug.debug("ZQSDK","onActivityResult3 ELSE");
					// On a cancelled or failed purchase, the OK button does the same as the back
					// button: it notifies the caller and closes this screen.
					new AlertDialog.Builder(this)
							.setTitle("")
							.setMessage(MResource.getIdByName(this,"string","paycenter_pay_cancel_back_to_game"))
							.setPositiveButton(MResource.getIdByName(this, "string", "exit_alert_ok"), new DialogInterface.OnClickListener() {
					                  @Override
					                  public void onClick(DialogInterface dialoginterface, int i) {
										  // mContext must be an Activity, or this cast throws; the
										  // caller is also finished when it is a BindEmailActivity
										  // or a ModifyPwdActivity.
										  Activity ac = (Activity)mContext;
										  listener.backToGame();
										  if(ac instanceof BindEmailActivity){
											  ac.finish();
										  }
										  if(ac instanceof ModifyPwdActivity){
											  ac.finish();
										  }
										  PayAllActivity.this.finish();
					                  }
				                  }).show();
			}
        }

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper
			ZqDebug.debug("ZQSDK","onActivityResult2" + "|" + requestCode + "|" + resultCode);

			// Results the billing helper does not claim go to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	public void onDestroy()
	{
		ZqDebug.debug("ZQSDK","OnConsumeFinishedListener destroy");
		super.onDestroy();
		// Releases the billing helper's connection; the field is then null, so billing calls after
		// destruction cannot use it.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}
	/**
	 * Returns false for a null payload; with accountId 42 only the payload "42", the value sent by
	 * launchPurchaseFlow, matches.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// the payload is the account id passed to launchPurchaseFlow
		return payload != null && payload.equals(ElneraSDK.accountId + "");
	}


	 /**
	  * Must run after setContentView, since it looks up the back button by its resource name.
	  */
	 public void findView()
	    {
			gamecenterback=(Button)findViewById(MResource.getIdByName(this, "id", "per_gamecenterback"));
	    }

	 /**
	  * Sets up the back button's label and style and its click handler.
	  */
	 public void setOnClick()
		{
			gamecenterback.setText(MResource.getIdByName(this, "string", "person_goback_btn"));
			gamecenterback.setTextColor(Color.WHITE);
		    gamecenterback.setGravity(Gravity.CENTER);
		    gamecenterback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Notifies the caller through backToGame, finishes the calling activity if
						// it is one of the two listed types, then closes this screen.
						Activity ac = (Activity)mContext;
						listener.backToGame();
						if(ac instanceof BindEmailActivity){
							ac.finish();
						}
						if(ac instanceof ModifyPwdActivity){
							ac.finish();
						}
						PayAllActivity.this.finish();
					}
		    });
		}
}
