package com.elnera.overseas.sdk;

public interface ElneraSDKInterface {
	//登陆成功回调
	public void loginFinish(Boolean loginResult,String account,String token,String macId );
	//取消登录调用
	public void cancellogin();
	//注销回调
	public void loginOutFinish();
	//支付成功回调
	public void payFinish(); 	
	//游戏支付回调
	public void paySuccess(); 	
	//退出登录回调
	public void backToGame();
	//退出游戏回调
	public void exitGameFinish();
	//退出游戏取消回调
	public void exitGameCancel();
	//版本说明回调
	public void versionReqFinish();
	//动画监听
	public void animationFinish();
   //WebViewActivity关闭回调
	public void webviewFinish();
}
