// Stand-in for androidx.multidex MultiDex: nothing to do, the platforms this runs on (API 21 and up,
// and the JVM) load every dex file natively.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
