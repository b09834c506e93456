/*
 * Positions children vertically by a fraction of this layout's height and reports soft-keyboard
 * visibility from the height it is offered. onMeasure measures each child and turns its
 * heightRatio into a pixel verticalPosition stored on its RatioLayoutParams. onLayout then reads
 * those stored positions, so it relies on a measure pass having run first. The context must be an
 * Activity, since onMeasure casts it to reach the window and display.
 */
package com.midatia.services;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class ImprovedLayout extends ViewGroup {
    private KeyboardListener listener;

    /**
     * Holds the ratio read from XML and the pixel position that onMeasure derives from it.
     * heightRatio is -1 when the XML attribute is absent and 0 when the params are built in code.
     */
    public class RatioLayoutParams extends ViewGroup.LayoutParams {

        public float verticalPosition = 0;
        public float heightRatio = 0;

        public RatioLayoutParams(int width, int height) {
            super(width, height);
        }

        public RatioLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.ImprovedLayout_LauoutParams);

            try{
                heightRatio = array.getFloat(R.styleable.ImprovedLayout_LauoutParams_heightRatio, -1f);
            }
            finally {
                array.recycle();
            }
        }
    }

    public ImprovedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        context.obtainStyledAttributes(attrs, R.styleable.ImprovedLayout).recycle();
    }

    @Override
    protected RatioLayoutParams generateDefaultLayoutParams() {
        return new RatioLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RatioLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RatioLayoutParams(getContext(), attrs);
    }

    @Override
    protected RatioLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height carry over, so converted params get ratio 0 and the child is
        // centred on the top edge.
        return new RatioLayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RatioLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout all the child views
        final int count = getChildCount();
        for (int i=0; i < count; i++) {
            View child = getChildAt(i);
            RatioLayoutParams params = (RatioLayoutParams) child.getLayoutParams();

            // A negative position means no ratio was given, so the child fills the layout. Child
            // bounds are relative to this layout, not to its parent.
            if(params.verticalPosition < 0) {
                child.layout(0, 0, r - l, b - t);
            }
            else {
                // The child is left-aligned at its measured width and centred on verticalPosition:
                // at position 200 with measured height 100 it spans 150 to 250. Integer halving
                // loses a pixel on odd heights, so 101 gives 50 on either side.
                child.layout(0, (int) params.verticalPosition - (child.getMeasuredHeight() / 2), child.getMeasuredWidth(), (int) params.verticalPosition + (child.getMeasuredHeight() / 2));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        Activity activity = (Activity)getContext();
        Rect rect = new Rect();
        // The top of the visible frame is taken as the status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // For example 1920 − 72 − 1000 = 848, which exceeds 128 and reports the keyboard as shown;
        // an offered height of 1848 gives 0.
        int heightDiff = (display.getHeight() - statusBarHeight) - height;
        if(listener != null) {
            // The listener is called on every measure pass with the current state, not only when
            // that state changes.
            listener.onKeyboardVisibilityChanged(heightDiff > 128);
        }

        int numOfChildren = getChildCount();
        for (int i=0; i < numOfChildren; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            RatioLayoutParams params = (RatioLayoutParams) child.getLayoutParams();
            // The height offered by this measure, e.g. 800 × 0.25 = 200.
            params.verticalPosition = height * params.heightRatio;
        }
        // resolveSize with 0 yields the spec size only under an EXACTLY spec; AT_MOST and
        // UNSPECIFIED yield 0.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec),
                resolveSize(0, heightMeasureSpec));
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }
}
