// Stand-in for Facebook SDK ShareDialog: without the Facebook app, shares a link as a plain text
// ACTION_SEND (subject = title, text = quote and link).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog extends FacebookDialogBase<ShareContent> {

    public ShareDialog(Activity activity) {
        super(activity);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    @Override
    public void show(ShareContent content) {
        String text = String.valueOf(content.getContentUrl());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            send.putExtra(Intent.EXTRA_SUBJECT, link.getContentTitle());
            if (link.getQuote() != null) {
                text = link.getQuote() + " " + text;
            }
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        getActivityContext().startActivity(send);
    }
}
