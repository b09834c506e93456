// Stand-in for androidx.multidex MultiDex (obfuscated as c.r.a; l = install): nothing to do, the
// platforms this runs on (API 21 and up, and the JVM) load every dex file natively.
package c.r;

import android.content.Context;

public class a {

    public static void l(Context context) {
    }
}
