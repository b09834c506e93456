/*
 * Keeps one n per key of type a and routes single events, or whole batches of type m, into the
 * matching n. A missing n is created on first use from the context given by com.facebook.k.e().
 * Every method is synchronized on this instance, so the lookup, create and store steps in e cannot
 * interleave with another caller.
 */
package com.facebook.d0;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

class d_2 {

    private final HashMap<a, n> a = new HashMap<a, n>();

    synchronized private n e(a key) {
        n cache = a.get(key);

        if (cache == null) {
            Context context = com.facebook.k.e();
            cache = new n(com.facebook.internal.b_2.h(context), g_2.d(context));
        }
        // Runs even when the entry already existed; storing the same instance again leaves the map
        // unchanged.
        a.put(key, cache);

        return cache;
    }

    public synchronized void a(a key, c_2 event) {
        n eventQueue = e(key);
        eventQueue.a(event);
    }

    public synchronized void b(m eventBatch) {
        if (eventBatch == null) {
            return;
        }

        for (a key : eventBatch.d()) {
            n perKeyEventQueue = e(key);
            for (c_2 event : eventBatch.c(key)) {
                perKeyEventQueue.a(event);
            }
        }
    }

    /**
     * Unlike e, this never creates an entry and returns null for a key not seen yet.
     */
    synchronized public n c(a key) {
        return a.get(key);
    }

    /**
     * Adds up n.c() over every stored entry; with no entries the result is 0.
     */
    public synchronized int d() {
        int count = 0;
        for (n cache : a.values()) {
            count += cache.c();
        }
        return count;
    }

    public synchronized Set<a> f() {
        return a.keySet();
    }
}
