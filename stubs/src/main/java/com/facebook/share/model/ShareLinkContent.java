// Stand-in for Facebook SDK ShareLinkContent: a link to share, with a title and a quote.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the Facebook SDK class, which is Parcelable through ShareContent, this stub cannot be
 * written into a Bundle or Intent extra.
 */
public final class ShareLinkContent extends ShareContent {
    private final String contentTitle;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl);
        contentTitle = builder.contentTitle;
        quote = builder.quote;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
