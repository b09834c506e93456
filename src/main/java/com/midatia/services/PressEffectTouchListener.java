package com.midatia.services;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a button while it is pressed. It returns false, so the click still reaches the button's
 * click listener.
 */
public class PressEffectTouchListener implements View.OnTouchListener {

    public enum Style { BLUE_BIG }

    public PressEffectTouchListener(Context context, Style style) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
        return false;
    }
}
