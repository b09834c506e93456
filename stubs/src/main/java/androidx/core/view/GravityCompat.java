// Stand-in for androidx.core GravityCompat: the framework's relative gravity constant END.
package androidx.core.view;

import android.view.Gravity;

public class GravityCompat {
    public static final int END = Gravity.END;
}
