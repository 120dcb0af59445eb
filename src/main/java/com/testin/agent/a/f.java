package com.testin.agent.a;

/**
 * Worker started by d.b(int, String, String): it reports the way e does, but nobody waits for it.
 */
class f extends e {
    f(d instance, int type, String exceptionString, String rfName) {
        super(instance, type, exceptionString, rfName);
    }
}
