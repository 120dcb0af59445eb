package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This process-wide crash handler keeps the default handler that was present at construction, so
 * it can pass crashes on to it.
 */
public class d implements Thread.UncaughtExceptionHandler {

    private static d b;
    private Thread.UncaughtExceptionHandler c_3;
    Context d_2;
    public static TestinUncaughtExceptionHandler a_4;
    volatile boolean e = false;
    boolean f = false;

    private d(Context cxt) {
        this.d_2 = cxt;
        c_3 = Thread.getDefaultUncaughtExceptionHandler();

    }

    /**
     * Only the first call's context is kept; contexts passed later are ignored.
     */
    public static d a(Context cxt) {
        if (null == b) {
            b = new d(cxt);
        }
        return b;
    }

    /**
     * Every path sets e, which ends the wait in a(int, String, String). The event is sent together
     * with one message from dao.b(), if there is one.
     */
    void a(com.testin.agent.b.a evt) {
        com.testin.agent.c.m manualTestinMessage = new com.testin.agent.c.m();
        com.testin.agent.b.c dao = new com.testin.agent.b.c(d_2);
        com.testin.agent.c.m dbTestinMessage = dao.b();
        JSONObject content;
        String url;
        if (com.testin.agent.e.c.a(d_2)) {// 网络正常
            if (com.testin.agent.e.g.h() || !h.a.isReportOnlyWifi()) {// 不是只wifi上传或者当前是wifi网络，上传
                // Only types 10 and 11 fill manualTestinMessage; any other value leaves it as
                // constructed.
                switch (Integer.valueOf(evt.c())) {
                    case 10: // 手动提交
                        manualTestinMessage.a("submit");
                        content = com.testin.agent.e.a.a(evt);
                        manualTestinMessage.b(content);
                        break;
                    case 11: // 手动提交异常
                        manualTestinMessage.a("exception");
                        content = com.testin.agent.e.a.b(evt);
                        manualTestinMessage.b(content);
                        break;
                }
                JSONArray arrAll = new JSONArray();
                arrAll.put(manualTestinMessage.a());
                if (dbTestinMessage != null) {
                    arrAll.put(dbTestinMessage.a());
                }
                try {
                    String post;
                    com.testin.agent.e.g.a((Long) null);
                    url = com.testin.agent.e.c.a("/cpi/crash");
                    int type = com.testin.agent.e.d.f(d_2);
                    post = k.a(url, arrAll.toString(), "submore", type);
                    if (!TextUtils.isEmpty(post)) {

                        JSONObject result = new JSONObject(post);
                        int en = result.getInt("en");
                        // Only en 0 takes the first branch. Any other value, an empty reply or an
                        // exception takes the same path as having no network.
                        switch (en) {
                            case 0:
                                if (dbTestinMessage != null) {
                                    dao.a(-1);
                                }
                                break;

                            default:
                                com.testin.agent.e.a.a(d_2, evt);
                                if (dbTestinMessage != null) {
                                    dao.b(-1);
                                }
                                break;
                        }
                    } else {
                        com.testin.agent.e.a.a(d_2, evt);
                    }
                } catch (Exception ex) {
                    com.testin.agent.e.a.a(d_2, evt);
                    a(ex);
                } finally {
                    e = true;
                }
            } else {
                com.testin.agent.e.a.a(d_2, evt);
                e = true;
            }
        } else {
            com.testin.agent.e.a.a(d_2, evt);
            e = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Once a report has finished, a further uncaught exception kills the process at once.
        // Otherwise the report is sent synchronously first.
        if (e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            a(0, com.testin.agent.e.g.a(ex), "");
        }
        // A registered handler runs after a two-second delay instead of the previous default
        // handler.
        if (null != a_4) {// 优先用户的处理方法
            try {
                Thread.sleep(2000);
            } catch (Exception exception) {
                a(exception);
            }
            a_4.testinUncaughtException();
        } else {
            if (c_3 != null)
                c_3.uncaughtException(thread, ex);
        }
    }

    /**
     * Reports exceptions raised inside this class. Every failure is swallowed, so it never throws.
     */
    public static void a(Exception ex) {
        try {
            if (com.testin.agent.e.g.h() || !h.a.isReportOnlyWifi()) {
                JSONObject jsonMsg = new JSONObject();
                jsonMsg.put("et", com.testin.agent.e.g.a(ex));
                String msg = jsonMsg.toString();
                if (com.testin.agent.e.c.a(h.b)) {
                    String baseUrl = com.testin.agent.e.c.a("/cpi/crash");
                    String url = baseUrl;
                    k.a(url, msg, "sdkcatch", 30000);
                }
            }
        } catch (Exception exception) {

        }
    }

    // Blocks until the sending thread has finished the report.
    public void a(int type, String exceptionString, String rfName) {
        if (d_2 == null) {
            a(new Exception("mContext is null"));
        } else {
            com.testin.agent.e.g.a((Long) null);

            new e(this, type, exceptionString, rfName).start();
            // Polls every millisecond. e is set only by a(evt) or by case 1 in e.run.
            while (!e) {
                try {
                    Thread.sleep(1);
                } catch (Exception ex) {
                    a(ex);
                }
            }
        }
    }

    /**
     * Unlike a(int, String, String), this does not wait for the sending thread.
     */
    public void b(int type, String exceptionString, String rfName) {
        if (d_2 != null && !f) {
            com.testin.agent.e.g.a((Long) null);
            new f(this, type, exceptionString, rfName).start();
        }

    }
}
