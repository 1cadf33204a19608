// Stand-in for the Facebook SDK's ShareLinkContent: a link shared as plain text.
package com.facebook.share.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ShareLinkContent extends ShareContent<ShareLinkContent, ShareLinkContent.Builder> {

    private final String mContentTitle;

    private ShareLinkContent(Builder builder) {
        super(builder);
        mContentTitle = builder.mContentTitle;
    }

    /**
     * The title goes as the subject and the link as the text.
     */
    @Override
    public Intent toSendIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text());
        if (mContentTitle != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, mContentTitle);
        }
        return intent;
    }

    public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {

        private String mContentTitle;

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        /**
         * A plain-text share has no place for a description; the receiving app shows the link.
         */
        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        /**
         * A plain-text share has no place for a preview image; the receiving app shows the link.
         */
        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
