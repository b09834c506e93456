// Stand-in for androidx.fragment FragmentManager: only holds the host activity that its fragments
// are attached to.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager {
    final Activity host;

    public FragmentManager(Activity host) {
        this.host = host;
    }
}
