/*
 * Supplies the account screen's tab pages to a view pager. getItem builds a new fragment for each
 * position, and that fragment's only view is a text view showing the matching section name.
 */
package com.midatia.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The pages of MyAccountScreen, in tab order: Profile, Calling history, Messaging history, Billing.
 * Each page shows its section's title.
 */
public class MyAccountPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed directly by page position, so pageCount must not exceed these four entries.
     */
    private static final String[] SECTIONS = {"Profile", "Calling history", "Messaging history", "Billing"};

    private final int pageCount;

    public MyAccountPagerAdapter(FragmentManager fm, int pageCount) {
        // Behavior 0 is the library's set-user-visible-hint mode.
        super(fm, 0);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A state pager adapter drops pages that leave its window and calls this again to rebuild
        // them, so each call returns a new fragment.
        return new SectionFragment(SECTIONS[position]);
    }

    public static class SectionFragment extends Fragment {
        private final String title;

        public SectionFragment(String title) {
            this.title = title;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Built in code, without inflating a layout.
            TextView view = new TextView(inflater.getContext());
            view.setText(title);
            return view;
        }
    }
}
