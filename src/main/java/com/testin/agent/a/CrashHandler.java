/*
 * Reports crashes to the report server. getInstance makes one CrashHandler, which Liblyt sets as
 * the default handler for uncaught exceptions. On a crash, report starts a ReportThread and polls
 * the volatile reported flag. send builds one message for the event, adds the oldest kept message,
 * and posts both as one JSON array; when it can't send, the event goes back to the store through
 * Events.keep. After the report, the crash goes to userHandler if one is set, or else to the
 * handler that was the default before this one.
 */
package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.b.Event;
import com.testin.agent.b.ReportStore;
import com.testin.agent.c.Message;
import com.testin.agent.e.Events;
import com.testin.agent.e.Network;
import com.testin.agent.e.ReportPolicy;
import com.testin.agent.e.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Made on the first getInstance call; the context passed to any later call is ignored.
     */
    private static CrashHandler instance;
    /**
     * Read in the constructor, so it holds whatever default handler was set before this one was
     * installed.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    Context context;
    public static TestinUncaughtExceptionHandler userHandler;
    /**
     * Volatile because the sending thread writes it while the crashing thread polls it in report.
     * Nothing shown sets it back to false, so once it is true, report returns at once.
     */
    volatile boolean reported = false;
    boolean f = false;

    private CrashHandler(Context cxt) {
        this.context = cxt;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    }

    public static CrashHandler getInstance(Context cxt) {
        if (null == instance) {
            instance = new CrashHandler(cxt);
        }
        return instance;
    }

    /**
     * Every path sets reported, which ends the wait in report. The event is sent together
     * with one message from dao.oldest(), if there is one.
     */
    void send(Event evt) {
        Message manualTestinMessage = new Message();
        ReportStore dao = new ReportStore(context);
        // One kept message goes with each post, so a backlog of kept messages is sent one per
        // report.
        Message dbTestinMessage = dao.oldest();
        JSONObject content;
        String url;
        if (Network.isConnected(context)) {// 网络正常
            // Sends on Wi-Fi, or on any network when reportOnlyWifi is false. For example, mobile
            // data with reportOnlyWifi false sends now, while mobile data with it true keeps the
            // event.
            if (Util.isWifi() || !AgentSettings.current.isReportOnlyWifi()) {// 不是只wifi上传或者当前是wifi网络，上传
                // Kind 10 gets the action "submit" and its stack under "st". Kind 11 gets
                // "exception" with its stack under "et".
                switch (Integer.valueOf(evt.kindText())) {
                    case 10: // 手动提交
                        manualTestinMessage.setAction("submit");
                        content = Events.submitContent(evt);
                        manualTestinMessage.setContent(content);
                        break;
                    case 11: // 手动提交异常
                        manualTestinMessage.setAction("exception");
                        content = Events.exceptionContent(evt);
                        manualTestinMessage.setContent(content);
                        break;
                }
                JSONArray arrAll = new JSONArray();
                arrAll.put(manualTestinMessage.toJson());
                if (dbTestinMessage != null) {
                    arrAll.put(dbTestinMessage.toJson());
                }
                try {
                    String post;
                    Util.markReportTime(null);
                    url = Network.reportUrl("/cpi/crash");
                    int timeout = ReportPolicy.timeout(context);
                    post = HttpSender.post(url, arrAll.toString(), "submore", timeout);
                    if (!TextUtils.isEmpty(post)) {

                        JSONObject result = new JSONObject(post);
                        int en = result.getInt("en");
                        // An en of 0 changes only the store. Any other en, an empty reply, or an
                        // exception keeps the event so it goes with a later report.
                        switch (en) {
                            case 0:
                                if (dbTestinMessage != null) {
                                    dao.remove(-1);
                                }
                                break;

                            default:
                                Events.keep(context, evt);
                                if (dbTestinMessage != null) {
                                    dao.countFailedSend(-1);
                                }
                                break;
                        }
                    } else {
                        Events.keep(context, evt);
                    }
                } catch (Exception ex) {
                    Events.keep(context, evt);
                    reportSdkError(ex);
                } finally {
                    // In finally so that a failed post still ends the wait in report.
                    reported = true;
                }
            } else {
                Events.keep(context, evt);
                reported = true;
            }
        } else {
            Events.keep(context, evt);
            reported = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // When a report has already finished, this kills the process instead of reporting again.
        if (reported) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            report(0, Util.stackTrace(ex), "");
        }
        if (null != userHandler) {// 优先用户的处理方法
            try {
                // Two seconds pass before the app's own handler runs, and then the previous
                // handler is not called.
                Thread.sleep(2000);
            } catch (Exception exception) {
                reportSdkError(exception);
            }
            userHandler.testinUncaughtException();
        } else {
            if (previousHandler != null)
                previousHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Every exception is swallowed here, because this runs from catch blocks. It uses a fixed
     * 30-second timeout with the type "sdkcatch".
     */
    public static void reportSdkError(Exception ex) {
        try {
            if (Util.isWifi() || !AgentSettings.current.isReportOnlyWifi()) {
                JSONObject jsonMsg = new JSONObject();
                jsonMsg.put("et", Util.stackTrace(ex));
                String msg = jsonMsg.toString();
                if (Network.isConnected(AgentSettings.context)) {
                    String url = Network.reportUrl("/cpi/crash");
                    HttpSender.post(url, msg, "sdkcatch", 30000);
                }
            }
        } catch (Exception exception) {

        }
    }

    // Blocks until the sending thread has finished the report.
    public void report(int type, String exceptionString, String rfName) {
        // With no context there is nothing to send with, so only the agent's own error goes out,
        // and nothing waits.
        if (context == null) {
            reportSdkError(new Exception("mContext is null"));
        } else {
            Util.markReportTime(null);

            new ReportThread(this, type, exceptionString, rfName).start();
            // Polls every millisecond. reported is set only by send or by case 1 in ReportThread.run.
            while (!reported) {
                try {
                    Thread.sleep(1);
                } catch (Exception ex) {
                    reportSdkError(ex);
                }
            }
        }
    }

    /**
     * Unlike report, this does not wait for the sending thread.
     */
    public void reportAsync(int type, String exceptionString, String rfName) {
        // Runs only when there is a context and f is false; otherwise the report is dropped
        // without a word.
        if (context != null && !f) {
            Util.markReportTime(null);
            new AsyncReportThread(this, type, exceptionString, rfName).start();
        }

    }
}
