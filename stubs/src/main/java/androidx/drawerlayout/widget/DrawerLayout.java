// Stand-in for androidx.drawerlayout DrawerLayout: a FrameLayout whose children with a start/end (or
// left/right) layout_gravity are drawers, hidden while closed and shown while open (no sliding).
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (drawerGravity(child) != 0) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the drawer at once, while the real DrawerLayout animates it in and dims the content
     * behind it with a scrim that closes it on a tap.
     */
    public void openDrawer(int gravity) {
        findDrawer(gravity).setVisibility(View.VISIBLE);
    }

    public void closeDrawer(int gravity) {
        findDrawer(gravity).setVisibility(View.INVISIBLE);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) != 0) {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawerOrNull(gravity);
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    /** Absolute horizontal gravity (LEFT or RIGHT) of a drawer child, 0 for content. */
    private int drawerGravity(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int g = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return g == Gravity.LEFT || g == Gravity.RIGHT ? g : 0;
    }

    private View findDrawerOrNull(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int g = drawerGravity(child);
            if (g != 0 && g == wanted) {
                return child;
            }
        }
        return null;
    }

    private View findDrawer(int gravity) {
        View drawer = findDrawerOrNull(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
        }
        return drawer;
    }
}
