package com.elnera.overseas.sdk.net;

import com.elnera.overseas.sdk.ZQException;

import java.io.IOException;

/**
 * Callbacks of HttpUtil.elneRa_DoGet; exactly one of them runs for each request, on that request's
 * thread and not on the UI thread.
 */
public interface RequestListener {
	//服务器回复：状态码和内容
	public void onComplete(int networkStatus, String response);
	//读取回复时出错
	public void onIOException(IOException e);
	//无法连接服务器
	public void onError(ZQException e);
}
