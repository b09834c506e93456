/*
 * Lays out children like a LinearLayout but measures with the width spec in both directions, so
 * its height always matches its width.
 */
package com.midatia.services;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
	public SquareLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height follows width to keep the layout square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
