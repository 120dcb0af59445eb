package com.testin.agent.a;

/**
 * Worker started by CrashHandler.reportAsync: it reports the way ReportThread does, but nobody
 * waits for it.
 */
class AsyncReportThread extends ReportThread {
    AsyncReportThread(CrashHandler instance, int type, String exceptionString, String rfName) {
        super(instance, type, exceptionString, rfName);
    }
}
