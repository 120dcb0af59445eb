/*
 * Checked error with a cause, passed to RequestListener.onError on connection failures.
 */
package com.elnera.overseas.sdk;

public class ZQException extends Exception {
	public ZQException(String message, Throwable cause) {
		super(message, cause);
	}
}
