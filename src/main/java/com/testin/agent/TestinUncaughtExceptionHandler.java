package com.testin.agent;

/** The app's own handler, called after a crash has been reported instead of the previous default handler. */
public interface TestinUncaughtExceptionHandler {
	void testinUncaughtException();
}
