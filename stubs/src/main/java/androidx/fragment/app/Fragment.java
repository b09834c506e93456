// Stand-in for androidx.fragment Fragment: a piece of screen whose view comes from onCreateView once
// it is attached to an activity (here by FragmentStatePagerAdapter).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Activity activity;
    private View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public View getView() {
        return view;
    }

    /** Attaches to the host and creates the view, as the fragment manager does when the page is shown. */
    View createView(Activity host, ViewGroup container) {
        activity = host;
        view = onCreateView(LayoutInflater.from(host), container, null);
        if (view != null) {
            onViewCreated(view, null);
        }
        return view;
    }

    void destroyView() {
        view = null;
    }
}
