/*
 * Runs the crash report away from the calling thread. It turns the exception text into an event,
 * then, by ReportPolicy.mode, either hands the event to the handler to send now or keeps it in the
 * report store for a later report.
 */
package com.testin.agent.a;

import com.testin.agent.b.Event;
import com.testin.agent.e.Events;
import com.testin.agent.e.ReportPolicy;

/**
 * Worker started by CrashHandler.report. Both handled cases end by setting CrashHandler.reported, which
 * releases the caller's wait.
 */
class ReportThread extends Thread {
    final CrashHandler handler;
    final int type;
    final String exceptionString;
    final String rfName;

    ReportThread(CrashHandler instance, int type, String exceptionString, String rfName) {
        this.handler = instance;
        this.type = type;
        this.exceptionString = exceptionString;
        this.rfName = rfName;
    }

    @Override
    public void run() {
        // The event carries an empty message, the exception text as its stack, and the time last
        // set by Util.markReportTime, so that mark has to come first.
        Event evt = Events.create(handler.context, type, 10, "", exceptionString, rfName);
        // A result other than 0 or 1 leaves CrashHandler.reported unchanged.
        switch (ReportPolicy.mode(handler.context)) {
            case 0:
                handler.send(evt);
                break;
            case 1:
                try {
                    Events.keep(handler.context, evt);
                } catch (Exception ex) {
                    CrashHandler.reportSdkError(ex);
                } finally {
                    handler.reported = true;
                }
                break;
        }
        super.run();
    }
}
