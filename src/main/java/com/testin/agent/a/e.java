package com.testin.agent.a;

/**
 * Worker started by d.a(int, String, String). Both handled cases end by setting d.e, which
 * releases the caller's wait.
 */
class e extends Thread {
    final d d_2;
    final int a_4;
    final String b;
    final String c;

    e(d instance, int type, String exceptionString, String rfName) {
        this.d_2 = instance;
        this.a_4 = type;
        this.b = exceptionString;
        this.c = rfName;
    }

    @Override
    public void run() {
        com.testin.agent.b.a evt = com.testin.agent.e.a.a(d_2.d_2, a_4, 10, "", b, c);
        // A result other than 0 or 1 leaves d.e unchanged.
        switch (com.testin.agent.e.d.b(d_2.d_2)) {
            case 0:
                d_2.a(evt);
                break;
            case 1:
                try {
                    com.testin.agent.e.a.a(d_2.d_2, evt);
                } catch (Exception ex) {
                    d.a(ex);
                } finally {
                    d_2.e = true;
                }
                break;
        }
        super.run();
    }
}
