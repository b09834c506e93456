package com.midatia.services;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the billing and card forms: bold for titles and buttons, the default for inputs and
 * fields.
 */
public class FontLoader {

    public static Typeface getTitleTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getInputTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getFieldTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
