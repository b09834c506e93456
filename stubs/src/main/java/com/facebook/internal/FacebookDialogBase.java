// Stand-in for Facebook SDK FacebookDialogBase: a dialog started from an activity that shows a content.
package com.facebook.internal;

import android.app.Activity;

public abstract class FacebookDialogBase<CONTENT> {
    private final Activity activity;

    protected FacebookDialogBase(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivityContext() {
        return activity;
    }

    public abstract void show(CONTENT content);
}
