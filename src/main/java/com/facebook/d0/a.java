/*
 * Pairs a token string with an app id for use as a map key. Equality compares both fields with
 * a0.a, and the hash combines their hash codes. Serialization goes through the nested b_2 proxy:
 * writeReplace swaps it in, and its readResolve rebuilds the key through the two-argument
 * constructor, so the a0.J check on the token runs again on the way back in.
 */
package com.facebook.d0;

import com.facebook.internal.a0;

import java.io.Serializable;

class a implements Serializable {
    private final String c;
    private final String d;
    private static final long serialVersionUID = 1L;

    public a(com.facebook.a accessToken) {
        this(accessToken.w(), com.facebook.k.f());
    }

    public a(String token, String appId) {
        // The token is replaced by null whenever a0.J(token) is true, so two keys built from
        // different such tokens compare equal.
        this.c = a0.J(token) ? null : token;
        this.d = appId;
    }

    private Object writeReplace() {
        return new b_2(c, d);
    }

    public String a() {
        return c;
    }

    public String b() {
        return d;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof a)) {
            return false;
        }

        a other = (a) o;

        return a0.a(other.c, c) &&
                a0.a(other.d, d);
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so swapping token and app id gives the same hash; equals still tells
        // those keys apart.
        return (c == null ? 0 : c.hashCode()) ^
                (d == null ? 0 : d.hashCode());
    }

    static class b_2 implements Serializable {
        private static final long serialVersionUID = -2488473066578201069L;
        private final String c;
        private final String d;

        private b_2(String token, String appId) {
            this.c = token;
            this.d = appId;
        }

        private Object readResolve() {
            return new a(c, d);
        }
    }
}
