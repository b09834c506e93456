// Stand-in for material NavigationView: a FrameLayout that inflates its app:menu into a Menu it owns,
// lists the visible items as TextViews, and hands the item picked (by a click, or through
// getMenu().performIdentifierAction(id, 0)) to its OnNavigationItemSelectedListener.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final PopupMenu popupMenu;
    private OnNavigationItemSelectedListener listener;
    private ColorStateList itemIconTintList;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        popupMenu = new PopupMenu(context, this);
        popupMenu.setOnMenuItemClickListener(item -> listener != null && listener.onNavigationItemSelected(item));

        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        if (attrs != null && menuAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{menuAttr});
            int menuRes = a.getResourceId(0, 0);
            a.recycle();
            if (menuRes != 0) {
                popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
            }
        }

        // Rows are built once here from the visible items, so later changes through getMenu()
        // never show, unlike the library's view, which follows its menu.
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> popupMenu.getMenu().performIdentifierAction(item.getItemId(), 0));
            list.addView(row);
        }
        addView(list);
    }

    public Menu getMenu() {
        return popupMenu.getMenu();
    }

    public void setItemIconTintList(ColorStateList tint) {
        // Only stored: nothing here reads it and rows show no icons, while the library tints the
        // item icons with it.
        itemIconTintList = tint;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
